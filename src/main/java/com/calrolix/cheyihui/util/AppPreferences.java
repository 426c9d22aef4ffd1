/*
 * Reads and writes small app settings, mostly as static helpers over the SharedPreferences file
 * named after the package, and links the app to its sensor, sharing, map and shopping-mall
 * modules. Each save opens an editor and commits synchronously, and each getter supplies its own
 * default when the key is absent, so a value read before it is ever saved comes back as that
 * default. One value is stored per logged-in user in a separate file keyed by user id and service
 * URL. The instance methods hang off a lazily created singleton used for the shopping-mall and
 * recharge actions.
 */
package com.calrolix.cheyihui.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calrolix.cheyihui.view.act.RechargeAct;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.libumengshare.utils.UMengShareUtils;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.shoppingmall.entity.ShoppingMallCarInfo;
import com.calrolix.ffb.shoppingmall.entity.ShoppingMallUserInfo;
import com.calrolix.ffb.shoppingmall.storage.ShoppingMallStore;
import com.calrolix.ffb.shoppingmall.view.act.PlatformExtensionAct;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.IsLastAppVersion;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Banner;
import com.example.ZhongxingLib.utils.AppVersionUtils;
import com.example.ZhongxingLib.utils.SessionUtils;
import com.ffb.sensor.ShakeDetector;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AppPreferences {
    /**
     * Shared across the app; the list object itself is not replaced here.
     */
    public static List<Banner> banners = new ArrayList<Banner>();
    public String cachedValue = "";
    /**
     * Created on the first getInstance call; until then peekInstance returns null.
     */
    private static AppPreferences instance = null;
    @SuppressWarnings("unused")
    private boolean enabled = false;

    /**
     * The context is not kept, so the singleton holds no reference to it.
     */
    private AppPreferences(Context cxt) {
    }

    /**
     * Unlike getInstance, never creates the instance, so callers must handle null.
     */
    public static AppPreferences peekInstance() {
        return instance;
    }

    public static AppPreferences getInstance(Context cxt) {
        if (instance == null) {
            instance = new AppPreferences(cxt);
        }

        return instance;
    }

    /* 保存刷新索引到配置数据库 */
    public static void saveIndexInterval(Context context, int number) {

        // Mode 0 is MODE_PRIVATE; the package-named file is shared by the saves and getters here,
        // apart from the per-user value.
        SharedPreferences p = context.getSharedPreferences(context.getPackageName(), 0);
        SharedPreferences.Editor e = p.edit();
        // The key spelling "indextTime" must match getIndexTime, which defaults to 30 when absent.
        e.putInt("indextTime", number);
        // commit writes synchronously on the calling thread, so the value is stored when this
        // returns.
        e.commit();
    }

    public static void saveId(Context context, String id) {
        SharedPreferences p = context.getSharedPreferences(context.getPackageName(), 0);
        SharedPreferences.Editor e = p.edit();
        e.putString("id", id);
        e.commit();
    }

    /* 保存是否已经注销到配置数据库 */
    public static void saveLogout(Context context, boolean status) {
        SharedPreferences p = context.getSharedPreferences(context.getPackageName(), 0);
        SharedPreferences.Editor e = p.edit();
        e.putBoolean("isLogout", status);
        e.commit();
    }

    /* 保存传感器设置到配置数据库 */
    public static void saveSensorSetting(Context cxt, boolean enabled, int value) {
        // Sensor settings are stored by ShakeDetector itself, not in this class's preferences
        // file.
        ShakeDetector detector = ShakeDetector.getInstance(cxt);
        detector.saveSettings(cxt, enabled, value);
    }

    /*
    * 分享链接到 友盟
    */
    public static void shareAppLink(Context context, boolean isChoose, String type, String linkman) {
        IsLastAppVersion lastVer = AppVersionUtils.getLastAppVersion(context);
        // Nothing is shared unless both the share link and the QR-code value are non-empty by
        // isEmpty's rules.
        if (isEmpty(lastVer.getShareLink()) || isEmpty(lastVer.getShareQcode()))
            return;
        String url = lastVer.getShareLink();
        UMengShareUtils umut = UMengShareUtils.getuMengShareUtils(context);
        // linkman is passed twice to shareWeb, alongside the link and the QR-code value.
        umut.shareWeb(context, url, linkman, lastVer.getShareQcode(), linkman);
    }

    /**
     * Returns 0 when the text does not match the pattern, so 0 also stands for failure; the
     * pattern uses the default locale and time zone.
     */
    public static long parseDate(String format, String str) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        long time = 0L;
        try {
            time = formatter.parse(str).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Treats null, the empty string and the literal text "null" as empty, so a value serialized
     * from a null also counts.
     */
    public static boolean isEmpty(String str) {
        return (str == null || str == "" || str.length() == 0 || str.equals("") || str.equals("null")) ? true : false;
    }


    /* 保存终端定位到配置数据库 */
    public static void saveLocTime(Context context, int number) {

        SharedPreferences p = context.getSharedPreferences(context.getPackageName(), 0);
        SharedPreferences.Editor e = p.edit();
        // Read back by getLocTime with a default of 5.
        e.putInt("locTime", number);
        e.commit();
    }

    /* 保存当前用户的配置值 */
    public static void saveUserValue(Context context, String value) {

        User user = SessionUtils.getUser(context);
        // With no logged-in user the value is not saved and no error is reported.
        if (user != null) {
            // Each user gets a preferences file named by user id, and the key joins id and service
            // URL, e.g. user 42 on service U is stored under "42-U"; the same user on another
            // service gets a separate value.
            SharedPreferences p = context.getSharedPreferences("" + user.getUserId(), 0);
            SharedPreferences.Editor e = p.edit();
            e.putString(user.getUserId() + "-" + user.getServiceUrl(), value);
            e.commit();
        }
    }

    /* 保存是否第一次启动到配置数据库 */
    public static void saveFirstRun(Context context, boolean status) {
        SharedPreferences p = context.getSharedPreferences(context.getPackageName(), 0);
        SharedPreferences.Editor e = p.edit();
        // The key includes the caller's class name, so each Activity has its own first-run flag
        // and isFirstRun must be called with a context of the same class.
        e.putBoolean("isFirst" + context.getClass().getName(), status);
        e.commit();
    }

    /* 使用闹钟进行刷新 保存在配置的值 */
    public static boolean isAlarmExisted(Context c) {
        SharedPreferences p = c.getSharedPreferences(c.getPackageName(), 0);
        // Defaults to false when the flag was never stored.
        return p.getBoolean("isExistedAlerm", false);
    }

    /* 保存每升油价到配置数据库 */
    public static void saveOilPrice(Context context, String value) {
        SharedPreferences p = context.getSharedPreferences(context.getPackageName(), 0);
        SharedPreferences.Editor e = p.edit();
        e.putString("oilPrice", value);
        e.commit();
    }

    /* 保存推送开关是否提示到配置数据库 */
    public static void saveSwitchTip(Context context, boolean status) {
        SharedPreferences p = context.getSharedPreferences(context.getPackageName(), 0);
        SharedPreferences.Editor e = p.edit();
        e.putBoolean("isSwitchTip", status);
        e.commit();
    }

    /* 获取是否第一次启动到配置数据库 */
    public static boolean isFirstRun(Context context) {
        SharedPreferences p = context.getSharedPreferences(context.getPackageName(), 0);
        // Defaults to true, so a context class counts as first run until saveFirstRun stores false
        // for it.
        return p.getBoolean("isFirst" + context.getClass().getName(), true);
    }

    /* 使用OBD数据库设置 */
    public static void saveOBDDevice(Context c, String status) {
        SharedPreferences p = c.getSharedPreferences(c.getPackageName(), 0);
        SharedPreferences.Editor e = p.edit();
        e.putString("isOBDDevice", status);
        e.commit();
    }

    /* 获取推送开关是否提醒 */
    public static boolean isSwitchTip(Context c) {
        SharedPreferences p = c.getSharedPreferences(c.getPackageName(), 0);
        // Defaults to true: the tip counts as on until saveSwitchTip(false) is stored.
        return p.getBoolean("isSwitchTip", true);
    }

    /* 从配置数据库获取振动传感器是否启用振动 */
    public static boolean isSensorEnabled(Context cxt) {
        ShakeDetector detector = ShakeDetector.getInstance(cxt);
        return detector.checkShakeEnabled(cxt);
    }

    public static int getSensorValue(Context cxt) {
        ShakeDetector detector = ShakeDetector.getInstance(cxt);
        return detector.getShakeLevel(cxt);
    }

    /* 获取刷新索引到配置数据库 */
    public static int getIndexTime(Context context) {
        SharedPreferences p = context.getSharedPreferences(context.getPackageName(), 0);
        return p.getInt("indextTime", 30);
    }

    /* 获取终端定位到配置数据库 */
    public static int getLocTime(Context context) {
        SharedPreferences p = context.getSharedPreferences(context.getPackageName(), 0);
        return p.getInt("locTime", 5);
    }

    /* 获取ID */
    public static String getId(Context context) {
        SharedPreferences p = context.getSharedPreferences(context.getPackageName(), 0);
        // Returns "5" when no id was saved.
        return p.getString("id", "5");
    }

    /* 获取当前用户的配置值 */
    public static String getUserValue(Context context) {
        User user = SessionUtils.getUser(context);
        if (user == null) {
            // The same "0" is returned whether there is no user or the user has no stored value.
            return "0";
        } else {
            SharedPreferences p = context.getSharedPreferences("" + user.getUserId(), 0);
            return p.getString(user.getUserId() + "-" + user.getServiceUrl(), "0");
        }

    }

    /* 清除当前用户的配置值 */
    public static void clearUserValue(Context context) {
        User user = SessionUtils.getUser(context);
        if (user != null) {
            SharedPreferences p = context.getSharedPreferences("" + user.getUserId(), 0);
            SharedPreferences.Editor e = p.edit();
            // Removes only this user's key for the current service URL; the user's file and any
            // other keys remain.
            e.remove(user.getUserId() + "-" + user.getServiceUrl());
            e.commit();
        }

    }

    /* 获取每升油价 */
    public static String getOilPrice(Context context) {
        SharedPreferences p = context.getSharedPreferences(context.getPackageName(), 0);
        // Null when no price was saved, so callers must check before using it.
        return p.getString("oilPrice", null);
    }

    /* 从配置数据库获取OBD是否启用OBD设备 */
    public static String getOBDDevice(Context c) {
        SharedPreferences p = c.getSharedPreferences(c.getPackageName(), 0);
        // Defaults to "0" and is stored as a string, not a boolean.
        return p.getString("isOBDDevice", "0");
    }

    public static String getLocationInfo(Context context) {

        return MapSettings.detectCountryCode(context);
    }

    /**
     * 商城
     */
    public void saveShoppingUser(Context context, User user) {
        // A null user leaves the stored shopping-mall user unchanged.
        if (user == null)
            return;
        // The shopping-mall login reuses the app user's service URL, user name and password
        // together with AppConstants.wxAppId; the user id is set afterwards because the
        // constructor does not take it.
        ShoppingMallUserInfo info = new ShoppingMallUserInfo(
                user.getServiceUrl(), user.getUserName(), user.getPsw(),
                AppConstants.wxAppId);
        info.userId = user.getUserId();
        ShoppingMallStore.saveUserInfo(context, info);
    }

    /**
     * 商城
     */
    public void openShoppingCar(Context context, CarInfo info) {
        if (info == null)
            return;
        // Only user id, SIM id and product type of the car are handed to the shopping mall.
        ShoppingMallCarInfo carinfo = new ShoppingMallCarInfo(
                info.getUser_id(), info.getSim_id(), info.getProduct_type());
        ShoppingMallStore.saveCarInfo(context, carinfo);
    }

    /**
     * 商城
     */
    public void clearShoppingMall(Context context) {
        ShoppingMallStore.clear(context);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 支付
     */
    public void openRecharge(Context context) {
        Intent i = new Intent(context, PlatformExtensionAct.class);
        // When AppConstants.isOnline is false the recharge screen is opened instead of the
        // platform extension screen.
        if (!AppConstants.isOnline) {
            i = new Intent(context, RechargeAct.class);
        }
        context.startActivity(i);
    }
}
