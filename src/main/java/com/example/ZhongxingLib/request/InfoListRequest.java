/*
 * Requests the GPS device info list for one car ID and delivers it to the DataCallback as a List
 * of InfoList. The response is parsed on a new thread: the rows array is serialized back to text
 * and handed to parseInfoList, which maps it with Gson. A false success flag gives RETURNFALSE
 * with a localized message, and any parse exception gives DATA_ERROR. Both reach callback.onError
 * through the anonymous onFailure.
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
import com.example.ZhongxingLib.entity.cloudsmarttrip.InfoList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：GPS设备信息请求
 */
public class InfoListRequest {

	/**
	 * GPS设备信息
	 */
	public static void requestInfoList(final Context context,
			boolean isShowProgressBar, final String carID, final DataCallback callback) {
		String uri = String.format(
				"/GetDateServices.asmx/GetDate?&method=getInfoList&macid=%s",
				carID);
		NetRequester netRequester = new NetRequester(context);
		// isShowProgressBar is passed straight through to NetRequester; the other flags are fixed.
		netRequester.get(uri, true, isShowProgressBar, false, new RequestCallback() {
			@Override
			public void onSuccess(String serviceData) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							JSONObject object = new JSONObject(serviceData);
							if (object.getBoolean("success")) {

								// This response keeps its list under "rows"; a missing key throws
								// and is reported as DATA_ERROR.
								JSONArray arrayObject = object
										.getJSONArray("rows");
								List<InfoList> list = parseInfoList(arrayObject
										.toString());
								// onResult is invoked on the worker thread started above, not on
								// the thread that delivered the response.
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
	private static List<InfoList> parseInfoList(String jsonString) {

		// Gson builds an ArrayList for the Collection type, so the result can be returned as a
		// List. Parse exceptions are rethrown to the catch block in run().
		try {
			Gson gson = new Gson();
			return gson.fromJson(jsonString,
					new TypeToken<Collection<InfoList>>() {
					}.getType());
		} catch (Exception e) {
			throw e;
		}
	}
}
