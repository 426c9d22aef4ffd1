package com.calrolix.ffb.desnutilslib.utils;

/**
 * 日志输出，同 {@link com.calrolix.ffb.desnutilslib.util.LogUtil}。
 */
public class LogUtil extends com.calrolix.ffb.desnutilslib.util.LogUtil {
}
