package com.calrolix.ffb.desnnetlib.entity;

/**
 * 服务器应答的通用外层（gson 解析）：{"success":true,"data":...} 或 {"success":false,"errorCode":"..."}。
 *
 * @param <T> data 的类型
 */
public class Result<T> {
    public boolean success;
    public String errorCode;
    public T data;

    @Override
    public String toString() {
        return "{success=" + success + ", errorCode=" + errorCode + ", data=" + data + "}";
    }
}
