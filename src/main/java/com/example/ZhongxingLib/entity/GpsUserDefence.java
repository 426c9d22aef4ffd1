package com.example.ZhongxingLib.entity;

import java.io.Serializable;

/**
 * 一台设备的电子围栏(GetGpsUserDefence 返回、SetGpsUserDefence 设置)：圆心经纬度、半径(米)、
 * 开关(1开 0关)、超速报警的速度(km/h)，以及请求时带的设备号、语言和地图类型。字段名即JSON的键。
 */
public class GpsUserDefence implements Serializable {

    private String macid;
    private double defenceLat;
    private double defenceLon;
    private double defenceRad;
    private int defenceStatus;
    private double speedLimit;
    private String language;
    private String mapType;

    public String getMacid() {
        return macid;
    }

    public void setMacid(String macid) {
        this.macid = macid;
    }

    public double getDefenceLat() {
        return defenceLat;
    }

    public void setDefenceLat(double defenceLat) {
        this.defenceLat = defenceLat;
    }

    public double getDefenceLon() {
        return defenceLon;
    }

    public void setDefenceLon(double defenceLon) {
        this.defenceLon = defenceLon;
    }

    public double getDefenceRad() {
        return defenceRad;
    }

    public void setDefenceRad(double defenceRad) {
        this.defenceRad = defenceRad;
    }

    public int getDefenceStatus() {
        return defenceStatus;
    }

    public void setDefenceStatus(int defenceStatus) {
        this.defenceStatus = defenceStatus;
    }

    public double getSpeedLimit() {
        return speedLimit;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }
}
