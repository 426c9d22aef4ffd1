// Stand-in for the Baidu map SDK's MapStatusUpdate: one change of centre and/or zoom, applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;
    private final MapStatus status;
    private final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, MapStatus status, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.status = status;
        this.bounds = bounds;
    }

    /**
     * The status that results from applying this update to current, for a view of the given size.
     */
    MapStatus applyTo(MapStatus current, int viewWidth, int viewHeight) {
        LatLng newTarget = current.target;
        float newZoom = current.zoom;
        float newRotate = current.rotate;
        float newOverlook = current.overlook;
        if (status != null) {
            if (status.target != null) {
                newTarget = status.target;
            }
            if (!Float.isNaN(status.zoom)) {
                newZoom = status.zoom;
            }
            if (!Float.isNaN(status.rotate)) {
                newRotate = status.rotate;
            }
            if (!Float.isNaN(status.overlook)) {
                newOverlook = status.overlook;
            }
        }
        if (target != null) {
            newTarget = target;
        }
        if (!Float.isNaN(zoom)) {
            newZoom = zoom;
        }
        if (bounds != null) {
            newTarget = bounds.getCenter();
            newZoom = Projection.zoomToFit(bounds, viewWidth, viewHeight);
        }
        return new MapStatus(newTarget, newZoom, newRotate, newOverlook);
    }
}
