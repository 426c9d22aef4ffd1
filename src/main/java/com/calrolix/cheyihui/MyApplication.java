package com.calrolix.cheyihui;

import android.app.Application;
import android.content.Context;

import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.util.CustomImageDownloader;
import com.calrolix.cheyihui.util.ImageDecoder;
import com.calrolix.ffb.baseacitylib.helper.ActivityHelper;
import com.ffb.sensor.ShakeDetector;
import com.ffb.sensor.callback.ShakeCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载，持有摇一摇传感器及其回调，以及登录与传感器的状态标记。
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    private ShakeDetector shakeDetector;
    private ShakeCallback shakeCallback;
    private boolean loggedOut;
    private boolean demoMode;
    private boolean shakeReset;
    private boolean shakeUpdated;
    private boolean enabled = true;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppPreferences.getInstance(this);
        // 会话失效且重新登录报密码错误时回到登录界面(NetRequester.handleResponse)
        com.calrolix.ffb.desnnetlib.net.NetRequester.setConfig("xyCheyihui", com.calrolix.cheyihui.view.act.LoginAct.class);
        // 图片经项目自己的下载器(带认证头)和解码器(补 JPEG 结束标记)加载
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new CustomImageDownloader(this))
                .imageDecoder(new ImageDecoder(false))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * className 的页面是否还开着(未结束)
     */
    public static boolean isAppForeground(Context context, String className) {
        return ActivityHelper.isOpen(className);
    }

    public void registerCallback(ShakeCallback callback) {
        shakeCallback = callback;
        if (shakeDetector != null) {
            shakeDetector.setCallback(callback);
        }
    }

    /**
     * @param stopSensor 同时停止传感器
     */
    public void unregisterCallback(boolean stopSensor) {
        shakeCallback = null;
        if (shakeDetector != null) {
            shakeDetector.setCallback(null);
            if (stopSensor) {
                shakeDetector.unregisterSensor();
            }
        }
    }

    /**
     * @param withCallback 把已登记的回调交给传感器
     */
    public ShakeDetector createShakeDetector(boolean withCallback) {
        shakeDetector = ShakeDetector.getInstance(this);
        if (withCallback) {
            shakeDetector.setCallback(shakeCallback);
        }
        return shakeDetector;
    }

    /**
     * @param off 关闭传感器(如注销时)
     */
    public void switchSensor(boolean off) {
        if (off && shakeDetector != null) {
            shakeDetector.unregisterSensor();
        }
    }

    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
    }

    public void setLoggedOut(boolean loggedOut) {
        this.loggedOut = loggedOut;
    }

    public void setShakeReset(boolean shakeReset) {
        this.shakeReset = shakeReset;
    }

    public void setShakeUpdated(boolean shakeUpdated) {
        this.shakeUpdated = shakeUpdated;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
