// Stand-in for the Baidu map SDK's PolylineOptions: points (at least two), width and colour of a line to add; the dotted flag is taken and dropped.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points;
    private int width = 5;
    private int color = 0xFF000000;

    public PolylineOptions points(List<LatLng> points) {
        this.points = checkedCopy(points);
        return this;
    }

    public PolylineOptions width(int width) {
        if (width > 0) {
            this.width = width;
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /** The stand-in draws nothing, so the dotted flag is not kept. */
    public PolylineOptions dottedLine(boolean dottedLine) {
        return this;
    }

    static List<LatLng> checkedCopy(List<LatLng> points) {
        if (points == null) {
            throw new IllegalArgumentException("points list can not be null");
        }
        if (points.size() < 2) {
            throw new IllegalArgumentException("points count can not less than 2");
        }
        List<LatLng> copy = new ArrayList<LatLng>(points);
        if (copy.contains(null)) {
            throw new IllegalArgumentException("points list can not contains null");
        }
        return copy;
    }

    @Override
    Overlay createOverlay() {
        if (points == null) {
            throw new IllegalStateException("when you add polyline, you must set the points");
        }
        return new Polyline(points, width, color);
    }
}
