package com.calrolix.cheyihui.util;

public class AppConstants {

    public static String baseUrl = "http://api.example:8099/";

    public static String wxAppId = "YOUR_WX_APP_ID";
    public static String app_name = "sampleApp";
    public static String app_alias = "sampleApp";

    //user_type
    public static String userType = "ENTERPRISE";
    public static boolean isLoggedIn = false;
    public static boolean isVip = false;
    public static boolean isOnline = false;
    public static boolean isTrial = false;

    public static String UNKNOWN_SPEED = "--";
    public static String UNKNOWN_MILEAGE = "--";
    public static String UNKNOWN_LOCATION = "--";

    public static void resetDefaults() {
        baseUrl = "http://api.example:8099/";
        app_name = "sampleApp";
        app_alias = "sampleApp";
        userType = "ENTERPRISE";
    }


}
