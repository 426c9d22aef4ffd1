package com.calrolix.ffb.desnutilslib.utils;

/**
 * 短提示，同 {@link com.calrolix.ffb.desnutilslib.util.ToastUtil}。
 */
public class ToastUtil extends com.calrolix.ffb.desnutilslib.util.ToastUtil {
}
