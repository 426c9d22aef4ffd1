/*
 * Converts between epoch milliseconds and a few fixed date text patterns, each call building its
 * own SimpleDateFormat in the default locale and time zone. The parse methods share one fallback:
 * when the text does not match, the ParseException is printed and the current time is returned
 * instead, so a failed parse cannot be told apart from now.
 */
package com.calrolix.cheyihui.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间管理类
 */
public class DateUtils2 {

    /**
     * Pattern yyyy-MM-dd HH:mm, so seconds and milliseconds are always zero in a successful
     * result.
     */
    public static long parseDateMinute(String str) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        try {
            date = formatter.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();

    }

    /**
     * 获取当前日期
     *
     * @return
     */
    public static String currentDate() {
        Date currDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String Date = formatter.format(currDate);
        return Date;
    }

    public static String formatDateTime(long timeInMillis) {
        Date currDate = new Date(timeInMillis);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String Date = formatter.format(currDate);
        return Date;
    }

    /**
     * Expects year, month and day with the 年, 月 and 日 markers; the result is midnight local time
     * of that day.
     */
    public static long parseChineseDate(String str) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date();
        try {
            date = formatter.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public static String formatDateTimeLines(long timeInMillis) {
        Date currDate = new Date(timeInMillis);
        // The newline splits date and time onto two lines when shown in a text view.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss");
        String Date = formatter.format(currDate);
        return Date;
    }

    /**
     * Inverse of formatDateTime down to the second; milliseconds dropped by formatting are not
     * recovered.
     */
    public static long parseDateTime(String str) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        try {
            date = formatter.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }
}
