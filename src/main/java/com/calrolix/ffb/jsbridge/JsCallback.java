package com.calrolix.ffb.jsbridge;

/**
 * 桥的应答回调的另一种写法：实现 onResult 即可，收到应答时由 onCallBack 交给它
 */
public abstract class JsCallback implements CallBackFunction {

    public abstract void onResult(String data);

    @Override
    public void onCallBack(String data) {
        onResult(data);
    }

    /**
     * 把任一应答回调包装为 JsCallback
     */
    public static JsCallback wrap(final CallBackFunction function) {
        if (function instanceof JsCallback) {
            return (JsCallback) function;
        }
        return new JsCallback() {
            @Override
            public void onResult(String data) {
                if (function != null) {
                    function.onCallBack(data);
                }
            }
        };
    }
}
