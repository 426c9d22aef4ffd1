// Replacement for xUtils' RequestCallBack: hears of a request's start, progress and outcome on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /**
     * @param total       bytes expected, or -1 when unknown
     * @param current     bytes moved so far
     * @param isUploading true while the body is sent, false while the answer is read
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
