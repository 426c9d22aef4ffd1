/*
 * Registers a new account for a phone number and device by calling RegisterNew on a server address
 * carried in the Registers object. On a successful JSON reply, that same Registers object is
 * returned to the caller as the only list element, so the caller can continue with the data it
 * submitted. Failures are mapped to RETURNFALSE or DATA_ERROR with localized text.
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
import com.example.ZhongxingLib.entity.Registers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RegisterApi {
	
	public static void register (final Context context,final Registers registers,final DataCallback callback) {
		// The base address comes from registers.getUrl() and is inserted unencoded ahead of the
		// path. Only the phone, device ID, plate and password are percent-encoded.
		String url = String.format("%s/GetDateServices.asmx/RegisterNew?UserName=%s&Macid=%s&PlaterNumber=%s&Password=%s", registers.getUrl(),encodeParam(registers.getPhone()),encodeParam(registers.getDeviceId()),encodeParam(registers.getCarNum()),encodeParam(registers.getPwd()));
		NetRequester netRequester = new NetRequester(context);
		// This call passes false as the first flag where every GetDate call passes true; the
		// effect of that flag is handled inside NetRequester.
		netRequester.request(url, false, false, false, new NetHttpCallback() {
			
			@Override
			public void onSuccess(String e) {
				try {
					JSONObject jo = new JSONObject(e);
					boolean success = jo.getBoolean("success");
					if (success) {
						List<Object> list = new ArrayList<Object>();
						// The returned list always holds exactly one element, the Registers
						// instance passed in.
						list.add(registers);
						callback.onSuccess(list);
					}else {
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
			
			@Override
			public void onFailure(NetworkReasonEnums reason, String e) {
				callback.onFailure(reason, e);
			}
		});
		
	}

	private static String encodeParam(Object value) {
		return Uri.encode(String.valueOf(value));
	}
	
	
}
