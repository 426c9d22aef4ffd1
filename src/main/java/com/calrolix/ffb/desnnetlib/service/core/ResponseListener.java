package com.calrolix.ffb.desnnetlib.service.core;

/**
 * 网络层在一次请求结束时通知的监听（请求分发器等它之后才取下一个请求）。
 */
public interface ResponseListener {

    /**
     * 请求结束，t 为结束时的结果（onFinish 交来的是否成功）。
     */
    <T> void onFinished(T t);

    /**
     * 请求结束，success 表示是否拿到了应答。
     */
    default void onFinish(boolean success) {
        onFinished(success);
    }
}
