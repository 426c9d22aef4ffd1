/*
 * Loads the logged-in user's history track and turns it into CarInfo points. fetchHistoryTrack
 * reads the current car and user into the shared static fields, picks which user id to query, and
 * sends a relative GET. The reply is parsed on a new thread. The first "data" object's "Point"
 * string holds records separated by ";", with comma-separated fields inside each record. Each
 * record becomes one CarInfo. The whole list goes to the listener, or NODATA or DATA_ERROR is
 * reported instead.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.ResponseListener;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarUtils;
import com.example.ZhongxingLib.utils.SessionUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取历史轨迹数据
 * 
 * 
 */
public class HistoryTrackRequest {
	/**
	 * Shared by all calls and overwritten on each one. The parse thread uses a copy of currentCar
	 * taken when its own call starts.
	 */
	static CarInfo currentCar = null;
	/**
	 * Logged-in user read at the start of each fetchHistoryTrack call. When it is null, no request
	 * is sent.
	 */
	static User currentUser = null;

	/**
	 * 获取轨迹回放点(网络请求)
	 * 
	 * @param context
	 *            上下文参数
	 * @param fromTime
	 * 
	 *            开始时间
	 * @param toTime
	 *            结束时间
	 * @param mapType
	 *            地图类型
	 * @param l
	 *            请求接口回调函数
	 */
	public static void fetchHistoryTrack(final Context context, long fromTime,
			long toTime, String mapType, final ResponseListener l) {
		currentCar = CarUtils.getCurrentCar(context);
		currentUser = SessionUtils.getCurrentUser(context);
		// The local copy is captured by the parse thread, so a later call that reassigns
		// currentCar does not change the user name given to this call's points.
		final CarInfo car = currentCar;
		if (currentUser != null) {
			// By default the user's own id is queried. For a login type other than "USER" that has
			// a current car, the car's user_id is used instead.
			String id = currentUser.getUserId() + "";
			if (currentCar != null && !currentUser.getLoginType().equals("USER")) {
				id = currentCar.getUser_id();
			}
			String url = "/GetDateServices.asmx/GetDate?method=getHistoryMByMUtcNew&option=cn"
					+ "&school_id="
					+ currentUser.getUserId()
					+ "&custid="
					+ currentUser.getUserId()
					+ "&userID="
					+ id
					+ "&mapType="
					+ mapType
					+ "&from="
					+ fromTime
					+ "&to=" + toTime;
			new NetRequester(context).get(url, true, false, false,
					new com.calrolix.ffb.desnnetlib.net.callback.RequestCallback() {

						@Override
						public void onFailure(NetworkReasonEnums networkReasonEnums, String info) {
							l.onFailure(networkReasonEnums, info);
						}

						@Override
						public void onSuccess(String result) {

							// Parsing runs on a separate thread started per reply. Listener calls
							// from the parse step therefore arrive on that thread, not on the
							// thread that delivered onSuccess.
							new Thread(new Runnable() {

								@Override
								public void run() {

									List<CarInfo> carList = new ArrayList<CarInfo>();
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										JSONArray jsonArray = jsonObject
												.getJSONArray("data");
										String point = jsonArray
												.getJSONObject(0).getString(
														"Point");
										// An empty Point string means there are no points, and it
										// is reported as NODATA. If the "data" array itself is
										// empty, getJSONObject(0) throws instead and the result is
										// DATA_ERROR.
										if (TextUtils.isEmpty(point)
												|| TextUtils.isEmpty(point
														.substring(
																0,
																point.length()))) {
											onFailure(NetworkReasonEnums.NODATA,
													context.getString(R.string.str_no_data));
											return;
										}
										point = point.substring(0, point.length());
										String[] points = point.split(";");

										for (int i = 0; i < points.length; i++) {
											CarInfo carInfo = new CarInfo();
											if (car != null) {
												carInfo.setUser_name(car
														.getUser_name());
											}
											// Field order is lng, lat, time, speed, heading. For
											// example "113.9,22.5,1000,12.3,90" gives lat 22.5,
											// lng 113.9, datetime and heart_time 1000, speed
											// "12.3" shown as "12.30km/h", and heading 90. A
											// record with fewer than five fields throws, and the
											// whole track fails.
											String per[] = points[i].split(",");
											carInfo.setLat(Double
													.valueOf(per[1]));
											carInfo.setLng(Double
													.valueOf(per[0]));
											carInfo.setDatetime(Long
													.valueOf(per[2]));
											carInfo.setHeart_time(Long
													.valueOf(per[2]));
											carInfo.setSu(per[3]);
											carInfo.setMore(false);
											// Every track point is marked with motion state "2",
											// whatever its speed.
											carInfo.setMotionState("2");
											carInfo.setMotionDescription(new DecimalFormat(
													"#0.00").format(Double
													.parseDouble(per[3]))
													+ "km/h");
											carInfo.setHangxiang(Float
													.valueOf(per[4]));
											carList.add(carInfo);
										}

										// The listener gets the full list only after every record
										// has parsed. One bad record discards the whole track.
										l.onSuccess(carList);
									} catch (Exception e) {
										e.printStackTrace();
										l.onFailure(NetworkReasonEnums.DATA_ERROR, context
												.getString(R.string.str_data_format_error));
									}

								}
							}).start();

						}
					});

		} else {
			// Without a logged-in user, NODATA is reported at once and no request is made.
			l.onFailure(NetworkReasonEnums.NODATA, context.getString(R.string.str_no_data));
		}

	}

}
