package com.example.ZhongxingLib.entity;

import java.io.Serializable;

/**
 * 一台车一天的里程(GetHistoryBySortIdAndGpsTime 返回的一项)：车辆名称fullname和里程mil(公里)。
 */
public class Mileage implements Serializable {

    private String fullname;
    private double mil;

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public double getMil() {
        return mil;
    }

    public void setMil(double mil) {
        this.mil = mil;
    }
}
