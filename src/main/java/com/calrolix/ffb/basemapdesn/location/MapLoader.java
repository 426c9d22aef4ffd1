package com.calrolix.ffb.basemapdesn.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import com.calrolix.ffb.basemapdesn.service.LocationService;

/**
 * 手机定位的入口(网页地图用)：通过 Locator 启动 LocationService，
 * 并把它广播的下一个定位结果(本地广播 "EXTRA_ONLOCATIONCHANGE")交给 MapLoadListener。
 */
public class MapLoader {
    private static MapLoader instance;

    private Context context;
    private final Locator locator = new Locator();

    /**
     * 定位结果回调：实现 onLocation 或 showLocation 之一(两者是同一个回调)
     */
    public interface MapLoadListener {
        default void onLocation(Context context, Location location) {
            showLocation(context, location);
        }

        default void showLocation(Context context, Location location) {
        }
    }

    protected MapLoader() {
    }

    public static synchronized MapLoader getInstance(Context context) {
        if (instance == null) {
            instance = new MapLoader();
        }
        instance.withContext(context);
        return instance;
    }

    /**
     * 同 getInstance
     */
    public static MapLoader with(Context context) {
        return getInstance(context);
    }

    /**
     * 准备定位(返回自身，便于链式调用)
     */
    public MapLoader prepare() {
        return this;
    }

    /**
     * 同 prepare
     */
    public MapLoader init() {
        return prepare();
    }

    /**
     * 设置上下文(取其 Application 上下文)
     */
    public MapLoader withContext(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return this;
    }

    /**
     * 同 withContext
     */
    public MapLoader setContext(Context context) {
        return withContext(context);
    }

    /**
     * 启动定位，下一个定位结果交给 listener
     */
    public void requestLocation(Context context, MapLoadListener listener) {
        locator.start(context).getLocation(context, listener);
    }

    /**
     * 同 requestLocation
     */
    public void load(Context context, MapLoadListener listener) {
        requestLocation(context, listener);
    }

    public Locator getLocator() {
        return locator;
    }

    /**
     * 定位器：启动定位服务，接收它广播的定位结果
     */
    public class Locator {

        /**
         * 让 LocationService 开始定位(得到一个结果后它自己停止)
         */
        public Locator start(Context context) {
            Context ctx = context != null ? context : MapLoader.this.context;
            LocationService.enableListening();
            Intent serviceIntent = new Intent(ctx, LocationService.class);
            serviceIntent.setAction("startListening");
            ctx.startService(serviceIntent);
            return this;
        }

        /**
         * 同 start
         */
        public Locator startLocating(Context context) {
            return start(context);
        }

        /**
         * 下一个定位结果交给 listener(只回调一次)
         */
        public Locator getLocation(final Context context, final MapLoadListener listener) {
            final Context ctx = context != null ? context : MapLoader.this.context;
            final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ctx);
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    manager.unregisterReceiver(this);
                    Location location = intent.getParcelableExtra("location");
                    if (location != null && listener != null) {
                        listener.onLocation(ctx, location);
                    }
                }
            };
            manager.registerReceiver(receiver, new IntentFilter("EXTRA_ONLOCATIONCHANGE"));
            return this;
        }
    }
}
