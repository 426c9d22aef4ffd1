package com.calrolix.ffb.jsbridge;

/**
 * 桥的应答回调：收到对方(网页或原生)的应答数据
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
