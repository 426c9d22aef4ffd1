/*
 * Shows one day's trips: totals for distance, drive time, fuel and cost, plus a list of that day's
 * trips that opens a playback screen. The day can be changed with the back and forward buttons, by
 * swiping a four-page pager, or with a date picker. Each change moves the shared `calendar`,
 * writes the new date to `timeText` and `appPrefs.cachedValue`, and asks `tripPresenter` for the
 * trips between 00:00:00 and 23:59:59 of that day. The presenter answers through `showRoute`,
 * which fills the totals and sets the list of the current pager page. `tripPresenter` is created
 * in `initListener`, so the click and page handlers must not fire before that.
 */
package com.calrolix.cheyihui.view.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.cheyihui.BaseAct;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.TripPresenter;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.util.DateUtils2;
import com.calrolix.cheyihui.view.adapter.LoopPagerAdapter;
import com.calrolix.cheyihui.view.adapter.RouteAdapter;
import com.calrolix.cheyihui.view.HomeRouteView;
import com.calrolix.cheyihui.view.DismissListener;
import com.calrolix.cheyihui.view.view.RoutePager;
import com.calrolix.cheyihui.view.view.ScreenMetrics;
import com.calrolix.cheyihui.view.widget.DateTimePicker;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 行程管理
 */
