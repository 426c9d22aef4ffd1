// Stand-in for the Baidu location SDK's LocationClient: answers from what the device was set up with, i.e.
// Android's own LocationManager (the newest last-known GPS or network fix), converted from WGS84 into the
// coordinate type of the option. With no fix, or no permission, it reports TypeCriteriaException.
// Fixes are delivered on the main thread: once after start(), then every scanSpan ms if that is 1000 or more.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.calrolix.ffb.basemapdesn.coordinate.CoordinateConverter;
import com.calrolix.ffb.basemapdesn.model.Coodinate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class LocationClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started = false;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                mainHandler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(locateTask);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(locateTask);
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        result.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        Location fix = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                Location gps = option.openGps ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
                Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (gps != null && (network == null || gps.getTime() >= network.getTime())) {
                    fix = gps;
                } else {
                    fix = network;
                }
            }
        } catch (SecurityException e) {
            fix = null;
        } catch (IllegalArgumentException e) {
            fix = null;
        }
        if (fix == null) {
            result.setLocType(BDLocation.TypeCriteriaException);
            return result;
        }
        result.setLocType(LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        String coorType = option.coorType == null ? "gcj02" : option.coorType;
        Coodinate point;
        if (coorType.startsWith("bd09")) {
            point = CoordinateConverter.convert(fix.getLatitude(), fix.getLongitude());
        } else {
            point = CoordinateConverter.wgs84ToGcj02(fix.getLatitude(), fix.getLongitude());
            coorType = "gcj02";
        }
        result.setCoorType(coorType);
        result.setLatitude(point.latitude);
        result.setLongitude(point.longitude);
        result.setRadius(fix.hasAccuracy() ? fix.getAccuracy() : 0f);
        result.setSpeed(fix.hasSpeed() ? fix.getSpeed() * 3.6f : 0f);
        result.setDirection(fix.hasBearing() ? fix.getBearing() : -1f);
        if (fix.hasAltitude()) {
            result.setAltitude(fix.getAltitude());
        }
        return result;
    }
}
