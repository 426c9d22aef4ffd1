package com.calrolix.dynamicload.internal;

import android.content.Context;

import com.calrolix.dynamicload.entity.UserInfo;

/**
 * 插件管理：宿主打开插件(指令模块)前调init，再把当前用户交给userInfo，插件页面从这里取用户。
 */
public class PluginManager {

    /**
     * 宿主交给插件的当前用户，没交时为null
     */
    public static UserInfo userInfo;

    protected PluginManager() {
    }

    /**
     * 准备打开插件：清掉上一次交来的用户，之后由宿主交新的用户
     */
    public static void init(Context context) {
        userInfo = null;
    }
}
