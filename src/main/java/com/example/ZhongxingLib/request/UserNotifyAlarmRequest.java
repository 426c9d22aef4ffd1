/*
 * Sends a user's push-notification settings, a type and the accepted-warning value passed as
 * alarmType (sent as acceptWarns), and reports success or failure. onResponse hands parsing to a
 * new thread, so the callback runs on that thread. A false success flag becomes a message from
 * errorCode with the generic fallback, and an unreadable body is reported as a data error; both
 * pass through the listener's onFailure.
 */
package com.example.ZhongxingLib.request;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.RequestCallback;
import com.calrolix.ffb.desnnetlib.net.ResultCallback;
import com.calrolix.ffb.desnnetlib.session.ErrorCodeHelper;
import com.example.ZhongxingLib.R;

import org.json.JSONObject;

/**
 * 用户设置推送信息
 */

public class UserNotifyAlarmRequest {


    /**
     * showDialog comes last here, unlike the other requests that take it second, and is forwarded
     * to NetRequester.get. type and alarmType are inserted unencoded.
     */
    public static void requestSetUserNotifyAlarmInfo(final Context context, String type, String alarmType, boolean showDialog, final ResultCallback callback) {
        String params = String.format("/GetDateServices.asmx/GetDate?method=SetUserNotifyAlarmInfo&type=%s&acceptWarns=%s",
                type, alarmType);
        NetRequester netRequester = new NetRequester(context);
        netRequester.get(params, true, showDialog, false, new RequestCallback.Listener() {
                    @Override
                    public void onFailure(NetworkReasonEnums reason, String message) {
                        callback.onFailure(reason, message);
                    }

                    @Override
                    public void onResponse(final String data) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject baseData = new JSONObject(data);
                                    boolean success = baseData.getBoolean("success");
                                    if (success) {
                                        // Invoked on the worker thread with null.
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
                                    // Non-JSON bodies, or ones lacking a boolean success field or,
                                    // on failure, an errorCode, end here.
                                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                                    e.printStackTrace();
                                }
                            }
                        }).start();;
                    }
                }

        );
    }
}
