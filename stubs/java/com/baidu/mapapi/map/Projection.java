// Stand-in for the Baidu map SDK's Projection: Web Mercator between LatLng and view pixels, from the map's current centre and zoom.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class Projection {
    private static final double TILE_SIZE = 256.0;
    private static final double MAX_LATITUDE = 85.05112878;

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        MapStatus status = map.getMapStatus();
        double world = worldSize(status.zoom);
        double dx = (mercatorX(latLng.longitude) - mercatorX(status.target.longitude)) * world;
        double dy = (mercatorY(latLng.latitude) - mercatorY(status.target.latitude)) * world;
        return new Point((int) Math.round(map.getViewWidth() / 2.0 + dx), (int) Math.round(map.getViewHeight() / 2.0 + dy));
    }

    /**
     * The largest zoom at which bounds fit a view of width x height pixels.
     */
    static float zoomToFit(LatLngBounds bounds, int width, int height) {
        double spanX = Math.abs(mercatorX(bounds.northeast.longitude) - mercatorX(bounds.southwest.longitude));
        double spanY = Math.abs(mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude));
        double zx = spanX > 0 ? log2(width / (TILE_SIZE * spanX)) : BaiduMap.MAX_ZOOM;
        double zy = spanY > 0 ? log2(height / (TILE_SIZE * spanY)) : BaiduMap.MAX_ZOOM;
        return BaiduMap.clampZoom((float) Math.min(zx, zy));
    }

    private static double worldSize(float zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    /** 0..1 across the world, west to east. */
    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** 0..1 across the world, north to south. */
    private static double mercatorY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
