package com.example.DXSocketLib;

/**
 * 推送长连接的另一个名字，全部由 SocketManager 处理。
 */
public class DXSocketManager extends SocketManager {

    private DXSocketManager() {
    }

    public static SocketManager getInstance() {
        return SocketManager.getInstance();
    }
}
