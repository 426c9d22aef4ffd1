package com.calrolix.ffb.desnutilslib.util;

import android.content.Context;

import com.calrolix.ffb.desnutilslib.util.CacheUtil;

/**
 * 键值缓存，同 {@link CacheUtil}（同一个存储）。
 */
public class PreferenceStore extends CacheUtil {

    protected PreferenceStore(Context context) {
        super(context);
    }

    public static PreferenceStore get(Context context) {
        return new PreferenceStore(context);
    }

    public static PreferenceStore getInstance(Context context) {
        return get(context);
    }
}
