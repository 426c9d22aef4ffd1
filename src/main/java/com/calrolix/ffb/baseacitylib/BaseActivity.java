/*
 * Base for portrait screens built on the shared act_base layout. onCreate calls the subclass hooks
 * in a fixed order around setting the content view. The title-bar accessors look up views in that
 * layout and route their clicks through one listener to the abstract onBackClick or onRefresh. The
 * class also joins permission names into an explanation dialog and swaps fragments in a container
 * while tracking the current one. It reports pause and resume to ActivityLifecycle while that
 * class's enabled flag is set.
 */
package com.calrolix.ffb.baseacitylib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.ffb.baseacitylib.helper.ActivityHelper;
import com.calrolix.ffb.baseacitylib.helper.ActivityLifecycle;
import com.wangjun.app.easypermissionslibrary.permission.PermissionEnum;
import com.wangjun.app.easypermissionslibrary.permission.a;
import com.wangjun.app.easypermissionslibrary.permission.c;

import java.util.ArrayList;

@SuppressLint("NewApi")
public abstract class BaseActivity extends Activity {

	private Button backButton;
	private Button carNumButton;
	private TextView titleView;
	private Button refreshButton;
	private ImageView saveButton;
	private LinearLayout rightGroup;
	private RadioGroup radioGroup;
	public ActivityHelper helper;
	private RelativeLayout topLayout;
	private RelativeLayout rootLayout;
	/**
	 * Value handed to onRefresh by every refresh-type click; stays 0 until initRefreshButton sets
	 * it.
	 */
	private int refreshValue = 0;

