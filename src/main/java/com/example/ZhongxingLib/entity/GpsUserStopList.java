package com.example.ZhongxingLib.entity;

/**
 * 停留点(GetGpsUserStopList)：离线设备记录的各项加上停留时长。字段名即 JSON 键。
 */
public class GpsUserStopList extends GpsUserOffline {

    /** 停留时长(秒，小数文本) */
    private String latstoptime;

    public String getLatstoptime() {
        return latstoptime;
    }

    public void setLatstoptime(String latstoptime) {
        this.latstoptime = latstoptime;
    }
}
