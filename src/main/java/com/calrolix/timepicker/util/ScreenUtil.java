package com.calrolix.timepicker.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸：init时从Context量一次，之后静态读取。滚轮选择器用屏幕高度定字号。
 * DisplayHelper、PickerConfig、PickerSettings和ScreenMetrics都是它的别名。
 */
public class ScreenUtil {

    private static int screenHeight;

    protected ScreenUtil() {
    }

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }
}
