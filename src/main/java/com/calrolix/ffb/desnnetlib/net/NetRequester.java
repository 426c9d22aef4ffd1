/*
 * Wraps BaseNetRequester in GET, POST and download calls bound to one Context, turning transport
 * results into RequestResult.Callback calls. Each call passes its arguments to
 * sendRequestWithContext along with an anonymous SimpleRequestCallback. Failures become
 * NetworkReasonEnums values with a localized message, and successful replies go through
 * handleResponse. handleResponse returns the raw text or parses it as JSON; on the first "403"
 * error code it logs in again through LoginRetryHandler and repeats the request once. setConfig
 * sets the login Activity and bundle prefix statically, so it affects every instance.
 */
package com.calrolix.ffb.desnnetlib.net;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calrolix.ffb.desnnetlib.R;
import com.calrolix.ffb.desnnetlib.net.login.LoginRetryHandler;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequester extends BaseNetRequester {
    /**
     * Used for every request, string lookup, toast and relogin from this requester; an Activity
     * context also lets the progress dialog show, and that Activity may be finished after a
     * relogin fails with PWDERR.
     */
    public Context context;
    /**
     * Opened after a relogin reports PWDERR; when it is null, only a toast is shown.
     */
    private static Class<?> loginActivity;

    public static void setConfig(String bundlePrefix, Class<?> loginActivity) {
        NetRequester.loginActivity = loginActivity;
        BaseNetRequester.bundlePrefix = bundlePrefix;
    }

    public NetRequester(Context context) {
        this.context = context;
    }

    public synchronized void post2(final String request, final HashMap params, final boolean isNeedParseJson, boolean backGroundOperation, final boolean isNeedResponseStringWhenDataNotNull, final RequestResult.Callback requestCallback) {
        // isNeedParseJson is passed as needMds, so one flag both appends mds and turns on JSON
        // parsing; backGroundOperation fills the foreground slot, so false shows the progress
        // dialog.
        sendRequestWithContext(context, "POST", request, "", "", params, isNeedParseJson, backGroundOperation, new SimpleRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                // Every POST transport failure, the offline case included, is reported as
                // LOCREASON with the generic str_network text.
                requestCallback.onFailure(NetworkReasonEnums.LOCREASON, context.getString(R.string.str_network));
            }

            @Override
            public void onSuccess(String jsonText) {
                // The method and params are passed on so that a 403 relogin can repeat this POST
                // with the same parameters.
                handleResponse(jsonText, isNeedResponseStringWhenDataNotNull, requestCallback, isNeedParseJson, request, "POST", params, false);
            }
        });

    }

    public synchronized void download(final String url, String subDirectory, String fileName, final boolean isNeedParseJson, boolean backGroundOperation, final boolean isNeedResponseStringWhenDataNotNull, final RequestResult.Callback requestCallback) {
        // subDirectory and fileName are passed in the authTokenSuffix and serviceKey positions of
        // sendRequestWithContext.
        sendRequestWithContext(context, "DOWNLOAD", url, subDirectory, fileName, null, isNeedParseJson, backGroundOperation, new SimpleRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            /**
             * 错误返回网络数据
             */
            @Override
            public void onFailure(Exception e, String msg) {
                requestCallback.onFailure(NetworkReasonEnums.LOCREASON, context.getString(R.string.str_network));
            }

            /**
             * 返回网络数据
             */
            @Override
            public void onSuccess(String jsonText) {
                // jsonText here is what downloadFile passes to onSuccess, the saved file path; the
                // short handleResponse form records GET as the method for any retry.
                handleResponse(jsonText, isNeedResponseStringWhenDataNotNull, requestCallback, isNeedParseJson, url);
            }
        });
    }

    public synchronized void get(final String request, final boolean isNeedParseJson, boolean backGroundOperation, final boolean isNeedResponseStringWhenDataNotNull, final RequestResult.Callback requestCallback) {

        sendRequestWithContext(context, "GET", request, "", "", null, isNeedParseJson, backGroundOperation, new SimpleRequestCallback() {

            @Override
            public void onFailure(Exception e, String msg) {
                // Unlike post2 and download, a GET failure goes through reportFailure, which keeps
                // the offline message.
                reportFailure(e, msg, requestCallback);
            }

            @Override
            public void onSuccess(String jsonText) {
                handleResponse(jsonText, isNeedResponseStringWhenDataNotNull, requestCallback, isNeedParseJson, request);
            }
        });
    }

    /**
     * Same as get; some request classes call it by this name.
     */
    public void request(String request, boolean isNeedParseJson, boolean backGroundOperation, boolean isNeedResponseStringWhenDataNotNull, RequestResult.Callback requestCallback) {
        get(request, isNeedParseJson, backGroundOperation, isNeedResponseStringWhenDataNotNull, requestCallback);
    }

    /**
     * Same as post2; some request classes call it by this name.
     */
    public void post(String request, HashMap params, boolean isNeedParseJson, boolean backGroundOperation, boolean isNeedResponseStringWhenDataNotNull, RequestResult.Callback requestCallback) {
        post2(request, params, isNeedParseJson, backGroundOperation, isNeedResponseStringWhenDataNotNull, requestCallback);
    }

    private void reportFailure(Exception e, String msg, RequestResult.Callback requestCallback) {
        // Only the offline failure built by BaseNetRequester matches: a NetworkErrorException that
        // carries the str_disconnect text; other failures, including the one for a missing cached
        // user, get str_network.
        if (e instanceof NetworkErrorException && msg.equals(context.getString(R.string.str_disconnect))) {
            requestCallback.onFailure(NetworkReasonEnums.LOCREASON, msg);
        } else {
            requestCallback.onFailure(NetworkReasonEnums.LOCREASON, context.getString(R.string.str_network));
        }
    }

    public void handleResponse(String jsonText, final boolean isNeedResponseStringWhenDataNotNull,
                               final RequestResult.Callback requestCallback, final boolean isNeedParseJson, final String request) {
        // A retry started from this overload repeats the request as a GET with no parameters.
        handleResponse(jsonText, isNeedResponseStringWhenDataNotNull, requestCallback, isNeedParseJson, request, "GET", null, false);
    }

    private void handleResponse(String jsonText, final boolean isNeedResponseStringWhenDataNotNull,
                                final RequestResult.Callback requestCallback, final boolean isNeedParseJson, final String request,
                                final String method, final HashMap params, final boolean isRetry) {
        // The raw-text flag takes precedence, so no JSON check and no relogin happen.
        if (isNeedResponseStringWhenDataNotNull) {
            requestCallback.onSuccess(jsonText);
            return;
        }
        if (isNeedParseJson) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(jsonText);
                // A reply without a boolean "success", or, when success is false, without
                // "errorCode", throws JSONException and ends as DATA_ERROR.
                boolean success = jsonObj.getBoolean("success");
                if (!success) {
                    // For example, {"success":false,"errorCode":"403"} starts a relogin on the
                    // first try; on the retry, or with another code such as "500", the text goes
                    // to onSuccess, so callers must check success themselves.
                    if (jsonObj.getString("errorCode").equals("403") && !isRetry) {
                        LoginRetryHandler.relogin(context, new LoginResult.Callback() {
                            @Override
                            public void onFailure(final NetworkReasonEnums reasonEnums,
                                                  final String errorMsg) {
                                // Only PWDERR is acted on; any other relogin failure is passed
                                // to the original callback.
                                switch (reasonEnums) {
                                    case PWDERR:
                                        // The login screen opens from this requester's context and
                                        // an Activity context is finished; the original callback
                                        // is not called in this case.
                                        if (loginActivity != null) {
                                            Intent intent = new Intent(context, loginActivity);
                                            context.startActivity(intent);
                                            ToastUtil.show(context, context.getString(R.string.userName_psw_erro));
                                            if (context instanceof Activity) {
                                                ((Activity) context).finish();
                                            }
                                        } else {
                                            ToastUtil.show(context, context.getString(R.string.userName_psw_erro));
                                            if (context instanceof Activity) {
                                                ((Activity) context).finish();
                                            }
                                        }
                                        break;
                                    default:
                                        requestCallback.onFailure(reasonEnums, errorMsg);
                                        break;
                                }
                            }

                            // The retry repeats the first request's method and parameters with
                            // backGroundOperation true. Its reply goes through handleResponse
                            // again, where another 403 is delivered as raw text.
                            @Override
                            public void onSuccess(List cookies) {
                                // Passing true in the foreground slot keeps the progress dialog
                                // hidden during the retry.
                                sendRequestWithContext(context, method, request, "", "", params, isNeedParseJson, true, new SimpleRequestCallback() {
                                    @Override
                                    public void onFailure(Exception e, String msg) {
                                        reportFailure(e, msg, requestCallback);
                                    }

                                    @Override
                                    public void onSuccess(String jsonText) {
                                        handleResponse(jsonText, false, requestCallback, isNeedParseJson, request, method, params, true);
                                    }
                                });
                            }

                        });
                    } else {
                        requestCallback.onSuccess(jsonText);
                    }
                } else {
                    requestCallback.onSuccess(jsonText);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                requestCallback.onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
            }
        } else {
            // Without parsing, the text is passed on unchecked.
            requestCallback.onSuccess(jsonText);
        }
    }
}
