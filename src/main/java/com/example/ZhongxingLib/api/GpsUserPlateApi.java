/*
 * Looks up the binding details of a device by macid from the GetDate web service, and delivers
 * them as a one-element list of GpsUserFullNameAndPlateNumber. fetchGpsUserByMacId puts ids into
 * the macid query parameter and sends the GET through NetRequester. When success is true,
 * parseGpsUserByMacId parses the data object. A false flag yields a message looked up from
 * errorCode, or a generic retry text, while any exception yields DATA_ERROR; both reach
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
import com.example.ZhongxingLib.entity.GpsUserFullNameAndPlateNumber;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 说明：GetGpsUserByMacId 根据macid获取绑定信息（车牌号、名称）
 *
 */
public class GpsUserPlateApi {
    public static void fetchGpsUserByMacId(final Context context, String ids, final DataCallback callback) {
        String urlBase = "/GetDateServices.asmx/GetDate?method=GetGpsUserByMacId&macid=%s";
        // ids becomes the single macid value exactly as given; nothing here splits or encodes it.
        String url = String.format(urlBase, ids);

        NetRequester netRequester = new NetRequester(context);
        netRequester.get(url, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String ret) {
                try {
                    JSONObject jsonObject = new JSONObject(ret);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // data must be a JSON object. An array or a missing field makes
                        // getJSONObject throw, ending as DATA_ERROR.
                        String data = jsonObject.getJSONObject("data").toString();
                        GpsUserFullNameAndPlateNumber temp = parseGpsUserByMacId(data);

                        List<GpsUserFullNameAndPlateNumber> list = new ArrayList<>();
                        // The single result is wrapped so that onSuccess always receives a List.
                        list.add(temp);

                        callback.onSuccess(list);
                    } else {
                        // 获取失败
                        String errorCode = jsonObject.getString("errorCode");
                        String message = com.calrolix.ffb.desnnetlib.session.ErrorMessages.getMessage(context, errorCode);

                        if (TextUtils.isEmpty(message)) {
                            message = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                        }

                        // The listener's own onError is called, so a refusal reaches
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
     * Parses the data object text with Gson into one GpsUserFullNameAndPlateNumber and rethrows
     * any exception to the caller's catch block.
     */
    private static GpsUserFullNameAndPlateNumber parseGpsUserByMacId(String data) {
        try {
            Gson gson = new Gson();
            Type collectionType = new TypeToken<GpsUserFullNameAndPlateNumber>() {
            }.getType();
            GpsUserFullNameAndPlateNumber temp = gson.fromJson(data, collectionType);

            return temp;
        } catch (Exception e) {
            throw e;
        }
    }
}
