package com.calrolix.ffb.desnnetlib.service.network;

import com.calrolix.ffb.desnnetlib.service.Request;
import com.calrolix.ffb.desnnetlib.service.core.ResponseListener;

/**
 * 执行请求的网络层：发出请求，结束时通知监听。
 */
public interface NetworkStack {

    /**
     * 发出请求，结束时调用 listener.onFinish。
     */
    String sendRequest(Request<?> request, ResponseListener listener);

    /**
     * 请求分发器调用的入口，同 sendRequest。
     */
    default void performRequest(Request<?> request, ResponseListener listener) {
        sendRequest(request, listener);
    }
}
