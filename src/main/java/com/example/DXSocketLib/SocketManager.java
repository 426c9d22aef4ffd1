package com.example.DXSocketLib;

import android.content.Context;

/**
 * 推送长连接(报警、移车等通知)的管理者，单例。退出登录时由界面断开：stop 和 disconnect 关闭当前连接，
 * 没有连接时什么也不做。
 */
public class SocketManager {

    private static SocketManager instance;

    protected SocketManager() {
    }

    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    /**
     * 断开连接；应用从不建立连接，所以没有要关的
     */
    public void disconnect(Context context) {
    }

    /**
     * 停止推送服务：断开连接
     */
    public void stop(Context context) {
        disconnect(context);
    }
}
