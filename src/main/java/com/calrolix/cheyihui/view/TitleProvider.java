/*
 * Exposes a string getter and a no-argument reload call for the implementing screen.
 */
package com.calrolix.cheyihui.view;

/**
 * 标题获取接口
 */
public interface TitleProvider {
    /**
     * 获取输入的设备号
     */
    String getEquipmentNum();

    void reload();
}
