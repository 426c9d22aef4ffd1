/*
 * Sends an enterprise password change and, when the server's JSON reply reports success, writes
 * the new password into the stored session user before notifying the caller. A rejected reply
 * becomes a RETURNFALSE failure with a localized message. An unparseable reply, or any other
 * exception while handling the reply, becomes a DATA_ERROR failure. Both failures go through the
 * anonymous callback's own onFailure, so the caller has a single failure path.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.NetHttpCallback;
import com.calrolix.ffb.desnnetlib.session.ErrorCodeUtil;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.utils.UserSessionUtil;

import org.json.JSONObject;

public class EnterprisePwdApi {
	
	/**
	 * 修改企业帐号密码
	 * @param context
	 * @param newString
	 * @param oldString
	 * @param callback
	 */
	public static void changeEnterprisePwd(final Context context,final String newString,final String oldString,final DataCallback callback) {
		// Both passwords are percent-encoded so characters such as & or = cannot split the query
		// string; for example "a&b" is sent as "a%26b".
		String url = "/GetDateServices.asmx/GetDate?method=modifyEnterprisePwd&reg_pass="+encodeParam(newString)+"&reg_olbpass="+encodeParam(oldString);
		NetRequester requester = new NetRequester(context);
		requester.request(url, true, false, false, new NetHttpCallback() {
			
			@Override
			public void onSuccess(String e) {
				try {
					JSONObject jo = new JSONObject(e);
					boolean success = jo.getBoolean("success");
					if (success) {
						//更新用户Session密码
						User user = UserSessionUtil.getUser(context);
						user.setPsw(newString);
						UserSessionUtil.saveUser(context, user);
						callback.onSuccess(null);
					}else {
						String errorCode = jo.getString("errorCode");
						String error = ErrorCodeUtil.getErrorMessage(context, errorCode);
						// An error code the lookup cannot map yields an empty message, so a
						// generic "failed, please try again" text is built from two string
						// resources instead.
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

	/**
	 * String.valueOf turns null into the text "null", so a null argument is sent as that literal
	 * word rather than being left out.
	 */
	private static String encodeParam(Object value) {
		return Uri.encode(String.valueOf(value));
	}
	
}
