/*
 * Asks the server to set a device's GPS state, passing terminalId as macid and gpsMessage as
 * state. A true success flag yields listener.onSuccess(null). A false flag maps the errorCode to a
 * message, and malformed JSON gives DATA_ERROR; both are delivered through onFailure.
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

public class GpsSwitchRequest {
    public static void switchGps(final Context context, String terminalId, String gpsMessage,
                                 final RequestListener listener){
        String url=String.format("/GetDateServices.asmx/GetDate?method=gpsOnOff&macid=%s&state=%s",
                             terminalId,gpsMessage);
        NetRequester requester=new NetRequester(context);
        requester.get(url, true, false, false, new RequestCallbacks.ResultCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    boolean success=jsonObject.getBoolean("success");
                    if (success){
                       listener.onSuccess(null);
                    }else {
                        // getString throws if errorCode is missing. That sends the flow to the
                        // catch block, so it is reported as DATA_ERROR instead of RETURNFALSE.
                        String errorCode=jsonObject.getString("errorCode");
                        String errorMessage=ErrorCodeMessages.getMessage(context,errorCode);
                        if (TextUtils.isEmpty(errorMessage)){
                            errorMessage=String.format(context.getString(R.string.str_get_fail),
                                    context.getString(R.string.str_please_try_again));
                        }
                        onError(NetworkReasonEnums.RETURNFALSE,errorMessage);
                    }
                } catch (Exception e) {
                    // Also reached if the listener's own onSuccess throws, since that call sits
                    // inside the try.
                    onError(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(NetworkReasonEnums reason, String data) {
                      // Server rejections, parse errors and transport errors all arrive here
                      // before going to the listener.
                      listener.onFailure(reason,data);

            }
        });
    }
}
