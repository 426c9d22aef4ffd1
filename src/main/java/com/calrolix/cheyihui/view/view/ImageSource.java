package com.calrolix.cheyihui.view.view;

import android.graphics.Point;

import java.io.Serializable;

/**
 * Serializable lets implementations travel in a Bundle. Their fields must be serializable too.
 */
public interface ImageSource extends Serializable {
    /**
     * 根据屏幕相关的长度获取所显示的图片的大小
     * @param screenWidth
     * @param screenHeight
     * @return 返回图片大小信息
     */
    Point getSize(int screenWidth, int screenHeight);

    /**
     * 获取图片的在网络中的地址
     * @param width
     * @param height
     * @return 返回图片的网络地址
     */
    String getUrl(int width, int height);

    /**
     * 获取图片原始网络宽度
     * @return 返回原始的宽度
     */
    int getOriginWidth();

    /**
     * 获取图片原始网络高度
     * @return 返回原始的高度
     */
    int getOriginHeight();
}
