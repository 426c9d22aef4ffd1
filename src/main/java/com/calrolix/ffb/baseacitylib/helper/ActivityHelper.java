package com.calrolix.ffb.baseacitylib.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录已创建的页面，用于一次结束多个页面或清空后重新进入。
 */
public class ActivityHelper {

    private static final List<Activity> activities = new ArrayList<Activity>();
    /** The application the recorded pages belong to; a new one starts an empty record. */
    private static Application application;
    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
        synchronized (activities) {
            if (activity.getApplication() != application) {
                activities.clear();
                application = activity.getApplication();
            }
            prune();
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    private static void prune() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).isFinishing() || activities.get(i).isDestroyed()) {
                activities.remove(i);
            }
        }
    }

    /**
     * className 的页面是否还开着
     */
    public static boolean isOpen(String className) {
        synchronized (activities) {
            prune();
            for (Activity a : activities) {
                if (a.getClass().getName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 结束除 clazz 类型以外的所有页面
     */
    public void finishAllExcept(Class<?> clazz) {
        synchronized (activities) {
            prune();
            for (Activity a : new ArrayList<Activity>(activities)) {
                if (a.getClass() != clazz) {
                    a.finish();
                    activities.remove(a);
                }
            }
        }
    }

    /**
     * 结束所有页面后在新任务中打开 clazz
     */
    public void clearTaskAndStart(Class<?> clazz) {
        Intent intent = new Intent(activity, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        synchronized (activities) {
            for (Activity a : new ArrayList<Activity>(activities)) {
                a.finish();
            }
            activities.clear();
        }
    }
}
