package com.calrolix.ffb.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JS 桥 WebView。
 * 网页 -> 原生：网页调用 WebViewJavascriptBridge.callHandler(名字, 数据, 回调)，由 registerHandler 注册的同名
 * BridgeHandler 处理，处理器的应答交回网页的回调。
 * 原生 -> 网页：callHandler(名字, 数据, 回调) 调用网页用 WebViewJavascriptBridge.registerHandler 注册的处理器，
 * 网页的应答交给回调。页面加载完成(BridgeWebViewClient.onPageFinished)前的调用先排队，注入桥脚本后再发出。
 * 网页一侧的桥脚本见 BRIDGE_JS，它经 addJavascriptInterface 注入的对象 "AndroidBridge" 与本类通信。
 */
public class BridgeWebView extends WebView {

    /** 注入网页的原生对象名 */
    public static final String JS_INTERFACE_NAME = "AndroidBridge";

    /** 网页一侧的桥脚本：window.WebViewJavascriptBridge，就绪时派发 WebViewJavascriptBridgeReady 事件 */
    static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var messageHandlers={};var responseCallbacks={};var uniqueId=1;"
            + "function toText(d){return d==null?'':(typeof d==='string'?d:JSON.stringify(d));}"
            + "function registerHandler(name,handler){messageHandlers[name]=handler;}"
            + "function callHandler(name,data,responseCallback){"
            + "if(typeof data==='function'){responseCallback=data;data=null;}"
            + "var callbackId='';"
            + "if(responseCallback){callbackId='cb_'+(uniqueId++)+'_'+new Date().getTime();responseCallbacks[callbackId]=responseCallback;}"
            + "window." + JS_INTERFACE_NAME + ".callNative(name,toText(data),callbackId);}"
            + "function _handleResponseFromNative(callbackId,data){"
            + "var cb=responseCallbacks[callbackId];if(cb){delete responseCallbacks[callbackId];cb(data);}}"
            + "function _handleMessageFromNative(messageJSON){"
            + "var message=JSON.parse(messageJSON);var handler=messageHandlers[message.handlerName];"
            + "var responseCallback=function(responseData){if(message.callbackId){"
            + "window." + JS_INTERFACE_NAME + ".respond(message.callbackId,toText(responseData));}};"
            + "if(handler){handler(message.data,responseCallback);}}"
            + "window.WebViewJavascriptBridge={registerHandler:registerHandler,callHandler:callHandler,"
            + "_handleMessageFromNative:_handleMessageFromNative,_handleResponseFromNative:_handleResponseFromNative};"
            + "var readyEvent=document.createEvent('Events');readyEvent.initEvent('WebViewJavascriptBridgeReady');"
            + "readyEvent.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(readyEvent);"
            + "})();";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    private List<String> startupMessages = new ArrayList<String>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), JS_INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /**
     * 注册网页可调用的原生处理器
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName != null && handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 调用网页注册的处理器
     *
     * @param handlerName      网页处理器名
     * @param data             数据(JSON 字符串)
     * @param responseCallback 网页应答时回调，可为 null
     */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data == null ? "" : data);
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String json = message.toString();
        if (startupMessages != null) {
            startupMessages.add(json);
        } else {
            dispatchToPage(json);
        }
    }

    /**
     * 网页调用原生处理器(网页经注入对象调用；测试中可直接调用以扮演网页)。在主线程执行。
     *
     * @param handlerName 原生处理器名
     * @param data        数据
     * @param callbackId  网页回调 id，空表示网页不要应答
     */
    public void onMessageFromPage(final String handlerName, final String data, final String callbackId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                BridgeHandler handler = messageHandlers.get(handlerName);
                if (handler == null) {
                    return;
                }
                CallBackFunction responder = new CallBackFunction() {
                    @Override
                    public void onCallBack(String responseData) {
                        if (!TextUtils.isEmpty(callbackId)) {
                            evaluate("WebViewJavascriptBridge._handleResponseFromNative("
                                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(responseData == null ? "" : responseData) + ");");
                        }
                    }
                };
                handler.handler(data, responder);
            }
        });
    }

    /**
     * 网页对原生调用的应答(网页经注入对象调用；测试中可直接调用以扮演网页)。在主线程执行。
     */
    public void onResponseFromPage(final String callbackId, final String data) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                CallBackFunction callback = responseCallbacks.remove(callbackId);
                if (callback != null) {
                    callback.onCallBack(data);
                }
            }
        });
    }

    /**
     * 页面加载完成：注入桥脚本并发出排队的调用
     */
    void onPageLoaded() {
        evaluate(BRIDGE_JS);
        List<String> queued = startupMessages;
        startupMessages = null;
        if (queued != null) {
            for (String json : queued) {
                dispatchToPage(json);
            }
        }
    }

    /**
     * 开始加载新页面：之后的调用排队到新页面的桥就绪
     */
    void onPageLoading() {
        if (startupMessages == null) {
            startupMessages = new ArrayList<String>();
        }
    }

    private void dispatchToPage(String messageJson) {
        evaluate("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(messageJson) + ");");
    }

    private void evaluate(final String script) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * 注入网页的对象，网页的桥脚本经它调用原生
     */
    public class JsInterface {

        @JavascriptInterface
        public void callNative(String handlerName, String data, String callbackId) {
            onMessageFromPage(handlerName, data, callbackId);
        }

        @JavascriptInterface
        public void respond(String callbackId, String data) {
            onResponseFromPage(callbackId, data);
        }
    }
}
