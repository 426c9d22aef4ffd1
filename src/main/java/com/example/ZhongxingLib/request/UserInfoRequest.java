/*
 * Sets one user profile field by name and value, and reports success or failure without data. The
 * reply is parsed directly in onResponse. A false success flag is turned into a message from
 * errorCode, or into the generic get-fail text when the lookup is empty. Unreadable JSON is
 * reported as a data error through the listener's onFailure.
 */
package com.example.ZhongxingLib.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.RequestCallback;
import com.calrolix.ffb.desnnetlib.net.ResultCallback;
import com.calrolix.ffb.desnnetlib.session.ErrorCodeHelper;
import com.example.ZhongxingLib.R;

import org.json.JSONObject;

/**
 * 设置用户信息字段
 */

public class UserInfoRequest {

    /**
     * fieldName and num are not encoded, so they must already be query-safe. No device id is sent.
     */
    public static void requestSetUserInfo(final Context context, String fieldName, String fieldValue, String num, final ResultCallback callback) {

        // For fieldName "a", fieldValue "b" and num "1" this gives
        // "...method=SetUserInfo&fieldName=a&fieldValue=b&type=1". The field value is URL-encoded.
        String params = String.format("/GetDateServices.asmx/GetDate?method=SetUserInfo&fieldName=%s&fieldValue=%s&type=%s",
                fieldName, Uri.encode(fieldValue), num);
        NetRequester netRequester = new NetRequester(context);
        netRequester.get(params, true, false, false, new RequestCallback.Listener() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                callback.onFailure(reason, message);
            }

            @Override
            public void onResponse(String data) {
                try {
                    JSONObject baseData = new JSONObject(data);
                    boolean success = baseData.getBoolean("success");
                    if (success) {
                        // Success carries no data; the callback receives null.
                        callback.onSuccess(null);
                    } else {
                        String errorCode = baseData.getString("errorCode");
                        String error = ErrorCodeHelper.getErrorMessage(context, errorCode);
                        if (TextUtils.isEmpty(error)) {
                            error = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                        }
                        onFailure(NetworkReasonEnums.RETURNFALSE, error);
                    }
                } catch (Exception e) {
                    // Also catches exceptions thrown from callback.onSuccess, which would then be
                    // followed by an onFailure call to the same callback.
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }
        });
    }
}
