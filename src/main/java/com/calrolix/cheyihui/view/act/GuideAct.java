/*
 * First-run introduction. On later launches it hands over to WebpageIndexAct at once. Otherwise it
 * shows parallax intro pages with a page indicator and an animated button. Tapping the button
 * records that the intro was seen, so the next launch skips it, and then opens WebpageIndexAct.
 */
package com.calrolix.cheyihui.view.act;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrolix.cheyihui.BaseAct;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.ffb.parallaxpager.ParallaxContainer;

public class GuideAct extends BaseAct implements View.OnClickListener {
	
	ParallaxContainer parallaxContainer;// 视差滚动
	ImageView introImage;//动态人物
	Button experienceButton;//体验按钮
	private LinearLayout indicatorLayout;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Only the first run shows the intro; later runs open the next screen and close this one.
		if(!AppPreferences.isFirstRun(getActivityContext())){
			startActivityWithExtras(getActivityContext(), WebpageIndexAct.class, null);
			finish();
		}
		setContentView(R.layout.act_launcher);
		// API levels above 10 get the parallax pager; older ones show a single static intro page.
		if (Build.VERSION.SDK_INT > 10) {
			introImage = (ImageView) findViewById(R.id.iv_man);
			parallaxContainer = (ParallaxContainer) findViewById(R.id.parallax_container);
			indicatorLayout = (LinearLayout) findViewById(R.id.indicator);
			if (parallaxContainer != null) {
				parallaxContainer.setImage(introImage);
				parallaxContainer.setViewPoint(indicatorLayout);
				parallaxContainer.setLooping(false);
				// The figure image has just been hidden, so the check below always shows the page
				// indicator.
				introImage.setVisibility(View.GONE);
				if (introImage.getVisibility() == View.GONE) {
					indicatorLayout.setVisibility(View.VISIBLE);
				} else {
					indicatorLayout.setVisibility(View.GONE);
				}
				parallaxContainer.setOnPageChangeListener(pageChangeListener);
				// Builds the four intro pages from these layouts, in this order.
				parallaxContainer.setupChildren(getLayoutInflater(), new int[] {R.layout.view_intro_1,
						R.layout.view_intro_2, R.layout.view_intro_3, R.layout.view_intro_last});
			}

		} else {
			setContentView(R.layout.view_intro_3);
		}

	}

	@Override
	public void initListener() {
		// The button comes from whichever layout initView set.
		experienceButton = (Button) findViewById(R.id.btn_experience);
		startButtonAnimation();//开始执行按钮动画
	}


	@Override
	public void loadData() {
		experienceButton.setOnClickListener(this);
	}

	/**
	 * 体验按钮动画
	 */
	public void startButtonAnimation() {

		// The animation is attached to the button and started at once.
		Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_center);
		experienceButton.setAnimation(alphaAnimation);

		alphaAnimation.start();
	}

	@Override
	public void onRefresh(int type) {

	}

	@Override
	public void onClick(View v) {
		if (v == experienceButton) {
			//将第一次的标识置为false
			AppPreferences.saveFirstRun(getActivityContext(), false);
			//跳转界面
			startActivityWithExtras(getActivityContext(), WebpageIndexAct.class, null);
			// Closes the guide so that Back does not return to it.
			finish();
		}
	}

	//页面切换时更新指示器图标
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {

			// 设置图片滚动指示器背移动
			for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
				ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
				// The dot whose index equals the page number modulo the dot count gets pager_n and
				// the rest get page_p; with four dots, page 2 marks the third dot.
				if (position % indicatorLayout.getChildCount() == i) {
					imageView.setImageResource(R.drawable.pager_n);
				} else {
					imageView.setImageResource(R.drawable.page_p);
				}
			}
		}
	};



}
