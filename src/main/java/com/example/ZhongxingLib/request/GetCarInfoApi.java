/*
 * Loads a vehicle's basic details by macid with a GET on the GetDate endpoint. On a new thread it
 * maps fields read from the top level of the reply onto a BasicData, which goes to
 * callback.onSuccess inside a one-element list. A false "success" flag reports the message for
 * "errorCode", while a missing key or bad JSON reports DATA_ERROR. Both callback methods run on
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
import com.example.ZhongxingLib.entity.cloudsmarttrip.BasicData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取车辆基本信息
 */
public class GetCarInfoApi {

    /**
     * 根据macid获取车辆基本信息
     * @param context 上下文
     *  @param macid 设备macid
     *  @param callback 回调接口
     */
    public static void getCarInfo(final Context context,  String macid, final ResultCallback callback) {
        // macid is inserted unencoded, so "A1" gives "...method=getInfo&macid=A1".
        String r = String.format("/GetDateServices.asmx/GetDate?method=getInfo&macid=%s", macid);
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

                            // 6.2获取数据，并解析
                            if (success) {
                                // The fields sit at the top level of the reply beside "success",
                                // not under a "data" key. All thirteen keys read here must be
                                // present, because each getString throws on an absent key and the
                                // request then ends in DATA_ERROR.
                                String platenumber = jsonObj.getString("platenumber");
                                String annualAuditDate = jsonObj.getString("annualAuditDate");
                                String insuranceDate = jsonObj.getString("insuranceDate");
                                String fullName = jsonObj.getString("fullName");
                                String username = jsonObj.getString("username");
                                String engineNumber = jsonObj.getString("engineNumber");
                                String frameno = jsonObj.getString("frameno");
                                String bname = jsonObj.getString("bname");
                                String brandmodel = jsonObj.getString("brandmodel");
                                String displacement = jsonObj.getString("displacement");
                                String era = jsonObj.getString("era");
                                String bid = jsonObj.getString("bid");
                                String modelid = jsonObj.getString("modelid");
                                // BasicData starts with six empty strings, and only the six fields
                                // assigned below take server values.
                                BasicData ins = new BasicData("","","","","","");
                                // Values are stored exactly as the server sends them; no date
                                // parsing or trimming happens here.
                                ins.nikeName = fullName;
                                ins.carNumber = platenumber;
                                ins.frameNumber = frameno;
                                ins.engineNumber = engineNumber;
                                ins.maintenanceTime = annualAuditDate;
                                ins.insuranceTime = insuranceDate;
                                // The single BasicData is wrapped in a list, so callers read it at
                                // index 0.
                                List<BasicData> entities = new ArrayList<>();
                                entities.add(ins);
                                callback.onSuccess(entities);
                            } else {
                                String errorCode = jsonObj.getString("errorCode");
                                String errorReason = ErrorCodeUtils.getErrorReason(context, errorCode);
                                if (TextUtils.isEmpty(errorReason)) {
                                    errorReason = String.format(context.getString(com.example.ZhongxingLib.R.string.str_get_fail), context.getString(com.example.ZhongxingLib.R.string.str_please_try_again));
                                }
                                // Resolves to the enclosing StringCallback's onFailure, which
                                // hands RETURNFALSE and the message to callback.onFailure.
                                onFailure(NetworkReasonEnums.RETURNFALSE, errorReason);
                            }
                        } catch (Exception e) {
                            // Reached for unparsable text, any absent key, and exceptions thrown
                            // by callback.onSuccess. All of these report DATA_ERROR with the
                            // str_data_format_error text.
                            onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });
    }

}
