package com.calrolix.ffb.desngooglemapjs.view;

import com.example.ZhongxingLib.entity.CarInfo;

import java.util.List;
import java.util.TreeMap;

/**
 * 网页地图的轨迹回放(TrackTimePresenter)，带停留点、LBS点和WIFI点。
 * 每样东西页面可以用两个名字之一来收：showTrack/onDataLoaded/showCars，
 * setPointLists/onListsLoaded/showLbsCars，setPointMaps/onMarkersLoaded/showMarkerTypes。
 */
public interface PlaybackView {

    /**
     * 清掉地图上的轨迹和标注
     */
    void clearMarkers();

    /**
     * GPS轨迹点，按时间顺序
     */
    default void showTrack(List<CarInfo> track) {
        onDataLoaded(track);
    }

    default void onDataLoaded(List<CarInfo> track) {
        showCars(track);
    }

    default void showCars(List<CarInfo> track) {
    }

    /**
     * 停留点、LBS点、WIFI点三个列表
     */
    default void setPointLists(List... lists) {
        onListsLoaded(lists);
    }

    default void onListsLoaded(List... lists) {
        showLbsCars(lists);
    }

    default void showLbsCars(List... lists) {
    }

    /**
     * 停留点、LBS点、GPS线上的点、WIFI点四个TreeMap，键如"stop_时间"、"lbs_时间"
     */
    default void setPointMaps(TreeMap... maps) {
        onMarkersLoaded(maps);
    }

    default void onMarkersLoaded(TreeMap... maps) {
        showMarkerTypes(maps);
    }

    default void showMarkerTypes(TreeMap... maps) {
    }

    /**
     * 轨迹没取到
     */
    default void onTrackLoadFailed() {
    }
}
