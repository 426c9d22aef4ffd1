package com.calrolix.dynamicload.internal;

/**
 * 插件当前使用的用户。与PluginManager是同一份：UserSession.userInfo就是PluginManager.userInfo，
 * 宿主交来的用户和指令页面读写的用户是一个。
 */
public class UserSession extends PluginManager {

    private UserSession() {
    }
}
