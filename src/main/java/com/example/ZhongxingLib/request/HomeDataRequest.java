/*
 * Fetches the home-screen figures for one car and hands them to a DataCallback as a one-element
 * list of HomeData. requestHomeData builds a GET path from the car ID, and NetRequester calls back
 * with either onSuccess and the raw body or onFailure. onSuccess parses on a new thread, so the
 * caller's onResult and onError run on that worker thread. Every failure, including exceptions
 * raised while parsing, goes through the anonymous onFailure into callback.onError.
 */
package com.example.ZhongxingLib.request;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnnetlib.util.SessionErrorCode;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：首页分数请求
 */
public class HomeDataRequest {

	/**
	 * 首页分数
	 */
	public static void requestHomeData(final Context context,
			final String carID, final DataCallback callback) {
		// The car ID is placed into the query string as-is by %s, with no encoding.
		String uri = String.format(
				"/GetDateServices.asmx/GetDate?method=GetHomeData&macid=%s",
				carID);
		NetRequester netRequester = new NetRequester(context);
		netRequester.get(uri, true, false, false, new RequestCallback() {

			@Override
			public void onSuccess(String serviceData) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							JSONObject object = new JSONObject(serviceData);
							// If the success key is missing, getBoolean throws, and the outer
							// catch reports DATA_ERROR rather than RETURNFALSE.
							if (object.getBoolean("success")) {
								JSONArray jsonArray = object
										.getJSONArray("data");
								// Only the first element of data is read; an empty array throws
								// and is reported as DATA_ERROR.
								JSONObject jsonObject = jsonArray
										.getJSONObject(0);

								String fraction = jsonObject
										.getString("Fraction");
								String avgFuel = jsonObject
										.getString("AvgFuel");
								String oilPrice = jsonObject
										.getString("OilPrice");
								String hundredKilometersPrice = jsonObject
										.getString("HundredKilometersPrice");

								String AnnualExpiredTime = jsonObject
										.getString("AnnualExpiredTime");
								String InsuranceExpiredTime = jsonObject
										.getString("InsuranceExpiredTime");
								String ExpirationTime = "";
								String ServiceTime = "";

								// 读取ExpirationTime及ServiceTime失败时则替换为默认
								try {
									ExpirationTime = jsonObject
											.getString("ExpirationTime");
									ServiceTime = jsonObject
											.getString("ServiceTime");
								} catch (Exception e1) {
									// Fallback: the service time is now and the expiration is one
									// day later, since 86400 * 1000 = 86,400,000 ms. For example,
									// curTime 1,000,000 gives ServiceTime "1000000" and
									// ExpirationTime "87400000". If only ServiceTime is missing,
									// the ExpirationTime already read is overwritten as well.
									long curTime = System.currentTimeMillis();
									ServiceTime = curTime + "";
									ExpirationTime = (curTime + 86400 * 1000)
											+ "";
								}

								// The constructor arguments are placeholders; every field is
								// assigned on the lines below.
								HomeData homeData = new HomeData("", "", "",
										"", "", "", "", "");
								homeData.fraction = fraction;
								homeData.avgFuel = avgFuel;
								homeData.oilPrice = oilPrice;
								homeData.hundredKilometersPrice = hundredKilometersPrice;
								homeData.annualExpiredTime = AnnualExpiredTime;
								homeData.insuranceExpiredTime = InsuranceExpiredTime;
								homeData.expirationTime = ExpirationTime;
								homeData.serviceTime = ServiceTime;

								List<HomeData> list = new ArrayList<HomeData>();
								list.add(homeData);
								callback.onResult(list);

							} else {
								// errorCode is mapped to a localized message. When the lookup
								// gives nothing, a generic failure text is built instead. A
								// missing errorCode throws and is reported as DATA_ERROR.
								String errorCode = object
										.getString("errorCode");
								String errorString = SessionErrorCode
										.getErrorString(context, errorCode);
								if (TextUtils.isEmpty(errorString)) {
									errorString = String.format(context
											.getString(R.string.str_get_fail),
											context.getString(R.string.str_please_try_again));
								}
								// This calls the enclosing RequestCallback's onFailure, which
								// forwards to callback.onError on this worker thread.
								onFailure(NetworkReasonEnums.RETURNFALSE, errorString);
							}
						} catch (Exception e) {
							onFailure(NetworkReasonEnums.DATA_ERROR,
									context.getString(R.string.str_data_format_error));
							e.printStackTrace();
						}
					}
				}).start();

			}

			@Override
			public void onFailure(NetworkReasonEnums errorType, String info) {
				callback.onError(errorType, info);
			}

		});
	}
}
