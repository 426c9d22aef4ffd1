/*
 * Loads a device's hardware readings by macid with a GET on the GetDate endpoint. On a new thread
 * it copies thirteen named string fields from the reply's "rows" object into one ConditionData,
 * which goes to callback.onSuccess inside a one-element list. A false "success" flag reports a
 * mapped error message, and a missing key or malformed JSON reports DATA_ERROR. Both callback
 * methods are called from the new thread.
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
import com.example.ZhongxingLib.entity.cloudsmarttrip.ConditionData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取车辆硬件信息
 */
public class GetCarHardwareApi {

    /**
     * 根据macid获取车辆硬件信息
     * @param context 上下文
     * @param isSave 是否保存
     *  @param macid 设备macid
     *  @param callback 回调接口
     */
    public static void getCarHardware(final Context context, final boolean isSave, String macid, final ResultCallback callback) {
        // macid is inserted unencoded, so "123" gives "...method=getCarHardWare&macid=123".
        String r = String.format("/GetDateServices.asmx/GetDate?&method=getCarHardWare&macid=%s",macid);
        NetRequester requester = new NetRequester(context);
        // isSave is passed through as the third flag; the other flags are fixed for this call.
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

                            // 6.2获取rows数据，并解析
                            if (success) {
                                // "rows" is read as a single JSON object, not an array, so the
                                // result always holds exactly one entry. A missing or non-object
                                // "rows" throws.
                                JSONObject rows = jsonObj.getJSONObject("rows");
                                // Each getString throws if its key is absent, so all thirteen keys
                                // must be present. Non-string values are coerced to text, so a
                                // numeric 85 becomes "85".
                                String fraction = rows.getString("fraction");
                                String P1 = rows.getString("P1");
                                String P2 = rows.getString("P2");
                                String P3 = rows.getString("P3");
                                String P8 = rows.getString("P8");
                                String P12 = rows.getString("P12");
                                String P13 = rows.getString("P13");

                                String P11 = rows.getString("P11");
                                String P18 = rows.getString("P18");
                                String P47 = rows.getString("P47");
                                String CurCodeTime = rows.getString("CurCodeTime");
                                String StateTime = rows.getString("StateTime");

                                String P9 = rows.getString("P9");

                                ConditionData conditionData = new ConditionData();
                                conditionData.setFraction(fraction);
                                conditionData.setP1(P1);
                                conditionData.setP2(P2);
                                conditionData.setP3(P3);
                                conditionData.setP8(P8);
                                conditionData.setP9(P9);
                                conditionData.setP11(P11);
                                conditionData.setP12(P12);
                                conditionData.setP13(P13);
                                conditionData.setP18(P18);
                                conditionData.setP47(P47);
                                conditionData.setCurCodeTime(CurCodeTime);
                                conditionData.setStateTime(StateTime);
                                // The single ConditionData is wrapped in a list, so callers read
                                // it at index 0.
                                List<ConditionData> entities = new ArrayList<>();
                                entities.add(conditionData);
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
                            // Covers missing keys, a non-object "rows", unparsable text and
                            // exceptions from callback.onSuccess. The message comes from
                            // str_data_format_error.
                            onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });
    }

}
