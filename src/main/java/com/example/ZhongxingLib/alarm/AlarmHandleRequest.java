/*
 * Marks one alarm record as handled by sending its device id, record id and pTime in a
 * HandleAlarmByIdAndPtime GET, and reports only success or failure through the callback. Parsing
 * runs directly in onResponse, on whatever thread the requester uses to deliver it. A false
 * success flag becomes a message looked up from errorCode, with a generic fallback, and an
 * unreadable body becomes a data error.
 */
package com.example.ZhongxingLib.alarm;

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
 * Function:警告记录处理
 */

public class AlarmHandleRequest {

    /**
     * All three values are placed in the query unencoded, so a pTime containing spaces or & must
     * be encoded by the caller first.
     */
    public static void requestHandleAlarm(final Context context, String macid, String id, String pTime, final ResultCallback callback) {

        String params = String.format("/GetDateServices.asmx/GetDate?method=HandleAlarmByIdAndPtime&macid=%s&id=%s&pTime=%s",
                macid, id, pTime);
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
                        // Routed through this listener's onFailure, so server-reported failures
                        // and network failures share one path to the caller.
                        onFailure(NetworkReasonEnums.RETURNFALSE, error);
                    }
                } catch (Exception e) {
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }
        });
    }

}
