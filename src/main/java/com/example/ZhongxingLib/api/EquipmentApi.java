/*
 * Sends an equipment binding request with a level and ids and reports the outcome through a
 * DataCallback. The GET goes through NetRequester, and transport failures pass straight to the
 * callback. A reply is parsed with org.json: a true success flag yields an empty string list on
 * onSuccess, and a false flag or an unreadable reply ends in onFailure.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.HttpCallback;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.util.ErrorCodeUtils;
import com.example.ZhongxingLib.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 批量绑定设备
 */
public class EquipmentApi {
    /**
     * @param context  上下文
     * @param level    绑定级别
     * @param id       绑定的ID
     * @param callback 返回数据
     */
    public static void bindEquipment(final Context context, String level, String id, final DataCallback callback) {
        String method = "BindingEquipment";
        // level and id go into the query string as given, e.g. level "2" and id "5" give
        // ...&level=2&ids=5.
        String url = String.format("/GetDateServices.asmx/GetDate?method=%1$s&level=%2$s&ids=%3$s",
                method, level, id);

        NetRequester requester = new NetRequester(context);
        requester.get(url, true, false, false, new HttpCallback.Listener() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String errorDescription) {
                callback.onFailure(networkReasonEnums, errorDescription);
            }

            @Override
            public void onResponse(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    boolean success = jsonObject.getBoolean("success");

                    if (success) {
                        // 数据回传信息
                        ArrayList<String> dataTemp = new ArrayList<String>();
                        //返回data
                        callback.onSuccess(dataTemp);
                    } else {
                        // A false flag looks up errorCode through ErrorCodeUtils, with a
                        // str_get_fail fallback. Calling the listener's own onFailure routes the
                        // error to callback.onFailure.
                        String errorCode = jsonObject.getString("errorCode");
                        String errorDescription = ErrorCodeUtils.getErrorDescription(context, errorCode);
                        if (TextUtils.isEmpty(errorDescription)) {
                            errorDescription = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                        }
                        onFailure(NetworkReasonEnums.RETURNFALSE, errorDescription);
                    }
                } catch (Exception e) {
                    // Because Exception is caught, a missing success or errorCode key also ends
                    // here as DATA_ERROR.
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }
        });

    }
}
