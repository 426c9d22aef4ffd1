/*
 * Fetches one page of bills with a GET on the GetDate endpoint, turns the reply's "data" array
 * into Billing objects via parseBills, and passes the list to callback.onSuccess. The paging
 * values are sent as strings in the query. Parsing happens directly in onSuccess. A false
 * "success" flag is reported with the message for "errorCode", and malformed data as DATA_ERROR.
 */
package com.example.ZhongxingLib.request;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.ResultCallback;
import com.calrolix.ffb.desnnetlib.net.callback.StringCallback;
import com.calrolix.ffb.desnnetlib.util.ErrorCodeUtils;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Billing;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取账单
 */
public class GetBillApi {

    /**
     * 获取账单
     * @param context 上下文
     *  @param index  页索引
     *  @param size  页大小
     *  @param callback 回调接口
     */
    public static void getBill(final Context context,String index, String size, final ResultCallback callback) {
        // index and size go in verbatim, so index "1" and size "20" produce
        // "...method=GetBill&index=1&size=20". No range check is made here.
        String r = String.format("/GetDateServices.asmx/GetDate?method=GetBill&index=%s&size=%s",index,size);
        NetRequester requester = new NetRequester(context);
        requester.get(r, true, false, false, new StringCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String obj) {
                callback.onFailure(reason, obj);
            }

            @Override
            public void onSuccess(String resultStr) {
                try {
                    // 6.解析json
                    JSONObject jsonObj = new JSONObject(resultStr);

                    // 6.1判断请求是否成功
                    boolean success = jsonObj.getBoolean("success");

                    // 6.2获取data数据，并解析
                    if (success) {
                        // "data" must be a JSON array; an object or a missing key throws and ends
                        // in the DATA_ERROR branch.
                        String data = jsonObj.getJSONArray("data").toString();
                        List<Billing> entities = parseBills(data);
                        callback.onSuccess(entities);
                    } else {
                        String errorCode = jsonObj.getString("errorCode");
                        String errorReason = ErrorCodeUtils.getErrorReason(context, errorCode);
                        if (TextUtils.isEmpty(errorReason)) {
                            // Used when the code has no known text: str_get_fail is formatted with
                            // str_please_try_again.
                            errorReason = String.format(context.getString(com.example.ZhongxingLib.R.string.str_get_fail), context.getString(com.example.ZhongxingLib.R.string.str_please_try_again));
                        }
                        onFailure(NetworkReasonEnums.RETURNFALSE, errorReason);
                    }
                } catch (Exception e) {
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deserialises a JSON array string into Billing items. Gson uses an ArrayList for the
     * Collection token, which is why the result fits List, and exceptions pass straight up to the
     * caller's catch.
     */
    private static List<Billing> parseBills(String data) {
        try {
            Gson gson = new Gson();

            return gson.fromJson(data, new TypeToken<Collection<Billing>>() {
            }.getType());
        } catch (Exception e) {
            throw e;
        }
    }
}
