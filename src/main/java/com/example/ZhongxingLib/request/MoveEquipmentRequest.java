/*
 * Sends a MoveEquipment GET pairing a device macid with the id given as comId, then reports
 * success with null, or failure. Response parsing runs in onResponse. A false success flag maps
 * errorCode to a message, using the generic get-fail text when no message is found. A body that
 * cannot be read as JSON with a boolean success field is reported as a data error.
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

public class MoveEquipmentRequest {

    /**
     * comId is sent under the query name id; neither value is URL-encoded.
     */
    public static void requestMoveEquipment(final Context context, String macid, String comId, final ResultCallback callback) {
        String params = String.format("/GetDateServices.asmx/GetDate?method=MoveEquipment&macid=%s&id=%s",
                macid, comId);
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
                        String errorCode = baseData.getString("errorCode");
                        String error = ErrorCodeHelper.getErrorMessage(context, errorCode);
                        if (TextUtils.isEmpty(error)) {
                            error = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                        }
                        // Goes through this listener's onFailure, which passes it on to callback.
                        onFailure(NetworkReasonEnums.RETURNFALSE, error);
                    }
                } catch (Exception e) {
                    // Also catches anything thrown by callback.onSuccess, which would then be
                    // followed by an onFailure call.
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }
        });
    }
}
