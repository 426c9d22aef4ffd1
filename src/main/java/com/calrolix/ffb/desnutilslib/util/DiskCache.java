package com.calrolix.ffb.desnutilslib.util;

import android.content.Context;

import com.calrolix.ffb.desnutilslib.util.CacheUtil;

/**
 * 键值缓存，同 {@link CacheUtil}（同一个存储）。
 */
public class DiskCache extends CacheUtil {

    protected DiskCache(Context context) {
        super(context);
    }

    public static DiskCache get(Context context) {
        return new DiskCache(context);
    }

    public static DiskCache getInstance(Context context) {
        return get(context);
    }
}