public class RouteManagerAct extends BaseAct implements HomeRouteView,
		DismissListener {

	/**
	 * Created in `initListener`; every date change calls `loadTripList` on it, and the oil dialog
	 * calls `setOilPrice` and `loadHomeData`.
	 */
	private TripPresenter tripPresenter;
	private DateTimePicker datePicker;
	private RoutePager routePager; // 轮播view
	/**
	 * Holds one list per pager page; the page index modulo 4 picks the list to fill or clear.
	 */
	private ListView[] listViews;
	private ListView listView1;
	private ListView listView2;
	private ListView listView3;
	private ListView listView4;
	private DecimalFormat priceFormat;
	private SimpleDateFormat dateFormat;
	private TextView totalRouteText; //!< 总里程
	private TextView totalTimeText; //!< 总时间
	private TextView totalOilText; //!< 总耗油
	private TextView totalMoneyText; //!< 总金额
	private AlertDialog.Builder oilDialogBuilder; //!< 设置燃油单价对话框
	private String todayDate; //!< 今天日期

	private DecimalFormat distanceFormat;
	private HomeData homeData;
	private Route currentRoute;
	private ImageView subDateButton; //!< 减少一天按钮
	private ImageView addDateButton; //!< 增加一天按钮
	private TextView timeText; //!< 所显示的日期
	private String selectedDate; //!< 所选择的日期
	/**
	 * A value of 0 makes the cost total show "---" instead of fuel times price.
	 */
	private double oilPrice; //!< 燃油单价
	private String[] dateParts;
	/**
	 * While this is 1, the oil dialog fills its input from `homeData.oilPrice` instead of the
	 * local `oilPrice`.
	 */
	private int homeDataFlag; //!< 已收到 HomeData 时为 1
	private EditText oilPriceInput; //!< 燃油单价输入框
	private LinearLayout setOilView; //!< 设置燃油单价框
	/**
	 * Shared date cursor for every date change; after each load request its time of day is left at
	 * 23:59:59.
	 */
	private Calendar calendar;
	private AppPreferences appPrefs;

	/**
	 * 简要介绍用法提示信息
	 */
	private void showTipDialog() {
		Dialog dialog = new Dialog(RouteManagerAct.this,
				R.style.mydialogstyle_duan_oil);
		dialog.setCanceledOnTouchOutside(true);
		LayoutInflater inflater = LayoutInflater.from(RouteManagerAct.this);
		View layout = inflater.inflate(R.layout.route_dialog_tip, null);
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * Opens a date-only picker that starts on the date currently shown, and reloads trips when a
	 * date that is not in the future is confirmed.
	 */
	private void showDatePickerDialog() {
		LayoutInflater inflater = LayoutInflater.from(RouteManagerAct.this);
		View layout = inflater.inflate(R.layout.history_trace_time_dialog,
				null);
		layout.findViewById(R.id.time).setVisibility(View.GONE);
		new ScreenMetrics(this);
		datePicker = new DateTimePicker(layout, true);
		datePicker.screenHeight = ScreenMetrics.getScreenHeight();
		// Parses the shown date and formats it again, so the year, month and day can be split out
		// of "yyyy-MM-dd".
		long timestamp = AppPreferences.parseDate("yyyy-MM-dd", getSelectedDate());
		String selectedDate = dateFormat.format(new Date(timestamp));
		String[] dateParts = selectedDate.split("-");
		int year = Integer.valueOf(dateParts[0]);
		// The month is turned into a zero-based index, so "03" becomes 2.
		int month = Integer.valueOf(dateParts[1]) - 1;
		int day = Integer.valueOf(dateParts[2]);
		datePicker.setDate(year, month, day, 0, 0);
		new AlertDialog.Builder(RouteManagerAct.this)
				.setTitle(getResources().getString(R.string.select_date))
				.setView(layout)
				.setPositiveButton(R.string.str_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String dateString = datePicker.getSelectedTime();
								// Keeps only the date text before the first space of the picker's
								// date-time string.
								dateString = dateString.subSequence(0,
										dateString.indexOf(" ")).toString();
								long limit = AppPreferences.parseDate(
										"yyyy-MM-dd", dateString);
								// A date whose parsed time is later than now is ignored, and the
								// dialog closes with nothing changed.
								if (limit <= System.currentTimeMillis()) {
									String[] dateParts = dateString.split("-");
									timeText.setText(dateString);
									appPrefs.cachedValue = timeText.getText()
											.toString();
									calendar.set(Integer.valueOf(dateParts[0]),
											Integer.valueOf(dateParts[1]) - 1,
											Integer.valueOf(dateParts[2]));
									// The calendar is first moved to the picked day, and this call
									// then sets the time to midnight. `Calendar.set` does not
									// clear milliseconds, so both bounds keep the calendar's
									// existing millisecond value.
									calendar.set(calendar.get(Calendar.YEAR),
											calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),0,0,0);
									String strStartTime = String
											.valueOf(calendar.getTimeInMillis());
									// Moves the same day to 23:59:59 for the end bound, so the
									// request covers the whole chosen day.
									calendar.set(calendar.get(Calendar.YEAR),
											calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),23,59,59);
									String strEndTime = String
											.valueOf(calendar.getTimeInMillis());
									tripPresenter.loadTripList(strStartTime,
											strEndTime);
									LogUtil.d("tv_time_route", "strStartTime="
											+ strStartTime + "strEndTime="
											+ strEndTime);
								}
							}
						})
				.setNegativeButton(R.string.str_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	/**
	 * Sets `currentRoute` to null, shows placeholders in all four totals, and empties the adapter
	 * of the list on the current page, if that list has one.
	 */
	private void resetSummary() {
		int currentIndex = routePager.getCurrentItem();
		currentRoute = null;
		totalRouteText.setText("---");
		totalOilText.setText("---");
		totalMoneyText.setText("---");
		totalTimeText.setText("---");
		// The pager starts at item 200, and 200 % 4 is 0, so the first list is used.
		RouteAdapter adapter = (RouteAdapter) listViews[currentIndex % 4]
				.getAdapter();
		if (adapter != null) {
			adapter.clearRoutes();
		}
	}

	@Override
	public void onRefresh(int id) {

	}

	@Override
	public void showLoading() {

	}

	@Override
	public void showHomeData(HomeData data) {
		// Kept only to fill the oil price dialog with the price it holds.
		homeData = data;
		homeDataFlag = 1;

	}

	@Override
	public void showRoute(final Route route) {
		currentRoute = route;
		// The page index is read when the result arrives, so the list filled is the one on screen
		// at that moment.
		final int currentIndex = routePager.getCurrentItem();
		RouteAdapter adapter = new RouteAdapter(this, route.rows) {
			@Override
			public void onHistoryClick(String time, Route.RouteData routeData) {
				Intent intent = new Intent();
				intent.putExtra("date", getSelectedDate());
				intent.putExtra("time", time);
				intent.putExtra("routeData", routeData);

				AppPreferences.getLocationInfo(RouteManagerAct.this);
				if (MapSettings.currentMapType.equals(MapSettings.googleMapType)) {
					intent.putExtra("isRouteManagerAct", "isRouteManagerAct");
					startActivityWithExtras(RouteManagerAct.this,
							GoogleJSPlayBackAct.class, intent);
				}else{
				startActivityWithExtras(RouteManagerAct.this,
						PlayBackAct.class, intent);
				}
			}
		};
		final RouteAdapter a = adapter;
		// All view updates are posted with `runOnUiThread`, so this callback may arrive on any
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (route != null) {

					// A day with no rows clears the summary and returns, so the new adapter is
					// never set.
					if (route.rows == null || route.rows.size() == 0) {
						resetSummary();
						return;
					}
					if (!TextUtils.isEmpty(route.totalmil)) {
						totalRouteText.setText(distanceFormat.format(Double
								.valueOf(route.totalmil)) + "Km");
					} else {
						totalRouteText.setText("--");
					}
					String time = route.totalDriveTime;
					if (!TextUtils.isEmpty(time)) {
						// The drive time is taken as seconds and cut to whole minutes. For
						// example, "5430" gives 90 minutes, which is shown as 1 hour 30 minutes;
						// under one hour only minutes are shown.
						int total = (int) (Double.parseDouble(time) / 60d);
						int hour = total / 60;
						int minute = total % 60;
						if (hour == 0) {
							totalTimeText.setText(minute
									+ getResources()
											.getString(R.string.minute));
						} else {
							totalTimeText.setText(hour
									+ getResources().getString(R.string.hour)
									+ minute
									+ getResources()
											.getString(R.string.minute));
						}
					}

					if (!TextUtils.isEmpty(route.totalfuel)) {
						totalOilText.setText(distanceFormat.format(Double
								.valueOf(route.totalfuel)) + "L");
						// Cost is fuel times unit price with two decimals: 12.5 L at 7.3 gives
						// 91.25.
						if (oilPrice != 0) {
							totalMoneyText.setText(priceFormat
									.format(Double.valueOf(route.totalfuel)
											* oilPrice));
						} else {
							totalMoneyText.setText("---");
						}
					} else {
						resetSummary();
					}
					listViews[currentIndex % 4].setAdapter(a);
				} else {
					resetSummary();
				}
			}
		});
	}

	/*
	 * 用轮播的日期做为当前日期，不是跳转当天的日期
	 */
	public Date shiftDate(int amount) {
		// Moves the shared calendar itself, so each shift counts from the day last shown, not from
		// today.
		calendar.add(Calendar.DAY_OF_YEAR, amount);
		return calendar.getTime();
	}

	@Override
	public void initContentView(Bundle arg0) {
		super.initContentView(arg0);
		setContentLayout(R.layout.act_route_manager);
	}

	@Override
	public void initView() {
		SharedPreferences prefs = getSharedPreferences("route",
				Context.MODE_PRIVATE);
		setTitleText(this.getResources().getString(R.string.home_xingchengguanli));
		// The tip dialog is shown only the first time, because the flag is saved as false right
		// after it.
		if (prefs.getBoolean("isFirst", true)) {
			showTipDialog();
			prefs.edit().putBoolean("isFirst", false).commit();
		}

		appPrefs = AppPreferences.peekInstance();
		oilPrice = Double.valueOf(AppPreferences.getOilPrice(this));
		priceFormat = new DecimalFormat("0.00");
		distanceFormat = new DecimalFormat("0.0");
		calendar = Calendar.getInstance();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		todayDate = DateUtils2.currentDate();
		routePager = (RoutePager) findViewById(R.id.viewpager_route); // 轮播
		subDateButton = (ImageView) findViewById(R.id.btn_sub_date);
		addDateButton = (ImageView) findViewById(R.id.btn_add_date);
		timeText = (TextView) findViewById(R.id.tv_time_route);
		timeText.setText(todayDate);
		// `cachedValue` mirrors the shown date; every path that changes the date updates it the
		// same way.
		appPrefs.cachedValue = timeText.getText().toString();
		totalRouteText = (TextView) findViewById(R.id.tv_total_route);
		totalOilText = (TextView) findViewById(R.id.tv_total_use_oil);
		totalTimeText = (TextView) findViewById(R.id.tv_total_time);
		setOilView = (LinearLayout) findViewById(R.id.view_set_oil); // 设置燃油单价
		totalMoneyText = (TextView) findViewById(R.id.tv_total_moneny);
		setupRoutePager();

	}

	/**
	 * `onPageScrolled` works out the drag direction from whether the offset is rising, and
	 * `onPageSelected` turns that into a shift of one day.
	 */
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int index) {
		}

		@Override
		public void onPageScrolled(int index, float interval, int currentZ) {
			if (interval > lastPositionOffset) {
				movingForward = true;
			} else {
				movingForward = false;
			}
			lastPositionOffset = interval;

		}

		@Override
		public void onPageSelected(int index) {
			// A nonzero last offset means a drag led to this selection. When it is zero,
			// `selectedDate` is not shifted and the date already held is loaded again.
			if (lastPositionOffset != 0) { // 1.正在拖动
				if (movingForward) { // 2.往前拖动
					selectedDate = dateFormat.format(shiftDate(1));
				} else { // 3.往后拖动
					selectedDate = dateFormat.format(shiftDate(-1));
				}
			}
			dateParts = selectedDate.split("-"); // 4.拖动，跳转日期不是当天日期
			timeText.setText(selectedDate);
			appPrefs.cachedValue = timeText.getText().toString();
			calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),0,0,0);
			String strStartTime = String
					.valueOf(calendar.getTimeInMillis());
			calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),23,59,59);
			String strEndTime = String
					.valueOf(calendar.getTimeInMillis());
			tripPresenter.loadTripList(strStartTime,
					strEndTime);
			LogUtil.d("btn_sub_date", "strStartTime1="
					+ strStartTime + "strEndTime1="
					+ strEndTime);
			// Cleared so the next selection is judged only by scroll offsets that arrive after it.
			lastPositionOffset = 0;
		}
	};
	private float lastPositionOffset = 0;
	private boolean movingForward = false;

	@Override
	public void initListener() {
		subDateButton.setOnClickListener(clickListener);
		addDateButton.setOnClickListener(clickListener);
		timeText.setOnClickListener(clickListener);
		setOilView.setOnClickListener(clickListener); // 设置燃油单价
		routePager.setOnPageChangeListener(pageListener);
		tripPresenter = new TripPresenter(this, this, this);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_sub_date: // 日期减少一天
				selectedDate = dateFormat.format(shiftDate(-1));
				dateParts = selectedDate.split("-");
				timeText.setText(selectedDate);
				appPrefs.cachedValue = timeText.getText().toString();
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),0,0,0);
				String strStartTime1 = String
						.valueOf(calendar.getTimeInMillis());
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),23,59,59);
				String strEndTime1 = String
						.valueOf(calendar.getTimeInMillis());
				tripPresenter.loadTripList(strStartTime1,
						strEndTime1);
				LogUtil.d("btn_sub_date", "strStartTime1="
						+ strStartTime1 + "strEndTime1="
						+ strEndTime1);
				break;

			case R.id.btn_add_date: // 日期加一天
				// Going forward is allowed only while the shown text is not today's date, so the
				// button cannot move past today. The swipe path at 334 has no such check.
				if (TextUtils.isEmpty(timeText.getText().toString())
						|| !timeText.getText().toString().equals(todayDate)) {
					selectedDate = dateFormat.format(shiftDate(1));
					dateParts = selectedDate.split("-");
					timeText.setText(selectedDate);
					appPrefs.cachedValue = timeText.getText().toString();
					calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),0,0,0);
					String strStartTime = String
							.valueOf(calendar.getTimeInMillis());
					calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),23,59,59);
					String strEndTime = String
							.valueOf(calendar.getTimeInMillis());
					tripPresenter.loadTripList(strStartTime,
							strEndTime);
					LogUtil.d("btn_add_date", "strStartTime="
							+ strStartTime + "strEndTime="
							+ strEndTime);
				}
				break;

			case R.id.tv_time_route: // 选择日期
				showDatePickerDialog();
				break;

			case R.id.view_set_oil: // 设置燃油单价
				showSetOilDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDismiss() {

	}

	@Override
	public void goBack() {
		super.goBack();
	}

	/**
	 * 滑动设置
	 * 
	 */
	public void setupRoutePager() {
		// Inflates four page layouts, each with its own list and its own empty view, and hands
		// them to `LoopPagerAdapter`.
		List<View> pagerViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view1 = inflater.inflate(R.layout.route_pager1, null);
		View view2 = inflater.inflate(R.layout.route_pager2, null);
		View view3 = inflater.inflate(R.layout.route_pager3, null);
		View view4 = inflater.inflate(R.layout.route_pager4, null);
		pagerViews.add(view1);
		pagerViews.add(view2);
		pagerViews.add(view3);
		pagerViews.add(view4);

		listView1 = (ListView) view1.findViewById(R.id.listView_route1);
		listView2 = (ListView) view2.findViewById(R.id.listView_route2);
		listView3 = (ListView) view3.findViewById(R.id.listView_route3);
		listView4 = (ListView) view4.findViewById(R.id.listView_route4);

		listView1.setEmptyView(view1.findViewById(R.id.view_item_route));
		listView2.setEmptyView(view2.findViewById(R.id.view_item_route));
		listView3.setEmptyView(view3.findViewById(R.id.view_item_route));
		listView4.setEmptyView(view4.findViewById(R.id.view_item_route));

		listViews = new ListView[] { listView1, listView2, listView3, listView4 };

		LoopPagerAdapter contentAdapter = new LoopPagerAdapter(pagerViews);
		routePager.setAdapter(contentAdapter);
		routePager.setCurrentItem(200);
	}

	/**
	 * 设置燃油单价
	 * 
	 */
	protected void showSetOilDialog() {
		// Builds the unit-price dialog. OK with non-blank input parses it, passes it to the
		// presenter and requests home data again. Cancel or blank input leaves `oilPrice`
		// unchanged.
		oilDialogBuilder = new AlertDialog.Builder(RouteManagerAct.this,
				AlertDialog.THEME_HOLO_LIGHT);
		LayoutInflater inflater = LayoutInflater.from(RouteManagerAct.this);
		View setOilLayout = inflater.inflate(R.layout.dilog_set_oil_price, null);
		oilDialogBuilder.setView(setOilLayout);
		oilPriceInput = (EditText) setOilLayout.findViewById(R.id.et_oil_price);
		oilDialogBuilder.setPositiveButton(R.string.home_queding,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String oilPriceString = oilPriceInput.getText()
								.toString();
						if (!TextUtils.isEmpty(oilPriceString)) {
							oilPrice = Double.valueOf(oilPriceString);
							tripPresenter.setOilPrice(oilPrice);
							tripPresenter.loadHomeData(AppPreferences
									.getUserValue(RouteManagerAct.this));
						}
					}
				});
		oilDialogBuilder.setNegativeButton(R.string.home_quxiao,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		oilDialogBuilder.create();
		oilPriceInput.getText().clear();
		// Fills the input with the current price as text, for example "7.3", or "0.0" when no
		// price is set.
		oilPriceInput.append("" + oilPrice);
		if (homeDataFlag == 1) {
			// Once home data has arrived, its price replaces the local one in the input.
			oilPriceInput.setText("");
			oilPriceInput.append(homeData.oilPrice + "");
		}
		oilDialogBuilder.show();
	}

	 @Override
	 protected void onResume() {
	 super.onResume();
	 }

	/**
	 * The shown text is the date given to the date picker and to playback.
	 */
	public String getSelectedDate() {
		return timeText.getText().toString();
	}
	
	@Override
	public void onBackPressed() {
		goBack();
	}
}
