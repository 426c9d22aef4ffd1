/*
 * Sends a sort's alarm switch value to the server and reports the outcome through a DataCallback.
 * The GET goes through NetRequester, and transport failures are forwarded unchanged. The reply is
 * parsed with org.json, and its success flag chooses between an empty list on onSuccess and a
 * localized error on onFailure.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报警开关设置接口
 */
public class SortAlarmSwitchApi {
    public static void setSortAlarmSwitch(final Context context, String sortId, int alarmSwitch, final DataCallback callback) {
        String method = "SetUserSortAlarmSwitch";
        // alarmSwitch is an int rendered by %3$s, so 1 gives alarmSwitch=1; sortId is inserted as
        // given.
        String url = String.format("/GetDateServices.asmx/GetDate?method=%1$s&sortid=%2$s&alarmSwitch=%3$s",
                method, sortId, alarmSwitch);

        NetRequester requester = new NetRequester(context);
        requester.get(url, true, false, false, new HttpCallback.Listener() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    boolean success = jsonObject.getBoolean("success");

                    // A false flag looks up errorCode through ErrorCodeUtils, with a str_get_fail
                    // fallback, and returns early so that onSuccess is not reached.
                    if (!success) {
                        String errorCode = jsonObject.getString("errorCode");
                        String errorDescription = ErrorCodeUtils.getErrorDescription(context, errorCode);
                        if (TextUtils.isEmpty(errorDescription)) {
                            errorDescription = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                        }
                        onFailure(NetworkReasonEnums.RETURNFALSE, errorDescription);
                        return;
                    }

                    // 数据回传信息
                    ArrayList<String> dataTemp = new ArrayList<String>();

                    //返回data
                    callback.onSuccess(dataTemp);

                } catch (JSONException e) {
                    // Only JSONException is caught here, which covers unparsable json and a
                    // missing success or errorCode key.
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String errorDescription) {
                callback.onFailure(networkReasonEnums, errorDescription);
            }
        });

    }
}
