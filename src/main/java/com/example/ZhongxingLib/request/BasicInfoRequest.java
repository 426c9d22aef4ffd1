/*
 * Uploads a device's basic vehicle data from a BasicData object as a setInfo GET and reports
 * success or failure through the callback. Parsing happens in onResponse. A false success flag
 * becomes a message from errorCode or the generic fallback, and an unreadable body becomes a data
 * error; both are routed through the listener's onFailure to the caller.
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
import com.example.ZhongxingLib.entity.cloudsmarttrip.BasicData;

import org.json.JSONObject;

/**
 * Function:上传基础信息
 */

public class BasicInfoRequest {

    /**
     * basicData must be non-null, since its fields are read while the query is built, before any
     * request is made.
     */
    public static void requestSetBasicInfo(final Context context, BasicData basicData, String macid, final ResultCallback callback) {
        // Field names map as follows: maintenanceTime to aTime, insuranceTime to iTime, carNumber
        // to platenumber, frameNumber to frameno and nikeName to fullName. All values are
        // URL-encoded.
        String params = String.format("/GetDateServices.asmx/GetDate?method=setInfo&macid=%s&aTime=%s&iTime=%s&platenumber=%s&engineNumber=%s&frameno=%s&fullName=%s&brand=%s&model=%s&displacement=%s&era=%s",
                Uri.encode(macid), Uri.encode(basicData.maintenanceTime), Uri.encode(basicData.insuranceTime), Uri.encode(basicData.carNumber), Uri.encode(basicData.engineNumber), Uri.encode(basicData.frameNumber), Uri.encode(basicData.nikeName), null, null, null, null);
        // In the query built above, the brand, model, displacement and era slots are given null,
        // which String.format writes as the text "null". So the server receives brand=null,
        // model=null, displacement=null and era=null.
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
                    // Reached for non-JSON bodies or a reply lacking success or errorCode. An
                    // exception from callback.onSuccess is also caught here, which leads to a
                    // later onFailure call.
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }

        });
    }

}
