package com.calrolix.ffb.desngooglemapjs.view;

/**
 * 网页地图的定位页面：像回放页面一样收轨迹点、清覆盖物，另可要求刷新。
 */
public interface LocJSMapView extends PlaybackView2 {

    void onRefresh();
}
