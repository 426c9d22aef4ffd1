package com.calrolix.ffb.desnnetlib.net;

import java.util.List;

/**
 * BaseNetRequester 发送一次请求时的过程回调：开始、进度、失败（异常与提示）、成功（应答文本，
 * 下载时为保存的文件路径）。{@link SimpleRequestCallback} 给出 onStart/onLoading 的空实现。
 * 嵌套的 Listener/OnResultListener/ListCallback 是请求层的应答与数据回调的名字。
 */
public interface RequestCallback {
    void onStart();

    void onLoading(long total, long current, boolean isUploading);

    void onFailure(Exception e, String msg);

    void onSuccess(String result);

    /**
     * 既可作原始应答回调交给 NetRequester（覆盖 onResponse 或 onSuccess(String)），
     * 也可作数据回调交给请求类（覆盖 onSuccess(List)）。失败覆盖 onFailure 或 onFail 其一：
     * 两者互为别名，未覆盖的一方转给另一方。
     */
    interface Listener<T> extends RequestResult.Callback, DataCallback<T> {
        default void onResponse(String result) {
        }

        @Override
        default void onSuccess(String result) {
            onResponse(result);
        }

        @Override
        default void onSuccess(List<T> list) {
        }

        default void onFail(NetworkReasonEnums reason, String message) {
            onFailure(reason, message);
        }

        @Override
        default void onFailure(NetworkReasonEnums reason, String message) {
            onFail(reason, message);
        }
    }

    /**
     * 数据回调。
     */
    interface OnResultListener<T> extends DataCallback<T> {
    }

    /**
     * 数据回调。
     */
    interface ListCallback<T> extends DataCallback<T> {
    }
}
