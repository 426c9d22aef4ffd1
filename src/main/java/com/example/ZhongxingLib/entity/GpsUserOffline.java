package com.example.ZhongxingLib.entity;

/**
 * 离线设备(GetGpsUserOfflineList)。停留点 GpsUserStopList 是它的子类，两个列表共用名称、联系人和地址的显示。
 * 字段名即 JSON 键。
 */
public class GpsUserOffline {

    /** 设备号 */
    private String macid;
    /** 设备名称 */
    private String fullName;
    /** 联系人 */
    private String linkName;
    /** 联系电话 */
    private String linkTel;
    /** 纬度 */
    private double lat;
    /** 经度 */
    private double lng;
    /** 地址，解析后填入 */
    private String addr;
    /** 离线时长(秒，小数文本) */
    private String latoffline;

    public String getMacid() {
        return macid;
    }

    public void setMacid(String macid) {
        this.macid = macid;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getLinkTel() {
        return linkTel;
    }

    public void setLinkTel(String linkTel) {
        this.linkTel = linkTel;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLatoffline() {
        return latoffline;
    }

    public void setLatoffline(String latoffline) {
        this.latoffline = latoffline;
    }
}
