/*
 * Support-library counterpart of the base screen. onCreate sets the act_base content view and then
 * calls initData, initView and initListener. The back, car number and save accessors bind one
 * click listener that dispatches to onBackClick or onRefresh. Permission results are forwarded to
 * c.a, and every pause and resume is reported to ActivityLifecycle.
 */
package com.calrolix.ffb.baseacitylib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.ffb.baseacitylib.helper.ActivityLifecycle;
import com.wangjun.app.easypermissionslibrary.permission.c;

/**
 * 基类Activity
 *
 */
@SuppressLint("NewApi")
public abstract class BaseFragmentActivity extends FragmentActivity {


	private Button backButton;
	private Button carNumButton;
	private TextView titleView;
	private ImageView saveButton;

	/**
	 * No method here assigns this field, so the refresh-type clicks always pass 0 to onRefresh.
	 */
	private int refreshValue = 0;

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.btn_back_title1) {
				onBackClick();
			} else if (view.getId() == R.id.btn_refresh_time || view.getId() == R.id.tv_car_num
					 || view.getId() == R.id.btn_save) {
				onRefresh(refreshValue);
			}
		}
	};

	public abstract void onRefresh(final int refreshValue);
	
	public Button getBackButton(){
		backButton = (Button) findViewById(R.id.btn_back_title1);
		backButton.setOnClickListener(clickListener);
		return backButton;
	}

	public abstract void onBackClick();

	/**
	 * Copies only the extras of intent; a null intent or one without extras starts target with
	 * none.
	 */
	public void startActivityWithExtras(Context context, Class<?> target, Intent intent) {
		Intent launchIntent = new Intent(context, target);
		if (intent != null && intent.getExtras() != null) {
			Bundle b = intent.getExtras();
			launchIntent.putExtras(b);
		}
		context.startActivity(launchIntent);
	}

	public Button getCarNumButton(){
		carNumButton = (Button) findViewById(R.id.tv_car_num);
		carNumButton.setVisibility(View.VISIBLE);
		carNumButton.setOnClickListener(clickListener);
		return carNumButton;
	}

	public ImageView getSaveButton() {
		saveButton = (ImageView) findViewById(R.id.btn_save);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(clickListener);
		return saveButton;
	}

	public abstract void initData(Bundle savedInstanceState);

	public abstract void initView();

	public abstract void initListener();

	/**
	 * Returns the title view as found, without changing its text or visibility, unlike showTitle.
	 */
	public TextView getTitleView() {
		titleView = (TextView) findViewById(R.id.tv_title_function);
		return titleView;
	}

	public TextView showTitle(String title) {
		titleView = (TextView) findViewById(R.id.tv_title_function);
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		return titleView;
	}
	
	@SuppressWarnings("deprecation")
	public View addBottomLayout(int layout){
		FrameLayout flOtherBottom = (FrameLayout) findViewById(R.id.base_other_bottom);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// A null parent means the inflated root's layout parameters are dropped and the
		// FrameLayout defaults apply.
		View view = inflater.inflate(layout, null);
		flOtherBottom.addView(view);
		return view;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		c.a(requestCode, permissions, grantResults);
	}

	private Context activity;

	public Context getActivityContext() {
		return activity;
	}

	/**
	 * 初始化
	 *
	 * @param savedInstanceState
	 *            数据容器
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Here super.onCreate runs first and initData follows setContentView, so subclasses can
		// find views and getActivityContext is already set; no orientation is fixed and there is
		// no loadData hook.
		super.onCreate(savedInstanceState);
		activity = this;
		LayoutInflater.from(this).inflate(R.layout.act_base, null);
		setContentView(R.layout.act_base);
		initData(savedInstanceState);
		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Reports without checking ActivityLifecycle.enabled, before the framework call.
		ActivityLifecycle.getInstance().activityPaused(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		ActivityLifecycle.getInstance().activityResumed();
		super.onResume();
	}
}
