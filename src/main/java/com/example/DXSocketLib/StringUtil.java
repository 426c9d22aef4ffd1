package com.example.DXSocketLib;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null、空串、只含空白或文字 "null" 都算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }
}
