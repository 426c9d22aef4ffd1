/*
 * Formats epoch milliseconds as text in fixed or caller-given patterns, parses one fixed pattern
 * back to milliseconds, and writes a duration using unit labels from resources. The single
 * instance is created on the first getInstance call and holds no state. Each method builds its own
 * SimpleDateFormat, which uses the default locale and time zone.
 */
package com.calrolix.timepicker.util;

import android.content.Context;

import com.calrolix.timepicker.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 描述  : 日期格式类
 */

public class DateFormatter {
    private static DateFormatter instance;
    public static DateFormatter getInstance() {
        if (instance == null) {
            instance = new DateFormatter();
        }
        return instance;
    }
    private DateFormatter() {
    }
    public long parseToMillis(String dataString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Starts as the current time, so a string that does not match the pattern, such as one
        // without the time part, returns the current time instead of throwing.
        Date date = new Date();
        try {
            date = sdf.parse(dataString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long millis = date.getTime();
        return millis;
    }
    public String formatFullDate(long millis) {
        Date date = new Date(millis);
        // The newline puts the time on a second line below the date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss");
        return sdf.format(date);
    }
    public String formatMillis(long millis, String formatString) {
        // An invalid pattern throws from this constructor, which is outside the try, so the caller
        // receives the exception; errors during formatting return the empty string instead.
        SimpleDateFormat format = new SimpleDateFormat(formatString);
        String value = "";

        try {
            Calendar dt = Calendar.getInstance();
            dt.setTimeInMillis(millis);
            value = format.format(dt.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return value;
    }
    public String formatDuration(Context context, long millis) {
        long dayTimeStampNum = 1000 * 60 * 60 * 24;// 天
        long hourTimeStampNum = 1000 * 60 * 60;//小时
        long minuteTimeStampNum = 1000 * 60;//分钟
        long secondsTimeStampNum = 1000;
        // Worked example: 90061001 ms gives 1 day, leaving 3661001; that gives 1 hour, leaving
        // 61001; that gives 1 minute, leaving 1001; that gives 1 second and 1 ms.
        long day = millis / dayTimeStampNum;
        long hour = (millis - (day * dayTimeStampNum)) / hourTimeStampNum;
        long min = (millis - (day * dayTimeStampNum) - (hour * hourTimeStampNum)) / minuteTimeStampNum;
        long second = (millis - (day * dayTimeStampNum) - (hour * hourTimeStampNum) - (min * minuteTimeStampNum)) / secondsTimeStampNum;
        long mill = (millis - (day * dayTimeStampNum)
                - (hour * hourTimeStampNum)
                - (min * minuteTimeStampNum)
                - (second * secondsTimeStampNum));
        String dayString = "";
        String hourString = "";
        String minString = "";
        String secondString = "";
        String millString = "";
        // Each unit below 10 is padded to two digits, and larger values such as 123 days keep all
        // their digits.
        if (day < 10) {
            dayString = "0" + day;
        } else {
            dayString = "" + day;
        }

        if (hour < 10) {
            hourString = "0" + hour;
        } else {
            hourString = "" + hour;
        }

        if (min < 10) {
            minString = "0" + min;
        } else {
            minString = "" + min;
        }

        if (second < 10) {
            secondString = "0" + second;
        } else {
            secondString = "" + second;
        }

        // Two steps pad the milliseconds to three digits: 5 becomes 05 and then 005, 45 becomes
        // 045, and 250 stays 250.
        if (mill < 10) {
            millString = "0" + mill;
        } else {
            millString = "" + mill;
        }
        if (mill < 100) {
            millString = "0" + millString;
        } else {
            millString = "" + millString;
        }
        // Only the two largest units are shown: days and hours when there is at least one day,
        // otherwise hours and minutes, otherwise minutes and seconds. The example above gives 01
        // days followed by 01 hours.
        if (day > 0) {
            return dayString + context.getString(R.string.str_day) + hourString + context.getString(R.string.str_hour);
        } else if (hour > 0) {
            return hourString + context.getString(R.string.str_hour) + minString + context.getString(R.string.str_minute);
        } else {
            return minString + context.getString(R.string.str_minute) + secondString + context.getString(R.string.str_second);
        }
    }

    public String formatSlashDate(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * Takes any SimpleDateFormat pattern; unlike formatMillis, nothing here catches a failure.
     */
    public String formatDate(long value, String formatter) {
        Date date = new Date(value);
        SimpleDateFormat sdf = new SimpleDateFormat(formatter);
        return sdf.format(date);
    }
}
