package com.calrolix.cheyihui.view.view;

import android.app.Activity;

import com.calrolix.timepicker.util.ScreenUtil;

/**
 * 屏幕尺寸，即ScreenUtil：用页面构造时量一次屏幕，之后getScreenHeight()读屏幕高度。
 */
public class ScreenMetrics extends ScreenUtil {

    public ScreenMetrics(Activity activity) {
        init(activity);
    }
}
