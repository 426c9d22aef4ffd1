package com.example.ZhongxingLib.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ValidateUtils {

    /** 大陆手机号：1 开头的 11 位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 固定电话：可带区号(0 开头 3~4 位)和连字符的 7~8 位号码 */
    private static final Pattern TELEPHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");

    /**
     * 是否手机号
     */
    public static boolean isMobileNumber(String number) {
        return !TextUtils.isEmpty(number) && MOBILE.matcher(number).matches();
    }

    /**
     * 是否电话号码(手机或固定电话)
     */
    public static boolean isPhoneNumber(String number) {
        return isMobileNumber(number) || (!TextUtils.isEmpty(number) && TELEPHONE.matcher(number).matches());
    }
}
