package com.calrolix.ffb.desnnetlib.net;

import java.util.List;

/**
 * 请求类接收数据回调时用的名字之一（见 {@link DataCallback}）。
 * {@link Listener} 是界面层实现的数据回调，{@link StringCallback} 是交给 NetRequester 的原始应答回调。
 */
public interface NetCallback<T> {
    void onSuccess(List<T> list);

    void onFailure(NetworkReasonEnums reason, String message);

    /**
     * 数据回调。实现覆盖 onFailure 与 onError 其中之一：两者互为别名，未覆盖的一方转给另一方。
     */
    interface Listener<T> extends DataCallback<T> {
        @Override
        default void onFailure(NetworkReasonEnums reason, String message) {
            onError(reason, message);
        }
    }

    /**
     * 原始应答回调，onResponse 即 {@link RequestResult.Callback#onSuccess}。
     */
    interface StringCallback extends HttpCallback.Listener {
    }
}
