/*
 * Reads the alarm switch for one sort identifier from the server and delivers it as a single
 * Boolean. On success, the JSON reply must contain a data object holding an integer AlarmSwitch.
 * That integer is reduced to true or false and wrapped in a one-element list for DataCallback.
 * Rejections and malformed JSON become RETURNFALSE and DATA_ERROR failures.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.NetHttpCallback;
import com.calrolix.ffb.desnnetlib.session.ErrorCodeUtil;
import com.example.ZhongxingLib.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SortAlarmApi {

	public static void getSortAlarmSwitch(final Context context,String sortId,final DataCallback callback) {
		String url = String.format("/GetDateServices.asmx/GetDate?method=GetUserSortAlarmSwitch&sortid=%s", encodeParam(sortId));
		NetRequester requester = new NetRequester(context);
		requester.request(url, true, false, false, new NetHttpCallback() {
			
			@Override
			public void onSuccess(String list) {
				try {
					JSONObject jo = new JSONObject(list);
					if (jo.getBoolean("success")) {
						JSONObject data = jo.getJSONObject("data");
						int alarmSwitch = data.getInt("AlarmSwitch");
						List<Object> checked = new ArrayList<Object>();
						// Only 1 counts as on: 1 gives true, while 0, 2 or -1 all give false.
						if (alarmSwitch==1) {
							checked.add(true);
						} else {
							checked.add(false);
						}
						callback.onSuccess(checked);
					} else {
						String errorCode = jo.getString("errorCode");
						String error = ErrorCodeUtil.getErrorMessage(context, errorCode);
						if (TextUtils.isEmpty(error)) {
							error = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
						}
						onFailure(NetworkReasonEnums.RETURNFALSE, error);
					}
				} catch (JSONException e) {
					onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(NetworkReasonEnums reason, String e) {
				callback.onFailure(reason, e);
			}
			
		});
		
	}

	/**
	 * Converts the sort id to text and percent-encodes it; a null id becomes the literal "null".
	 */
	private static String encodeParam(Object value) {
		return Uri.encode(String.valueOf(value));
	}
	
}
