package com.example.ZhongxingLib.entity;

import java.io.Serializable;

/**
 * 按报警类型查到的一条报警(GetAlarmBySortId 返回的 data 的一项)
 */
public class AlarmBySortId implements Serializable {
    /**
     * 报警类型编号，见 AlarmTypeEnum
     */
    private int classify;
    /**
     * 报警类型的文字，由界面按 classify 填入
     */
    private String classifyType;
    /**
     * 车辆名称
     */
    private String fullname;
    /**
     * 报警时间 "yyyy-MM-dd HH:mm:ss"
     */
    private String ptime;
    private double lat;
    private double lon;
    /**
     * 方向(角度)
     */
    private String dir;
    /**
     * 速度 km/h
     */
    private String speed;

    public int getClassify() {
        return classify;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public String getClassifyType() {
        return classifyType;
    }

    public void setClassifyType(String classifyType) {
        this.classifyType = classifyType;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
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

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
