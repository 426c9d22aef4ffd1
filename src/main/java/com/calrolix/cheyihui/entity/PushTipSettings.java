/*
 * Serializable holder for one push notification setting. Every field is a String, including
 * flag-like ones such as isUse, isOBD and both switch fields, so checks on them must compare
 * strings rather than numbers or booleans; toString quotes each value.
 */
package com.calrolix.cheyihui.entity;

import java.io.Serializable;

/**
 * 推送消息实体类
 *
 */
public class PushTipSettings implements Serializable {

    public String pushTipSettingId;
    public String imgResKey;
    public String explain;
    public String cie_value;
    public String pushType;
    public String isUse;
    public String isOBD;
    public String getSwitch;
    public String setSwitch;

    @Override
    public String toString() {
        return "PushTipSettings{" +
                "pushTipSettingId='" + pushTipSettingId + '\'' +
                ", imgResKey='" + imgResKey + '\'' +
                ", explain='" + explain + '\'' +
                ", cie_value='" + cie_value + '\'' +
                ", pushType='" + pushType + '\'' +
                ", isUse='" + isUse + '\'' +
                ", isOBD='" + isOBD + '\'' +
                ", getSwitch='" + getSwitch + '\'' +
                ", setSwitch='" + setSwitch + '\'' +
                '}';
    }
}
