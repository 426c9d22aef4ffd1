package com.calrolix.ffb.desnutilslib.util;

import android.util.Log;

/**
 * 日志输出，经 android.util.Log。DEBUG 为 false 时只输出 warn 与 error。
 */
public class LogUtil {
    public static boolean DEBUG = true;

    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    private static String tag(String tag) {
        return tag == null || tag.length() == 0 ? "LogUtil" : tag;
    }

    public static void d(String tag, Object msg) {
        if (DEBUG) Log.d(tag(tag), text(msg));
    }

    public static void debug(String tag, Object msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, Object msg) {
        d(tag, msg);
    }

    public static void log(String tag, Object msg) {
        d(tag, msg);
    }

    public static void print(String tag, Object msg) {
        d(tag, msg);
    }

    public static void i(String tag, Object msg) {
        if (DEBUG) Log.i(tag(tag), text(msg));
    }

    public static void info(String tag, Object msg) {
        i(tag, msg);
    }

    public static void logInfo(String tag, Object msg) {
        i(tag, msg);
    }

    public static void warn(String tag, Object msg) {
        Log.w(tag(tag), text(msg));
    }

    public static void error(String tag, Object msg) {
        Log.e(tag(tag), text(msg));
    }
}
