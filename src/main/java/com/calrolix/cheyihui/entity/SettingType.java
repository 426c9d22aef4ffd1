/*
 * Serializable holder for one settings-screen entry, with public int fields, a remark string, and
 * a toString that prints all fields.
 */
package com.calrolix.cheyihui.entity;

import java.io.Serializable;

/**
 * 设置界面实体类
 *
 */
public class SettingType implements Serializable {

    public int ic;
    public int resourse;
    public int dec;
    public int isEnable;
    public String remarts;

    @Override
    public String toString() {
        return "SettingType [ic=" + ic + ", resourse=" + resourse + ", dec="
                + dec + ", isEnable=" + isEnable + ", remarts=" + remarts + "]";
    }
}
