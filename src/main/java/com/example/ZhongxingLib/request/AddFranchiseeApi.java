/*
 * Sends a franchisee application as a POST to the GetDate endpoint under the given base address.
 * The request carries the JoinIns fields, the map type, the language and, optionally, a facade
 * picture as a File. The reply is parsed on a newly started thread. A true "success" flag gives
 * onSuccess(null), a false one gives the message for "errorCode", and unreadable JSON gives
 * DATA_ERROR.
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

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 加盟店申请
 */
public class AddFranchiseeApi {

    /**
     * 加盟店申请
     * @param baseUrl 服务器地址
     * @param context 上下文
     *  @param isSave 是否保存
     *  @param ins 网点信息
     *  @param mapType 地图类型
     *  @param lang 语言
     *  @param callback 回调接口
     */
    public static void addFranchisee(String baseUrl, final Context context, final boolean isSave, JoinIns ins, String mapType, String lang, final ResultCallback callback) {


        // 1.拼接url
        String r = baseUrl + "/GetDateServices.asmx/GetDate";

        // Values are typed Object because the map mixes Strings with a File under "FileData". The
        // whole map is handed to requester.post.
        HashMap<String, Object> data = new HashMap<>();

        data.put("method", "AddFranchisee");

        data.put("franchiseeType", ins.getFranchiseeType());
        data.put("franchiseeName", ins.getFranchiseeName());
        // Latitude and longitude become text by concatenating with an empty string, so a value of
        // 22.5 is stored as "22.5".
        data.put("lat", ins.getLat()+"");
        data.put("lon", ins.getLon()+"");
        data.put("franchiseeAddr", ins.getAddress());
        data.put("linkNumber", ins.getLinkNumber());
        data.put("mapType", mapType);
        data.put("language", lang);

        // With no picture path, FileData is sent as an empty string. Otherwise a File is built
        // from the path without checking that it exists.
        if (TextUtils.isEmpty(ins.getFacadePic())) {
            data.put("FileData", "");
        } else {
            data.put("FileData", new File(ins.getFacadePic()));
        }

        // 3.请求
        NetRequester requester = new NetRequester(context);
        requester.post(r, data, true, isSave, false, new StringCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String obj) {
                callback.onFailure(reason, obj);
            }

            @Override
            public void onSuccess(final String resultStr) {

                // Parsing runs on a new thread, so callback.onSuccess and callback.onFailure are
                // called from that thread, not from the one that delivered the response.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 6.解析json
                            JSONObject jsonObj = new JSONObject(resultStr);

                            // 6.1判断请求是否成功
                            boolean success = jsonObj.getBoolean("success");

                            // 6.2根据结果回调
                            if (success) {
                                callback.onSuccess(null);
                            } else {
                                String errorCode = jsonObj.getString("errorCode");
                                String errorReason = ErrorCodeUtils.getErrorReason(context, errorCode);
                                // When ErrorCodeUtils has no text for the code, str_get_fail is
                                // used as a format string with str_please_try_again as its
                                // argument.
                                if (TextUtils.isEmpty(errorReason)) {
                                    errorReason = String.format(context.getString(com.example.ZhongxingLib.R.string.str_get_fail), context.getString(com.example.ZhongxingLib.R.string.str_please_try_again));
                                }
                                onFailure(NetworkReasonEnums.RETURNFALSE, errorReason);
                            }
                        } catch (Exception e) {
                            // Reached when the reply is not JSON, or lacks "success", or on
                            // failure lacks "errorCode". An exception thrown by callback.onSuccess
                            // also lands here.
                            onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

}
