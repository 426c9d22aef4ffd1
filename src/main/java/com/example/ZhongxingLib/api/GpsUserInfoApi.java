/*
 * Updates a device's descriptive details in a single server call: full name, plate number, contact
 * name, contact phone and type picture. The values are read from a GpsUserFullNameAndPlateNumber
 * object and each one is percent-encoded. The JSON reply's success flag decides whether the caller
 * receives an empty list or a failure with a reason and message.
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
import com.example.ZhongxingLib.entity.GpsUserFullNameAndPlateNumber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GpsUserInfoApi {
	/**
	 * 修改用户信息：全名和车牌号
	 */
	public static void setGpsUserNameAndPlate(final Context context,String macId,GpsUserFullNameAndPlateNumber gpsUserFullNameAndPlateNumber,final DataCallback callback) {
		// Six encoded values fill six slots in order. A null field is sent as the text "null"
		// because encodeParam applies String.valueOf.
		String url = String.format("/GetDateServices.asmx/GetDate?method=SetGpsUserFullNameAndPlateNumber&macid=%s&fullName=%s&plateNumber=%s&LinkName=%s&LinkTel=%s&MactypePic=%s",
				encodeParam(gpsUserFullNameAndPlateNumber.getMacId()),encodeParam(gpsUserFullNameAndPlateNumber.getFullName()),encodeParam(gpsUserFullNameAndPlateNumber.getPlateNumber()),encodeParam(gpsUserFullNameAndPlateNumber.getLinkName()),encodeParam(gpsUserFullNameAndPlateNumber.getLinkTel()),encodeParam(gpsUserFullNameAndPlateNumber.getMactypePic()));
		NetRequester requester = new NetRequester(context);
		requester.request(url, true, false, false, new NetHttpCallback() {
			
			@Override
			public void onFailure(NetworkReasonEnums reason, String e) {
				callback.onFailure(reason, e);
			}
			
			@Override
			public void onSuccess(String e) {
				try {
					JSONObject jo = new JSONObject(e);
					// getBoolean throws when success is missing or not a boolean, so such replies
					// are reported as DATA_ERROR through the catch below.
					boolean success = jo.getBoolean("success");
					if (success) {
						List<Object> list = new ArrayList<Object>();
						callback.onSuccess(list);
					}else {
						String errorCode = jo.getString("errorCode");
						// When the error code has no known message, a generic "failed, please try
						// again" text built from string resources is used instead.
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
	 * Converts any value to text and percent-encodes it, so contact names or phone numbers
	 * containing spaces or & stay inside one parameter.
	 */
	private static String encodeParam(Object value) {
		return Uri.encode(String.valueOf(value));
	}

}
