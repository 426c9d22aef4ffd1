/*
 * Fetches a vehicle's current status by macid with a GET on the GetDate endpoint and parses the
 * reply on a new thread. It reads "fraction" plus two arrays, "data" and "obdSys", and hands each
 * array to its own Gson helper. The results are stored in a single ObsInfo, delivered as a
 * one-element list to callback.onSuccess. A false "success" flag reports the mapped error message,
 * while malformed JSON or a Gson failure reports DATA_ERROR.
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
import com.example.ZhongxingLib.entity.cloudsmarttrip.ObsInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取车辆状态
 */
public class GetCurCodeApi {

    /**
     * 根据macid获取车辆状态
     * @param context 上下文
     * @param isSave 是否保存
     *  @param macid 设备macid
     *  @param callback 回调接口
     */
    public static void getCurCode(final Context context, final boolean isSave, String macid, final ResultCallback callback) {
        String r = String.format("/GetDateServices.asmx/GetDate?method=getCurCodeV3&macid=%s",macid);
        NetRequester requester = new NetRequester(context);
        // isSave is forwarded as the third flag; the other flags stay fixed.
        requester.get(r, true, isSave, false, new StringCallback() {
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



                                // fraction, data and obdSys must all be present, and the last two
                                // must be arrays. Otherwise getString or getJSONArray throws and
                                // DATA_ERROR is reported.
                                String fraction = jsonObj.getString("fraction");
                                String data = jsonObj.getJSONArray("data").toString();
                                List<ObsInfo.Data> obsData = parseObsData(data);
                                String obdSys = jsonObj.getJSONArray("obdSys").toString();
                                List<ObsInfo.ObdData> obdData = parseObdData(obdSys);
                                // ObsInfo starts with four empty strings and two nulls. Only
                                // fraction, data and obdSys are overwritten, so the remaining
                                // fields keep those starting values.
                                ObsInfo ins = new ObsInfo("","","","",null,null);
                                ins.fraction = fraction;
                                ins.data = obsData;
                                ins.obdSys = obdData;
                                List<ObsInfo> entities = new ArrayList<>();
                                entities.add(ins);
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
                            // Any failure in either Gson helper, or an exception from
                            // callback.onSuccess, lands here as DATA_ERROR with the
                            // str_data_format_error text.
                            onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                            e.printStackTrace();
                        }
                    }
                }).start();




            }
        });
    }

    /**
     * Parses the "data" array text into ObsInfo.Data items. Gson gives an ArrayList for a
     * Collection token, so the result fits List, and exceptions rise unchanged to the catch in
     * run.
     */
    private static List<ObsInfo.Data> parseObsData(String data) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(data, new TypeToken<Collection<ObsInfo.Data>>() {
            }.getType());
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Same pattern for the "obdSys" array, producing ObsInfo.ObdData items; an empty array yields
     * an empty list.
     */
    private static List<ObsInfo.ObdData> parseObdData(String obdSys) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(obdSys, new TypeToken<Collection<ObsInfo.ObdData>>() {
            }.getType());
        } catch (Exception e) {
            throw e;
        }
    }

}
