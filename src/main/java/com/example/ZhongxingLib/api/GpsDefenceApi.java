/*
 * Pushes a device's fence settings (latitude, longitude, radius, status, language and map type) to
 * the server as one query and reports the outcome through DataCallback. Every field is read from
 * the GpsUserDefence object and percent-encoded before it fills the format string. A JSON reply
 * with success true hands the caller an empty list. A reply with success false becomes a localized
 * RETURNFALSE failure, and any exception while handling the reply becomes DATA_ERROR.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.NetHttpCallback;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.GpsUserDefence;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GpsDefenceApi {
	
	/**
	 * 设置设备的设防参数（位置、半径、状态）
	 * @param context
	 * @param userDefence
	 * @param callback
	 */
	public static void setGpsUserDefence(final Context context,GpsUserDefence userDefence,final DataCallback callback) {
		// The %s slots are filled by position, so reordering either the names or the arguments
		// would send a value under the wrong parameter name.
		String url = String.format("/GetDateServices.asmx/GetDate?method=SetGpsUserDefence&macid=%s&defenceLat=%s&defencelon=%s&defenceRad=%s&defenceStatus=%s&language=%s&mapType=%s", 
				encodeParam(userDefence.getMacid()),encodeParam(userDefence.getDefenceLat()),encodeParam(userDefence.getDefenceLon()),
				encodeParam(userDefence.getDefenceRad()),encodeParam(userDefence.getDefenceStatus()),encodeParam(userDefence.getLanguage()),encodeParam(userDefence.getMapType()));
		NetRequester requester =new NetRequester(context);
		requester.request(url, true, false, false, new NetHttpCallback() {
			
			@Override
			public void onFailure(NetworkReasonEnums reason, String e) {
				callback.onFailure(reason, e);
			}
			
			@Override
			public void onSuccess(String e) {
				try {
					JSONObject jo = new JSONObject(e);
					boolean success = jo.getBoolean("success");
					if (success) {
						// Success carries no payload, so the caller receives an empty list rather
						// than null.
						List<Object> list = new ArrayList<Object>();
						callback.onSuccess(list);
					}else {
						// getString throws when errorCode is absent. Control then moves to the
						// catch, which reports a format error instead of the server's rejection.
						String errorCode = jo.getString("errorCode");
						String error = com.calrolix.ffb.desnnetlib.session.ErrorCodeUtil.getErrorMessage(context, errorCode);
						if (TextUtils.isEmpty(error)) {
							error = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
						}
						onFailure(NetworkReasonEnums.RETURNFALSE, error);
					}
				} catch (Exception e2) {
					onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
					e2.printStackTrace();
				}
			}
		});
	}

	/**
	 * Every getter result passes through String.valueOf first, so numeric fields such as the
	 * radius are sent in their default text form.
	 */
	private static String encodeParam(Object value) {
		return Uri.encode(String.valueOf(value));
	}

}
