package com.calrolix.ffb.desnnetlib.session;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器错误码（应答里的 errorCode）到提示文字的查表。未知的错误码返回空串，
 * 由调用方换成通用的"获取失败，请重试"。ErrorCodeUtils、ErrorCodeHelper、ErrorMessages、
 * util.ErrorCodeUtils、util.SessionErrorCode、util.ErrorCodeMessages 都转到这里。
 */
public class ErrorCodeUtil {

    private static final Map<String, Integer> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put("403", R.string.net_error_session_expired);
        MESSAGES.put("PWDERR", R.string.net_error_user_or_pwd);
        MESSAGES.put("USERNOTEXIST", R.string.net_error_user_not_exist);
        MESSAGES.put("USEREXIST", R.string.net_error_user_exist);
        MESSAGES.put("DEVICENOTEXIST", R.string.net_error_device_not_exist);
        MESSAGES.put("DEVICEUSED", R.string.net_error_device_used);
        MESSAGES.put("OLDPWDERR", R.string.net_error_old_pwd);
        MESSAGES.put("PARAMERR", R.string.net_error_param);
        MESSAGES.put("NOPERMISSION", R.string.net_error_no_permission);
        MESSAGES.put("NODATA", R.string.net_error_no_data);
        MESSAGES.put("EXPIRED", R.string.net_error_expired);
        MESSAGES.put("OFFLINE", R.string.net_error_offline);
        MESSAGES.put("CODEERR", R.string.net_error_code);
        MESSAGES.put("SERVERERR", R.string.net_error_server);
    }

    /**
     * @param errorCode 应答中的 errorCode
     * @return 对应的提示文字；错误码为空或未知时返回空串
     */
    public static String getErrorMessage(Context context, String errorCode) {
        if (context == null || TextUtils.isEmpty(errorCode)) {
            return "";
        }
        Integer resId = MESSAGES.get(errorCode.trim());
        if (resId == null) {
            resId = MESSAGES.get(errorCode.trim().toUpperCase());
        }
        return resId == null ? "" : context.getString(resId);
    }
}
