package com.calrolix.cheyihui.view.act;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.ffb.desnnetlib.service.dispatcher.RequestDispatcher;
import com.calrolix.ffb.desnnetlib.service.dispatcher.RequestQueue;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Helpers of the defence, alarm and notification tests. */
final class AlarmScreens {

    private AlarmScreens() {
    }

    /** The car the user picked (as the device list does): current car and its macid. */
    static void chooseCar(String macId, String name, double lat, double lng) {
        Context context = RuntimeEnvironment.getApplication();
        CarInfo car = new CarInfo();
        car.setSim_id(macId);
        car.setUser_name(name);
        car.setLat(lat);
        car.setLng(lng);
        CarInfoUtils.setCurrentCar(context, car);
        AppPreferences.saveUserValue(context, macId);
    }

    /**
     * The network core sends requests one at a time from one dispatcher thread, which waits for
     * each answer's completion, posted on the main looper. An answer lost with an earlier test's
     * looper leaves it waiting for good: once no late answer can come, it is woken.
     */
    static void freeDispatcher() throws Exception {
        long end = System.currentTimeMillis() + 3000;
        while (dispatcherWaiting() && System.currentTimeMillis() < end) {
            idle(50);
        }
        if (dispatcherWaiting()) {
            synchronized (RequestQueue.queue) {
                RequestQueue.queue.notifyAll();
            }
        }
    }

    /** Lets the requests of a test end (their answers reach the screens) before the next test. */
    static void settle() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while ((dispatcherWaiting() || progressShowing()) && System.currentTimeMillis() < end) {
            idle(50);
        }
    }

    private static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static boolean dispatcherWaiting() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() instanceof RequestDispatcher) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().equals("java.lang.Object") && frame.getMethodName().startsWith("wait")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The alert dialog shown last (not a progress dialog). */
    static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                return (AlertDialog) shown.get(i);
            }
        }
        throw new AssertionError("no alert dialog");
    }

    /** An edit field of a dialog's own view. */
    static EditText field(AlertDialog dialog, int id) {
        return shadowOf(dialog).getView().findViewById(id);
    }
}
