/*
 * Gets a single location fix and hands it out as a local broadcast, then stops listening. A
 * "startListening" command, or a null intent when the system restarts the sticky service, reaches
 * onStartCommand, which calls startUpdates. startUpdates registers this service with each enabled
 * provider and schedules LastLocationTask to run two seconds later. Either a live fix from
 * onLocationChanged or the newest last-known fix from the task goes through broadcastLocation.
 * That sends "EXTRA_ONLOCATIONCHANGE" and posts a "stopListening" command, which removes the
 * updates. The static flags and locationManager are shared by every instance and thread involved.
 */
package com.calrolix.ffb.basemapdesn.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.calrolix.ffb.desnutilslib.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LocationService extends Service implements LocationListener {
    /**
     * Set true by enableListening and by a start command, and false by a stop command.
     */
    public static boolean listening = true;
    /**
     * Assigned in onCreate, which Android runs before onStartCommand, so startUpdates and
     * LastLocationTask can rely on it.
     */
    public static LocationManager locationManager;
    private Timer timer;
    /**
     * Keeps providers from being registered twice: startUpdates registers only while this is
     * false, and stopUpdates removes updates only while it is true.
     */
    public static boolean requestingUpdates = false;
    public static boolean stopped = false;
    /**
     * Bound to the main looper and used by locationPoller.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    private int counter = 2;
    /**
     * Provider snapshots taken by startUpdates; LastLocationTask reads them to decide which
     * providers to ask for a last-known fix.
     */
    private boolean gpsEnabled;
    private boolean networkEnabled;
    /**
     * Private and never reassigned, so every network last-known fix gets a bearing of 0.
     */
    private float bearing = 0;

    /**
     * Stops through a service command rather than by calling stopUpdates directly, so the stop is
     * queued behind any command already delivered.
     */
    public void sendStopListening(Context context) {
        Intent serviceIntent = new Intent(context, LocationService.class);
        serviceIntent.setAction("stopListening");
        context.startService(serviceIntent);
    }

    public void sendStartListening(Context context) {
        // The flag is set right away, because the command itself is delivered later.
        enableListening();
        Intent serviceIntent = new Intent(context, LocationService.class);
        serviceIntent.setAction("startListening");
        context.startService(serviceIntent);
    }

    public static void enableListening() {

        listening = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by startService commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logMessage("Location service create");
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Every broadcast is followed by a stop command, so each start request yields at most one
     * delivered fix before updates are removed.
     */
    private synchronized void broadcastLocation(Location location) {
        LogUtil.d("sendBroacast", location + "");
        Intent intent = new Intent("EXTRA_ONLOCATIONCHANGE");
        intent.putExtra("location", location);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        sendStopListening(this);
    }

    private void logMessage(String message) {
        LogUtil.log("mine", message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the poller and the updates leaves nothing that restarts this service.
        handler.removeCallbacks(locationPoller);
        stopUpdates();
        stopSelf();
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        // Cancelling first keeps LastLocationTask from broadcasting a second, older fix after this
        // live one.
        timer.cancel();
        broadcastLocation(location);
    }

    /**
     * Does nothing when no updates are registered; otherwise it also cancels the pending
     * last-known fallback.
     */
    private synchronized void stopUpdates() {
        if (requestingUpdates) {
            locationManager.removeUpdates(this);
            if (timer != null) {
                timer.cancel();
            }
            logMessage("Remove location update");
            requestingUpdates = false;
        }
    }

    private synchronized void startUpdates() {


        // If a check throws, the flag keeps its value from the previous call.
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (requestingUpdates == false) {
            try {
                // With both providers off, nothing is registered, no timer starts,
                // requestingUpdates stays false, and no fix is broadcast.
                if (gpsEnabled || networkEnabled) {
                    if (gpsEnabled) {
                        // Arguments are the minimum time in milliseconds and minimum distance in
                        // metres: GPS 1500 ms and 2 m, network 10000 ms and 2 m.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1500, 2, this);
                    }
                    if (networkEnabled) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 2, this);
                    }
                    logMessage("start update");
                    requestingUpdates = true;
                    timer = new Timer();
                    // Fallback: if no live fix has cancelled the timer within 2000 ms, the cached
                    // last-known fix is sent.
                    timer.schedule(new LastLocationTask(), 2000);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs on the Timer's own thread, not the main thread.
     */
    class LastLocationTask extends TimerTask {
        @Override
        public void run() {
            Location last1 = null;
            if (gpsEnabled) {
                last1 = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            Location last2 = null;
            if (networkEnabled) {
                last2 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (last2 != null) {
                    last2.setBearing(bearing);
                }
            }
            LogUtil.d("GetLastLocation", "GetLastLocation");
            // The newer fix by getTime wins and a tie goes to network. Network 1000 with GPS 1000
            // sends network; GPS 1200 with network 1000 sends GPS.
            if (last1 != null && last2 != null) {
                if (last1.getTime() <= last2.getTime()) {
                    broadcastLocation(last2);
                } else {
                    broadcastLocation(last1);
                }
            } else if (last1 != null) {
                broadcastLocation(last1);
            } else if (last2 != null) {
                // When both are null nothing is sent, and updates stay registered until a live fix
                // arrives.
                broadcastLocation(last2);
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Provider and status changes are relayed as local broadcasts so that receivers don't have
        // to register with LocationManager.
        Intent intent = new Intent("EXTRA_ONPROVIDERDISABLEED");
        intent.putExtra("provider", provider);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Intent intent = new Intent("EXTRA_ONPROVIDERENABLED");
        intent.putExtra("provider", provider);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is what a START_STICKY service receives when the system recreates it, so
        // it is treated as a start.
        if (intent == null || intent.getAction().equals("startListening")) {
            listening = true;
            startUpdates();
        } else if (intent.getAction().equals("stopListening")) {
            stopUpdates();
            listening = false;
            // A stop request resets stopped to false as well as clearing listening.
            stopped = false;
        }

        // START_STICKY asks the system to recreate the service if it is killed, which is why the
        // null-intent case above exists.
        return START_STICKY;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Intent intent = new Intent("EXTRA_ONSTATUSCHANGED");
        intent.putExtra("provider", provider);
        intent.putExtra("status", status);
        intent.putExtra("extras", extras);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Each run clears everything queued on the shared handler, sends a stop and then a start, and
     * reposts itself for 500 ms later. Only one poll is ever pending.
     */
    Runnable locationPoller = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacksAndMessages(null);

            sendStopListening(LocationService.this);
            sendStartListening(LocationService.this);

            handler.postDelayed(this, 500);
        }

    };

}
