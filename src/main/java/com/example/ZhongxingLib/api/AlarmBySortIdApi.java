/*
 * Fetches one page of alarm records for a sort id from the GetDate web service and delivers them
 * as a list through a DataCallback. fetchAlarmBySortId formats the query and issues a GET with
 * NetRequester. Its anonymous listener unpacks the success, data and errorCode fields, and
 * parseAlarmBySortId turns the data array into AlarmBySortId objects. Server refusals and
 * unreadable bodies are both reported through the listener's onError, the one path to
 * callback.onFailure.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.AlarmBySortId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * 说明：GetAlarmBySortId 获取报警信息
 *
 */
public class AlarmBySortIdApi {
    public static void fetchAlarmBySortId(final Context context, String sortid, final int pageSize, final String minId, String mapType, final DataCallback callback) {
        // Arguments must match the four %s slots in order: sortid goes to sortyId, pageSize to
        // pageSize, minId to minTime and mapType to mapType. A null minId is formatted as the text
        // null.
        String urlBase = "/GetDateServices.asmx/GetDate?method=GetAlarmBySortId&sortyId=%s&pageSize=%s&minTime=%s&mapType=%s";
        String url2 = String.format(urlBase, sortid, pageSize, minId, mapType);

        NetRequester netRequester = new NetRequester(context);
        netRequester.get(url2, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String ret) {
                try {
                    JSONObject jsonObject = new JSONObject(ret);
                    // A missing or non-boolean success field throws, and the reply ends in the
                    // catch block as DATA_ERROR.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        String data = jsonObject.getJSONArray("data").toString();
                        List<AlarmBySortId> temp = parseAlarmBySortId(data);
                        callback.onSuccess(temp);
                    } else {
                        // 获取失败
                        String errorCode = jsonObject.getString("errorCode");
                        String message = com.calrolix.ffb.desnnetlib.session.ErrorMessages.getMessage(context, errorCode);

                        if (TextUtils.isEmpty(message)) {
                            message = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                        }

                        // Uses the listener's own onError so that a refusal arrives at
                        // callback.onFailure tagged RETURNFALSE.
                        onError(NetworkReasonEnums.RETURNFALSE, message);
                    }
                } catch (Exception e) {
                    // 意外的错误
                    onError(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetworkReasonEnums networkReasonEnums, String message) {
                callback.onFailure(networkReasonEnums, message);
            }
        });
    }


    /**
     * Deserializes the JSON array text. An empty array yields an empty list, which is still passed
     * to onSuccess.
     */
    private static List<AlarmBySortId> parseAlarmBySortId(String data) {
        try {
            Gson gson = new Gson();
            Type collectionType = new TypeToken<Collection<AlarmBySortId>>() {
            }.getType();
            List<AlarmBySortId> temp = gson.fromJson(data, collectionType);
            return temp;
        } catch (Exception e) {
            // Rethrows so that parse errors surface as DATA_ERROR in the caller's catch block.
            throw e;
        }

    }
}