	/**
	 * 显示权限提示
	 *
	 * @param permissions
	 */
	private void showPermissionExplain(ArrayList<PermissionEnum> permissions) {
		// Joins the display names with commas and no trailing comma, so [A, B, C] gives "A,B,C",
		// which String.format puts into permission_explain.
		final StringBuilder builder = new StringBuilder();
		for (int i = 0; i < permissions.size(); i++) {
			if (i == permissions.size() - 1) {// 是否是最后一个
				builder.append(permissions.get(i).getName_cn());
			} else {
				builder.append(permissions.get(i).getName_cn() + ",");
			}
		}
		// The context is set in onCreate, so before that no dialog appears; the dialog is not
		// cancelable, so it closes only through one of its two buttons.
		if (getActivityContext() != null) {
			new AlertDialog.Builder(getActivityContext(), AlertDialog.THEME_HOLO_LIGHT)
					.setMessage(String.format(getActivityContext().getResources().getString(R.string.permission_explain), builder.toString())).setCancelable(false)
					.setPositiveButton(R.string.per_setting, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The package name passed is that of the running app.
							a.a(getActivityContext(), getActivityContext().getPackageName());
						}
					}).setNegativeButton(R.string.per_cancle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create().show();
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Back goes to onBackClick; the refresh, car number and save views all share onRefresh
			// with the stored refreshValue.
			if (view.getId() == R.id.btn_back_title1) {
				onBackClick();
			} else if (view.getId() == R.id.btn_refresh_time || view.getId() == R.id.tv_car_num
					|| view.getId() == R.id.btn_save) {
				onRefresh(refreshValue);
			}
		}
	};
	/**
	 * 获取BackButton
	 * @return
	 */
	public Button getBackButton() {
		// Each accessor looks the view up again and re-attaches the shared listener, so a repeat
		// call only replaces the same listener; the id must exist in the current content view or
		// the dereference fails.
		backButton = (Button) findViewById(R.id.btn_back_title1);
		backButton.setOnClickListener(clickListener);
		return backButton;
	}
	/**
	 *获取CarNumButton
	 * @return
	 */
	public Button getCarNumButton() {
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

	public View showRightGroup() {
		rightGroup = (LinearLayout) findViewById(R.id.ll_right_group);
		rightGroup.setVisibility(View.VISIBLE);
		return rightGroup;
	}

	public RelativeLayout getTopLayout() {
		topLayout = (RelativeLayout) findViewById(R.id.top);
		return topLayout;
	}

	public Button initRefreshButton(int rightSpace, int refreshValue) {
		this.refreshValue = refreshValue;
		refreshButton = (Button) findViewById(R.id.btn_refresh_time);
		// rightSpace goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or
		// GONE.
		refreshButton.setVisibility(rightSpace);
		refreshButton.setOnClickListener(clickListener);
		return refreshButton;
	}

	public abstract void onBackClick();

	public abstract void onRefresh(final int refreshValue);

	/**
	 * Only the extras are copied from intent, not its action, data or flags; a null intent or one
	 * without extras starts target with no extras.
	 */
	public void startActivityWithExtras(Context context, Class<?> target, Intent intent) {
		Intent launchIntent = new Intent(context, target);
		if (intent != null && intent.getExtras() != null) {
			Bundle b = intent.getExtras();
			launchIntent.putExtras(b);
		}
		context.startActivity(launchIntent);
	}

	protected <VT extends View> VT findView(int id) {
		return (VT) findViewById(id);
	}

	public abstract void initData(Bundle savedInstanceState);
	
	public abstract void initView(Bundle savedInstanceState);

	public abstract void initListener();

	public abstract void loadData();

	public RadioGroup showRadioGroup(String title) {
		radioGroup = (RadioGroup) findViewById(R.id.rg_group);
		radioGroup.setVisibility(View.VISIBLE);
		return radioGroup;
	}

	public TextView showTitle(String title) {
		titleView = (TextView) findViewById(R.id.tv_title_function);
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		return titleView;
	}

	public View addBottomLayout(int layout) {
		FrameLayout flOtherBottom = (FrameLayout) findViewById(R.id.base_other_bottom);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the root's own layout parameters, so addView applies
		// the FrameLayout defaults; each call appends another view.
		View view = inflater.inflate(layout, null);
		flOtherBottom.addView(view);
		return view;
	}



	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		c.a(requestCode, permissions, grantResults);
	}

	public void askPermissions(PermissionEnum... permissions) {
		// Request code 1000 is set in the chain; the list passed to the callback's b method is
		// shown in the explanation dialog, while a does nothing.
		c.a(this).a(1000).a(permissions).a(new com.wangjun.app.easypermissionslibrary.permission.b() {
			@Override
			public void a(ArrayList<PermissionEnum> permissions) {
			}

			@Override
			public void b(ArrayList<PermissionEnum> permissions) {
				showPermissionExplain(permissions);
			}
		}).a();
	}

	Fragment currentFragment;

	/**
	 * With no current fragment, nothing is committed and the fragment is only recorded. A
	 * different fragment hides the current one and is added or shown, with the step pushed on the
	 * back stack. Passing the current fragment again adds it with no back stack entry.
	 */
	public void switchFragment(int id, Fragment fragment) {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		if (currentFragment != null) {
			if (currentFragment != fragment) {
				if (!fragment.isAdded()) { // 先判断是否被add过
					fragmentTransaction.hide(currentFragment).add(id, fragment).addToBackStack("").commit(); // 隐藏当前的fragment，add下一个到Activity中
				} else {
					fragmentTransaction.hide(currentFragment).show(fragment).addToBackStack("").commit(); // 隐藏当前的fragment，显示下一个
				}
			} else {
				fragmentTransaction.add(id, fragment).commit();
			}
		}
		currentFragment = fragment;
	}

	private Context activity;


	public Context getActivityContext() {
		return activity;
	}


	/**
	 * 初始化
	 * @param savedInstanceState 数据容器
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData runs before super.onCreate, so the content view, helper and getActivityContext
		// are not set yet; the other hooks run after setContentView in the order initView,
		// initListener, loadData.
		initData(savedInstanceState);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		helper = new ActivityHelper(this);
		activity = this;
		LayoutInflater.from(this).inflate(R.layout.act_base, null);
		setContentView(R.layout.act_base);
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root_layout);
		initView(savedInstanceState);
		initListener();
		loadData();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Both lifecycle reports happen before the framework call and only while the static
		// enabled flag is true; only the pause report passes this activity.
		if (ActivityLifecycle.enabled) {
			ActivityLifecycle.getInstance().activityPaused(this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (ActivityLifecycle.enabled) {
			ActivityLifecycle.getInstance().activityResumed();
		}
		super.onResume();
	}
}
