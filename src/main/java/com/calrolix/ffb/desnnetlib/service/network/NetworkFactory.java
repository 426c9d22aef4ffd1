package com.calrolix.ffb.desnnetlib.service.network;

import com.calrolix.ffb.desnnetlib.net.BaseNetRequester;

/**
 * 给请求队列提供默认的网络层。
 */
public class NetworkFactory {

    public static NetworkStack getDefault() {
        return new BaseNetRequester();
    }
}
