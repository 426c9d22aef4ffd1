package com.calrolix.ffb.baseacitylib.helper;

import android.app.Activity;

/**
 * 跟踪应用是否在前台：页面 onResume 计数加一，onPause 减一。
 */
public class ActivityLifecycle {

    public static boolean enabled = true;
    private static ActivityLifecycle instance;

    private int resumed;
    private String lastPaused;

    public static synchronized ActivityLifecycle getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycle();
        }
        return instance;
    }

    public synchronized void activityResumed() {
        resumed++;
    }

    public synchronized void activityPaused(Activity activity) {
        if (resumed > 0) {
            resumed--;
        }
        lastPaused = activity.getClass().getName();
    }

    public synchronized boolean isForeground() {
        return resumed > 0;
    }
}
