/*
 * Fetches the SMS and phone alarm notification settings for a given type and delivers them as a
 * one-element list of UserNotifyAlarmInfo. On success the data object, not an array, supplies four
 * string fields and an AcceptWarns string array, which parseStrings maps with Gson. All parsing
 * runs on a new thread, so onResult and onError are called from that thread. Any missing field
 * drops the whole result and reports DATA_ERROR.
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
import com.example.ZhongxingLib.entity.cloudsmarttrip.UserNotifyAlarmInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：报警短信、电话通知设置请求
 */
public class UserNotifyAlarmInfoRequest {

	/**
	 * 报警短信、电话通知设置
	 */
	public static void requestUserNotifyAlarmInfo(final Context context,
			boolean isShowProgressBar, String type, final DataCallback callback) {
		// type is placed into the query unencoded.
		String uri = String.format(
				"/GetDateServices.asmx/GetDate?method=GetUserNotifyAlarmInfo&type=%s",
				type);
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

								// data here is a single object; if the server sends an array,
								// getJSONObject throws and DATA_ERROR is reported.
								JSONObject objectData = object
										.getJSONObject("data");

								// getString throws when a key is absent, and it returns non-string
								// values such as numbers or booleans in their text form.
								String TelephoneNumber = objectData
										.getString("TelephoneNumber");
								String Balance = objectData.getString("Balance");
								String IsOpen = objectData.getString("IsOpen");
								String IsLowerOpen = objectData
										.getString("IsLowerOpen");

								JSONArray arrayObject = objectData
										.getJSONArray("AcceptWarns");
								// AcceptWarns must be an array of strings. An empty array gives an
								// empty list.
								List<String> list = parseStrings(arrayObject
										.toString());

								// The constructor values are placeholders overwritten just below;
								// AcceptWarns starts null and is then set to the parsed list.
								UserNotifyAlarmInfo info = new UserNotifyAlarmInfo(
										"", "", "", "", null);
								info.Balance = Balance;
								info.TelephoneNumber = TelephoneNumber;
								info.IsOpen = IsOpen;
								info.IsLowerOpen = IsLowerOpen;
								info.AcceptWarns = list;

								List<UserNotifyAlarmInfo> infoList = new ArrayList<UserNotifyAlarmInfo>();
								infoList.add(info);

								callback.onResult(infoList);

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

	

	// gson方式解析
	private static List<String> parseStrings(String jsonString) {

		// Gson builds an ArrayList for the Collection type, and any parse exception is rethrown to
		// run().
		try {
			Gson gson = new Gson();
			return gson.fromJson(jsonString,
					new TypeToken<Collection<String>>() {
					}.getType());
		} catch (Exception e) {
			throw e;
		}
	}
}
