// Stand-in for the Baidu map SDK's CoordinateConverter: converts GPS (WGS84) or COMMON (GCJ-02) points to BD-09.
// The maths is the app's own converter (com.calrolix.ffb.basemapdesn.coordinate.CoordinateConverter); this hands on to it.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.basemapdesn.model.Coodinate;

public class CoordinateConverter {

    public enum CoordType {
        GPS, COMMON
    }

    private CoordType from = CoordType.COMMON;
    private LatLng coord;

    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        this.coord = latLng;
        return this;
    }

    /** The point in BD-09, or null when no point or source type was given. */
    public LatLng convert() {
        if (coord == null || from == null) {
            return null;
        }
        Coodinate out;
        if (from == CoordType.GPS) {
            out = com.calrolix.ffb.basemapdesn.coordinate.CoordinateConverter.convert(coord.latitude, coord.longitude);
        } else {
            out = com.calrolix.ffb.basemapdesn.coordinate.CoordinateConverter.gcj02ToBd09(coord.latitude, coord.longitude);
        }
        return new LatLng(out.latitude, out.longitude);
    }
}
