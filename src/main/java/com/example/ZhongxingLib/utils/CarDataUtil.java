package com.example.ZhongxingLib.utils;

import android.content.Context;

import com.example.ZhongxingLib.entity.CarInfo;

/**
 * 当前车辆的数据，交给 SessionUtils 处理。
 */
public class CarDataUtil {

    public static CarInfo getCarData(Context context) {
        return SessionUtils.getCurrentCar(context);
    }
}
