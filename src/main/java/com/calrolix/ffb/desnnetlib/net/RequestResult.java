package com.calrolix.ffb.desnnetlib.net;

/**
 * 一次请求的原始结果。NetRequester 的 get/post2/download 把服务器返回的文本交给 {@link Callback}，
 * 由各请求类自己解析。
 */
public class RequestResult {

    /**
     * 原始应答回调：onSuccess 收到服务器返回的文本（下载时为保存的文件路径），
     * onFailure 收到失败原因与可显示的提示。请求层其余的应答回调名都是它的别名。
     */
    public interface Callback {
        void onSuccess(String result);

        void onFailure(NetworkReasonEnums reason, String message);
    }
}
