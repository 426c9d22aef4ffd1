package com.calrolix.ffb.parallaxpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the intro pages side by side and moves them, and the views in them that carry parallax
 * attributes, as a transparent ViewPager on top is scrolled. An optional row gets one dot per
 * page; a listener set from outside hears the pager's page changes.
 */
public class ParallaxContainer extends FrameLayout implements ViewPager.OnPageChangeListener {

    private final List<View> pages = new ArrayList<View>();
    private ViewPager viewPager;
    private ImageView image;
    private LinearLayout viewPoint;
    private boolean looping;
    private int containerWidth;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public ParallaxContainer(Context context) {
        super(context);
    }

    public ParallaxContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(ImageView image) {
        this.image = image;
    }

    public void setViewPoint(LinearLayout viewPoint) {
        this.viewPoint = viewPoint;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Inflates one page per layout id, reading the parallax attributes of their views, and puts
     * the pager above them.
     */
    public void setupChildren(LayoutInflater inflater, int... childIds) {
        removeAllViews();
        pages.clear();
        ParallaxInflater parallaxInflater = new ParallaxInflater(inflater, getContext());
        for (int childId : childIds) {
            View page = parallaxInflater.inflate(childId, this, false);
            addView(page);
            pages.add(page);
        }

        ParallaxPagerAdapter adapter = new ParallaxPagerAdapter(getContext());
        adapter.setCount(looping ? Integer.MAX_VALUE : pages.size());
        viewPager = new ViewPager(getContext());
        viewPager.setId(View.generateViewId());
        viewPager.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        addView(viewPager);

        if (viewPoint != null) {
            viewPoint.removeAllViews();
            for (int i = 0; i < pages.size(); i++) {
                ImageView point = new ImageView(getContext());
                point.setPadding(6, 0, 6, 0);
                point.setImageResource(i == 0 ? R.drawable.pager_n : R.drawable.page_p);
                viewPoint.addView(point);
            }
        }
        layoutPages(0, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        containerWidth = w;
        if (viewPager != null) {
            layoutPages(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Places each page at its offset from the current position and moves its parallax views:
     * the page coming in uses the "in" coefficients, the page going out the "out" ones.
     */
    private void layoutPages(int position, float offset) {
        if (pages.isEmpty()) {
            return;
        }
        int current = position % pages.size();
        for (int i = 0; i < pages.size(); i++) {
            View page = pages.get(i);
            float pageOffset = i - current - offset;
            if (looping && pageOffset < -1) {
                pageOffset += pages.size();
            }
            page.setTranslationX(pageOffset * containerWidth);
            page.setVisibility(Math.abs(pageOffset) <= 1 ? View.VISIBLE : View.INVISIBLE);
            applyParallax(page, pageOffset);
        }
        if (image != null && image.getVisibility() == View.VISIBLE) {
            image.setTranslationX(-offset * containerWidth / 2f);
        }
    }

    private void applyParallax(View view, float pageOffset) {
        Object tag = view.getTag(R.id.parallax_view_tag);
        if (tag instanceof ParallaxParams) {
            ParallaxParams params = (ParallaxParams) tag;
            float amount = Math.abs(pageOffset);
            boolean comingIn = pageOffset > 0;
            float x = comingIn ? params.xIn : params.xOut;
            float y = comingIn ? params.yIn : params.yOut;
            float alpha = comingIn ? params.alphaIn : params.alphaOut;
            float baseX = pages.contains(view) ? view.getTranslationX() : 0f;
            view.setTranslationX(baseX + Math.signum(pageOffset) * amount * containerWidth * x);
            view.setTranslationY(amount * view.getHeight() * y);
            if (alpha != 0f) {
                view.setAlpha(Math.max(0f, 1f - amount * alpha));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyParallax(group.getChildAt(i), pageOffset);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        layoutPages(position, positionOffset);
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
