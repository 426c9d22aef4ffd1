// Stand-in for the AMap location SDK's AMapLocationClient: answers from what the device was set up with, i.e.
// Android's own LocationManager (the newest last-known GPS or network fix), converted from WGS84 to GCJ-02,
// with the address from Android's Geocoder when the option asks for it and one is present. With no fix, or no
// permission, the fix carries error code 12. Fixes are delivered on the main thread: once after startLocation()
// in once mode, otherwise every interval ms. a() is the SDK's (obfuscated) stop.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.calrolix.ffb.basemapdesn.coordinate.CoordinateConverter;
import com.calrolix.ffb.basemapdesn.model.Coodinate;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile boolean started = false;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            if (option.onceLocation) {
                started = false;
            } else if (started) {
                mainHandler.postDelayed(this, Math.max(1000L, option.interval));
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(locateTask);
    }

    /** 停止定位 */
    public void a() {
        started = false;
        mainHandler.removeCallbacks(locateTask);
    }

    private AMapLocation locate() {
        Location fix = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                fix = (gps != null && (network == null || gps.getTime() >= network.getTime())) ? gps : network;
            }
        } catch (SecurityException e) {
            fix = null;
        } catch (IllegalArgumentException e) {
            fix = null;
        }
        if (fix == null) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.setError(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no location available");
            return failed;
        }
        AMapLocation result = new AMapLocation(fix.getProvider());
        Coodinate point = CoordinateConverter.wgs84ToGcj02(fix.getLatitude(), fix.getLongitude());
        result.setLatitude(point.latitude);
        result.setLongitude(point.longitude);
        result.setTime(fix.getTime());
        if (fix.hasAccuracy()) {
            result.setAccuracy(fix.getAccuracy());
        }
        if (option.needAddress) {
            fillAddress(result, fix.getLatitude(), fix.getLongitude());
        }
        return result;
    }

    private void fillAddress(AMapLocation result, double latitude, double longitude) {
        try {
            if (!Geocoder.isPresent()) {
                return;
            }
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address a = addresses.get(0);
                StringBuilder line = new StringBuilder();
                for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                    if (a.getAddressLine(i) != null) {
                        line.append(a.getAddressLine(i));
                    }
                }
                result.setAddress(line.toString(), a.getAdminArea(), a.getLocality(), a.getSubLocality());
            }
        } catch (Exception e) {
            // no address: the fix stays without one
        }
    }
}
