package com.example.BaiduMap.address;

import android.content.Context;

import com.calrolix.ffb.basemapdesn.utils.DistanceFormatter;

/**
 * 文本格式化：速度和航向(由 DistanceFormatter 完成)，以及按资源 id 取文字
 */
public class DirectionFormatter extends DistanceFormatter {

    /**
     * 资源 id 对应的文字
     */
    public static String format(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * 资源 id 对应的文字
     */
    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
