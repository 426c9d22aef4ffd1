package com.calrolix.ffb.desnnetlib.service;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.RequestCallback;

import java.io.File;
import java.util.HashMap;

/**
 * {@link Request} 的实现。下载请求时 authTokenSuffix 是保存目录（相对外部存储或应用文件目录的子目录，
 * 或绝对路径），serviceKey 是文件名。两个请求方法、地址、参数与上下文相同时视为同一请求。
 */
public class BaseRequest implements Request<String> {
    private final Context context;
    private final String method;
    private final String url;
    private final String authTokenSuffix;
    private final String serviceKey;
    private final HashMap params;
    private final boolean needMds;
    private final boolean background;
    private final RequestCallback callback;
    private volatile boolean canceled;
    private int sequence;

    public BaseRequest(Context context, String method, String url, String authTokenSuffix, String serviceKey,
                       HashMap params, boolean needMds, boolean background, RequestCallback callback) {
        this.context = context;
        this.method = method;
        this.url = url;
        this.authTokenSuffix = authTokenSuffix;
        this.serviceKey = serviceKey;
        this.params = params;
        this.needMds = needMds;
        this.background = background;
        this.callback = callback;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public HashMap getParams() {
        return params;
    }

    @Override
    public boolean isBackground() {
        return background;
    }

    @Override
    public boolean isNeedMds() {
        return needMds;
    }

    @Override
    public RequestCallback getCallback() {
        return callback;
    }

    @Override
    public String getSaveDir() {
        String dir = authTokenSuffix == null ? "" : authTokenSuffix;
        File root = context.getExternalFilesDir(null);
        if (root == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getFilesDir();
        }
        if (new File(dir).isAbsolute()) {
            return dir;
        }
        return TextUtils.isEmpty(dir) ? root.getAbsolutePath() : new File(root, dir).getAbsolutePath();
    }

    @Override
    public String getFileName() {
        return serviceKey;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public String getTag() {
        return method + " " + url;
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    @Override
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public int compareTo(Request<?> other) {
        return Integer.compare(sequence, other.getSequence());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseRequest)) return false;
        BaseRequest that = (BaseRequest) o;
        return context == that.context && TextUtils.equals(method, that.method)
                && TextUtils.equals(url, that.url)
                && (params == null ? that.params == null : params.equals(that.params));
    }

    @Override
    public int hashCode() {
        int h = method == null ? 0 : method.hashCode();
        h = 31 * h + (url == null ? 0 : url.hashCode());
        return 31 * h + (params == null ? 0 : params.hashCode());
    }
}
