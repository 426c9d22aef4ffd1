/*
 * Sends one command with its parameter and password for a device id and reports only whether the
 * server accepted it. The response's success flag picks between listener.onSuccess(null) and an
 * error message resolved from the server's error code. Malformed responses become DATA_ERROR, and
 * every failure reaches the listener through onFailure.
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
 * Sends a command with its parameter and password to a device
 */

public class CommandRequest2 {

    public static void sendCommand(final Context context,String macId,String cmd,String param,
                                   String password, final RequestListener listener){
        // Values are substituted as given, in the order macid, cmd, pwd, param, matching the
        // placeholders.
        String url=String.format("/GetDateServices.asmx/setUserStatus?method=sendCommand&macid=%s&cmd=%s" +
                "&pwd=%s&param=%s",macId,cmd,password,param);
        NetRequester requester=new NetRequester(context);
        requester.get(url, true, false, false, new RequestCallbacks.ResultCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    boolean success=jsonObject.getBoolean("success");
                    if (success){
                        // No payload comes back on success, so callers always receive null here.
                        listener.onSuccess(null);
                    }else {
                        String errorCode=jsonObject.getString("errorCode");
                        String errorMessage=ErrorCodeMessages.getMessage(context,errorCode);
                        if (TextUtils.isEmpty(errorMessage)){
                            errorMessage = String.format(context.getString(R.string.str_get_fail),
                                    context.getString(R.string.str_please_try_again));
                        }
                        // Routed through this callback's own onError so that server rejections and
                        // transport failures reach the listener the same way, through onFailure.
                        onError(NetworkReasonEnums.RETURNFALSE,errorMessage);
                    }
                } catch (Exception e) {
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
