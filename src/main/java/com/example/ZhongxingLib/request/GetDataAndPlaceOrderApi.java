/*
 * Requests service data and creates a payment order with one GET on the GetDate endpoint, passing
 * amount, macid, app name, description, attachment and payment way in the query. On a new thread
 * the reply's "data" array is parsed with Gson into DataAndPlaceOrder items and delivered as a
 * list to callback.onSuccess. A false "success" flag reports the mapped error message, and
 * unparsable JSON reports DATA_ERROR. Both callback methods run on the new thread.
 */
package com.example.ZhongxingLib.request;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.ResultCallback;
import com.calrolix.ffb.desnnetlib.net.callback.StringCallback;
import com.calrolix.ffb.desnnetlib.util.EncodeUtils;
import com.calrolix.ffb.desnnetlib.util.ErrorCodeUtils;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.entity.cloudsmarttrip.DataAndPlaceOrder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取车组服务数据和生成订单
 */
public class GetDataAndPlaceOrderApi {

    /**
     * 获取车组服务数据和生成订单
     * @param context 上下文
     * @param totalFee 金额
     *  @param macid 设备macid
     *  @param appName 服务app名字
     *  @param body 商品或支付单简要描述
     *  @param attach 商家数据包
     *  @param payWay 支付方式
     *  @param callback 回调接口
     */
    public static void getDataAndPlaceOrder(final Context context, String totalFee, String macid, String appName, String body, String attach, String payWay, final ResultCallback callback) {
        // Only body passes through EncodeUtils.urlEncode; the other five values are inserted as
        // given. With totalFee "100", macid "M1" and payWay "1", the query holds
        // "totalFee=100&macid=M1...&payWay=1". Arguments fill the six %s slots in order, so they
        // must stay aligned with the parameter names.
        String r = String.format("/GetDateServices.asmx/GetDate?&method=GetDataAndPlaceOrder&totalFee=%s&macid=%s&appName=%s&body=%s&attach=%s&payWay=%s", totalFee,macid,appName,EncodeUtils.urlEncode(body),attach,payWay);
        NetRequester requester = new NetRequester(context);
        requester.get(r, true, false, false, new StringCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String obj) {
                callback.onFailure(reason, obj);
            }

            @Override
            public void onSuccess(final String resultStr) {


                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // 6.解析json
                            JSONObject jsonObj = new JSONObject(resultStr);

                            // 6.1判断请求是否成功
                            boolean success = jsonObj.getBoolean("success");

                            // 6.2获取data数据，并解析
                            if (success) {
                                // "data" must be an array; a missing key or another type throws
                                // into the DATA_ERROR branch.
                                String data = jsonObj.getJSONArray("data").toString();
                                List<DataAndPlaceOrder> entities = parseDataAndPlaceOrders(data);
                                callback.onSuccess(entities);

                            } else {
                                String errorCode = jsonObj.getString("errorCode");
                                String errorReason = ErrorCodeUtils.getErrorReason(context, errorCode);
                                if (TextUtils.isEmpty(errorReason)) {
                                    errorReason = String.format(context.getString(com.example.ZhongxingLib.R.string.str_get_fail), context.getString(com.example.ZhongxingLib.R.string.str_please_try_again));
                                }
                                // Resolves to the enclosing StringCallback's onFailure, which
                                // forwards RETURNFALSE and the message to callback.
                                onFailure(NetworkReasonEnums.RETURNFALSE, errorReason);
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
     * Gson builds an ArrayList for the Collection token, so the result fits List. Errors are
     * rethrown to the catch in run.
     */
    private static List<DataAndPlaceOrder> parseDataAndPlaceOrders(String data) {
        try {
            Gson gson = new Gson();

            return gson.fromJson(data, new TypeToken<Collection<DataAndPlaceOrder>>() {
            }.getType());
        } catch (Exception e) {
            throw e;
        }
    }
}
