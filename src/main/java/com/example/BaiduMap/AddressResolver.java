package com.example.BaiduMap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.basemapdesn.ui.AddressViewCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 普通地图控件(MapView)的地图帮助类：显示车辆标注和气泡、画电子围栏、反查地址。
 * 只用来反查地址时(列表适配器)，init 之后直接调用 resolve/resolveAddress，不需要地图控件。
 */
public class AddressResolver extends BaseBaiduMaps {
    private MapView mapView;
    private BaiduMap baiduMap;
    // 气泡视图是否已经添加到地图控件上
    private boolean popupAdded = false;

    /**
     * 地图点击(选点)监听
     */
    public interface OnMapClickListener {
        void onClick(LatLng latLng);
    }

    /**
     * 电子围栏中心点改变监听
     */
    public interface OnPointChangeListener {
        void onPointChanged(LatLng point);
    }

    private final PopupLayoutCallback popupCallback = new PopupLayoutCallback() {
        @Override
        public void applyLayout(View view, MapViewLayoutParams params) {
            placePopup(view, params);
        }
    };

    private final MapLayoutCallback mapLayoutCallback = new MapLayoutCallback() {
        @Override
        public void applyLayout(View view, MapViewLayoutParams params) {
            placePopup(view, params);
        }
    };

    /**
     * 设置上下文并创建气泡视图，须在其他方法之前调用
     */
    public void init(Context context) {
        attachContext(context);
    }

    /**
     * 同 init：设置上下文后创建气泡视图
     */
    @Override
    public void attachContext(Context context) {
        super.attachContext(context);
        initPopupLayout(null, new OnCloseListener() {
            @Override
            public void onClose() {
                if (baiduMap != null) {
                    baiduMap.hideInfoWindow();
                }
            }
        });
    }

    /**
     * 同 init
     */
    public void attach(Context context) {
        init(context);
    }

    /**
     * 绑定地图控件
     *
     * @param level 初始缩放级别，不在 0 到 20 之间时用 17
     */
    public BaiduMap bindMapView(MapView mapView, float level) {
        this.mapView = mapView;
        this.baiduMap = mapView.getMap();
        popupAdded = false;
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setTrafficEnabled(false);
        if (level < 0 || level > 20.0F) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17.0F));
        } else {
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(level));
        }
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.isVisible() && marker.getExtraInfo() != null) {
                    showMarkerInfo(marker);
                }
                return true;
            }
        });
        return baiduMap;
    }

    /**
     * 同 bindMapView
     */
    public BaiduMap setupMap(MapView mapView, float level) {
        return bindMapView(mapView, level);
    }

    /**
     * 同 bindMapView
     */
    public BaiduMap initMapView(MapView mapView, float level) {
        return bindMapView(mapView, level);
    }

    /**
     * 添加一个标注
     *
     * @param autoCenter 是否把地图移到标注处
     * @param iconResId  标注图标
     */
    public Marker addMarker(MarkerDataEntity entity, boolean autoCenter, int iconResId) {
        return addMarker(entity, autoCenter, iconResId, baiduMap);
    }

    /**
     * 同 addMarker(添加车辆标注)
     */
    public Marker addCarMarker(MarkerDataEntity entity, boolean autoCenter, int iconResId) {
        return addMarker(entity, autoCenter, iconResId);
    }

    /**
     * 弹出标注的气泡
     */
    public boolean showMarkerInfo(Marker marker) {
        return showMarkerInfo(marker, true, baiduMap, popupCallback);
    }

    /**
     * 显示一组车辆标注(同一图标)，按设备号区分；刷新时只更新变化的标注
     *
     * @param iconResId      标注图标
     * @param iconClickTimes 图标点击次数
     */
    public void showMarkers(List<MarkerDataEntity> entities, int iconResId, int iconClickTimes) {
        TreeMap<String, MarkerDataEntity> group = new TreeMap<String, MarkerDataEntity>();
        if (entities != null) {
            for (MarkerDataEntity entity : entities) {
                if (entity != null && entity.getSim_id() != null) {
                    group.put(entity.getSim_id(), entity);
                }
            }
        }
        TreeMap<Integer, TreeMap<String, MarkerDataEntity>> groups = new TreeMap<Integer, TreeMap<String, MarkerDataEntity>>();
        groups.put(iconResId, group);
        renderMarkerMap(groups, baiduMap, iconClickTimes, true, mapLayoutCallback);
    }

    /**
     * 设置用户类型配置(值不是 BMUserTypeConfig 的项忽略)
     */
    public void setUserTypeConfig(Map<String, ?> configs) {
        HashMap<String, BMUserTypeConfig> typeConfigs = new HashMap<String, BMUserTypeConfig>();
        if (configs != null) {
            for (Map.Entry<String, ?> entry : configs.entrySet()) {
                if (entry.getValue() instanceof BMUserTypeConfig) {
                    typeConfigs.put(entry.getKey(), (BMUserTypeConfig) entry.getValue());
                }
            }
        }
        super.setUserTypeConfig(typeConfigs);
    }

    /**
     * 以 center 为中心、radius 米为半径画电子围栏(只保留一个)
     */
    public void drawFence(LatLng center, int radius) {
        drawCircle(center, radius, baiduMap);
    }

    /**
     * 点击地图时把围栏移到点击处，并通知 listener
     */
    public void setOnPointChangeListener(final OnPointChangeListener listener) {
        setMapClickListener(new OnMapClickListener() {
            @Override
            public void onClick(LatLng latLng) {
                if (listener != null) {
                    listener.onPointChanged(latLng);
                }
            }
        }, baiduMap);
    }

    /**
     * 设置实时交通图开启状态
     */
    public void setTrafficEnabled(boolean enabled) {
        baiduMap.setTrafficEnabled(enabled);
        mapView.invalidate();
    }

    /**
     * 设置地图类型(1 普通地图，2 卫星图)
     */
    public void setMapType(int type) {
        baiduMap.setMapType(type);
        mapView.invalidate();
    }

    /**
     * 反查地址，结果交给 callback
     */
    public void resolve(double latitude, double longitude, TextView view, AddressViewCallback callback) {
        reverseGeocodeAddress(latitude, longitude, view, callback);
    }

    /**
     * 同 resolve
     */
    public void resolveAddress(double latitude, double longitude, TextView view, AddressViewCallback callback) {
        resolve(latitude, longitude, view, callback);
    }

    /**
     * 界面销毁时调用：停止回放消息，释放反查地址的 GeoCoder
     */
    public void onDestroy() {
        cancelPlayMessages();
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    private void placePopup(View view, MapViewLayoutParams params) {
        if (mapView == null) {
            return;
        }
        if (!popupAdded || view.getParent() != mapView) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mapView.addView(view, params);
            popupAdded = true;
        } else {
            mapView.updateViewLayout(view, params);
        }
        view.bringToFront();
    }
}
