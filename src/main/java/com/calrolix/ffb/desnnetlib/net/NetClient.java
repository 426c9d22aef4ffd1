package com.calrolix.ffb.desnnetlib.net;

/**
 * 数据回调的名字之一（见 {@link DataCallback}）。
 */
public interface NetClient {

    /**
     * 数据回调。
     */
    interface Callback<T> extends DataCallback<T> {
    }
}
