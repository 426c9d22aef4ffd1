package com.calrolix.ffb.basemapdesn.model;

/**
 * 坐标点（纬度、经度）
 */
public class Coodinate {
    public double latitude;
    public double longitude;

    public Coodinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
