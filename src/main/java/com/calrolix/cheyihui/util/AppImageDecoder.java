package com.calrolix.cheyihui.util;

/**
 * 图片列表使用的解码器：即 ImageDecoder(在图片流末尾补上 JPEG 结束标记)，只是另一个名字
 */
public class AppImageDecoder extends ImageDecoder {
    public AppImageDecoder(boolean isDebug) {
        super(isDebug);
    }
}
