package com.example.ZhongxingLib.utils;

import android.content.Context;

import com.example.ZhongxingLib.entity.CarInfo;

/**
 * 当前车辆，交给 SessionUtils 处理。
 */
public class CarUtils {

    public static CarInfo getCurrentCar(Context context) {
        return SessionUtils.getCurrentCar(context);
    }
}
