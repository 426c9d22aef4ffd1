/*
 * Fetches wallet balances for an app name with a GET on the GetDate endpoint, parses the reply's
 * "data" array into Balance objects with Gson, and hands the list to callback.onSuccess. The reply
 * is handled inside onSuccess without a new thread. A false "success" flag reports a mapped error
 * message, and any parse failure, including one raised in parseBalances, becomes DATA_ERROR.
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
import com.example.ZhongxingLib.entity.cloudsmarttrip.Balance;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取钱包的余额
 */
public class GetBalanceApi {

    /**
     * 获取钱包的余额
     * @param context 上下文
     *  @param appName  服务app名字
     *  @param callback 回调接口
     */
    public static void getBalance(final Context context,String appName, final ResultCallback callback) {
        // appName is inserted as given, so "abc" yields "...method=GetBalance&appName=abc".
        String r = String.format("/GetDateServices.asmx/GetDate?method=GetBalance&appName=%s",appName);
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
                        // getJSONArray throws if "data" is missing or not an array. The array is
                        // turned back into text so Gson can parse it.
                        String data = jsonObj.getJSONArray("data").toString();
                        List<Balance> entities = parseBalances(data);
                        // An empty "data" array gives an empty list, not null.
                        callback.onSuccess(entities);
                    } else {
                        String errorCode = jsonObj.getString("errorCode");
                        String errorReason = ErrorCodeUtils.getErrorReason(context, errorCode);
                        if (TextUtils.isEmpty(errorReason)) {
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
     * Gson builds an ArrayList for a Collection type token, so returning the result as a List
     * holds. Any exception is rethrown unchanged and caught in onSuccess as DATA_ERROR.
     */
    private static List<Balance> parseBalances(String data) {
        try {
            Gson gson = new Gson();

            return gson.fromJson(data, new TypeToken<Collection<Balance>>() {
            }.getType());
        } catch (Exception e) {
            throw e;
        }
    }
}
