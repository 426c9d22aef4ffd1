package com.example.ZhongxingLib.utils;

/**
 * 用户会话(getUser/saveUser)的另一个名字，全部由 SessionUtils 处理。
 */
public class UserSessionUtil extends SessionUtils {
}
