/*
 * Requests an alarm list for a customer id, time value and classify code from the GetDate web
 * service, and hands the parsed list to a DataCallback. fetchAlarmByCustidAndClassify builds the
 * query URL and issues a GET through NetRequester. Its listener reads the JSON reply: when success
 * is true, parseAlarmByCustidAndClassify parses the data array and the result goes to onSuccess.
 * Otherwise the errorCode is mapped to a message and sent through the listener's own onError,
 * which forwards it to onFailure. Any exception while reading the reply, including a missing
 * field, becomes a DATA_ERROR failure.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.AlarmByCustidAndClassify;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * 说明：GetAlarmByCustidAndClassify 获取报警信息列表
 *
 */
public class AlarmByCustidClassifyApi {
    public static void fetchAlarmByCustidAndClassify(final Context context, String custid, final int time, final int classify, final DataCallback callback) {
        String urlBase = "/GetDateServices.asmx/GetDate?method=GetAlarmByCustidAndClassify&custid=%s&time=%s&classify=%s";
        // The three values fill the %s slots in order, and String.format does no URL encoding. The
        // ints appear as decimal text, e.g. time 3 and classify 1 give ...&time=3&classify=1.
        String url2 = String.format(urlBase, custid, time, classify);

        NetRequester netRequester = new NetRequester(context);
        netRequester.get(url2, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String ret) {
                try {
                    JSONObject jsonObject = new JSONObject(ret);
                    // getBoolean throws when success is missing or is not a boolean, so such a
                    // reply lands in the catch block as DATA_ERROR.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        String data = jsonObject.getJSONArray("data").toString();
                        List<AlarmByCustidAndClassify> temp = parseAlarmByCustidAndClassify(data);
                        callback.onSuccess(temp);
                    } else {
                        // 获取失败
                        String errorCode = jsonObject.getString("errorCode");
                        String message = com.calrolix.ffb.desnnetlib.session.ErrorMessages.getMessage(context, errorCode);

                        // When no message is known for the code, or it maps to empty text, a
                        // fallback message is built from the get-fail and please-try-again string
                        // resources.
                        if (TextUtils.isEmpty(message)) {
                            message = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                        }

                        // Routing through the listener's own onError means a server refusal
                        // reaches the caller on the same onFailure path as a transport error,
                        // tagged RETURNFALSE.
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


    private static List<AlarmByCustidAndClassify> parseAlarmByCustidAndClassify(String data) {
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the element type, so Gson builds
            // AlarmByCustidAndClassify objects rather than maps. For a Collection type Gson
            // creates an ArrayList, which is why the result can be held as a List.
            Type collectionType = new TypeToken<Collection<AlarmByCustidAndClassify>>() {
            }.getType();
            List<AlarmByCustidAndClassify> temp = gson.fromJson(data, collectionType);
            return temp;
        } catch (Exception e) {
            // Rethrows unchanged, so a parse failure reaches the catch block in onResponse and is
            // reported as DATA_ERROR.
            throw e;
        }

    }
}
