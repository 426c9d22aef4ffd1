/*
 * Retrieves the GetGpsUserOfflineList result for a sort id, map type and language from the GetDate
 * web service, and passes it to a DataCallback as GpsUserOffline objects. fetchGpsUserOfflineList
 * formats the query, sends it with NetRequester and checks the success flag in the listener. On
 * success, parseGpsUserOfflineList parses the data array and the result goes to onSuccess; a false
 * flag is turned into a localized message. Every failure, whether from the server, a missing field
 * or parsing, goes into the listener's onError and so to callback.onFailure.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.GpsUserOffline;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * 说明：GetGpsUserOfflineList 获取设备信息列表
 *
 */
public class GpsUserOfflineApi {
    public static void fetchGpsUserOfflineList(final Context context, String sortid, String mapType, String language, final DataCallback callback) {
        String urlBase = "/GetDateServices.asmx/GetDate?method=GetGpsUserOfflineList&sortid=%s&mapType=%s&language=%s";
        // Values fill sortid, mapType and language in that order, without URL encoding; a null
        // argument appears as the text null.
        String url = String.format(urlBase, sortid, mapType, language);

        NetRequester netRequester = new NetRequester(context);
        netRequester.get(url, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String ret) {
                try {
                    JSONObject jsonObject = new JSONObject(ret);
                    // A missing or non-boolean success field throws and is reported as DATA_ERROR.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        String data = jsonObject.getJSONArray("data").toString();
                        List<GpsUserOffline> temp = parseGpsUserOfflineList(data);
                        callback.onSuccess(temp);
                    } else {
                        // 获取失败
                        String errorCode = jsonObject.getString("errorCode");
                        String message = com.calrolix.ffb.desnnetlib.session.ErrorMessages.getMessage(context, errorCode);

                        // When the errorCode has no known message, a generic get-failed,
                        // please-try-again text is built from two string resources.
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


    private static List<GpsUserOffline> parseGpsUserOfflineList(String data) {
        try {
            Gson gson = new Gson();
            Type collectionType = new TypeToken<Collection<GpsUserOffline>>() {
            }.getType();

            // An empty data array yields an empty list, which is still delivered through
            // onSuccess.
            List<GpsUserOffline> temp = gson.fromJson(data, collectionType);
            return temp;
        } catch (Exception e) {
            // Rethrows so that a parse failure surfaces as DATA_ERROR.
            throw e;
        }
    }
}
