/*
 * Sends a new speed limit for one device, identified by macId, and reports the server's verdict
 * through DataCallback. The limit string is passed on unchecked. The JSON reply's success flag
 * decides between an empty-list success and a localized RETURNFALSE failure.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GpsSpeedLimitApi {
	
	public static void setGpsUserSpeedLimit(final Context context,String macId, String speedLimit,final DataCallback callback) {
		String url = String.format("/GetDateServices.asmx/GetDate?method=SetGpsUserSpeedLimit&macid=%s&speedLimit=%s", encodeParam(macId),encodeParam(speedLimit));
		
		NetRequester requester = new NetRequester(context);
		requester.request(url, true, false, false, new NetHttpCallback() {

			@Override
			public void onSuccess(String e) {
				// Only JSONException is caught here. Any other runtime exception raised in this
				// block leaves the callback instead of reaching the caller's onFailure.
				try {
					JSONObject jo = new JSONObject(e);
					boolean success = jo.getBoolean("success");
					if (success) {
						List<Object> list = new ArrayList<Object>();
						callback.onSuccess(list);
					} else {
						String errorCode = jo.getString("errorCode");
						String error = com.calrolix.ffb.desnnetlib.session.ErrorCodeUtil.getErrorMessage(context, errorCode);
						// An error code without a known message falls back to a generic "failed,
						// please try again" text.
						if (TextUtils.isEmpty(error)) {
							error = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
						}
						onFailure(NetworkReasonEnums.RETURNFALSE, error);
					}
				} catch (JSONException e2) {
					onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
					e2.printStackTrace();
				}
			}

			@Override
			public void onFailure(NetworkReasonEnums reason, String e) {
				callback.onFailure(reason, e);
			}
		});
	}

	/**
	 * Percent-encodes each value so that spaces or separators stay inside one parameter; for
	 * example "60 km" becomes "60%20km".
	 */
	private static String encodeParam(Object value) {
		return Uri.encode(String.valueOf(value));
	}
}
