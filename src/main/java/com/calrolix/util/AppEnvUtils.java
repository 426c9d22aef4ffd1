package com.calrolix.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * 应用运行环境：所在国家、外部存储目录
 */
public class AppEnvUtils {

    /**
     * 当前用户所在国家的简码(大写，如 "CN")：先看 SIM 卡，再看网络，最后看系统语言设置
     */
    public static String getCountryCode(Context context) {
        String code = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                code = tm.getSimCountryIso();
                if (TextUtils.isEmpty(code)) {
                    code = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(code)) {
            Locale locale = context.getResources().getConfiguration().locale;
            code = locale != null ? locale.getCountry() : "";
        }
        return code == null ? "" : code.toUpperCase(Locale.US);
    }

    /**
     * 应用在外部存储上的文件目录 name 的路径；外部存储不可用时用内部存储
     */
    public static String getExternalFilePath(Context context, String name) {
        File dir = context.getExternalFilesDir(name);
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
        }
        return dir.getAbsolutePath();
    }
}
