/*
 * Shows prebuilt page views in a ViewPager and opens a detail screen when a banner is tapped. When
 * there is more than one page, the pager scrolls without end. setViews replaces the pages.
 * instantiateItem and the click handler fold each virtual position back onto a real index with a
 * modulo, and that index picks both the page and its entry in AppPreferences.banners.
 */
package com.calrolix.cheyihui.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.act.BannerDetailAct;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

	private Context context;

	/**
	 * Filled by setViews. The same view instances serve every virtual position that maps onto
	 * them.
	 */
	private List<View> pages = new ArrayList<View>();

	public BannerPagerAdapter(Context context) {
		this.context = context;
	};

	/**
	 * The index must be valid in AppPreferences.banners, and that list must be in the same order
	 * as pages. An empty content URL makes the tap do nothing.
	 */
	private void openBanner(int position) {
		String url = AppPreferences.banners.get(position).getContentUrl();
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(context, BannerDetailAct.class);
			intent.putExtra("url", url);
			context.startActivity(intent);
		}
	}

	public void clear() {
		pages.clear();

	}

	public void setViews(List<View> views) {
		clear();
		pages.addAll(views);
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public int getCount() {
		// Reporting Integer.MAX_VALUE lets the pager scroll without end. With zero or one page the
		// real count is returned, so a single banner does not scroll.
		return (pages.size() > 1 ? Integer.MAX_VALUE : pages.size());
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		try {
			// For example, position 7 with 3 pages resolves to page 1. destroyItem leaves views
			// attached, so a page may still sit in a parent from an earlier position; it is
			// detached first and then re-added.
			if (pages.get(position % pages.size()).getParent() == null) {
				((ViewPager) container).addView(pages.get(position % pages.size()), 0);
			} else {
				((ViewGroup) pages.get(position % pages.size()).getParent()).removeView(pages.get(position
						% pages.size()));
				((ViewPager) container).addView(pages.get(position % pages.size()), 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		View view = pages.get(position % pages.size());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBanner(position % pages.size());
			}
		});
		return view;
	}
}
