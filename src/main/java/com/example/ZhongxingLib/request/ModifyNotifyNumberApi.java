/*
 * Changes the user's notification phone number by sending the number, an SMS code and a change
 * type in a GET to the GetDate endpoint. The reply is parsed directly in onSuccess. A true
 * "success" flag yields onSuccess(null), a false one yields the message for "errorCode" or a
 * generic fallback, and unreadable JSON yields DATA_ERROR.
 */
package com.example.ZhongxingLib.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.ResultCallback;
import com.calrolix.ffb.desnnetlib.net.callback.StringCallback;
import com.calrolix.ffb.desnnetlib.util.ErrorCodeUtils;
import com.example.ZhongxingLib.R;

import org.json.JSONObject;

/**
 * 修改用户手机号
 */
public class ModifyNotifyNumberApi {

    /**
     * 修改用户手机号
     * @param context 上下文
     *  @param telephoneNumber 手机号码
     *  @param messageCode 短信验证码
     *  @param type 修改类型
     *  @param callback 回调接口
     */
    public static void modifyNotifyNumber(final Context context,  String telephoneNumber, String messageCode, String type, final ResultCallback callback) {
        // The values are URL-encoded before being inserted into the query. A null argument
        // becomes the text "null", for example type=null.
        String r = String.format("/GetDateServices.asmx/GetDate?method=ModifyNotifyNumber&telephoneNumber=%s&messageCode=%s&type=%s",
                Uri.encode(telephoneNumber), Uri.encode(messageCode), Uri.encode(type));
        NetRequester requester = new NetRequester(context);
        requester.get(r, true, false, false, new StringCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String obj) {
                callback.onFailure(reason, obj);
            }

            @Override
            public void onSuccess(String resultStr) {
                try {
                    // 6.解析json
                    JSONObject jsonObj = new JSONObject(resultStr);

                    // 6.1判断请求是否成功
                    boolean success = jsonObj.getBoolean("success");

                    // 6.2根据结果回调
                    if (success) {
                        // Success carries no data, so callers get null as the payload.
                        callback.onSuccess(null);
                    } else {
                        String errorCode = jsonObj.getString("errorCode");
                        String errorReason = ErrorCodeUtils.getErrorReason(context, errorCode);
                        // Used when ErrorCodeUtils has no text for the code: str_get_fail is
                        // formatted with str_please_try_again.
                        if (TextUtils.isEmpty(errorReason)) {
                            errorReason = String.format(context.getString(com.example.ZhongxingLib.R.string.str_get_fail), context.getString(com.example.ZhongxingLib.R.string.str_please_try_again));
                        }
                        // Goes through the anonymous callback's own onFailure, which forwards
                        // RETURNFALSE and the message to callback.onFailure.
                        onFailure(NetworkReasonEnums.RETURNFALSE, errorReason);
                    }
                } catch (Exception e) {
                    // Catches malformed JSON, a missing "success" or "errorCode" key, and any
                    // exception from callback.onSuccess. Each is reported as DATA_ERROR with the
                    // str_data_format_error text.
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }
        });
    }

}
