package com.example.ZhongxingLib.utils;

import android.content.Context;

import com.example.ZhongxingLib.entity.CarInfo;

/**
 * 当前车辆的存取，交给 SessionUtils 处理。
 */
public class CarInfoUtils {

    /**
     * 获取当前车辆，没有时返回 null
     */
    public static CarInfo getCurrentCarInfo(Context context) {
        return SessionUtils.getCurrentCar(context);
    }

    public static CarInfo getCarInfo(Context context) {
        return SessionUtils.getCurrentCar(context);
    }

    /**
     * 设为当前车辆
     */
    public static void setCurrentCar(Context context, CarInfo carInfo) {
        SessionUtils.saveCurrentCar(context, carInfo);
    }

    public static void saveCarInfo(Context context, CarInfo carInfo) {
        SessionUtils.saveCurrentCar(context, carInfo);
    }

    /**
     * 首页刷新到一辆车的最新信息后，把它保存为当前车辆
     */
    public static void handleCarInfo(Context context, CarInfo carInfo) {
        SessionUtils.saveCurrentCar(context, carInfo);
    }
}
