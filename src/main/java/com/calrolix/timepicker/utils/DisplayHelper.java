package com.calrolix.timepicker.utils;

import com.calrolix.timepicker.util.ScreenUtil;

/**
 * 屏幕尺寸，即ScreenUtil：init(context)后用getScreenHeight()读屏幕高度。
 */
public class DisplayHelper extends ScreenUtil {

    private DisplayHelper() {
    }
}
