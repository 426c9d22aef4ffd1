package com.example.BaiduMap.entity;

import android.app.Activity;

/**
 * 导航请求：发起导航的界面，以及起点(sla, sln)和终点(ela, eln)的纬度、经度
 */
public class NaviEntity {
    private Activity activity;
    /** 起点纬度 */
    private double sla;
    /** 起点经度 */
    private double sln;
    /** 终点纬度 */
    private double ela;
    /** 终点经度 */
    private double eln;

    public NaviEntity(Activity activity, double sla, double sln, double ela, double eln) {
        this.activity = activity;
        this.sla = sla;
        this.sln = sln;
        this.ela = ela;
        this.eln = eln;
    }

    public Activity getActivity() {
        return activity;
    }

    public double getSla() {
        return sla;
    }

    public double getSln() {
        return sln;
    }

    public double getEla() {
        return ela;
    }

    public double getEln() {
        return eln;
    }
}
