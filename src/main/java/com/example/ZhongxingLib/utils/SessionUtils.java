package com.example.ZhongxingLib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.example.ZhongxingLib.entity.CarInfo;
import com.google.gson.Gson;

/**
 * 会话工具：当前登录用户和当前车辆。
 * 用户保存在登录会话(LoginSession)中；当前车辆以 JSON 保存在 SharedPreferences 中。
 * CarInfoUtils、CarInfoStore、CarUtils、CarDataUtil、DeviceUtils、PrefsUtils 及 AppUtils 的车辆方法都交给本类处理。
 */
public class SessionUtils {

    private static final String PREFS_NAME = "car_session";
    private static final String KEY_CURRENT_CAR = "currentCar";

    /**
     * 获取当前(最后登录的)用户，没有时返回 null
     */
    public static User getUser(Context context) {
        return LoginSession.getLastLoginUser(context);
    }

    public static User getCurrentUser(Context context) {
        return getUser(context);
    }

    /**
     * 获取保存的用户(登录界面用来回填用户名和密码)
     */
    public static User getSavedUser(Context context) {
        return getUser(context);
    }

    /**
     * 保存当前用户
     */
    public static void saveUser(Context context, User user) {
        LoginSession.saveLastLoginUser(context, user);
    }

    /**
     * 当前用户id，没有登录用户时返回空字符串
     */
    public static String getUserId(Context context) {
        User user = getUser(context);
        return user == null ? "" : user.getUserId();
    }

    /**
     * 保存用户退出登录状态
     */
    public static void saveLogout(Context context, boolean logout) {
        LoginSession.setLogout(context, logout);
    }

    /**
     * 清除会话：登录用户和当前车辆
     */
    public static void clearSession(Context context) {
        LoginSession.clearLastLoginUser(context);
        clearCurrentCar(context);
    }

    /**
     * 获取当前车辆，没有时返回 null
     */
    public static CarInfo getCurrentCar(Context context) {
        String json = prefs(context).getString(KEY_CURRENT_CAR, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, CarInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设置当前车辆；传入 null 时清除
     */
    public static void saveCurrentCar(Context context, CarInfo carInfo) {
        if (carInfo == null) {
            clearCurrentCar(context);
            return;
        }
        prefs(context).edit().putString(KEY_CURRENT_CAR, new Gson().toJson(carInfo)).commit();
    }

    public static void clearCurrentCar(Context context) {
        prefs(context).edit().remove(KEY_CURRENT_CAR).commit();
    }

    /**
     * 当前车辆的设备号(sim_id)，没有当前车辆时返回空字符串
     */
    public static String getCurrentMacId(Context context) {
        CarInfo car = getCurrentCar(context);
        if (car == null || car.getSim_id() == null) {
            return "";
        }
        return car.getSim_id();
    }

    /**
     * 按设备号切换当前车辆：设备号与当前车辆相同时保留已有信息，否则换成只带设备号的车辆
     */
    public static void saveCurrentMacId(Context context, String macId) {
        CarInfo car = getCurrentCar(context);
        if (car != null && macId != null && macId.equals(car.getSim_id())) {
            return;
        }
        car = new CarInfo();
        car.setSim_id(macId);
        saveCurrentCar(context, car);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
