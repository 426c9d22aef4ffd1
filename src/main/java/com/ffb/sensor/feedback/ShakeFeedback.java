package com.ffb.sensor.feedback;

import android.content.Context;

import com.ffb.sensor.ShakeDetector;

/**
 * 摇一摇预警的入口：为界面取到(全局唯一的)震动传感器，设置页用它开启或关闭预警
 */
public class ShakeFeedback {

    private static ShakeFeedback instance;

    private final Context context;

    private ShakeFeedback(Context context) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    public static synchronized ShakeFeedback getInstance(Context context) {
        if (instance == null) {
            instance = new ShakeFeedback(context);
        }
        return instance;
    }

    /**
     * 取得(该应用唯一的)震动传感器；context 为空时用创建时的 Context
     */
    public synchronized ShakeDetector bindSensor(Context context) {
        return ShakeDetector.getInstance(context != null ? context : this.context);
    }
}
