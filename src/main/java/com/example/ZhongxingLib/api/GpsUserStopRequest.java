/*
 * Loads the stop-point list for one query id, map type and language. The request path is relative,
 * and the server reply is unwrapped in the callback. When the success flag is true, the "data"
 * array is turned into GpsUserStopList objects by parseStopList and passed to the listener.
 * Otherwise the error code is turned into readable text. Parse errors are reported as DATA_ERROR,
 * and network failures are forwarded unchanged.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.ResponseListener;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.GpsUserStopList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GpsUserStopRequest {
	/**
	 * 获取停留点列表
	 *
	 * @param context  上下文参数
	 * @param sortid   查询ID
	 * @param maptype  地图类型
	 * @param language 语言
	 * @param l        请求接口回调函数
	 */
	public static void fetchGpsUserStopList(final Context context,
	                                        String sortid, String maptype, String language, final ResponseListener l) {

		// sortid, maptype and language are formatted into the query in that order, matching the
		// sortid, mapType and language parameters.
		String url = String.format(
				"/GetDateServices.asmx/GetDate?method=GetGpsUserStopList&sortid=%s&mapType=%s&language=%s",
				sortid, maptype, language);

		new NetRequester(context).get(url, true, false, false,
				new com.calrolix.ffb.desnnetlib.net.callback.RequestCallback() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getBoolean("success")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								// The array is serialized back to a string so that Gson can read
								// it with the Collection type token in parseStopList.
								List<GpsUserStopList> stopList = parseStopList(jsonArray
										.toString());
								l.onSuccess(stopList);
							} else {
								// The refusal path asks the error-code table for a description. If
								// it returns an empty string, the generic failure text is used, so
								// the listener always gets a non-empty message.
								final String errorCode = jsonObject
										.getString("errorCode");
								String desc = com.calrolix.ffb.desnnetlib.session.ErrorCodeUtils
										.getErrorDescription(context, errorCode);
								if (TextUtils.isEmpty(desc)) {
									desc = String.format(
											context.getString(R.string.str_get_fail),
											context.getString(R.string.str_please_try_again));
								}
								onFailure(NetworkReasonEnums.RETURNFALSE, desc);
							}
						} catch (Exception e) {
							// This also catches a missing "success" or "data" key and any
							// exception thrown by the listener's onSuccess.
							onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(NetworkReasonEnums networkReasonEnums, String info) {
						l.onFailure(networkReasonEnums, info);
					}
				});
	}

	/**
	 * 解析停留点列表JSON信息
	 */
	private static List<GpsUserStopList> parseStopList(String result) {
		try {
			Gson gson = new Gson();
			// Exceptions are rethrown rather than swallowed, so malformed items reach the
			// DATA_ERROR branch in the callback.
			List<GpsUserStopList> stopList = gson.fromJson(result,
					new TypeToken<Collection<GpsUserStopList>>() {
					}.getType());
			return stopList;

		} catch (Exception e) {
			throw e;
		}
	}

}
