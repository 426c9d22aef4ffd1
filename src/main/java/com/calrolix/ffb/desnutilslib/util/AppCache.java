package com.calrolix.ffb.desnutilslib.util;

import android.content.Context;

import com.calrolix.ffb.desnutilslib.util.CacheUtil;

/**
 * 键值缓存，同 {@link CacheUtil}（同一个存储）。
 */
public class AppCache extends CacheUtil {

    protected AppCache(Context context) {
        super(context);
    }

    public static AppCache get(Context context) {
        return new AppCache(context);
    }

    public static AppCache getInstance(Context context) {
        return get(context);
    }
}
