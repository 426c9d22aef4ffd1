package com.calrolix.ffb.desnnetlib.service.core;

/**
 * 执行请求的网络层，同 {@link com.calrolix.ffb.desnnetlib.service.network.NetworkStack}。
 */
public interface NetworkStack extends com.calrolix.ffb.desnnetlib.service.network.NetworkStack {
}
