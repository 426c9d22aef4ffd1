/*
 * Requests a verification code for a phone number of a given type and reports only success or
 * failure. A true success flag leads to listener.onSuccess(null). A false flag maps errorCode to a
 * localised message with a generic fallback, and bad JSON becomes DATA_ERROR, all delivered
 * through onFailure.
 */
package com.example.ZhongxingLib.request;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.RequestCallbacks;
import com.calrolix.ffb.desnnetlib.net.RequestListener;
import com.calrolix.ffb.desnnetlib.util.ErrorCodeMessages;
import com.example.ZhongxingLib.R;

import org.json.JSONObject;

/**
 * Request认证码
 */
public class VerificationCodeRequest {
    public static void sendVerificationCode(final Context context, String type, String phoneNumber,
                                            final RequestListener listener){
        String url=String.format("/GetDateServices.asmx/GetDate?method=SendVerificationCode&" +
                "type=%s&telephoneNumber=%s",type,phoneNumber);
        NetRequester requester=new NetRequester(context);
        // The first flag is false here, while CommandRequest2, GpsSwitchRequest and
        // SendCommandRequest pass true. Its effect is decided inside NetRequester.
        requester.get(url, false, false, false, new RequestCallbacks.ResultCallback() {
            @Override
            public void onResponse(String result) {

                 try {
                     JSONObject jsonObject=new JSONObject(result);
                     boolean success=jsonObject.getBoolean("success");
                     if (success){
                         // Nothing is returned on success; the listener gets null.
                         listener.onSuccess(null);
                     }else {
                         String errorCode=jsonObject.getString("errorCode");
                         String errorMessage= ErrorCodeMessages.getMessage(context,errorCode);
                         if (TextUtils.isEmpty(errorMessage)){
                             errorMessage = String.format(context.getString(R.string.str_get_fail),
                                     context.getString(R.string.str_please_try_again));
                         }
                         // Sent through onError so the listener sees server rejections and
                         // transport errors on the same onFailure path.
                         onError(NetworkReasonEnums.RETURNFALSE,errorMessage);
                     }
                 } catch (Exception e) {
                     // Covers a missing "success" or "errorCode" key, unparsable text, and
                     // exceptions thrown by the listener's onSuccess.
                     onError(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                     e.printStackTrace();
                 }
            }

            @Override
            public void onError(NetworkReasonEnums reason, String data) {
                listener.onFailure(reason,data);
            }
        });
    }
}
