package com.example.BaiduMap.util;

import android.content.Context;

import com.example.BaiduMap.address.DirectionFormatter;

/**
 * 按资源 id 取字符串，交给 DirectionFormatter。
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static String getString(Context context, int resId) {
        return DirectionFormatter.getString(context, resId);
    }
}
