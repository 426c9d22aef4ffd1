/*
 * Wraps a Baidu TextureMapView and its BaiduMap so callers can place markers, overlays, track
 * playback and provider icons, and can switch map type and traffic. attachMapView or
 * attachMapViewWithControls must run first, because it stores mapView and baiduMap, which every
 * later call reads. Drawing is handed to base-class helpers together with a layout callback. All
 * callbacks except the service-provider one share the viewAdded flag: the first call adds the
 * popup view to the map view, and later calls only relayout it. The playback lifecycle overrides
 * run the base handling first and then a map view lifecycle method.
 */
package com.example.BaiduMap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.basemapdesn.entity.ServiceProvider;
import com.example.BaiduMap.playback.PlaybackController;

import java.util.List;
import java.util.TreeMap;

@SuppressLint("NewApi")
public class BaiduMapController extends BaseBaiduMaps {
    private Marker currentMarker;
    /**
     * Holds the popup view most recently passed to the playback layout callback, so the view can
     * be relaid out and brought to the front.
     */
    private View currentView;
    /**
     * Holds the marker returned by the most recent addMarker call.
     */
    Marker lastMarker;
    private BaiduMap baiduMap;
    // 控件
    private TextureMapView mapView = null;
    // 弹出视图是否已经添加到地图控件上
    boolean viewAdded = false;
    /**
     * Returned as it stands by addOverlay and addOverlays.
     */
    Overlay overlay = null;

    /**
     * Chains through the private constructors. The map view and the map stay null until
     * attachMapView supplies them.
     */
    public BaiduMapController() {
        this(null);
    }

    private BaiduMapController(View v) {
        this(v, -1);
    }

    private BaiduMapController(View view, int asset) {
    }

    /**
     * Reads the map from mapView, so mapView must already be set. Registers this object as the
     * map-loaded and status-change listener, and starts with the normal map type and traffic off.
     */
    private BaiduMap initMap(float level, boolean enableZoomController) {
        this.baiduMap = this.mapView.getMap();
        // 设置百度地图的回调监听
        this.baiduMap.setOnMapLoadedCallback(this);
        this.baiduMap.setOnMapStatusChangeListener(this);
        // 设置地图模式：卫星图VS普通地图。
        this.baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 关闭实时交通图。
        this.baiduMap.setTrafficEnabled(false);
        MapStatusUpdate status = null;
        // Levels outside 0 to 20 fall back to zoom 17. For example, -1 or 25 both give 17, while
        // 12.5 is used as given.
        if (level < 0 || level > 20.0F) {
            status = MapStatusUpdateFactory.zoomTo(17.0F);
        } else {
            status = MapStatusUpdateFactory.zoomTo(level);
        }
        // 设置缩放按钮 。
        this.mapView.showZoomControls(enableZoomController);
        // 根据配置参数设定地图初始状态。
        this.baiduMap.setMapStatus(status);
        return this.baiduMap;
    }

