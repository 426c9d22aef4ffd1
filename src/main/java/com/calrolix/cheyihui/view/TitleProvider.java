package com.calrolix.cheyihui.view;

/**
 * 标题获取接口
 */
public interface TitleProvider {
    /**
     * 获取能显示的标题
     */
    String getTitle();

    /**
     * Implementations refresh their own state; nothing is returned to report the outcome.
     */
    void reload();
}
