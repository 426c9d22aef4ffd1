// Stand-in for the Baidu navigation SDK's BNRoutePlanNode: one point of a route (longitude first), with its coordinate type.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum CoordinateType {
        GCJ02, WGS84, BD09_MC, BD09LL
    }

    private final double longitude;
    private final double latitude;
    private final String name;
    private final CoordinateType coordinateType;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.coordinateType = coordinateType;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getName() {
        return name;
    }

    public CoordinateType getCoordinateType() {
        return coordinateType;
    }

    @Override
    public String toString() {
        return "BNRoutePlanNode{" + coordinateType + " " + latitude + "," + longitude + " " + name + "}";
    }
}