    /**
     * Only registers the marker click listener, and needs baiduMap from initMap.
     */
    private void setupLocationOption() {
        /* 注册 Marker 点击监听 */
        this.baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Every click goes to handleMarkerClick as a listener click. That method always
                // returns true, so the map treats each click as consumed.
                boolean handled = handleMarkerClick(marker, true);
                return handled;
            }
        });
    }

    /**
     * Same as attachMapViewWithControls with the zoom buttons shown.
     */
    public BaiduMap attachMapView(TextureMapView mapView, float mapLevel) {
        return attachMapViewWithControls(mapView, mapLevel, true);
    }

    public BaiduMap attachMapViewWithControls(TextureMapView mapView, float level,
                                              boolean enableZoomController) {
        // The order matters: initMap reads this field, and setupLocationOption uses the map that
        // initMap returns.
        this.mapView = mapView;
        this.baiduMap = initMap(level, enableZoomController);
        setupLocationOption();
        return this.baiduMap;
    }

    /**
     * @param loc   添加的点
     * @param mode  模式
     * @param color 颜色
     */
    public Marker addMarker(MarkerDataEntity loc, boolean mode, int color) {
        // Draws on the current map through the base-class overload and keeps the result in
        // lastMarker.
        this.lastMarker = addMarker(loc, mode, color, baiduMap);
        return this.lastMarker;
    }

    /**
     * Starts playback of the points through the base class. The callback stores each popup view,
     * places it, raises it above the map and refreshes the map.
     */
    public Marker addMarkerWithView(List<MarkerDataEntity> points, int tranType, PlaybackController playbackController) {
        setupPlayback(points, tranType, mapView, baiduMap, playbackController, new PopupLayoutCallback() {
            @Override
            public void applyLayout(View v, MapViewLayoutParams params) {
                BaiduMapController.this.currentView = v;
                // viewAdded is shared with the other callbacks, so a popup that any method added
                // earlier makes this call update the layout instead.
                if (!BaiduMapController.this.viewAdded) {
                    BaiduMapController.this.mapView.addView(BaiduMapController.this.currentView, params);
                    BaiduMapController.this.viewAdded = true;
                } else {
                    BaiduMapController.this.mapView.updateViewLayout(BaiduMapController.this.currentView, params);
                }
                // Keeps the playback popup drawn above the map's own layers.
                BaiduMapController.this.currentView.bringToFront();
                BaiduMapController.this.mapView.refreshDrawableState();//显示刷新之后的地图
            }
        });
        return this.currentMarker;
    }

    /**
     * 添加图层
     *
     * @param color 颜色
     */
    public Overlay addOverlay(MarkerDataEntity point, int color, boolean showCenter) {
        // Draws one point through updateLocationMarker. The callback then places the popup, and
        // invalidate forces a redraw.
        updateLocationMarker(point, color, mapView, showCenter, baiduMap, new PopupLayoutCallback() {
            @Override
            public void applyLayout(View view, MapViewLayoutParams params) {
                if (!viewAdded) {
                    mapView.addView(view, params);
                    viewAdded = true;
                } else {
                    mapView.updateViewLayout(view, params);
                }

                mapView.refreshDrawableState();// 显示刷新之后的地图
                mapView.invalidate();// 刷新地图
            }
        });

        return this.overlay;
    }

    /**
     * 添加图层集合
     */
    @Deprecated
    public Overlay addOverlays(List<MarkerDataEntity> points, int color, boolean showCenter) {
        // Same placement pattern as addOverlay, for a list of points drawn by updateTrackMarkers.
        updateTrackMarkers(points, color, showCenter, baiduMap, new PopupLayoutCallback() {
            @Override
            public void applyLayout(View view, MapViewLayoutParams params) {
                if (!viewAdded) {
                    mapView.addView(view, params);
                    viewAdded = true;
                } else {
                    mapView.updateViewLayout(view, params);
                }

                mapView.refreshDrawableState();// 显示刷新之后的地图
                mapView.invalidate();// 刷新地图
            }
        });

        return this.overlay;
    }

    /**
     * Resets the popup layout with no view, so closing it only hides the map's info window.
     */
    public void ensureNaviDirectory() {
        clearView(null);
    }

    /**
     * 设置地图模式并刷新地图显示。
     *
     * @param layer 地图模式。
     */
    public void setMapType(int layer) {
        // The layer is passed straight to BaiduMap (for example BaiduMap.MAP_TYPE_NORMAL), and
        // invalidate redraws the view.
        this.baiduMap.setMapType(layer);
        this.mapView.invalidate();
    }

    @Override
    public void attachContext(Context context) {
        // The base context is attached before the popup layout is reset.
        super.attachContext(context);
        ensureNaviDirectory();
    }

    /**
     * The close listener hides the BaiduMap info window, so baiduMap must be set before the popup
     * is closed.
     */
    public void clearView(View view) {
        initPopupLayout(view, new OnCloseListener() {
            @Override
            public void onClose() {
                BaiduMapController.this.baiduMap.hideInfoWindow();
            }
        });
    }

    public void addServiceProviders(List<ServiceProvider> providers) {
        // The empty callback means this method places no popup view.
        renderProviders(providers, baiduMap, new MapLayoutCallback() {
            @Override
            public void applyLayout(View v, MapViewLayoutParams params) {
            }
        });
    }

    /**
     * 添加坐标集合
     *
     * @param trails        坐标集合
     * @param tranType      运输状态
     * @param isLineVisible 是否显示行走线
     */
    public synchronized void addMarkers(TreeMap<Integer, TreeMap<String, MarkerDataEntity>> trails,
                                        int tranType, boolean isLineVisible) {
        // synchronized makes two calls on one controller render one after another. The nested
        // TreeMaps hand entries over in ascending key order, outer Integer first and then inner
        // String.
        renderMarkerMap(trails, baiduMap, tranType, isLineVisible, new MapLayoutCallback() {
            @Override
            public void applyLayout(View view, MapViewLayoutParams params) {
                if (!BaiduMapController.this.viewAdded) {
                    BaiduMapController.this.mapView.addView(view, params);
                    BaiduMapController.this.viewAdded = true;
                } else {
                    BaiduMapController.this.mapView.updateViewLayout(view, params);
                }

                BaiduMapController.this.mapView.refreshDrawableState();// 显示刷新之后的地图
                BaiduMapController.this.mapView.invalidate();// 刷新地图
            }
        });
    }

    /**
     * 设置实时交通图开启状态。
     *
     * @param isOpen true 为开启状态，false为关闭状态。
     */
    public void setTrafficEnabled(boolean isOpen) {
        // Toggles the live traffic layer and redraws.
        this.baiduMap.setTrafficEnabled(isOpen);
        this.mapView.invalidate();
    }

    /**
     * 点击 Marker 图层
     */
    public boolean handleMarkerClick(Marker marker, boolean isClickListener) {
        // Hidden markers show no info, yet the method still returns true, so their clicks count as
        // consumed.
        if (marker.isVisible()) {
            showMarkerInfo(marker, isClickListener, baiduMap, new PopupLayoutCallback() {
                @Override
                public void applyLayout(View v, MapViewLayoutParams params) {
                    if (!viewAdded) {
                        mapView.addView(v, params);
                        viewAdded = true;
                    } else {
                        mapView.updateViewLayout(v, params);
                    }
                }
            });
        }

        return true;
    }

    @Override
    public void pausePlayback() {
        super.pausePlayback();
        this.mapView.onResume();
    }

    /**
     * Needs the map from attachMapView. Centering is done by the base class.
     */
    public void setCenter(LatLng center) {
        super.centerMap(center, baiduMap);
    }

    @Override
    public void suspendPlayback() {
        super.suspendPlayback();
        // The base suspend runs before the map view pauses.
        this.mapView.onPause();
    }

    @Override
    public void cancelPlayMessages() {
        super.cancelPlayMessages();
        // The base cancellation runs while the map view still exists, and then the view is
        // destroyed.
        this.mapView.onDestroy();
    }

    /**
     * 隐藏弹出视图并清空地图
     */
    public void hidePopupAndClear() {
        // The popup is only set to GONE, not removed, so viewAdded stays true and later callbacks
        // relayout it instead of adding it. clear() then removes all overlays and markers from the
        // map.
        if (viewAdded) {
            if (getPopupView() != null) {
                getPopupView().setVisibility(View.GONE);
            }
            viewAdded = true;
        }
        this.baiduMap.clear();
    }
}
