/*
 * Sends high-pressure, low-pressure and high-temperature limits for one device and, when the
 * server accepts them, returns those same limits to the caller. The reply is parsed directly in
 * onResponse. A false success flag becomes an error message from errorCode with a generic
 * fallback, and an unreadable body becomes a data error; both are forwarded through the listener's
 * onFailure.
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
import com.example.ZhongxingLib.entity.cloudsmarttrip.TirePressure;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 设置胎压参数
 */

public class TirePressureRequest {

    /**
     * tirePressure must be non-null. Its three fields are formatted with %s, so a null field is
     * sent as the text "null". The query names here start with capitals, such as Macid.
     */
    public static void requestSetPressureParam(final Context context, String macid, final TirePressure tirePressure, final ResultCallback callback) {

        String params = String.format("/GetDateServices.asmx/GetDate?method=SetPressureParam&Macid=%s&HighPressure=%s&LowPressure=%s&HighTem=%s",
                macid, tirePressure.HighPressure, tirePressure.LowPressure, tirePressure.HighTem);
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
                        //设置胎压参数成功
                        List list = new ArrayList();
                        // The list holds the caller's own TirePressure object, not values read
                        // from the reply.
                        list.add(tirePressure);
                        callback.onSuccess(list);
                    } else {
                        String errorCode = baseData.getString("errorCode");
                        String error = ErrorCodeHelper.getErrorMessage(context, errorCode);
                        if (TextUtils.isEmpty(error)) {
                            error = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                        }
                        onFailure(NetworkReasonEnums.RETURNFALSE, error);
                    }
                } catch (Exception e) {
                    // Non-JSON bodies, or a missing success or errorCode field, end here as
                    // DATA_ERROR.
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }

        });
    }

}
