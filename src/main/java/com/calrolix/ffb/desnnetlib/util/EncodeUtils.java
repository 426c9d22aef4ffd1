package com.calrolix.ffb.desnnetlib.util;

import com.calrolix.ffb.desnnetlib.session.LoginSession;

/**
 * 拼接请求地址时的编码。
 */
public class EncodeUtils {

    /**
     * UTF-8 URL 编码；null 编为空串。
     */
    public static String urlEncode(String value) {
        return value == null ? "" : LoginSession.urlEncode(value);
    }
}
