package com.example.ZhongxingLib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.ResponseListener;
import com.example.ZhongxingLib.R;
import com.example.ZhongxingLib.api.AppVersionRequest;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.IsLastAppVersion;

import java.util.List;

/**
 * 应用工具：当前车辆的设备号(交给 SessionUtils)、时长格式化(交给 TimeUtils)、版本号、版本更新检查、前后台标记、定位刷新间隔。
 */
public class AppUtils {

    /**
     * 保存当前车辆
     */
    public static void saveCarInfo(Context context, CarInfo carInfo) {
        SessionUtils.saveCurrentCar(context, carInfo);
    }

    /**
     * 清除当前车辆
     */
    public static void clearCarInfo(Context context) {
        SessionUtils.clearCurrentCar(context);
    }

    /**
     * 当前车辆，没有时返回 null
     */
    public static CarInfo getDevice(Context context) {
        return SessionUtils.getCurrentCar(context);
    }

    /**
     * 当前车辆的设备号(macid)，没有当前车辆时返回空字符串
     */
    public static String getMacId(Context context) {
        return SessionUtils.getCurrentMacId(context);
    }

    public static String getDeviceNum(Context context) {
        return getMacId(context);
    }

    public static String getAccount(Context context) {
        return getMacId(context);
    }

    public static String getAccountId(Context context) {
        return getMacId(context);
    }

    /**
     * 按设备查询的接口(macid 参数)用的当前设备号
     */
    public static String getUserId(Context context) {
        return getMacId(context);
    }

    public static String formatDuration(Context context, long millis) {
        return TimeUtils.formatDuration(context, millis);
    }

    public static String formatElapsed(Context context, long millis) {
        return TimeUtils.formatDuration(context, millis);
    }

    public static String formatRemaining(long millis, boolean brief) {
        return TimeUtils.formatRemaining(millis, brief);
    }

    public static String formatTimeSpan(long millis, boolean brief) {
        return TimeUtils.formatRemaining(millis, brief);
    }

    /**
     * 应用的版本名，取不到时返回空字符串
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 地图自动刷新间隔(秒)，即刷新时间设置里保存的定位时间，默认 5
     */
    public static int getRefreshInterval(Context context) {
        SharedPreferences p = context.getSharedPreferences(context.getPackageName(), 0);
        return p.getInt("locTime", 5);
    }

    /**
     * 记录应用是否在后台
     */
    public static void setAppInBackground(Context context, boolean background) {
        SharedPreferences p = context.getSharedPreferences(context.getPackageName(), 0);
        p.edit().putBoolean("appInBackground", background).commit();
    }

    /**
     * 界面回到前台
     */
    public static void onActivityResumed(Activity activity) {
        setAppInBackground(activity, false);
    }

    /**
     * 检查新版本：向服务器查询并保存最新版本信息，有新版本时弹出更新对话框
     *
     * @param context     界面上下文(对话框用)
     * @param showLatest 已是最新版本时是否提示
     */
    public static void update(final Context context, final boolean showLatest) {
        AppVersionRequest.checkAppVersion(context, context.getPackageName(), getVersionName(context), new ResponseListener() {
            @Override
            public void onSuccess(List list) {
                IsLastAppVersion version = AppVersionUtils.getLastAppVersion(context);
                if (version.getIsLastest() != 0) {
                    new AppUpdater(context).checkForUpdate();
                } else if (showLatest) {
                    Toast.makeText(context, context.getString(R.string.soft_update_no), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
            }
        });
    }
}
