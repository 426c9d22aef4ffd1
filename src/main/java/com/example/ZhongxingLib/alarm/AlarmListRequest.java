/*
 * Fetches a device's alarm records for one classify and returns them as Alarm objects keyed by
 * that classify. onResponse starts a new thread for parsing, so the callback is invoked on that
 * thread. The rows array is handed to parseAlarmList, which uses Gson to build the list. Parse
 * failures and a missing rows array both end up as a data error through the listener's onFailure.
 * type is final because the worker thread reads it as the map key.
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
import com.example.ZhongxingLib.entity.cloudcarnanny.Alarm;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Function:获取警告记录
 */

public class AlarmListRequest {

    /**
     * showDialog is forwarded to NetRequester.get. None of the query values is URL-encoded, so
     * callers must pass query-safe text.
     */
    public static void requestAlarmList(final Context context, boolean showDialog, String macid, final String type, String mapType, String minTime, String maxTime, final ResultCallback callback) {

        String params = String.format("/GetDateServices.asmx/GetDate?&method=GetAlarmList&macid=%s&classify=%s&mapType=%s&minTime=%s&pageSize=%s",
                macid, type, mapType, minTime, maxTime);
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
                                // getJSONArray throws when rows is absent or not an array, so such
                                // replies are reported as a data error rather than as an empty
                                // result.
                                String rowsJson = baseData.getJSONArray("rows").toString();
                                Object object = parseAlarmList(rowsJson);
                                // The result is a one-element list holding a map from the
                                // requested classify to the alarm list; for type "1" and two rows,
                                // the caller gets [{1=[alarm, alarm]}]. An empty rows array gives
                                // an empty alarm list under that key.
                                List list = new ArrayList();
                                HashMap map = new HashMap();
                                map.put(type, object);
                                list.add(map);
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
                            onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * The TypeToken asks for Collection<Alarm>, for which Gson builds an ArrayList, which
     * satisfies the List return type. The catch only rethrows, leaving handling to the caller's
     * catch in run.
     */
    private static List<Alarm> parseAlarmList(String json) {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<Collection<Alarm>>() {
            }.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            throw e;
        }
    }

}
