package com.calrolix.ffb.desnnetlib.net;

/**
 * 请求失败的原因，随 onFailure 一起交给回调。
 */
public enum NetworkReasonEnums {
    /**
     * 本地原因：网络不可用或连接失败
     */
    LOCREASON,
    /**
     * 返回的数据格式不对，解析失败
     */
    DATA_ERROR,
    /**
     * 服务器返回 success=false
     */
    RETURNFALSE,
    /**
     * 请求成功但没有数据
     */
    NODATA,
    /**
     * 登录时用户名或密码错误
     */
    PWDERR
}
