/*
 * Sets the oil price for one device and reports success or failure, with no data on success.
 * onResponse starts a new thread to parse the reply, so the caller's callback runs on that thread,
 * not on the one that delivered the response. A false success flag becomes a message from
 * errorCode with a generic fallback, and unreadable JSON becomes a data error; both go through the
 * listener's onFailure.
 */
package com.example.ZhongxingLib.request;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.RequestCallback;
import com.calrolix.ffb.desnnetlib.net.ResultCallback;
import com.calrolix.ffb.desnnetlib.session.ErrorCodeHelper;
import com.example.ZhongxingLib.R;

import org.json.JSONObject;

/**
 * 设置油价
 */

public class OilPriceRequest {


    /**
     * data is sent as oilPrice without encoding, and showDialog is forwarded to NetRequester.get.
     * Inside the listener, onResponse has its own parameter named data, which hides this one.
     */
    public static void requestSetOilPrice(final Context context, boolean showDialog, String macid, String data, final ResultCallback callback) {
        String params = String.format("/GetDateServices.asmx/GetDate?method=setOilPrice&macid=%s&oilPrice=%s",
                macid, data);
        NetRequester netRequester = new NetRequester(context);
        netRequester.get(params, true, showDialog, false, new RequestCallback.Listener() {
                    @Override
                    public void onFailure(NetworkReasonEnums reason, String message) {
                        callback.onFailure(reason, message);
                    }

                    @Override
                    public void onResponse(final String data) {
                        //开启线程进行JSON数据解析
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject baseData = new JSONObject(data);
                                    boolean success = baseData.getBoolean("success");
                                    if (success) {
                                        // Called from the worker thread, so callers that touch
                                        // views must switch to the main thread themselves.
                                        callback.onSuccess(null);
                                    } else {
                                        String errorCode = baseData.getString("errorCode");
                                        String error = ErrorCodeHelper.getErrorMessage(context, errorCode);
                                        if (TextUtils.isEmpty(error)) {
                                            error = String.format(context.getString(R.string.str_get_fail), context.getString(R.string.str_please_try_again));
                                        }
                                        onFailure(NetworkReasonEnums.RETURNFALSE, error);
                                    }
                                } catch (Exception e) {
                                    // A success field that is missing or not boolean, or a
                                    // non-JSON body, ends here as DATA_ERROR.
                                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }

        );
    }

}
