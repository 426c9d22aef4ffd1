package com.calrolix.dynamicload.internal;

import android.content.Intent;

/**
 * 启动插件页面的Intent：插件与宿主同在一个应用里，组件就是 插件包名 + 页面类名，
 * 由DLBaseActivityPluginAct.startPluginActivity启动。
 */
public class DLIntent extends Intent {

    public DLIntent(String pluginPackage, String pluginClass) {
        super();
        setClassName(pluginPackage, pluginClass);
    }

    public DLIntent(String pluginPackage, Class<?> clazz) {
        this(pluginPackage, clazz.getName());
    }
}
