package com.calrolix.cheyihui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.service.dispatcher.RequestQueue;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

import standin.platform.PlatformServer;

/**
 * Test fixture: the platform stand-in, reset to its seed, and a session of one of its accounts.
 */
public final class Platform {

    public static final String SERVICE_URL = "http://api.example:8099";

    private Platform() {
    }

    /**
     * Starts (once) and resets the stand-in. The app's request queue is emptied and its dispatcher
     * restarted: a test that ended with a request in flight leaves the old one waiting for an answer
     * that was posted to a main looper that no longer runs.
     */
    public static PlatformServer start() {
        RequestQueue.queue.clear();
        RequestQueue.getInstance(1, null).start2();
        return PlatformServer.start();
    }

    /**
     * Signs the seed account in without the login screen: it becomes the last logged-in user,
     * with the session token (mds) the stand-in issued it.
     */
    public static User signIn(String loginName) {
        JsonObject row = PlatformServer.start().state().find("users", "loginName", loginName);
        Context context = RuntimeEnvironment.getApplication();
        return new User(context, row.get("userId").getAsString(), loginName, row.get("password").getAsString(),
                SERVICE_URL, "演示平台", row.get("mds").getAsString(), "demo", row.get("loginType").getAsString(), true, false);
    }

    /**
     * Makes the activity the top of the running task, as the system reports it on a device (the
     * request queue drops requests of an activity that is not on top).
     */
    public static void onTop(Class<? extends android.app.Activity> activity) {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, activity);
        task.baseActivity = task.topActivity;
        Shadows.shadowOf(manager).setTasks(Collections.singletonList(task));
    }
}
