package com.example.ZhongxingLib.utils;

import android.content.Context;

/**
 * 当前设备号，交给 SessionUtils 处理。
 */
public class DeviceUtils {

    /**
     * 当前车辆的设备号，没有当前车辆时返回空字符串
     */
    public static String getSimId(Context context) {
        return SessionUtils.getCurrentMacId(context);
    }
}
