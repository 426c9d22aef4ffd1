/*
 * Fetches the app's service list. fetchAppUrl sends a GET either to a fixed endpoint or to the
 * one-shot override in pendingUrl. When the reply's success flag is true, parseServiceList turns
 * the "rows" array into Services objects for the listener. A refusal from the server or a parse
 * error becomes a failure with a localized message, and a network failure goes straight to the
 * caller's listener.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.ResponseListener;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.Services;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUrlRequest {

	/**
	 * One-shot URL override. A non-empty value replaces the default endpoint for the next
	 * fetchAppUrl call and is reset to empty as soon as it is read.
	 */
	private static String pendingUrl = "";

	/**
	 * 获取appurl网络请求
	 *
	 * @param context 上下文参数
	 * @param l       请求回调接口
	 */
	public static void fetchAppUrl(final Context context, final ResponseListener l) {
		String url = "http://api.tracker-portal.example/GetDateServices.asmx/getAppUrl";
		if (!TextUtils.isEmpty(pendingUrl)) {
			url = pendingUrl;
			pendingUrl = "";
		}

		new NetRequester(context).get(url, false, false, false,
				new com.calrolix.ffb.desnnetlib.net.callback.RequestCallback() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getBoolean("success")) {
								JSONArray jsonArray = jsonObject.getJSONArray("rows");
								List<Services> services = parseServiceList(jsonArray
										.toString());
								l.onSuccess(services);
							} else {
								// A false success flag is looked up in the error-code table; when
								// that gives no text, the generic get-failed string is built with
								// the try-again text filled in.
								final String errorCode = jsonObject.getString("errorCode");
								String desc = com.calrolix.ffb.desnnetlib.session.ErrorCodeUtils.getErrorDescription(context, errorCode);
								if (TextUtils.isEmpty(desc)) {
									desc = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
								}
								onFailure(NetworkReasonEnums.RETURNFALSE, desc);
							}
						} catch (Exception e) {
							// l.onSuccess runs inside this try, so an exception thrown by the
							// listener is also reported as DATA_ERROR.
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
	 * 解析appurl情况
	 */
	private static List<Services> parseServiceList(String result) {
		try {
			Gson gson = new Gson();
			// Any Gson exception is rethrown, so the caller's catch turns it into DATA_ERROR.
			List<Services> services = gson.fromJson(result,
					new TypeToken<Collection<Services>>() {
					}.getType());
			return services;

		} catch (Exception e) {
			throw e;
		}
	}

}
