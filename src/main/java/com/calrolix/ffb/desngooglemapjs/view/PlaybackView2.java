package com.calrolix.ffb.desngooglemapjs.view;

import java.util.List;

/**
 * 网页地图的轨迹回放(PlaybackPresenter)。setTrackData交来轨迹点(CarInfo，按时间顺序)，
 * clearOverlays清掉地图上的轨迹。showHistory、clearTrack是它们的另一个名字。
 */
public interface PlaybackView2 {

    default void setTrackData(List track) {
        showHistory(track);
    }

    default void showHistory(List track) {
    }

    default void clearOverlays() {
        clearTrack();
    }

    default void clearTrack() {
    }

    /**
     * 加载状态变了
     */
    default void onStatusChanged(int status) {
    }
}
