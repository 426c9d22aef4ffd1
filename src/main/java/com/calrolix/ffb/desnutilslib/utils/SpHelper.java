package com.calrolix.ffb.desnutilslib.utils;

import android.content.Context;

import com.calrolix.ffb.desnutilslib.util.CacheUtil;

/**
 * 键值缓存，同 {@link CacheUtil}（同一个存储）。
 */
public class SpHelper extends CacheUtil {

    protected SpHelper(Context context) {
        super(context);
    }

    public static SpHelper get(Context context) {
        return new SpHelper(context);
    }

    public static SpHelper getInstance(Context context) {
        return get(context);
    }
}
