package com.example.ZhongxingLib.utils;

import android.content.Context;

import com.example.ZhongxingLib.entity.IsLastAppVersion;

/**
 * 版本更新库读取的应用(最新版本)信息，由 AppVersionUtils 处理。
 */
public class AppInfoUtils extends AppVersionUtils {

    public static IsLastAppVersion getAppInfo(Context context) {
        return getLastAppVersion(context);
    }
}
