package com.calrolix.ffb.desnnetlib.net.listener;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.RequestResult;

/**
 * 以 onResponse/onError 接收应答的原始应答回调（见 {@link RequestResult.Callback}）。
 */
public interface ResponseListener extends RequestResult.Callback {
    void onResponse(String result);

    void onError(NetworkReasonEnums reason, String message);

    @Override
    default void onSuccess(String result) {
        onResponse(result);
    }

    @Override
    default void onFailure(NetworkReasonEnums reason, String message) {
        onError(reason, message);
    }
}
