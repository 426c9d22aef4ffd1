/*
 * Loads mileage history for one query id and day. fetchHistoryMileage builds a relative GET, and
 * in the callback checks the reply's success flag. When the flag is true, parseMileageList
 * converts the "data" array to Mileage objects with Gson and hands them to the listener. A false
 * flag becomes RETURNFALSE with a localized description. A JSON error becomes DATA_ERROR.
 * Transport failures reach the listener through the same onFailure forwarder.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.ResponseListener;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.Mileage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MileageRequest {

	/**
	 * 获取里程数据(网络请求)
	 * 
	 * @param context
	 *            上下文参数
	 * @param sortyId
	 *            查询ID
	 * @param today
	 *            日期
	 * @param l
	 *            请求接口回调函数
	 */
	public static void fetchHistoryMileage(final Context context,
			String sortyId, String today, final ResponseListener l) {
		// The parameter is spelled sortyId both here and in the query, and today is passed as-is
		// in whatever date form the caller gives.
		String url = String
				.format("/GetDateServices.asmx/GetDate?method=GetHistoryBySortIdAndGpsTime&sortyId=%s&today=%s",
						sortyId, today);

		new NetRequester(context).get(url, true, false, false,
				new com.calrolix.ffb.desnnetlib.net.callback.RequestCallback() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getBoolean("success")) {

								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								// The data array is re-serialized to text, so the same Gson list
								// parser can be used as for other list replies.
								List<Mileage> mileList = parseMileageList(jsonArray
										.toString());
								l.onSuccess(mileList);
							} else {
								// getString throws when errorCode is absent. That exception lands
								// in the catch below, so a bare refusal is reported as DATA_ERROR
								// rather than RETURNFALSE.
								final String errorCode = jsonObject
										.getString("errorCode");
								String desc = com.calrolix.ffb.desnnetlib.session.ErrorCodeUtils
										.getErrorDescription(context, errorCode);
								// Fallback when the error code has no mapped description: the
								// get-failed template filled with the try-again text.
								if (TextUtils.isEmpty(desc)) {
									desc = String.format(
											context.getString(R.string.str_get_fail),
											context.getString(R.string.str_please_try_again));
								}
								onFailure(NetworkReasonEnums.RETURNFALSE, desc);
							}
						} catch (Exception e) {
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
	 * 解析里程JSON信息
	 */
	private static List<Mileage> parseMileageList(String result) {
		try {
			Gson gson = new Gson();
			// The Collection type token lets Gson build a list of Mileage; a parse failure is
			// rethrown to the callback's catch.
			List<Mileage> mileageList = gson.fromJson(result,
					new TypeToken<Collection<Mileage>>() {
					}.getType());
			return mileageList;

		} catch (Exception e) {
			throw e;
		}
	}

}
