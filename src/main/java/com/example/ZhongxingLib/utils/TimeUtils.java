package com.example.ZhongxingLib.utils;

import android.content.Context;

import com.example.ZhongxingLib.R;

/**
 * 时长格式化(离线/静止时长、剩余服务时间)
 */
public class TimeUtils {

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 把时长格式化为两个最大的单位，如 "2天3小时"、"3小时15分"、"15分"；不足一分钟显示秒
     *
     * @param context 上下文(取单位文字)
     * @param millis  时长(毫秒)，负数按 0 处理
     */
    public static String formatDuration(Context context, long millis) {
        return format(millis, true, context.getString(R.string.str_day), context.getString(R.string.str_hour),
                context.getString(R.string.str_minute), context.getString(R.string.str_second));
    }

    /**
     * 格式化剩余时间，如 "3天4小时"
     *
     * @param millis 剩余时长(毫秒)
     * @param brief  true 只显示两个最大的单位，false 显示到分钟
     */
    public static String formatRemaining(long millis, boolean brief) {
        return format(millis, brief, "天", "小时", "分钟", "秒");
    }

    private static String format(long millis, boolean brief, String dayUnit, String hourUnit, String minuteUnit, String secondUnit) {
        if (millis < 0) {
            millis = 0;
        }
        long days = millis / DAY;
        long hours = millis % DAY / HOUR;
        long minutes = millis % HOUR / MINUTE;
        long seconds = millis % MINUTE / SECOND;
        long[] values = {days, hours, minutes};
        String[] units = {dayUnit, hourUnit, minuteUnit};
        StringBuilder sb = new StringBuilder();
        int shown = 0;
        for (int i = 0; i < values.length; i++) {
            if (shown == 0 && values[i] == 0) {
                continue;
            }
            if (brief && shown == 2) {
                break;
            }
            sb.append(values[i]).append(units[i]);
            shown++;
        }
        if (shown == 0) {
            sb.append(seconds).append(secondUnit);
        }
        return sb.toString();
    }
}
