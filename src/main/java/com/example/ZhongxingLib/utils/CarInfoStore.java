package com.example.ZhongxingLib.utils;

import android.content.Context;

import com.example.ZhongxingLib.entity.CarInfo;

/**
 * 当前车辆的保存和读取，交给 SessionUtils 处理。
 */
public class CarInfoStore {

    public static CarInfo getCarInfo(Context context) {
        return SessionUtils.getCurrentCar(context);
    }

    public static CarInfo load(Context context) {
        return SessionUtils.getCurrentCar(context);
    }

    public static void save(Context context, CarInfo carInfo) {
        SessionUtils.saveCurrentCar(context, carInfo);
    }

    public static void saveCarInfo(Context context, CarInfo carInfo) {
        SessionUtils.saveCurrentCar(context, carInfo);
    }
}
