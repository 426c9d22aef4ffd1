// Stand-in for the Baidu map SDK's Marker: keeps its position, icon and title; draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon == null) {
            throw new IllegalArgumentException("marker's icon can not be null");
        }
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The stand-in draws nothing, so anchor and rotation are not kept. */
    public void setAnchor(float anchorX, float anchorY) {
    }

    public void setRotate(float rotate) {
    }

    /** Draws this marker above all other overlays. */
    public void setToTop() {
        BaiduMap m = map;
        if (m != null) {
            m.moveToTop(this);
        }
    }
}
