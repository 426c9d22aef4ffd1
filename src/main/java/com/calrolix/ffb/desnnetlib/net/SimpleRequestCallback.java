package com.calrolix.ffb.desnnetlib.net;

/**
 * {@link RequestCallback} 的便捷实现：开始与进度不做处理，子类只需实现失败与成功。
 */
public abstract class SimpleRequestCallback implements RequestCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }
}
