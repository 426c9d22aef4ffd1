// Stand-in for the Baidu map SDK's Polyline: keeps its points, width and colour; draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline extends Overlay {
    private List<LatLng> points;
    private int width;
    private int color;

    Polyline(List<LatLng> points, int width, int color) {
        this.points = points;
        this.width = width;
        this.color = color;
    }

    /** The points are copied, so later changes to the caller's list do not move the line. */
    public void setPoints(List<LatLng> points) {
        this.points = PolylineOptions.checkedCopy(points);
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(new ArrayList<LatLng>(points));
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
