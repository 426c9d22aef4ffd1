/*
 * Reads the current status of one car and reports it as a list holding one map with the keys
 * defenceStatus and gpsOnOff. The body is parsed on a new thread, and both values are read from
 * the rows object. A false success flag maps errorCode to a message and reports RETURNFALSE. A
 * missing key or bad JSON reports DATA_ERROR, in each case through the anonymous onFailure.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：用户状态请求
 */
public class UserStatusRequest {

	/**
	 * 用户状态
	 */
	public static void requestUserStatus(final Context context,
			final String carID, final DataCallback callback) {
		String uri = String.format(
				"/GetDateServices.asmx/GetDate?method=getUserStatus&macid=%s",
				carID);
		NetRequester netRequester = new NetRequester(context);
		netRequester.get(uri, true, false, false, new RequestCallback() {

			@Override
			public void onSuccess(String serviceData) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							JSONObject object = new JSONObject(serviceData);
							if (object.getBoolean("success")) {
								JSONObject rowsObject = object
										.getJSONObject("rows");

								// The map uses fixed keys, so callers look up the values by these
								// two literal names. The values are the text form of whatever the
								// server sent.
								Map<String, String> map = new HashMap<String, String>();
								List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
								map.put("defenceStatus",
										rowsObject.getString("defenceStatus"));
								map.put("gpsOnOff",
										rowsObject.getString("gpsOnOff"));
								mapList.add(map);
								// This runs on the worker thread started above.
								callback.onResult(mapList);

							} else {
								String errorCode = object
										.getString("errorCode");
								String errorString = SessionErrorCode
										.getErrorString(context, errorCode);
								if (TextUtils.isEmpty(errorString)) {
									// This fallback text is used only when the code has no mapped
									// message.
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

}
