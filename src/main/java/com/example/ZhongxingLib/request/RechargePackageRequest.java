/*
 * Requests the available recharge packages and hands the first inner string list of the response's
 * data array to the DataCallback. Unlike the threaded requests, parsing runs directly inside
 * onSuccess, on whatever thread NetRequester uses for its callback. A false success flag reports
 * RETURNFALSE with a looked-up or generic message, and malformed JSON reports DATA_ERROR.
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

import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：充值套餐请求
 */
public class RechargePackageRequest {

	/**
	 * 充值套餐
	 */
	public static void requestRechargePackage(final Context context, final DataCallback callback) {
		String uri = String.format("/GetDateServices.asmx/GetDate?method=GetRechargePackage");
		NetRequester netRequester = new NetRequester(context);
		netRequester.get(uri, true, false, false, new RequestCallback() {

			@Override
			public void onSuccess(String serviceData) {
				try {
					JSONObject object = new JSONObject(serviceData);
					if (object.getBoolean("success")) {

						JSONArray array = object.getJSONArray("data");
						List<List<String>> listList = parseStringLists(array.toString());
						// Only element 0 is delivered, so onResult receives a List of String
						// rather than a list of lists. An empty data array throws
						// IndexOutOfBoundsException, which the catch below reports as DATA_ERROR.
						callback.onResult(listList.get(0));
					} else {
						String errorCode = object.getString("errorCode");
						String errorString = SessionErrorCode
								.getErrorString(context, errorCode);
						if (TextUtils.isEmpty(errorString)) {
							errorString = String.format(context
									.getString(R.string.str_get_fail),
									context.getString(R.string.str_please_try_again));
						}
						// This calls the anonymous callback's own onFailure, which forwards to
						// callback.onError.
						onFailure(NetworkReasonEnums.RETURNFALSE, errorString);
					}
				} catch (Exception e) {
					onFailure(NetworkReasonEnums.DATA_ERROR,
							context.getString(R.string.str_data_format_error));
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(NetworkReasonEnums errorType, String info) {
				callback.onError(errorType, info);
			}

		});
	}

	/**
	 * Maps an array of string arrays to a List of string Lists. Gson builds ArrayLists for the
	 * Collection type, and exceptions are rethrown.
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
