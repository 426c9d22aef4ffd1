package com.calrolix.ffb.desnnetlib.net;

/**
 * 原始应答回调的名字之一（见 {@link RequestResult.Callback}）。
 */
public interface HttpCallback extends RequestResult.Callback {

    /**
     * 以 onResponse 接收服务器返回文本的原始应答回调。
     */
    interface Listener extends HttpCallback {
        void onResponse(String result);

        @Override
        default void onSuccess(String result) {
            onResponse(result);
        }
    }
}
