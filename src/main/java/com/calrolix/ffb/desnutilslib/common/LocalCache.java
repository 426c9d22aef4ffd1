package com.calrolix.ffb.desnutilslib.common;

import android.content.Context;

import com.calrolix.ffb.desnutilslib.util.CacheUtil;

/**
 * 键值缓存，同 {@link CacheUtil}（同一个存储）。
 */
public class LocalCache extends CacheUtil {

    protected LocalCache(Context context) {
        super(context);
    }

    public static LocalCache get(Context context) {
        return new LocalCache(context);
    }

    public static LocalCache getInstance(Context context) {
        return get(context);
    }
}
