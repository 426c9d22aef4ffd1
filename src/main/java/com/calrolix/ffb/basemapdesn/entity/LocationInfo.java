package com.calrolix.ffb.basemapdesn.entity;

import java.io.Serializable;

/**
 * 定位结果：经纬度和所在的省、市、区及详细地址
 */
public class LocationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 纬度 */
    public double lat;
    /** 经度 */
    public double lon;
    /** 省 */
    public String province;
    /** 市 */
    public String city;
    /** 区(县) */
    public String district;
    /** 详细地址 */
    public String address;

    @Override
    public String toString() {
        return "LocationInfo{lat=" + lat + ", lon=" + lon + ", province=" + province + ", city=" + city
                + ", district=" + district + ", address=" + address + "}";
    }
}
