/*
 * Supplies a settable number of blank full-size pages to a ViewPager and reuses the views of
 * destroyed pages. destroyItem pushes each removed view onto a stack, and instantiateItem pops
 * from that stack before creating a new view, so no page holds position-specific content.
 */
package com.calrolix.ffb.parallaxpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

public class ParallaxPagerAdapter extends PagerAdapter {
    private final Context context;

    /**
     * Starts at 0, so the pager shows no pages until setCount is called.
     */
    private int count = 0;

    private final LinkedList<View> recycledViews = new LinkedList<View>();

    public void setCount(int count){
        this.count = count;
    }

    public ParallaxPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // push and pop both act on the head of the list, so the most recently destroyed view is
        // reused first.
        recycledViews.push(view);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view;
        if (!recycledViews.isEmpty()) {
            view = recycledViews.pop();
        } else {
            // A new plain View is created only when no recycled view is available, sized to fill
            // the container.
            View child = new View(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            child.setLayoutParams(params);
            view = child;
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view, so the check compares the two directly.
        return view.equals(object);
    }
}
