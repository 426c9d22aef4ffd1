/*
 * Requests deletion of a video by id with a GET to the GetDate endpoint and relays the result to
 * the ResultCallback on the thread that calls onSuccess. A true "success" flag reports
 * onSuccess(null) with no payload, and a false flag turns "errorCode" into a message. Malformed
 * JSON becomes DATA_ERROR.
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

import org.json.JSONObject;

/**
 * 删除视频
 */
public class DeleteVideoApi {

    /**
     * 根据id删除视频
     * @param context 上下文
     *  @param Id 视频的id
     *  @param callback 回调接口
     */
    public static void deleteVideo(final Context context, String Id, final ResultCallback callback) {
        // Id goes into the query unencoded, so Id "7" gives "...method=DeleteVideo&Id=7", and a
        // null Id becomes the text "null".
        String r = String.format("/GetDateServices.asmx/GetDate?method=DeleteVideo&Id=%s", Id);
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

                    // 6.2根据结果回调
                    if (success) {
                        callback.onSuccess(null);
                    } else {
                        // A reply with success false but no "errorCode" key throws here and is
                        // reported through the catch as DATA_ERROR instead of RETURNFALSE.
                        String errorCode = jsonObj.getString("errorCode");
                        String errorReason = ErrorCodeUtils.getErrorReason(context, errorCode);
                        if (TextUtils.isEmpty(errorReason)) {
                            errorReason = String.format(context.getString(com.example.ZhongxingLib.R.string.str_get_fail), context.getString(com.example.ZhongxingLib.R.string.str_please_try_again));
                        }
                        onFailure(NetworkReasonEnums.RETURNFALSE, errorReason);
                    }
                } catch (Exception e) {
                    // Calls the anonymous callback's onFailure, which passes DATA_ERROR and the
                    // str_data_format_error text on to callback.onFailure.
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }
        });
    }

}
