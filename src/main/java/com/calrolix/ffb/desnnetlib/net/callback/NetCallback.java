package com.calrolix.ffb.desnnetlib.net.callback;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;

import java.util.List;

/**
 * 数据回调（见 {@link DataCallback}）。列表结果交给 onSuccess(List)，默认转给 onSuccessList；
 * 单个结果（如下载得到的文件路径）交给 onSuccess(Object)。子类实现 onFailure 与其需要的成功方法。
 */
public abstract class NetCallback<T> implements DataCallback<T> {

    @Override
    public void onSuccess(List<T> list) {
        onSuccessList(list);
    }

    public void onSuccessList(List<T> list) {
    }

    public void onSuccess(Object object) {
    }

    @Override
    public abstract void onFailure(NetworkReasonEnums reason, String message);
}
