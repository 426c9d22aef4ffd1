package com.calrolix.ffb.desnnetlib.util;

/**
 * 错误码提示的查表，同 {@link com.calrolix.ffb.desnnetlib.session.ErrorCodeUtil}。
 */
public class ErrorCodeUtil extends com.calrolix.ffb.desnnetlib.session.ErrorCodeUtil {
}
