package com.calrolix.cheyihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.act.GuideAct;
import com.calrolix.cheyihui.view.act.WebpageIndexAct;
import com.calrolix.ffb.parallaxpager.ParallaxContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The start: the first-run intro pager, then straight on to the web home. */
@RunWith(RobolectricTestRunner.class)
public class GuideActTest {

    @Test
    public void firstRunShowsIntroThenLaterRunsGoStraightOn() {
        ActivityController<GuideAct> first = Robolectric.buildActivity(GuideAct.class).setup();
        GuideAct guide = first.get();
        ParallaxContainer container = (ParallaxContainer) guide.findViewById(R.id.parallax_container);
        // four intro pages under the pager, one indicator dot each
        assertEquals(5, container.getChildCount());
        assertTrue(container.getChildAt(4) instanceof ViewPager);
        assertEquals(4, ((ViewPager) container.getChildAt(4)).getAdapter().getCount());
        LinearLayout indicator = (LinearLayout) guide.findViewById(R.id.indicator);
        assertEquals(4, indicator.getChildCount());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // the dot of the page the pager turns to is the current one
        ((ViewPager) container.getChildAt(4)).setCurrentItem(2);
        assertEquals(R.drawable.pager_n, dot(indicator, 2));
        assertEquals(R.drawable.page_p, dot(indicator, 0));

        View experience = guide.findViewById(R.id.btn_experience);
        assertEquals(View.VISIBLE, experience.getVisibility());
        experience.performClick();
        assertEquals(WebpageIndexAct.class.getName(), Screens.next(guide));
        assertTrue(guide.isFinishing());
        assertFalse(AppPreferences.isFirstRun(guide));

        GuideAct later = Robolectric.buildActivity(GuideAct.class).setup().get();
        assertEquals(WebpageIndexAct.class.getName(), Screens.next(later));
        assertTrue(later.isFinishing());
    }

    private static int dot(LinearLayout indicator, int index) {
        return Shadows.shadowOf(((ImageView) indicator.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }
}
