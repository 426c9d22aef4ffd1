/*
 * Reads the account's alarm push switches and reports them as a list holding at most one map. The
 * GET carries no parameter besides the method name. On success the data array, read as an array of
 * string arrays, is parsed by parseStringLists. Each string in the first inner array becomes a map
 * key with the value "0". Processing happens on a new thread, and errors flow through the
 * anonymous onFailure to callback.onError.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：报警推送开关请求
 */
public class PushAlarmSwitchRequest2 {

	/**
	 * 报警推送开关
	 */
	public static void requestPushAlarmSwitch(final Context context,
			boolean isShowProgressBar, final DataCallback callback) {
		String uri = String.format("/GetDateServices.asmx/GetDate?method=GetPushAlarmSwitch");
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

								List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
								// A data array holding a single JSON null serializes to "[null]".
								// That case, like an empty outer array, leaves mapList empty.
								if (!array.toString().equals("[null]")) {
									List<List<String>> listList = parseStringLists(array
											.toString());

									if (listList.size() > 0) {
										List<String> list = listList.get(0);
										Map<String, String> map = new HashMap<String, String>();

										// Example: data [["a","b"]] gives [{a=0, b=0}]. Later
										// inner arrays are ignored, and duplicate strings collapse
										// into one key.
										for (String string : list) {
											map.put(string, "0");
										}
										mapList.add(map);
									}
								}

								// In this branch the callback gets a list, possibly empty, never
								// null.
								callback.onResult(mapList);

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
	 * Gson turns each inner JSON array into a List of strings. Exceptions are rethrown to the
	 * catch block in run().
	 */
	private static List<List<String>> parseStringLists(String jsonString) {

		try {
			Gson gson = new Gson();
			return gson.fromJson(jsonString,
					new TypeToken<Collection<List<String>>>() {
					}.getType());
		} catch (Exception e) {
			throw e;
		}

	}

}
