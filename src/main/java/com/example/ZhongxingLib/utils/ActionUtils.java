package com.example.ZhongxingLib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开系统的通知使用权设置(NotificationCollectorService 需要该权限才能收到通知)
 */
public class ActionUtils {

    /**
     * 打开通知使用权设置；系统没有该界面时打开本应用的详情设置
     *
     * @param context 上下文
     * @param newTask 是否在新任务中打开(非 Activity 的上下文总是新任务)
     */
    public static void perform(Context context, boolean newTask) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            details.setFlags(intent.getFlags());
            context.startActivity(details);
        }
    }
}
