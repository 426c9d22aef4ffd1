/*
 * Shows a list of page views in a ViewPager that can be swiped endlessly. With more than one page
 * the pager sees a huge count, and each position is folded onto the real list by taking it modulo
 * the page count.
 */
package com.calrolix.cheyihui.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 无限循环适配器
 *
 */
public class LoopPagerAdapter extends PagerAdapter {
    private List<View> pages;

    public LoopPagerAdapter(List<View> pages) {
        this.pages = pages;
    }
    @Override
    public int getCount() {
        // Two or more pages give an effectively unbounded count; a single page gets a count of 1,
        // so it does not loop.
        return pages.size() > 1 ? Integer.MAX_VALUE : 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            // A view can have only one parent, so a page still attached elsewhere is detached
            // before it is added. For example, position 7 with 3 pages reuses page 1.
            if (pages.get(position%pages.size()).getParent() == null) {
            	((ViewPager)container).addView(pages.get(position%pages.size()), 0);
            } else {
                ((ViewGroup)pages.get(position%pages.size()).getParent()).removeView(pages.get(position%pages.size()));
                ((ViewPager)container).addView(pages.get(position%pages.size()), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pages.get(position%pages.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
            Object object) {
        container.removeView(pages.get(position%pages.size()));
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return arg0 == arg1;
    }

}
