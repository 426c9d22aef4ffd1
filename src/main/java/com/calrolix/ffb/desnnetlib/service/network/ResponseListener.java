package com.calrolix.ffb.desnnetlib.service.network;

/**
 * 请求结束的监听，同 {@link com.calrolix.ffb.desnnetlib.service.core.ResponseListener}。
 */
public interface ResponseListener extends com.calrolix.ffb.desnnetlib.service.core.ResponseListener {
}
