package com.calrolix.ffb.basemapdesn.utils;

import android.content.Context;

import com.calrolix.ffb.basemapdesn.R;

import java.text.DecimalFormat;

/**
 * 行驶信息格式化：速度和航向，如 "60km/h,东北"
 */
public class DistanceFormatter {

    private static final int[] DIRECTION_NAMES = {
            R.string.map_direction_north,
            R.string.map_direction_northeast,
            R.string.map_direction_east,
            R.string.map_direction_southeast,
            R.string.map_direction_south,
            R.string.map_direction_southwest,
            R.string.map_direction_west,
            R.string.map_direction_northwest
    };

    /**
     * @param speed   速度(km/h)
     * @param heading 航向(度，正北为 0，顺时针)
     */
    public static String format(Context context, double speed, float heading) {
        String speedText = new DecimalFormat("#0.#").format(speed);
        return context.getString(R.string.map_speed_direction, speedText, directionName(context, heading));
    }

    /**
     * 航向对应的八方位名称，每个方位占 45 度(如 22.5 至 67.5 度为东北)
     */
    private static String directionName(Context context, float heading) {
        double normalized = ((heading % 360) + 360) % 360;
        int index = (int) Math.floor((normalized + 22.5) / 45.0) % 8;
        return context.getString(DIRECTION_NAMES[index]);
    }
}
