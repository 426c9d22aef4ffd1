package com.calrolix.timepicker.util;

/**
 * 选择器的屏幕高度，即ScreenUtil：init(context)后用getValue()读。
 */
public class PickerConfig extends ScreenUtil {

    private PickerConfig() {
    }

    public static int getValue() {
        return getScreenHeight();
    }
}
