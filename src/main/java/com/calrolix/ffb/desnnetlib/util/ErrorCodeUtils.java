package com.calrolix.ffb.desnnetlib.util;

import android.content.Context;

/**
 * 错误码提示的查表，转给 {@link com.calrolix.ffb.desnnetlib.session.ErrorCodeUtil}。
 */
public class ErrorCodeUtils {

    public static String getErrorReason(Context context, String errorCode) {
        return com.calrolix.ffb.desnnetlib.session.ErrorCodeUtil.getErrorMessage(context, errorCode);
    }

    public static String getErrorDescription(Context context, String errorCode) {
        return com.calrolix.ffb.desnnetlib.session.ErrorCodeUtil.getErrorMessage(context, errorCode);
    }
}
