/*
 * Sends HTTP requests and file downloads for the library, attaching the cached login's server
 * address and mds value, and drives one progress dialog shared by all requesters.
 * sendRequestWithContext checks connectivity and wraps its arguments in a BaseRequest. It sends
 * login requests straight through sendRequest and adds the rest to a static queue made on first
 * use. doRequest builds the final URL and parameters, runs downloads itself through downloadFile,
 * and passes GET and POST to xUtils HttpUtils, reporting to both the ResponseListener and the
 * caller's RequestCallback. The dialog and queue are static and shared by every instance, while
 * requestUrl belongs to the instance and is overwritten by each call.
 */
package com.calrolix.ffb.desnnetlib.net;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.R;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.service.Request;
import com.calrolix.ffb.desnnetlib.service.network.NetworkStack;
import com.calrolix.ffb.desnnetlib.service.core.ResponseListener;
import com.calrolix.ffb.desnnetlib.service.dispatcher.DispatcherFactory;
import com.calrolix.ffb.desnnetlib.service.dispatcher.RequestDispatcher;
import com.calrolix.ffb.desnnetlib.service.dispatcher.RequestQueue;
import com.calrolix.ffb.desnnetlib.session.BaseCallback;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BaseNetRequester extends BaseCallback implements NetworkStack {
    /**
     * Sent on every request as the bundleId value "<prefix>_android"; NetRequester.setConfig
     * replaces it for all instances.
     */
    protected static String bundlePrefix = "xyBasenet";
    /**
     * Static, so one dialog serves every requester and request; whichever request completes first
     * dismisses it, even if others are still running.
     */
    private static ProgressDialog progressDialog;
    String requestUrl = "";
    /**
     * Created lazily by the first sendRequestWithContext call on any instance and then kept for
     * all instances, with the requester that first made it passed to DispatcherFactory.create.
     */
    static RequestQueue requestDispatcher;
    /**
     * Built once from the first login request on this instance and reused for its later login
     * requests.
     */
    ResponseListener loginListener;

    /**
     * Bound to the main looper so that dialog changes happen on the UI thread; only what == 0,
     * sent five seconds after the dialog appears, is acted on, and the what == 2 messages from
     * downloadFile have no effect here.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setCancelable(true);
                }
            }
        }
    };

    /**
     * 直接调用实现Request接口的请求
     * 参数全部放到Request里面去
     */
    @Override
    public String sendRequest(Request<?> request, ResponseListener responseListener) {
        // Empty overrides make doRequest take the server address and mds from the last cached
        // login user.
        doRequest(request, responseListener, "", "");
        return null;
    }

    /**
     * 构造请求并发送，登录请求直接调用sendRequest方法，其余请求加入请求队列
     */
    public void sendRequestWithContext(Context context, String method, String request, String authTokenSuffix, String serviceKey, HashMap params, boolean needMds, boolean foreground, RequestCallback responseCallback) {
        /**
         * 判断网络是否可用
         */
        if (isNetworkConnected(context)) {
            String tag = context.getClass().getName();
            // Non-Activity contexts always proceed, while a finishing Activity gets neither a
            // request nor any callback.
            if (!(context instanceof Activity) || isContextAlive(context, tag)) {
                if (requestDispatcher == null) {
                    requestDispatcher = DispatcherFactory.create(1, this);
                }
                com.calrolix.ffb.desnnetlib.service.BaseRequest baseRequest =
                        new com.calrolix.ffb.desnnetlib.service.BaseRequest(context, method, request, authTokenSuffix, serviceKey, params, needMds, foreground, responseCallback);
                /**
                 *   当url中包含登录的参数时的判断为真
                 */
                if (request.contains("loginSystem")) {
                    if (loginListener == null) {
                        loginListener = new RequestDispatcher(baseRequest);
                    }
                    this.sendRequest(baseRequest, loginListener);
                } else {
                    requestDispatcher.addRequest(baseRequest);
                }
                // The dialog appears only when the flag passed as foreground is false and the
                // context is an Activity; a dialog already showing is reused, but each call still
                // schedules another five-second message.
                if (!foreground) {
                    if (context instanceof Activity) {
                        //ProgressDialog不存在或者未显示时则首先加载ProgressDialog
                        if (progressDialog == null || !progressDialog.isShowing()) {
                            progressDialog = ProgressDialog.show(context, "", context.getString(R.string.str_waitting));
                            progressDialog.setProgressStyle(3);
                        }
                        handler.sendEmptyMessageDelayed(0, 5 * 1000);//5秒后允许取消对话框
                    }
                }
            }
        } else {
            // Offline, a finishing Activity gets only a toast, and any other context gets
            // onFailure with a NetworkErrorException carrying the str_disconnect text, which
            // NetRequester uses to tell an offline failure from other errors.
            String tag = context.getClass().getName();
            if (context instanceof Activity && !isContextAlive(context, tag)) {
                ToastUtil.show(context, context.getString(R.string.str_disconnect));
            } else {
                responseCallback.onFailure(new NetworkErrorException(context.getString(R.string.str_disconnect)), context.getString(R.string.str_disconnect));
            }
        }
    }


    /**
     * 进行网络通信包括网络请求通信，文件下载
     * Request是一个接口通过com.desn.ffb.desnnetlib.service.BaseRequest实现
     *
     * @param responseListener   ResponseListener是一个接口
     * @param serviceUrlOverride 服务器地址，与mdsOverride都为空时使用上次登录的用户信息
     * @param mdsOverride        mds参数
     */
    public void doRequest(Request<?> request, final ResponseListener responseListener, String serviceUrlOverride, String mdsOverride) {

        final Context context = request.getContext();//传入的activity
        String method = request.getMethod();//GET,POST,DOWNLOAD
        String urlSuffix = request.getUrl();//拼接url地址的后面部分
        HashMap params = request.getParams();//请求参数
        final boolean silent = request.isBackground();//为true时不处理进度对话框
        boolean needMds = request.isNeedMds();//是否需要mds参数
        final RequestCallback requestCallback = request.getCallback();//请求过程中的回调

        String service;//服务器地址
        String mds;//mds参数
        // Either scheme anywhere in the suffix marks it as a full URL, so no server prefix is
        // added when the cached user supplies the values.
        boolean absoluteUrl = urlSuffix.contains("http://") || urlSuffix.contains("https://");

        // The cached user is consulted only when both overrides are empty; if either override is
        // given, both are used as passed, and an empty one stays empty.
        if (TextUtils.isEmpty(serviceUrlOverride) && TextUtils.isEmpty(mdsOverride)) {
            User user = LoginSession.getLastLoginUser(context);
            if (user != null) {
                if (absoluteUrl) {
                    service = "";
                } else {
                    service = user.getServiceUrl();//服务器地址
                }
                mds = user.getMds();
            } else {
                // With no cached user a relative URL cannot be built. A toast is posted on the
                // main thread, the dialog is dismissed, onFinish(false) is reported, and the
                // request callback gets onFailure.
                if (!absoluteUrl) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            String failMsg = context.getString(R.string.com_insufficient_storage_space_for_mobile_phones);
                            ToastUtil.show(context, failMsg);
                            reportFailure(context, silent, responseListener, requestCallback, new NetworkErrorException(failMsg), failMsg);
                        }
                    });
                    return;
                }
                // With no cached user an absolute URL is still sent, but with an empty mds.
                service = "";
                mds = "";
            }
        } else {
            service = urlSuffix.contains("http://") ? "" : serviceUrlOverride;
            mds = mdsOverride;
        }
        requestUrl = "";
        requestUrl = service + urlSuffix;//服务器地址加上url后面部分

        com.lidroid.xutils.http.RequestParams reqParams = null;
        HttpRequest.HttpMethod configedMethod = HttpRequest.HttpMethod.GET;
        if (method.equals("POST")) {
            // The caller's map is changed in place, so these keys remain in it afterwards, and a
            // repeated POST with the same map simply overwrites them; params must be non-null for
            // POST.
            params.put("timeunuseful", System.currentTimeMillis() + "");
            params.put("bundleId", bundlePrefix + "_android");
            if (needMds) {
                params.put("mds", mds);
            }
            configedMethod = HttpRequest.HttpMethod.POST;
            reqParams = new com.lidroid.xutils.http.RequestParams();
            Set set = params.entrySet();
            for (Iterator iter = set.iterator(); iter.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                // Each value must be either a File, sent as a file part, or a String; any other
                // type fails the String cast.
                if (entry.getValue() instanceof File) {
                    reqParams.addBodyParameter(key, (File) entry.getValue());
                } else {
                    reqParams.addBodyParameter(key, (String) entry.getValue());
                }
            }
        } else if (method.equals("DOWNLOAD")) {
            // Chooses "?" or "&" so the added parameters extend an existing query; for example,
            // "a.do?x=1" becomes "a.do?x=1&timeunuseful=<ms>&bundleId=xyBasenet_android".
            if (!requestUrl.contains("?")) {
                requestUrl = requestUrl + "?" + "timeunuseful=" + System.currentTimeMillis();
                requestUrl = requestUrl + "&" + "bundleId=" + bundlePrefix + "_android";
            } else {
                requestUrl = requestUrl + "&" + "timeunuseful=" + System.currentTimeMillis();
                requestUrl = requestUrl + "&" + "bundleId=" + bundlePrefix + "_android";
            }
            if (needMds) {
                // mds is appended as is, without URL encoding.
                requestUrl = requestUrl + "&" + "mds=" + mds;
            }
            // The download runs on the calling thread and returns only after the file is written
            // or has failed; downloadFile reports the outcome itself, and no HttpUtils call is
            // made for it.
            downloadFile(requestUrl, request.getSaveDir(), request.getFileName(), requestCallback, responseListener);//request下载
            if (!silent && context instanceof Activity) {
                // Dismissal goes through the main-looper handler so that it runs on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
            return;
        } else {
            // GET, and any method other than POST or DOWNLOAD, gets the same query parameters;
            // reqParams stays null, so no body is sent.
            if (!requestUrl.contains("?")) {
                requestUrl = requestUrl + "?" + "timeunuseful=" + System.currentTimeMillis();
                requestUrl = requestUrl + "&" + "bundleId=" + bundlePrefix + "_android";
            } else {
                requestUrl = requestUrl + "&" + "timeunuseful=" + System.currentTimeMillis();
                requestUrl = requestUrl + "&" + "bundleId=" + bundlePrefix + "_android";
            }
            if (needMds) {
                requestUrl = requestUrl + "&" + "mds=" + mds;
            }
        }

        String url = requestUrl;
        LogUtil.log("======**********======", requestUrl);
        System.currentTimeMillis();

        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();//构造一个httpUtils对象
        // The callback below passes start and progress straight to requestCallback and sends
        // failures through reportFailure.
        http.send(configedMethod, url, reqParams, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                reportFailure(context, silent, responseListener, requestCallback, error, msg);
            }

            @Override
            public void onStart() {
                super.onStart();
                // onStart and onLoading are passed on without the finishing-Activity check that
                // success and failure apply.
                requestCallback.onStart();
            }


            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                requestCallback.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
                // The dialog is dismissed only for requests that are not silent and that come from
                // an Activity, matching reportFailure.
                if (!silent) {
                    if (context instanceof Activity) {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                }
                LogUtil.log("responseInfo", responseInfo.result.toString());
                // The listener learns of completion before the callback, and even when the
                // callback is skipped for a finishing Activity.
                responseListener.onFinish(true);
                String tag = context.getClass().getName();
                if (!(context instanceof Activity) || isContextAlive(context, tag)) {
                    requestCallback.onSuccess(responseInfo.result.toString());
                }
            }
        });
    }

    /**
     * Dismisses the progress dialog, then tells the listener and, unless the Activity is
     * finishing, the callback. The listener hears of completion before the callback, and even when
     * the callback is skipped for a finishing Activity.
     */
    private void reportFailure(Context context, boolean silent, ResponseListener responseListener, RequestCallback requestCallback, Exception error, String msg) {
        if (!silent) {
            if (context instanceof Activity) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }
        responseListener.onFinish(false);
        String tag = context.getClass().getName();
        if (!(context instanceof Activity) || isContextAlive(context, tag)) {
            requestCallback.onFailure(error, msg);
        }
    }

    public boolean isContextAlive(Context context, String tag) {
        // Application contexts and Activities that are not finishing count as alive; any other
        // Context returns false, though every caller here reaches this check only for an Activity.
        if (context instanceof Application || (context instanceof Activity) && !((Activity) context).isFinishing()) {
            return true;
        }
        return false;
    }

    /**
     * 下载文件
     *
     * @param url      下载地址
     * @param saveRoot 保存在什么目录
     * @param fileName 文件名称
     */
    public File downloadFile(String url, String saveRoot, String fileName, final RequestCallback requestCallback, final ResponseListener responseListener) {
        // Missing directories, parents included, are created; the file at saveRoot + "/" +
        // fileName is overwritten if it exists.
        File f = new File(saveRoot);

        if (!f.exists()) {
            f.mkdirs();
        }

        String fileSavePath = saveRoot + "/" + fileName;
        File fileSave = new File(fileSavePath);
        FileOutputStream fos = null;
        InputStream is = null;
        boolean succeeded = false;
        try {
            URL address = new URL(url);
            HttpURLConnection huc = (HttpURLConnection) address.openConnection();
            is = huc.getInputStream();
            // This is -1 when the server sends no length; percent then stays 0, and onSuccess is
            // sent only after the loop.
            int totalSize = huc.getContentLength();
            // onStart and the dialog maximum are set only while the shared dialog is showing, so
            // without a showing dialog requestCallback never gets onStart.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.setMax(totalSize);
                    requestCallback.onStart();
                }
            }
            fos = new FileOutputStream(fileSave);
            byte[] buffer = new byte[1024];
            huc.connect();

            Long startTime = System.currentTimeMillis();

            while (true) {
                int result;
                if (is != null) {
                    result = is.read(buffer);
                    // End of stream, reported by read as -1, ends the loop.
                    if (result <= 0) {
                        break;
                    }
                    fos.write(buffer, 0, result);

                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            // Progress is the file's length on disk, that is, the bytes written so
                            // far, in the same unit as the maximum taken from the content length.
                            progressDialog.setProgress((int) fileSave.length());
                        }
                    }

                    Long currentTime = System.currentTimeMillis();

                    Double second = (currentTime - startTime) / Double.valueOf(1000.0);
                    // Chunks that arrive within the same millisecond as the start give 0 seconds
                    // and skip the percent, speed and callback step.
                    if (second != 0) {
                        Message msg = new Message();

                        // For example, a content length of 4096 with 1024 bytes written gives 1024
                        // * 100 / 4096 = 25.
                        Long percent = Long.valueOf(totalSize > 0 ? fileSave.length() * 100 / totalSize : 0);

                        // Kilobytes written divided by elapsed seconds: 2048 bytes after 0.5 s
                        // give 2 / 0.5 = 4.
                        int speed = (int) (fileSave.length() / 1024 / second); //当前下载速度



                        int leftTime = (int) (currentTime - startTime) / 1000; //已用下载时间（秒）

                        // The message carries speed in obj, percent in arg1 and elapsed seconds in
                        // arg2.
                        msg.what = 2;
                        msg.obj = speed;
                        msg.arg1 = percent.intValue();
                        msg.arg2 = leftTime;

                        // onSuccess receives the saved path once the file reaches the content
                        // length. onLoading gets the running total of bytes written.
                        if (percent.intValue() == 100) {
                            requestCallback.onSuccess(fileSavePath);
                        } else {
                            requestCallback.onLoading(totalSize, fileSave.length(), true);
                        }
                        handler.sendMessage(msg);
                    }
                }
            }

            huc.disconnect();
            fos.close();
            is.close();
            // With an unknown length the 100 case is never reached inside the loop, so success is
            // reported here once the stream ends.
            if (totalSize <= 0) {
                requestCallback.onSuccess(fileSavePath);
            }
            succeeded = true;

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a malformed URL or an HTTP error status that makes
            // getInputStream throw, reports onFailure with the exception's message, which may be
            // null; a partly written file stays on disk.
            requestCallback.onFailure(e, e.getMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // onFinish is reported on a new thread, true only when the download completed.
            final boolean finishedOk = succeeded;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    responseListener.onFinish(finishedOk);
                }
            }).start();
        }
        // The File is returned whether or not the download succeeded; callers learn the outcome
        // from the callbacks.
        return fileSave;
    }
}
