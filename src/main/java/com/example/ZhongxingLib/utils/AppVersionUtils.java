package com.example.ZhongxingLib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.ZhongxingLib.entity.IsLastAppVersion;
import com.google.gson.Gson;

/**
 * 最新版本信息(下载地址、分享链接等)的保存和读取，版本检查接口返回后保存。
 */
public class AppVersionUtils {

    private static final String PREFS_NAME = "app_version";
    private static final String KEY_LAST_VERSION = "lastAppVersion";

    /**
     * 保存服务器返回的最新版本信息
     */
    public static void saveAppVersion(Context context, IsLastAppVersion version) {
        SharedPreferences p = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (version == null) {
            p.edit().remove(KEY_LAST_VERSION).commit();
        } else {
            p.edit().putString(KEY_LAST_VERSION, new Gson().toJson(version)).commit();
        }
    }

    /**
     * 读取最新版本信息；还没有检查过时返回空的版本信息(isLastest 为 0，即没有新版本)，不返回 null
     */
    public static IsLastAppVersion getLastAppVersion(Context context) {
        SharedPreferences p = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = p.getString(KEY_LAST_VERSION, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                IsLastAppVersion version = new Gson().fromJson(json, IsLastAppVersion.class);
                if (version != null) {
                    return version;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new IsLastAppVersion();
    }

    public static IsLastAppVersion getLastVersion(Context context) {
        return getLastAppVersion(context);
    }
}
