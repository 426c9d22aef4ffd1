package com.calrolix.ffb.jsbridge;

/**
 * 原生处理器：网页按名字调用时收到网页传来的 JSON 字符串，并可通过回调把结果应答给网页。
 * 两种写法任选其一覆盖：handler(String, CallBackFunction) 或 handle(String, JsCallback)。
 */
public abstract class BridgeHandler {

    /**
     * 桥调用的入口，默认交给 handle
     *
     * @param data     网页传来的数据
     * @param function 应答网页的回调
     */
    public void handler(String data, CallBackFunction function) {
        handle(data, JsCallback.wrap(function));
    }

    /**
     * 以 JsCallback 应答的写法，默认不处理
     */
    public void handle(String data, JsCallback callback) {
    }
}
