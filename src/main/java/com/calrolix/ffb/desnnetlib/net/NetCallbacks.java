package com.calrolix.ffb.desnnetlib.net;

/**
 * 带元素类型的数据回调的名字（见 {@link DataCallback}）。
 */
public interface NetCallbacks {

    /**
     * 元素类型为 T 的数据回调。
     */
    interface ResultListener<T> extends DataCallback<T> {
    }
}
