/*
 * Holds app-wide settings, session flags and prices as mutable static fields that any code can
 * read or overwrite at run time.
 */
package com.calrolix.cheyihui.util;

public class AppConstants {

    public static String baseUrl = "http://api.example:8099/";

    public static String wxAppId = "YOUR_WX_APP_ID";
    public static String appName = "sampleApp";
    public static String appAlias = "sampleApp";

    //user_type
    public static String userType = "ENTERPRISE";
    public static boolean isLoggedIn = false;
    public static boolean isVip = false;
    public static boolean isOnline = false;
    public static boolean isTrial = false;

    //单价与所选套餐(BalanceBasePresenter, RechargeAct)
    public static String phoneUnitPrice = "0";
    public static String smsUnitPrice = "0";
    public static String servicePrice = "0";
    public static String selectedFeeValue = "";

    public static String unknownSpeed = "--";
    public static String unknownMileage = "--";
    public static String UNKNOWN_LOCATION = "--";

    /**
     * Restores only baseUrl, appName, appAlias and userType to their starting values; wxAppId, the
     * session flags, the prices and the selected fee keep whatever was last assigned.
     */
    public static void resetDefaults() {
        baseUrl = "http://api.example:8099/";
        appName = "sampleApp";
        appAlias = "sampleApp";
        userType = "ENTERPRISE";
    }


}
