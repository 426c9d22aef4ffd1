package com.calrolix.ffb.desngooglemapjs.view;

import java.util.List;

/**
 * 网页地图的实时追踪。MapPresenter每次刷新交来车的位置，倒计时交给setTimeText；
 * 不显示倒计时、地址或状态的页面不用管那几个方法。
 */
public interface TrackView {

    /**
     * @param points 车的轨迹点，每项是 {'lat':'..','lng':'..'} 文字
     * @param title  车的信息窗文字
     * @param lat    车的纬度
     * @param lng    车的经度
     */
    void drawTrack(List points, String title, double lat, double lng);

    /**
     * 距下次刷新的秒数
     */
    default void setTimeText(String time) {
    }

    default void showAddress(String address) {
    }

    /**
     * 车的状态变了(刷新前的状态码)
     */
    default void onStatusChanged(int status) {
    }
}
