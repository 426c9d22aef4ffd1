/*
 * Runs location updates through a single shared AMapLocationClient held in a lazily created
 * instance. startLocation records the caller's listener, calls stopLocation on any earlier client,
 * then builds a fresh client with high-accuracy mode plus further options and starts it. Each
 * result reaches locationListener, which copies coordinates and address fields into a LocationInfo
 * for the stored listener when the result's c() is 0, and logs c() and d() as an error otherwise.
 * Because the listener field is shared, a later startLocation call sends all further results to
 * the newer listener.
 */
package com.calrolix.ffb.libamap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calrolix.ffb.basemapdesn.entity.LocationInfo;
import com.calrolix.ffb.basemapdesn.listener.LocationListener2;
import com.calrolix.ffb.desnutilslib.util.LogUtil;

public class AmapLocationManager {
    private static AmapLocationManager sInstance;

    private AmapLocationManager() {
    }

    public static AmapLocationManager getInstance() {
        if (sInstance == null) {
            sInstance = new AmapLocationManager();
        }
        return sInstance;
    }

    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption clientOption = null;
    private LocationListener2 listener;

    /**
     * The listener is stored before the old client is touched, so any result delivered from here
     * on goes to the new listener.
     */
    public void startLocation(Context context, boolean isOnceLocation, LocationListener2 listener) {
        this.listener = listener;
        // stopLocation calls a() on the previous client, if there is one, before the field is
        // overwritten with a new client.
        stopLocation();
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(locationListener);
        clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The flag only chooses which setters run: true passes the flag to a(boolean) and true to
        // d(boolean), while false passes 1000L to a(long).
        if (isOnceLocation) {
            clientOption.a(isOnceLocation);
            clientOption.d(true);
        } else {
            clientOption.a(1000L);
        }
        clientOption.b(true);
        clientOption.b(20000L);
        clientOption.c(true);
        locationClient.setLocationOption(clientOption);
        locationClient.startLocation();
    }

    public void stopLocation() {
        if (null != locationClient) {
            locationClient.a();
        }
    }

    /**
     * The listener reads the outer listener field when each result arrives, not when it is
     * created.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                // A LocationInfo is built only when c() returns 0; with no listener set, the
                // result is still logged.
                if (aMapLocation.c() == 0) {
                    if (null != listener) {
                        LocationInfo info = new LocationInfo();
                        info.lat = aMapLocation.getLatitude();
                        info.lon = aMapLocation.getLongitude();
                        info.province = aMapLocation.h();
                        info.city = aMapLocation.i();
                        info.district = aMapLocation.j();
                        info.address = aMapLocation.g();
                        listener.onLocation(info);
                    }
                    LogUtil.info("amapLocation", "" + aMapLocation.toString());
                } else {
                    LogUtil.error("AmapError", "location Error, ErrCode:"
                            + aMapLocation.c() + ", errInfo:"
                            + aMapLocation.d());
                }
            }
        }
    };
}
