package com.calrolix.ffb.desnnetlib.net;

import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;

/**
 * 原始应答回调的名字之一（见 {@link RequestResult.Callback}）。
 */
public interface RequestCallbacks extends RequestResult.Callback {

    /**
     * 以 onResponse/onError 接收应答的原始应答回调，同 {@link ResponseListener}。
     */
    interface ResultCallback extends ResponseListener, RequestCallbacks {
    }
}
