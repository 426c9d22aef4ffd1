package com.calrolix.ffb.desnnetlib.service.dispatcher;

import com.calrolix.ffb.desnnetlib.service.network.NetworkStack;

/**
 * 创建（首次）并启动请求队列，poolSize 个分发线程经 networkStack 发送请求。
 */
public class DispatcherFactory {

    public static synchronized RequestQueue create(int poolSize, NetworkStack networkStack) {
        RequestQueue queue = RequestQueue.getInstance(poolSize, networkStack);
        if (!started) {
            started = true;
            queue.start2();
        }
        return queue;
    }

    private static boolean started;
}
