package com.ffb.sensor;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ffb.sensor.callback.ShakeCallback;

/**
 * 摇一摇检测：监听加速度传感器，摇动速度超过所设灵敏度(阈值)即算一次摇动，交给回调。
 * 是否启用和灵敏度保存在 SharedPreferences 里。演示模式下不看是否启用，照样检测。
 */
public class ShakeDetector implements SensorEventListener {

    /** 手机没有加速度传感器 */
    public static final int ERROR_NO_SENSOR = 1;

    /** 灵敏度的缺省值(中)：设置页的低/中/高为 4500/3500/2500，值越小越灵敏 */
    public static final int DEFAULT_LEVEL = 3500;

    private static final String PREFS_NAME = "shake_detector";
    private static final String KEY_ENABLED = "shake_enabled";
    private static final String KEY_LEVEL = "shake_level";

    /** 两次取样的最小间隔(毫秒) */
    private static final int UPDATE_INTERVAL = 100;
    /** 两次摇动之间的最小间隔(毫秒)，免得一次摇动算成好几次 */
    private static final int SHAKE_INTERVAL = 1500;

    private static ShakeDetector instance;

    private final Context context;
    private final Context appContext;
    private final SensorManager sensorManager;
    private ShakeCallback callback;
    private boolean registered;
    private boolean demoMode;
    private int level;

    private long lastUpdateTime;
    private long lastShakeTime;
    private float lastX;
    private float lastY;
    private float lastZ;

    protected ShakeDetector(Context context) {
        this.appContext = context.getApplicationContext();
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized ShakeDetector getInstance(Context context) {
        // 一个应用一个实例；应用(进程)换了才重建
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new ShakeDetector(context);
        }
        return instance;
    }

    /**
     * @param callback null 清除回调
     */
    public void setCallback(ShakeCallback callback) {
        this.callback = callback;
    }

    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
    }

    /**
     * 开始监听加速度传感器；手机没有该传感器时通过回调报告 ERROR_NO_SENSOR。
     */
    public void registerSensor() {
        if (registered) {
            return;
        }
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            if (callback != null) {
                callback.onAlarmSettingRequested(ERROR_NO_SENSOR);
            }
            return;
        }
        lastUpdateTime = 0;
        registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregisterSensor() {
        demoMode = false;
        if (registered) {
            sensorManager.unregisterListener(this);
            registered = false;
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /** 设置里打开摇一摇后开始检测 */
    public void start() {
        registerSensor();
    }

    /** 设置里关闭摇一摇后停止检测 */
    public void stop() {
        unregisterSensor();
    }

    /* 保存是否启用和灵敏度 */
    public void saveSettings(Context cxt, boolean enabled, int value) {
        SharedPreferences.Editor e = cxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        e.putBoolean(KEY_ENABLED, enabled);
        e.putInt(KEY_LEVEL, value);
        e.commit();
    }

    public boolean checkShakeEnabled(Context cxt) {
        return cxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false);
    }

    /** 灵敏度：摇动速度的阈值 */
    public int getShakeLevel(Context cxt) {
        return cxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_LEVEL, DEFAULT_LEVEL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        long now = System.currentTimeMillis();
        long diff = now - lastUpdateTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (lastUpdateTime == 0) {
            lastUpdateTime = now;
            lastX = x;
            lastY = y;
            lastZ = z;
            return;
        }
        if (diff < UPDATE_INTERVAL) {
            return;
        }
        float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / diff * 10000;
        lastUpdateTime = now;
        lastX = x;
        lastY = y;
        lastZ = z;
        if (speed > getShakeLevel(context) && now - lastShakeTime > SHAKE_INTERVAL) {
            lastShakeTime = now;
            onShake();
        }
    }

    /**
     * 一次摇动：未启用又不是演示模式时不理会；否则在设防(1)/撤防(0)之间切换并通知回调。
     */
    protected void onShake() {
        if (!demoMode && !checkShakeEnabled(context)) {
            return;
        }
        level = level == 0 ? 1 : 0;
        if (callback != null) {
            callback.onLevelChanged(level);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
