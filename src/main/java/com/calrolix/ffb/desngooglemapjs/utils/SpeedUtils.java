package com.calrolix.ffb.desngooglemapjs.utils;

import android.content.Context;

import com.calrolix.ffb.basemapdesn.utils.DistanceFormatter;

/**
 * 速度和航向的文字，如 "60km/h,东北"，即DistanceFormatter.format。
 */
public class SpeedUtils extends DistanceFormatter {

    private SpeedUtils() {
    }

    /**
     * @param speed   速度(km/h)
     * @param heading 航向(度，正北为0，顺时针)
     */
    public static String formatSpeedAndDirection(Context context, double speed, float heading) {
        return format(context, speed, heading);
    }
}
