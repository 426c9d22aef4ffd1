package com.calrolix.ffb.baseacitylib.helper;

import android.app.Activity;

/**
 * 页面 onResume、onPause 时报到这里；应用里没有谁问是否在前台，所以不记任何状态。
 */
public class ActivityLifecycle {

    public static boolean enabled = true;
    private static ActivityLifecycle instance;

    public static synchronized ActivityLifecycle getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycle();
        }
        return instance;
    }

    public void activityResumed() {
    }

    public void activityPaused(Activity activity) {
    }
}
