/*
 * Receives LocationService's local fix broadcasts and passes a converted copy of each fix to the
 * callback stored most recently. register keeps a single static receiver. Calling it again only
 * swaps the callback, so each fix is delivered to one listener and never to two.
 */
package com.calrolix.ffb.basemapdesn.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.calrolix.ffb.basemapdesn.ui.LocationCallback;
import com.calrolix.ffb.basemapdesn.coordinate.CoordinateConverter;
import com.calrolix.ffb.basemapdesn.model.Coodinate;

public class LocationBroadcastReceive extends BroadcastReceiver {
    private static LocationCallback locationListener;
    /**
     * Guards the registration check so that concurrent register calls cannot create two receivers.
     */
    private static final Object lock = new Object();
    private static LocationBroadcastReceive registered;

    /**
     * Sets the callback that gets each converted fix and, once, registers a receiver for the local
     * fix broadcasts of LocationService.
     */
    public static void register(Context context, LocationCallback callback) {
        synchronized (lock) {
            locationListener = callback;
            if (registered == null) {
                registered = new LocationBroadcastReceive();
                // The application context is used so that the registration is not tied to the
                // caller's activity.
                LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(registered, new IntentFilter("EXTRA_ONLOCATIONCHANGE"));
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action.equals("EXTRA_ONLOCATIONCHANGE")) {
            try {
                Location location = intent.getParcelableExtra("location");
                // Works on a copy, so converting coordinates does not alter the Location carried
                // in the intent.
                final Location el = new Location(location);

                if (locationListener != null) {
                    // Only latitude and longitude are replaced with the converted values; time,
                    // accuracy and bearing stay as they were in the original fix.
                    Coodinate bd = CoordinateConverter.convert(el.getLatitude(), el.getLongitude());
                    el.setLatitude(bd.latitude);
                    el.setLongitude(bd.longitude);

                    // A zero delay still defers the callback until onReceive has returned. Because
                    // locationListener is read when the runnable runs, a callback registered in
                    // between receives the fix.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            locationListener.onLocation(el);
                        }
                    }, 0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
