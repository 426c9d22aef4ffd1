/*
 * Chooses the map provider and stores a "switch tip" preference. detectCountryCode sets the static
 * currentMapType from the saved "mapType" preference. When none is saved it falls back to the
 * country code, with "CN" giving Baidu and any other code giving Google. The preferences are kept
 * in a private SharedPreferences file named after the package. The dialog from showLocationNotice
 * writes the tip flag, and isSwitchTipEnabled reads it.
 */
package com.calrolix.ffb.basemapdesn.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calrolix.ffb.basemapdesn.R;
import com.calrolix.util.AppEnvUtils;

public class MapSettings {
    private static MapSettings instance;
    public static String googleMapType = "GOOGLE";
    public static String baiduMapType = "BAIDU";
    /**
     * Google until detectCountryCode runs.
     */
    public static String currentMapType = googleMapType;
    static double PI = 3.14159265359;
    static double TWO_PI = 6.28318530712;
    static double DEG_TO_RAD = 0.01745329252;
    static double EARTH_RADIUS = 6370693.5;
    int tipCount = 0;
    private MapSettings() {

    }
    /**
     * Created lazily on the first call, after which the same instance is returned.
     */
    public static MapSettings getInstance() {
        if (instance == null) {
            instance = new MapSettings();
        }
        return instance;
    }
    /**
     * Example: with no saved type and the code "CN", currentMapType becomes BAIDU; with "US" it
     * becomes GOOGLE. Any saved non-empty value overrides the country, and the country code is
     * returned either way.
     */
    public static String detectCountryCode(Context context) {
        //当前用户所在国家的简码
        String countryCode = AppEnvUtils.getCountryCode(context);
        String savedMapType = getSavedMapType(context);
        if (!TextUtils.isEmpty(savedMapType)) {
            currentMapType = savedMapType;
        } else {
            if (countryCode.equals("CN")) {
                currentMapType = baiduMapType;//标识百度地图类型
            } else {
                currentMapType = googleMapType;//标识谷歌地图类型
            }
        }
        return countryCode;
    }
    public static String getSavedMapType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been saved, which detectCountryCode treats as
        // "no choice".
        String mapType = prefs.getString("mapType", "");
        return mapType;
    }
    public void setSwitchTip(Context context, boolean tipEnabled) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean("isSwitchTip", tipEnabled);
        // commit writes synchronously, so a read straight afterwards sees the new value.
        prefEditor.commit();
    }
    public void showLocationNotice(final Context context) {
        // Non-cancelable, so the user has to press a button. Only the positive button turns the
        // tip off; cancel leaves the stored value unchanged.
        AlertDialog.Builder prompt = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(false)
                .setTitle(context.getString(R.string.please_note))
                .setMessage(context.getString(R.string.str_loc_content))
                .setPositiveButton(context.getString(R.string.no_longer_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSwitchTip(context, false);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getString(R.string.home_quxiao), new DialogInterface.OnClickListener() {// 取消
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        prompt.create().show();
    }
    public boolean isSwitchTipEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Defaults to true, so the tip stays on until the user opts out through the dialog.
        boolean isSwitchTip = prefs.getBoolean("isSwitchTip", true);
        return isSwitchTip;
    }
}
