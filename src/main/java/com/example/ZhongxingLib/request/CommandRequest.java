/*
 * Sends a command string to one device and reports whether the server accepted it. Unlike the
 * other requests here, it targets the setUserStatus path of the service, with method=sendCommand.
 * The body is parsed directly in onResponse. A false success flag becomes an error message from
 * errorCode with a generic fallback, and unreadable JSON becomes a data error; both reach the
 * caller through the listener's onFailure.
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
 * 发送指令
 */

public class CommandRequest {

    /**
     * cmd goes into the query unencoded, so a command containing spaces, & or = must be encoded by
     * the caller first.
     */
    public static void requestSendCommand(final Context context, String macid, String cmd, final ResultCallback callback) {
        String params = String.format("/GetDateServices.asmx/setUserStatus?method=sendCommand&macid=%s&cmd=%s",
                macid, cmd);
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
                        // Success only confirms acceptance; the callback receives null.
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
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    // Non-JSON bodies and replies missing the success or errorCode fields end here
                    // as DATA_ERROR.
                    e.printStackTrace();
                }
            }

        });

    }


}
