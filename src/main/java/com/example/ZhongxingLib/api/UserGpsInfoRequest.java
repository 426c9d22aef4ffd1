/*
 * Loads the GPS status of the devices visible to the logged-in user and turns each record into a
 * CarInfo. fetchUserGpsInfo reads the current car and user into static fields, picks the user id
 * to query, and sends a relative GET. The reply is parsed with Gson into a Result of
 * DeviceListByCustomId. Only the first group's records are used. Its Key gives the column index of
 * each field in every string record. Each record gets a motion state, coordinates, signal type and
 * expiry text. The list then goes to the listener, or a RETURNFALSE, DATA_ERROR or NODATA failure
 * is reported instead.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.entity.Result;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.ResponseListener;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.DeviceListByCustomId;
import com.example.ZhongxingLib.utils.CarUtils;
import com.example.ZhongxingLib.utils.SessionUtils;
import com.example.ZhongxingLib.utils.TimeUtils;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 获取数据源(http GET请求)
 * 
 * 
 */
public class UserGpsInfoRequest {
	/**
	 * Shared across all calls and overwritten at the start of each one. It only decides which user
	 * id goes into the query.
	 */
	static CarInfo currentCar = null;
	static User currentUser = null;

	/**
	 * 获取用户及设备GPS信息(获取网络数据)
	 * 
	 * @param context
	 *            上下文参数
	 * @param mapType
	 *            地图类型
	 * @param l
	 *            请求接口回调函数
	 */
	public static void fetchUserGpsInfo(final Context context,
			boolean isReLogin, String mapType, final ResponseListener l) {
		currentCar = CarUtils.getCurrentCar(context);
		currentUser = SessionUtils.getCurrentUser(context);
		if (currentUser != null) {
			// The user's own id is the default. A login type other than "USER" that has a current
			// car queries the car's user_id instead.
			String id = currentUser.getUserId() + "";
			if (currentCar != null && !currentUser.getLoginType().equals("USER")) {
				id = currentCar.getUser_id();
			}
			String url = "/GetDateServices.asmx/GetDate?method=getUserAndGpsInfoByIDsUtcNew"
					+ "&school_id="
					+ currentUser.getUserId()
					+ "&custid="
					+ currentUser.getUserId()
					+ "&mapType="
					+ mapType
					+ "&option=cn&user_id=" + id + "&t=1415173357683";
			// isReLogin is passed straight through as the requester's second flag.
			new NetRequester(context).get(url, true, isReLogin, false,
					new com.calrolix.ffb.desnnetlib.net.callback.RequestCallback() {

						@Override
						public void onSuccess(String result) {
							// The start time feeds the "userfulTime" debug log, which measures
							// only the parse step.
							long start = System
									.currentTimeMillis();
							try {
								Gson gson = new Gson();
								Type cResult = new TypeToken<Result<List<DeviceListByCustomId>>>() {
								}.getType();
								// The reply is read as a generic Result, and its success and
								// errorCode fields decide between the refusal path and the parse
								// path.
								Result<List<DeviceListByCustomId>> data = gson
										.fromJson(result.toString(), cResult);
								if (!data.success) {
									final String errorCode = data.errorCode;
									String desc = com.calrolix.ffb.desnnetlib.session.ErrorCodeUtils
											.getErrorDescription(context, errorCode);
									if (TextUtils.isEmpty(desc)) {
										desc = String.format(
												context.getString(R.string.str_get_fail),
												context.getString(R.string.str_please_try_again));
									}
									onFailure(NetworkReasonEnums.RETURNFALSE, desc);
								} else {
									List<CarInfo> carList = new ArrayList<CarInfo>();
									List<DeviceListByCustomId> list = data.data;
									// Only the first group is read. An empty data list throws here
									// and is reported as DATA_ERROR.
									DeviceListByCustomId dList = list.get(0);
									DeviceListByCustomId.Key key = dList.getKey();
									List<List<String>> alldata = new ArrayList<List<String>>();
									alldata.addAll(dList.getRecords());
									for (int i = 0; i < alldata.size(); i++) {
										CarInfo car = new CarInfo();
										List<String> per = alldata.get(i);
										// Each value is fetched by the column index that the Key
										// gives for that field. A missing or non-numeric value
										// throws, and the whole reply fails with DATA_ERROR.
										long gpstime = Long.parseLong(per.get(key
												.getDatetime()));
										long hearttime = Long.parseLong(per.get(key
												.getHeart_time()));
										Date gpsDate = new Date(gpstime);
										Date heartDate = new Date(hearttime);
										SimpleDateFormat sdf = new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss");
										sdf.format(gpsDate);
										String time = sdf.format(heartDate);
										long servertime = Long.parseLong(per.get(key
														.getServer_time()));
										long heartTime = Long.parseLong(per.get(key
														.getHeart_time()));
										long datetime = Long.parseLong(per.get(key
														.getSys_time()));
										double su = Double.parseDouble(per.get(key
												.getSu()));
										String SignalType = "";
										double lat = 1d;
										double lng = 1d;
										// A device counts as not enabled when its heart time
										// is zero or its speed field is "-9".
										if (hearttime == 0
												|| per.get(key.getSu()).equals("-9")) {
											// State "0" with the not-enabled text;
											// setEnable(false) marks the device for callers.
											car.setMotionState("0");
											car.setMotionDescription(context
													.getString(R.string.str_isNotEnabled));
											car.setEnable(false);
										} else {
											car.setEnable(true);
											Date currentdate = new Date(servertime);
											// With more than 25 minutes (1,500,000 ms) since the
											// last heartbeat, the device is offline. For example,
											// server time 10,000,000 and heart time 8,000,000 give
											// 2,000,000 ms, so the state is "0" and the text is
											// the offline string plus the formatted duration.
											if (servertime - heartTime > 25 * 60 * 1000) {
												car.setMotionState("0");
												String duration = String
														.format("("
																+ TimeUtils.formatDuration(
																		context,
																		servertime
																				- heartTime)
																+ ")");
												car.setMotionDescription(context
														.getString(R.string.str_off_line)
														+ duration);
											} else if (servertime - gpstime > 5 * 60 * 1000) {
												// The heartbeat is recent but the last GPS fix is
												// over 5 minutes (300,000 ms) old, so the device is
												// shown as static with the age of the fix.
												car.setMotionState("1");
												String duration = String
														.format("("
																+ TimeUtils.formatDuration(
																		context,
																		servertime
																				- gpstime)
																+ ")");
												car.setMotionDescription(context
														.getString(R.string.str_static)
														+ duration);
											} else {

												// With a fresh fix, a speed above 5 counts as moving
												// (state "2") and the raw speed is shown with two
												// decimals. For example "42.5" becomes "42.50km/h".
												if (su > 5) {
													car.setMotionState("2");
													DecimalFormat df = new DecimalFormat(
															"#0.00");
													car.setMotionDescription(df
															.format(Double
																	.parseDouble(per
																			.get(key
																					.getSu())))
															+ "km/h");
												} else {
													car.setMotionState("1");
													// Here diff is at most 300,000 ms, so the duration
													// suffix is added only when diff equals exactly
													// 300,000.
													long diff = servertime
															- gpstime;
													String duration = diff >= 5 * 60 * 1000 ? String
															.format("("
																	+ TimeUtils.formatDuration(
																			context,
																			diff)
																	+ ")")
															: "";
													car.setMotionDescription(context
															.getString(R.string.str_static)
															+ duration);
												}
											}
										}

										// 状态字段第16位为16时使用LBS定位坐标
										int statenumber = (int) Double
												.parseDouble(per.get(key
														.getStatenumber())
														.split(",")[15]);
										// State value 16 selects the LBS coordinate columns and
										// the "LBS" signal type. Any other value uses the GPS
										// columns. The state string needs at least 16
										// comma-separated parts, or it throws and the reply fails.
										if (statenumber == 16) {
											lat = Double.parseDouble(per.get(key
													.getLweidu()));
											lng = Double.parseDouble(per.get(key
													.getLjingdu()));
											SignalType = "LBS";
										} else {
											lat = Double.parseDouble(per.get(key
													.getWeidu()));
											lng = Double.parseDouble(per.get(key
													.getJingdu()));
											SignalType = "GPS";
										}
										try {
											// Remaining service time is the expiry time minus the
											// server time, both in the same units as the other
											// timestamps.
											long expiredate = Long
													.parseLong(per.get(key
															.getExpire_date()))
													- Long.parseLong(per
															.get(key.getServer_time()));
											// An expired device has its motion description
											// replaced by the expired text, overriding the state
											// text set above.
											if (expiredate <= 0) {
												car.setExpire(true);
												car.setMotionDescription(context
														.getString(R.string.str_expired));
												car.setLeft("");
											} else {
												car.setExpire(false);
												// Remaining time over 168 hours (604,800,000 ms)
												// shows no countdown. Anything shorter is shown
												// through the str_left_time template.
												if (expiredate > 168 * 60 * 60 * 1000) {
													car.setLeft("");
												} else {
													car.setLeft(String.format(
															context.getString(R.string.str_left_time),
															TimeUtils.formatRemaining(
																	expiredate,
																	true)));
												}
											}
										} catch (Exception e) {
											// An unreadable expiry value marks the device expired
											// but keeps its motion description and parsing goes
											// on.
											e.printStackTrace();
											car.setExpire(true);
										}
										car.setServer_time(servertime);
										car.setDescribe(per.get(key.getDescribe()));
										car.setSys_time(Long.parseLong(per.get(key
												.getSys_time())));
										car.setDatetime(gpstime);
										car.setSetSignalType(SignalType);
										car.setUser_name(per.get(key.getUser_name()));
										car.setLng(lng);
										car.setLat(lat);
										car.setHangxiang(Float.parseFloat(per.get(key
												.getHangxiang())));
										// Battery is shown with two decimals and a percent sign.
										// For example "85" becomes "85.00%".
										DecimalFormat df = new DecimalFormat("#0.00");
										car.setElectric(df
												.format(Double.parseDouble(per.get(key
														.getElectric()))) + "%");
										car.setSim_id(per.get(key.getSim_id()));
										car.setUser_id(per.get(key.getUser_id()));
										car.setHeart_time(heartTime);
										car.setProduct_type(per.get(key
												.getProduct_type()));
										car.setStatus(per.get(key.getStatus()));
										car.setStatenumber(per.get(key
												.getStatenumber()));
										// Speed is stored as the parsed double's text, so "12"
										// becomes "12.0".
										car.setSu(su + "");
										carList.add(car);
									}
									LogUtil.d(
											"userfulTime",
											(System.currentTimeMillis() - start) + "");
									// The listener receives one CarInfo per record in the first
									// group, in record order.
									l.onSuccess(carList);
								}
							} catch (Exception e) {
								onFailure(NetworkReasonEnums.DATA_ERROR,
										context.getString(R.string.str_data_format_error));
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(NetworkReasonEnums networkReasonEnums, String info) {
							l.onFailure(networkReasonEnums, info);
						}
					});
		} else {
			// Without a logged-in user, NODATA is reported at once and no request is sent.
			l.onFailure(NetworkReasonEnums.NODATA, context.getString(R.string.str_no_data));
		}

	}

}
