/*
 * Loads the customer tree for a given id from the GetDate web service, and keeps the last id that
 * loaded successfully in the app's private SharedPreferences. getStoredId and saveId share the
 * preferences file named after the package and the key id. fetchCustomTree calls saveId only after
 * the server reports success, then parses the data array into Bean objects for onSuccess.
 * Failures, whether a false success flag or an unreadable body, go through the listener's onError
 * to callback.onFailure.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.Bean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class CustomTreeApi {
    public static String getStoredId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Returns "5" when no id has been stored yet, e.g. before the first successful
        // fetchCustomTree.
        String id = preferences.getString("id", "5");
        return id;
    }

    public static void saveId(Context context, String id) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("id", id);
        // commit writes synchronously and returns only after the write finishes.
        editor.commit();
    }

    public static void fetchCustomTree(final Context context, final String id, final DataCallback callback) {
        // id is appended as given, without encoding, so it must already be valid in a query
        // string.
        String urlBase = "/GetDateServices.asmx/GetDate?method=GetCustomTreeById&id=" + id;

        NetRequester netRequester = new NetRequester(context);
        netRequester.get(urlBase, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String ret) {
                try {
                    JSONObject jsonObject = new JSONObject(ret);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // 保存ID到本地
                        saveId(context, id);

                        String data = jsonObject.getJSONArray("data").toString();
                        List<Bean> temp = parseCustomTree(data);

                        callback.onSuccess(temp);
                    } else {
                        // 获取失败
                        String errorCode = jsonObject.getString("errorCode");
                        // Maps the server's errorCode to a localized message. An empty result is
                        // replaced below by the generic retry text.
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


    /**
     * Gson builds Bean objects from the array text, using a TypeToken so the element type survives
     * erasure. Any exception is rethrown and becomes DATA_ERROR.
     */
    private static List<Bean> parseCustomTree(String data) {
        try {
            Gson gson = new Gson();
            Type collectionType = new TypeToken<Collection<Bean>>() {
            }.getType();
            List<Bean> temp = gson.fromJson(data, collectionType);
            return temp;
        } catch (Exception e) {
            throw e;
        }

    }
}
