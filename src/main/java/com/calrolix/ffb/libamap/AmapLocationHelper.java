package com.calrolix.ffb.libamap;

import android.content.Context;

import com.calrolix.ffb.basemapdesn.listener.LocationListener2;

/**
 * 高德定位助手：先 init 记下上下文、是否单次定位和回调，之后每次 startLocation 由 AmapLocationManager 定位，
 * 结果交给该回调。
 */
public class AmapLocationHelper {
    private static AmapLocationHelper sInstance;

    private Context context;
    private boolean isOnceLocation = true;
    private LocationListener2 listener;

    private AmapLocationHelper() {
    }

    public static synchronized AmapLocationHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AmapLocationHelper();
        }
        return sInstance;
    }

    /**
     * @param context        上下文
     * @param isOnceLocation 是否单次定位
     * @param listener       定位结果回调
     */
    public void init(Context context, boolean isOnceLocation, LocationListener2 listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.isOnceLocation = isOnceLocation;
        this.listener = listener;
    }

    /**
     * 开始定位；没有 init 过时不做任何事
     */
    public void startLocation() {
        if (context == null) {
            return;
        }
        AmapLocationManager.getInstance().startLocation(context, isOnceLocation, listener);
    }
}
