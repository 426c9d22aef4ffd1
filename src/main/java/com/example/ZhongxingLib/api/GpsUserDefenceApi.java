/*
 * Reads the alarm defence settings for one device from the GetDate web service and delivers them
 * to a DataCallback. fetchGpsUserDefence sends the macid and map type with language fixed to cn.
 * When the success flag is true, parseGpsUserDefence parses the data object, not an array, into a
 * single GpsUserDefence. That object is wrapped in a one-element list and passed to onSuccess. A
 * false flag is mapped to an error message and a malformed body to DATA_ERROR, and both reach
 * callback.onFailure through the listener's onError.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.GpsUserDefence;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 说明：获取智能报警的设置状态
 *
 */
public class GpsUserDefenceApi {
    public static void fetchGpsUserDefence(final Context context, String macid, String mapType, final DataCallback callback) {
        String urlBase = "/GetDateServices.asmx/GetDate?method=GetGpsUserDefence&macid=%s&language=cn&mapType=%s";
        // macid and mapType fill the two %s slots in order; language=cn is fixed in the template.
        String url = String.format(urlBase, macid, mapType);

        NetRequester netRequester = new NetRequester(context);
        netRequester.get(url, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String ret) {
                try {
                    JSONObject jsonObject = new JSONObject(ret);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // getJSONObject throws when data is an array or missing, and the reply
                        // ends as DATA_ERROR.
                        String data = jsonObject.getJSONObject("data").toString();
                        GpsUserDefence temp = parseGpsUserDefence(data);

                        // Wrapping the single object keeps the onSuccess payload a List, the same
                        // shape the list-returning calls deliver.
                        List<GpsUserDefence> list = new ArrayList<>();
                        list.add(temp);

                        callback.onSuccess(list);
                    } else {
                        // 获取失败
                        String errorCode = jsonObject.getString("errorCode");
                        String message = com.calrolix.ffb.desnnetlib.session.ErrorMessages.getMessage(context, errorCode);

                        if (TextUtils.isEmpty(message)) {
                            message = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                        }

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


    private static GpsUserDefence parseGpsUserDefence(String data) {
        try {
            Gson gson = new Gson();
            // A plain TypeToken is enough because GpsUserDefence is not a generic type.
            Type collectionType = new TypeToken<GpsUserDefence>() {
            }.getType();
            GpsUserDefence temp = gson.fromJson(data, collectionType);
            return temp;
        } catch (Exception e) {
            // Rethrows so the caller's catch block reports DATA_ERROR.
            throw e;
        }

    }
}
