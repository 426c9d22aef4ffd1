/*
 * Fetches the track segments of one car between beginTime and endTime and delivers them as a List
 * of Route. The car ID and both times go into the query unchanged. The response is parsed on a new
 * thread; parseRoutes maps the data array with Gson, and an array holding only null counts as no
 * routes. Both kinds of failure reach callback.onError through the anonymous onFailure.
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
import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：轨迹请求
 */
public class StrokeRequest {

	/**
	 * 轨迹
	 */
	public static void requestStrokes(final Context context,
			boolean isShowProgressBar, final String carID, String beginTime,
			String endTime, final DataCallback callback) {
		// beginTime and endTime are inserted as given, so their format must already match what the
		// query needs.
		String uri = String
				.format("/GetDateServices.asmx/GetDate?method=getStrokeV3_extend&macid=%s&beginTime=%s&endTime=%s",
						carID, beginTime, endTime);
		NetRequester netRequester = new NetRequester(context);
		netRequester.get(uri, true, isShowProgressBar, false, new RequestCallback() {

			@Override
			public void onSuccess(String serviceData) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							JSONObject object = new JSONObject(serviceData);
							if (object.getBoolean("success")) {

								JSONArray array = object.getJSONArray("data");

								// The list is created before the check, so onResult always gets a
								// list in this branch, even when nothing is parsed.
								List<Route> list = new ArrayList<Route>();
								// A data array holding only JSON null serializes to "[null]" and
								// is skipped. The callback then gets an empty list rather than a
								// list containing null.
								if (!array.toString().equals("[null]")) {
									list.addAll(parseRoutes(array.toString()));
								}
								callback.onResult(list);

							} else {
								String errorCode = object
										.getString("errorCode");
								String errorString = SessionErrorCode
										.getErrorString(context, errorCode);
								if (TextUtils.isEmpty(errorString)) {
									errorString = String.format(context
											.getString(R.string.str_get_fail),
											context.getString(R.string.str_please_try_again));
								}
								onFailure(NetworkReasonEnums.RETURNFALSE, errorString);
							}
						} catch (Exception e) {
							// JSON errors and Gson errors both end here and are reported as
							// DATA_ERROR on this worker thread.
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

	/**
	 * json转换为list
	 */
	private static List<Route> parseRoutes(String jsonString) {

		// Gson exceptions propagate to the catch block in run() and become DATA_ERROR.
		try {
			Gson gson = new Gson();
			return gson.fromJson(jsonString,
					new TypeToken<Collection<Route>>() {
					}.getType());
		} catch (Exception e) {
			throw e;
		}

	}
}
