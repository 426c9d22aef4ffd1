package com.example.ZhongxingLib.utils;

import android.content.Context;

import com.example.ZhongxingLib.entity.CarInfo;

/**
 * 谷歌地图首页用的会话存取，交给 SessionUtils 处理。
 */
public class PrefsUtils {

    /**
     * 当前登录用户的id，没有时返回空字符串
     */
    public static String getUserId(Context context) {
        return SessionUtils.getUserId(context);
    }

    /**
     * 保存选中的车辆；null(没有该车)时不改变当前车辆
     */
    public static void saveCarInfo(Context context, CarInfo carInfo) {
        if (carInfo != null) {
            SessionUtils.saveCurrentCar(context, carInfo);
        }
    }

    /**
     * 按设备号切换当前车辆
     */
    public static void saveMacId(Context context, String macId) {
        SessionUtils.saveCurrentMacId(context, macId);
    }
}
