package com.example.ZhongxingLib.utils;

/**
 * 输入校验的另一个名字，全部由 ValidateUtils 处理。
 */
public class ValidateUtil extends ValidateUtils {
}
