/*
 * Changes the logged-in user's password, sending the session user's name as the macid parameter.
 * On a JSON success reply, the new password is stored back into the session. The session user is
 * read first; without one, no request is sent and the caller's callback is never invoked. Server
 * rejections become RETURNFALSE failures and unparseable replies become DATA_ERROR failures.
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
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.utils.UserSessionUtil;

import org.json.JSONObject;

public class UserPwdApi {
	/**
	 * This static field is shared by all callers and is replaced on every call. It is only read to
	 * build that call's URL.
	 */
	static User currentUser;
	
	public static void changeUserPwd(final Context context,final String newString,final String oldString,final DataCallback callback) {
		currentUser = UserSessionUtil.getUser(context);
		if (currentUser!=null) {
			// The session user name fills macid, and both passwords are percent-encoded so symbols
			// in them cannot break the query.
			String url = "/GetDateServices.asmx/GetDate?method=modifyUserPwd&pwd="+encodeParam(newString)+"&oldPwd="+encodeParam(oldString)+"&macid="+encodeParam(currentUser.getUserName());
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
	}

	/**
	 * Converts a value to text and percent-encodes it, so for example "p@ss word" becomes
	 * "p%40ss%20word".
	 */
	private static String encodeParam(Object value) {
		return Uri.encode(String.valueOf(value));
	}

}
