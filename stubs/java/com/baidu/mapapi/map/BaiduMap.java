// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, map status (centre, zoom), map type,
// traffic layer and listeners the code gives it, so a run can read them back; draws nothing.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    static final float MIN_ZOOM = 3.0f;
    static final float MAX_ZOOM = 21.0f;
    /** Used for projections while the view has not been laid out yet. */
    private static final int DEFAULT_VIEW_WIDTH = 1080;
    private static final int DEFAULT_VIEW_HEIGHT = 1920;

    private final MapViewGroup view;
    private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
    private final Projection projection = new Projection(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The SDK's initial view: Beijing (Tiananmen) at zoom 12.
    private volatile MapStatus mapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12.0f, 0f, 0f);
    private volatile int mapType = MAP_TYPE_NORMAL;
    private volatile boolean trafficEnabled = false;
    private volatile boolean loaded = false;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    BaiduMap(MapViewGroup view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    /** Removes every marker, line and circle. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
    }

    /** The overlays now on the map, in drawing order (last is on top). */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
    }

    void moveToTop(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlays.add(overlay);
        }
    }

    public void setMapStatus(MapStatusUpdate update) {
        applyStatus(update);
    }

    /** The stand-in has no animation: the new status is taken at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        applyStatus(update);
    }

    private void applyStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus old;
        MapStatus next;
        synchronized (this) {
            old = mapStatus;
            next = update.applyTo(old, getViewWidth(), getViewHeight());
            next = new MapStatus(next.target, clampZoom(next.zoom), next.rotate, next.overlook);
            mapStatus = next;
        }
        OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(old);
            listener.onMapStatusChange(next);
            listener.onMapStatusChangeFinish(next);
        }
        if (view != null) {
            view.relayoutChildren();
        }
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setMapType(int type) {
        this.mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /** The stand-in keeps no info window of its own; popups are views added to the map view. */
    public void hideInfoWindow() {
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.mapLoadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    /** A tap on the marker, as the user makes it: handed to the marker click listener. */
    public boolean performMarkerClick(Marker marker) {
        OnMarkerClickListener listener = markerClickListener;
        return listener != null && marker.map == this && listener.onMarkerClick(marker);
    }

    /** A tap on the map at the point (no point of interest there). */
    public void performMapClick(LatLng point) {
        OnMapClickListener listener = mapClickListener;
        if (listener != null) {
            listener.onMapClick(point);
        }
    }

    /** Called by the map view once it is attached: the map counts as loaded on the next main-loop turn. */
    void onViewAttached() {
        if (loaded) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    return;
                }
                loaded = true;
                if (mapLoadedCallback != null) {
                    mapLoadedCallback.onMapLoaded();
                }
            }
        });
    }

    /** Called when the map view is destroyed: everything on the map is dropped. */
    void onViewDestroyed() {
        clear();
    }

    int getViewWidth() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : DEFAULT_VIEW_WIDTH;
    }

    int getViewHeight() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : DEFAULT_VIEW_HEIGHT;
    }

    static float clampZoom(float zoom) {
        if (Float.isNaN(zoom)) {
            return MIN_ZOOM;
        }
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }
}
