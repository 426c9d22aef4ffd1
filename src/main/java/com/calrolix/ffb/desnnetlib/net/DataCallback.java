package com.calrolix.ffb.desnnetlib.net;

import java.util.List;

/**
 * 解析后的数据回调：请求类解析应答后以列表交给界面层，失败时给出原因与提示。
 * 请求类在参数里用的 ResultCallback、ResponseListener、ListCallback、RequestListener、NetCallback、
 * LoginResult.Callback 都是它的父接口（同一个回调的不同名字），界面层实现的各种回调都是它的子类型，
 * 所以可以交给任何一个请求类。
 */
public interface DataCallback<T> extends ResultCallback<T>, ResponseListener<T>, ListCallback<T>,
        RequestListener<T>, NetCallback<T>, LoginResult.Callback<T> {

    @Override
    void onSuccess(List<T> list);

    @Override
    void onFailure(NetworkReasonEnums reason, String message);

    /**
     * onSuccess 的别名，部分请求类用这个名字交付结果。
     */
    default void onResult(List<T> list) {
        onSuccess(list);
    }

    /**
     * onFailure 的别名，部分请求类用这个名字报告失败。
     */
    default void onError(NetworkReasonEnums reason, String message) {
        onFailure(reason, message);
    }

    /**
     * 只需覆盖关心的方法的空实现。
     */
    abstract class Adapter<T> implements DataCallback<T> {
        @Override
        public void onSuccess(List<T> list) {
        }

        @Override
        public void onFailure(NetworkReasonEnums reason, String message) {
        }
    }
}
