/*
 * Loads one device's travel track between two times and turns it into CarInfo points.
 * fetchOneHistoryTravel sends a relative GET with the device id, map type, time range and LBS
 * flag. The reply is parsed on a fresh thread. The first "data" object's "Point" string is split
 * into ";"-separated records with comma-separated fields. Each record becomes one CarInfo carrying
 * the given user name. The listener then receives the list, or NODATA or DATA_ERROR.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.ResponseListener;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.CarInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拉取历史轨迹
 * 
 * 
 */
public class OneHistoryTravelRequest {

	/**
	 * 获取轨迹点(网络请求)
	 * 
	 * @param context
	 *            上下文参数
	 * @param macid
	 *            设备macid
	 * @param userName
	 *            用户名
	 * @param fromtime
	 *            开始时间
	 * @param totime
	 *            结束时间
	 * @param mapType
	 *            地图类型
	 * @param isNeedLBS
	 *            是否需要LBS
	 * @param isLoadTrajectory
	 *            是否加载轨迹
	 * @param l
	 *            请求接口回调函数
	 */
	public static void fetchOneHistoryTravel(final Context context,
			String macid, final String userName, long fromtime, long totime,
			String mapType, boolean isNeedLBS, boolean isLoadTrajectory,
			final ResponseListener l) {

		// isNeedLBS is appended as the literal text true or false in the playLBS parameter.
		String url = "/GetDateServices.asmx/GetDate?method=getOneHistoryTravel&macid="
				+ macid
				+ "&mapType="
				+ mapType
				+ "&from="
				+ fromtime
				+ "&to="
				+ totime + "&playLBS=" + isNeedLBS;
		// The second flag passed to the requester is the inverse of isLoadTrajectory.
		new NetRequester(context).get(url, true, !isLoadTrajectory, false,
				new com.calrolix.ffb.desnnetlib.net.callback.RequestCallback() {

					@Override
					public void onFailure(NetworkReasonEnums networkReasonEnums, String info) {
						l.onFailure(networkReasonEnums, info);
					}

					@Override
					public void onSuccess(String result) {
						// A new thread is started for every reply, so listener callbacks from
						// parsing run on that background thread.
						new Thread(new Runnable() {

							@Override
							public void run() {

								List<CarInfo> carList = new ArrayList<CarInfo>();
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									JSONArray jsonArray = jsonObject
											.getJSONArray("data");
									// An empty "data" array is NODATA. If the "data" key is
									// missing, getJSONArray throws instead and DATA_ERROR is
									// reported.
									if (jsonArray == null
											|| jsonArray.length() == 0) {
										onFailure(NetworkReasonEnums.NODATA,
												context.getString(R.string.str_no_data));

										return;
									}
									String point = jsonArray.getJSONObject(0)
											.getString("Point");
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
									// One formatter is shared by every point in this reply. It
									// gives two decimals, so a speed of 7 becomes "7.00km/h".
									DecimalFormat df = new DecimalFormat(
											"#0.00");
									for (int i = 0; i < points.length; i++) {
										CarInfo carInfo = new CarInfo();
										carInfo.setUser_name(userName);
										// Fields are lng, lat, time, speed, heading, then an
										// unused sixth field and an optional seventh signal type.
										// "113.9,22.5,1000,7,90,x,GPS" gives signal "GPS". The
										// same record without its last two fields gives "0". Fewer
										// than five fields makes the whole reply DATA_ERROR.
										String per[] = points[i].split(",");
										carInfo.setLat(Double.valueOf(per[1]));
										carInfo.setLng(Double.valueOf(per[0]));
										carInfo.setDatetime(Long
												.valueOf(per[2]));
										carInfo.setHeart_time(Long
												.valueOf(per[2]));
										// Unlike HistoryTrackRequest, the point time is also
										// stored as sys_time.
										carInfo.setSys_time(Long.valueOf(per[2]));
										carInfo.setSu(per[3]);
										// 缺少第7个字段时信号类型默认为"0"
										String signalType = "0";
										try {
											signalType = per[6];
										} catch (Exception e) {
										}
										carInfo.setSetSignalType(signalType);
										carInfo.setMore(false);
										// All points are marked with motion state "2", whatever
										// their speed.
										carInfo.setMotionState("2");
										carInfo.setMotionDescription(df
												.format(Double
														.parseDouble(per[3]))
												+ "km/h");
										carInfo.setHangxiang(Float
												.valueOf(per[4]));
										carList.add(carInfo);
									}

									// The list is delivered only after every record parsed without
									// error.
									l.onSuccess(carList);

								} catch (Exception e) {
									e.printStackTrace();
									l.onFailure(NetworkReasonEnums.DATA_ERROR,
											context.getString(R.string.str_data_format_error));
								}
							}
						}).start();
					}
				});
	}

}
