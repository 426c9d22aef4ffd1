package com.calrolix.ffb.desnnetlib.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnutilslib.util.CacheUtil;

import java.net.URLEncoder;

/**
 * Keeps the last logged-in user and a logout flag, reading and writing through CacheUtil and
 * through the SharedPreferences file named after the package.
 */
public class LoginSession {
    /**
     * URL编码
     *
     * @param str 需要编码的字符串
     * @return 编码后的字符串，编码失败时返回原字符串
     */
    public static String urlEncode(String str) {
        try {
            // A null str makes URLEncoder throw; the exception is caught, so null is returned.
            str = URLEncoder.encode(str, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return str;
        }
    }

    public static User getLastLoginUser(Context context) {
        // BaseNetRequester.doRequest treats a null result as no login and then sends only absolute
        // URLs.
        return (User) CacheUtil.get(context).getAsObject("lastLoginInfo");
    }

    public static void clearLastLoginUser(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Removes the key from the package-named SharedPreferences, not through CacheUtil, which
        // the getter and saver use.
        editor.remove("lastLoginInfo");
        editor.commit();
    }

    public static void saveLastLoginUser(Context context, User user) {
        CacheUtil.get(context).put("lastLoginInfo", user);
    }


    /**
     * 保存用户退出登录状态
     */
    public static void setLogout(Context context, boolean flag) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isLogout", flag);
        editor.commit();
    }

    /**
     * 获取用户的退出登录状态
     */
    public static boolean isLogout(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        // Defaults to true, so a user who has never logged in counts as logged out.
        return preferences.getBoolean("isLogout", true);
    }
}
