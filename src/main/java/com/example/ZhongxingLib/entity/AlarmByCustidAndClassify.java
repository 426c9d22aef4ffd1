package com.example.ZhongxingLib.entity;

import java.io.Serializable;

/**
 * 某一类报警的一条记录(GetAlarmByCustidAndClassify 返回的一项)
 */
public class AlarmByCustidAndClassify implements Serializable {
    private String macid;
    /**
     * 车辆名称，空时显示 macid
     */
    private String fullName;
    /**
     * 联系人及其电话
     */
    private String linkName;
    private String linkTel;
    /**
     * 报警时间
     */
    private String ptime;
    private double lat;
    private double lon;
    /**
     * 地址；服务器不给时由界面按坐标查出后填入
     */
    private String addr;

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

    public String getPtime() {
        return ptime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
