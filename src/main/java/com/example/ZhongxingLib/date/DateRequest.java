/*
 * Calls the GetDate endpoint with only a method name and reports success or failure, passing no
 * data on success. The body is parsed in onResponse itself. A false success flag maps errorCode to
 * a message, falling back to a generic one when the lookup is empty, and unreadable JSON is
 * reported as a data error. Both failures flow through the listener's onFailure to the caller.
 */
package com.example.ZhongxingLib.date;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.RequestCallback;
import com.calrolix.ffb.desnnetlib.net.ResultCallback;
import com.calrolix.ffb.desnnetlib.session.ErrorCodeHelper;
import com.example.ZhongxingLib.R;

import org.json.JSONObject;

public class DateRequest {


    /**
     * method becomes the whole query value and is not encoded; for example, "getX" gives
     * "/GetDateServices.asmx/GetDate?method=getX".
     */
    public static void requestDate(final Context context,String method, final ResultCallback callback) {
        String params = String.format("/GetDateServices.asmx/GetDate?method=%s",
                method);
        NetRequester netRequester = new NetRequester(context);
        // The third argument is fixed at true here, the slot that other requests fill from a
        // showDialog parameter.
        netRequester.get(params, true, true, false, new RequestCallback.Listener() {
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
                        String errorCode = baseData.getString("errorCode");
                        String error = ErrorCodeHelper.getErrorMessage(context, errorCode);
                        if (TextUtils.isEmpty(error)) {
                            error = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                        }
                        onFailure(NetworkReasonEnums.RETURNFALSE, error);
                    }
                } catch (Exception e) {
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    // Reached for non-JSON bodies, or for replies lacking a boolean success field
                    // or, on failure, an errorCode.
                    e.printStackTrace();
                }
            }
        });
    }
}
