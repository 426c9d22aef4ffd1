package com.calrolix.ffb.desnnetlib.net;

import java.util.List;

/**
 * 请求类接收数据回调时用的名字之一；实现见 {@link DataCallback}，界面层传入的回调都是 DataCallback。
 */
public interface ResultCallback<T> {
    void onSuccess(List<T> list);

    void onFailure(NetworkReasonEnums reason, String message);
}
