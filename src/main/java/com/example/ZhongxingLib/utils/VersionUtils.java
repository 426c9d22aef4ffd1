package com.example.ZhongxingLib.utils;

/**
 * 最新版本信息的另一个名字，全部由 AppVersionUtils 处理。
 */
public class VersionUtils extends AppVersionUtils {
}
