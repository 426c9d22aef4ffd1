/*
 * Sends a setAlarmClassify GET for one device and reports the outcome through a ResultCallback,
 * with no payload on success. The reply is parsed on whatever thread delivers onResponse. When the
 * success flag is false, the error code is turned into a readable message; a body that cannot be
 * read is reported as a data error. Both kinds of failure go through the listener's own onFailure,
 * which forwards them to callback.onFailure.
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
 * 设置关注的警告信息
 */

public class AlarmClassifyRequest {

    /**
     * macid and data are put into the query as given, with no URL encoding, so callers must pass
     * values that are already valid in a query string.
     */
    public static void requestSetAlarmClassify(final Context context, String macid, String data, final ResultCallback callback) {

        String params = String.format("/GetDateServices.asmx/GetDate?method=setAlarmClassify&macid=%s&classify=%s",
                macid, data);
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
                        callback.onSuccess(null);
                    } else {
                        // Reading errorCode throws when the key is absent; that lands in the catch
                        // below and is reported as a data error instead.
                        String errorCode = baseData.getString("errorCode");
                        String error = ErrorCodeHelper.getErrorMessage(context, errorCode);
                        // Fallback when the helper has no message for this code: the get-fail
                        // string is used as a format, with the try-again string filling its
                        // placeholder.
                        if (TextUtils.isEmpty(error)) {
                            error = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                        }
                        onFailure(NetworkReasonEnums.RETURNFALSE, error);
                    }
                } catch (Exception e) {
                    // Covers bodies that are not JSON or lack a boolean success field. An
                    // exception thrown from callback.onSuccess is caught here too, so the caller
                    // would then also receive onFailure.
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }
        });
    }

}
