/*
 * Looks up nearby outlets of a given type around a latitude and longitude within a range, using a
 * GET on the GetDate endpoint. On a new thread the reply's "data" array is converted with Gson
 * into JoinIns objects and passed as a list to callback.onSuccess. A false "success" flag reports
 * the mapped error message, and malformed JSON reports DATA_ERROR. Both callback methods run on
 * the new thread.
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
import com.example.ZhongxingLib.entity.cloudsmarttrip.JoinIns;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取周围网点信息
 */
public class GetFranchiseeApi {

    /**
     * 获取周围网点信息
     * @param context 上下文
     *  @param franchiseeType 网店
     *  @param lat 纬度
     *  @param lon 经度
     *  @param mapType 地图类型
     *  @param range 距离
     *  @param callback 回调接口
     */
    public static void getFranchisees(final Context context, String franchiseeType, String lat, String lon, String mapType, String range, final ResultCallback callback) {
        // All five values go into the query unencoded in the order shown. Type "1", lat "22.5",
        // lon "113.9", mapType "A" and range "5" give
        // "...franchiseeType=1&lat=22.5&lon=113.9&mapType=A&range=5".
        String r = String.format("/GetDateServices.asmx/GetDate?method=GetFranchisee&franchiseeType=%s&lat=%s&lon=%s&mapType=%s&range=%s",franchiseeType,lat,lon,mapType,range);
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
                                JSONArray array = jsonObj.getJSONArray("data");
                                // The list starts empty, so the caller receives a non-null list on
                                // every success.
                                List<JoinIns> entities = new ArrayList<>();
                                // The exact text "[null]" skips parsing and delivers an empty list
                                // instead of a list holding one null entry. A reply of "[]" also
                                // ends empty, since Gson returns an empty collection.
                                if(!array.toString().equals("[null]")){
                                    entities.addAll(parseFranchisees(array.toString()));

                                }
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
                }).start();

                }
        });
    }

    /**
     * Gson returns an ArrayList for the Collection token. Exceptions go up to the catch in run and
     * become DATA_ERROR.
     */
    private static List<JoinIns> parseFranchisees(String data) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(data, new TypeToken<Collection<JoinIns>>() {
            }.getType());
        } catch (Exception e) {
            throw e;
        }
    }

}
