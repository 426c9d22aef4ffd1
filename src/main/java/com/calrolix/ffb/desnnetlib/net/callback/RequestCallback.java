package com.calrolix.ffb.desnnetlib.net.callback;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.RequestResult;

import java.util.List;

/**
 * 既可作原始应答回调交给 NetRequester（覆盖 onSuccess(String)），也可作数据回调交给请求类
 * （覆盖 onSuccess(List)）。失败覆盖 onFailure 或 onError 其一：两者互为别名，未覆盖的一方转给另一方。
 */
public interface RequestCallback<T> extends RequestResult.Callback, DataCallback<T> {
    @Override
    default void onSuccess(String result) {
    }

    @Override
    default void onSuccess(List<T> list) {
    }

    @Override
    default void onFailure(NetworkReasonEnums reason, String message) {
        onError(reason, message);
    }
}
