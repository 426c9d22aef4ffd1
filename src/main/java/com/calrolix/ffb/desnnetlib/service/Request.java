package com.calrolix.ffb.desnnetlib.service;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.RequestCallback;

import java.util.HashMap;

/**
 * 一个排队等待发送的请求：发送所需的全部参数与过程回调。请求队列按自然顺序（加入队列的先后）取出。
 *
 * @param <T> 请求应答的类型
 */
public interface Request<T> extends Comparable<Request<?>> {

    Context getContext();

    /**
     * GET、POST 或 DOWNLOAD
     */
    String getMethod();

    /**
     * 地址后半部分，或以 http:// 开头的完整地址
     */
    String getUrl();

    HashMap getParams();

    /**
     * 为 true 时不显示、不关闭进度对话框
     */
    boolean isBackground();

    boolean isNeedMds();

    RequestCallback getCallback();

    /**
     * 下载文件保存的目录
     */
    String getSaveDir();

    /**
     * 下载文件保存的文件名
     */
    String getFileName();

    boolean isCanceled();

    void cancel();

    /**
     * 日志里用来标识请求
     */
    String getTag();

    int getSequence();

    void setSequence(int sequence);
}
