package com.calrolix.ffb.desngooglemapjs.view;

import java.util.List;

/**
 * 网页地图上的全部车辆。MainPresenter用updateMarkers交来车辆，页面用addMarkers2画出来。
 */
public interface GoogleMapView {

    /**
     * @param markers  只有一项：各车的JS对象文字 {'macId':{'macId':..,'info':..,'lat':..,'lng':..},...}
     * @param type     选中的车(地图以它为中心)
     * @param isF      是否由"markerDataEntity"广播重推
     */
    void addMarkers2(List markers, String type, boolean isF);

    /**
     * 同addMarkers2
     */
    default void updateMarkers(List markers, String selected, boolean fromMarker) {
        addMarkers2(markers, selected, fromMarker);
    }
}
