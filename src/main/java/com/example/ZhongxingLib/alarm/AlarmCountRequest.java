/*
 * Fetches the alarm count for one device and alarm classify, then hands the server's row object to
 * the caller as a string map. NetRequester delivers the raw body, and onResponse moves parsing
 * onto a new thread. So callback.onSuccess and callback.onFailure run on that background thread,
 * not on the thread that delivered the response. parseAlarmCountMap does the Gson step, and any
 * exception it throws is caught in run and reported as a data error.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Function: 获取警告记录数
 */

public class AlarmCountRequest {

    /**
     * showDialog is passed straight through to NetRequester.get; macid and type go into the query
     * unencoded.
     */
    public static void requestAlarmCount(final Context context, boolean showDialog, String macid, String type, final ResultCallback callback) {

        String params = String.format("/GetDateServices.asmx/GetDate?&method=getAlarmCount&macid=%s&classify=%s",
                macid, type);
        NetRequester netRequester = new NetRequester(context);
        netRequester.get(params, true, showDialog, false, new RequestCallback.Listener() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                callback.onFailure(reason, message);
            }

            @Override
            public void onResponse(final String data) {
                //开启线程进行JSON数据解析
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject baseData = new JSONObject(data);
                            boolean success = baseData.getBoolean("success");
                            if (success) {
                                // The row object is re-serialised and then parsed by Gson. A
                                // missing or non-object row throws here and becomes a data error.
                                String rowJson = baseData.getJSONObject("row").toString();
                                Object object = parseAlarmCountMap(rowJson);
                                // The map is wrapped in a one-element list, so callers read
                                // element 0; for example, row {"a":"3"} gives [{a=3}].
                                List list = new ArrayList<>();
                                list.add(object);
                                callback.onSuccess(list);
                            } else {
                                String errorCode = baseData.getString("errorCode");
                                String error = ErrorCodeHelper.getErrorMessage(context, errorCode);
                                if (TextUtils.isEmpty(error)) {
                                    error = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                                }
                                // Calls the listener's onFailure from the worker thread, which
                                // forwards it to the caller.
                                onFailure(NetworkReasonEnums.RETURNFALSE, error);
                            }
                        } catch (Exception e) {
                            onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Converts a JSON object to HashMap<String, String>; a nested object or array as a value makes
     * Gson throw. The catch only rethrows, so the exception reaches run unchanged and is reported
     * there as a data error.
     */
    private static HashMap<String, String> parseAlarmCountMap(String json) {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, String>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            throw e;
        }
    }

}
