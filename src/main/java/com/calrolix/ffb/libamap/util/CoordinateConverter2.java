/*
 * Shifts a latitude/longitude pair by an offset built from two polynomial-plus-sine series. The
 * series are evaluated relative to the point (35, 105), converted from distance to degrees, and
 * subtracted from the input; the shifted pair is returned in a map keyed "lat" and "lon".
 */
package com.calrolix.ffb.libamap.util;

import java.util.HashMap;

public class CoordinateConverter2 {
    double PI = 3.14159265358979324;

    /**
     * Example at (35, 105): x = y = 0, so transformLng gives -100 and transformLat gives 300.
     * After scaling, dLat ≈ -0.000901 and dLon ≈ 0.003286, so the result is about lat 35.000901,
     * lon 104.996714.
     */
    public HashMap<String, Double> transformCoordinate(double latitude, double longitude) {
        double x = longitude - 105.0;
        double y = latitude - 35.0;
        double dLat = transformLng(x, y);
        double dLon = transformLat(x, y);

        double radLat = latitude / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - 0.00669342162296594323 * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // The divisors are radii of curvature along the meridian and along the parallel, computed
        // from the constants and the latitude, so dividing turns each offset into degrees.
        dLat = (dLat * 180.0)
                / ((6378245.0 * (1 - 0.00669342162296594323)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (6378245.0 / sqrtMagic * Math.cos(radLat) * PI);

        HashMap<String, Double> gcj = new HashMap<String, Double>();
        gcj.put("lat", latitude - dLat);
        gcj.put("lon", longitude - dLon);
        return gcj;
    }

    public double transformLat(double x, double y) {
        return 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1
                * Math.sqrt(Math.abs(x)) + (20.0 * Math.sin(6.0 * x * PI) + 20.0
                * Math.sin(2.0 * x * PI)) * 2.0 / 3.0 + (20.0 * Math.sin(x * PI) + 40.0
                * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0 + (150.0 * Math.sin(x / 12.0 * PI) + 300.0
                * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
    }

    public double transformLng(double x, double y) {
        return -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2
                * Math.sqrt(Math.abs(x)) + (20.0 * Math.sin(6.0 * x * PI) + 20.0
                * Math.sin(2.0 * x * PI)) * 2.0 / 3.0 + (20.0 * Math.sin(y * PI) + 40.0
                * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0 + (160.0 * Math.sin(y / 12.0 * PI) + 320
                * Math.sin(y * PI /30.0)) * 2.0 / 3.0;
    }
}
