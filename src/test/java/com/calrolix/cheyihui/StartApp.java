package com.calrolix.cheyihui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.platform.PlatformServer;

/**
 * The app's start in its host: starts the platform stand-in, launches the manifest's launcher
 * activity through MyApplication and prints what the screen shows and where it leads.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        PlatformServer server = PlatformServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        Screens.until(() -> true);
        System.out.println("platform stand-in: http://127.0.0.1:" + server.port() + "/");
        System.out.println("application: " + activity.getApplication().getClass().getName());
        System.out.println("screen: " + activity.getClass().getName());
        System.out.println("shows: " + Screens.texts(activity));
        String next = Screens.next(activity);
        System.out.println("leads to: " + (next != null ? next : "(waits for the user)"));
        android.view.View experience = activity.findViewById(R.id.btn_experience);
        if (next == null && experience != null) {
            experience.performClick();
            System.out.println("tapping [" + ((android.widget.Button) experience).getText() + "] leads to: " + Screens.next(activity));
        }
    }
}
