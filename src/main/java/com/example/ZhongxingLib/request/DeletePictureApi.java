/*
 * Asks the server to delete a picture by id through a GET on the GetDate endpoint and reports the
 * outcome to the ResultCallback. The reply is parsed right inside onSuccess. A true "success" flag
 * gives onSuccess(null), a false one gives the mapped error message, and unreadable JSON gives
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

import org.json.JSONObject;

/**
 * 删除图片
 */
public class DeletePictureApi {

    /**
     * 根据id删除图片
     * @param context 上下文
     *  @param Id 图片的id
     *  @param callback 回调接口
     */
    public static void deletePicture(final Context context, String Id, final ResultCallback callback) {
        // The path carries no host, and the id is inserted as given, so Id "15" yields
        // "/GetDateServices.asmx/GetDate?method=DeletePicture&Id=15".
        String r = String.format("/GetDateServices.asmx/GetDate?method=DeletePicture&Id=%s", Id);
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
                        String errorCode = jsonObj.getString("errorCode");
                        String errorReason = ErrorCodeUtils.getErrorReason(context, errorCode);
                        // When no message is known for the code, the text is built by formatting
                        // str_get_fail with str_please_try_again.
                        if (TextUtils.isEmpty(errorReason)) {
                            errorReason = String.format(context.getString(com.example.ZhongxingLib.R.string.str_get_fail), context.getString(com.example.ZhongxingLib.R.string.str_please_try_again));
                        }
                        // This onFailure is the anonymous callback's own method, so it forwards
                        // RETURNFALSE and the message to callback.onFailure.
                        onFailure(NetworkReasonEnums.RETURNFALSE, errorReason);
                    }
                } catch (Exception e) {
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }
        });
    }

}
