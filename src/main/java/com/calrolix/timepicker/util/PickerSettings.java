package com.calrolix.timepicker.util;

/**
 * 选择器的屏幕高度，即ScreenUtil：init(context)后用get()读。
 */
public class PickerSettings extends ScreenUtil {

    private PickerSettings() {
    }

    public static int get() {
        return getScreenHeight();
    }
}
