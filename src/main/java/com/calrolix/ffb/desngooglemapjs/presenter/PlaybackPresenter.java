package com.calrolix.ffb.desngooglemapjs.presenter;

import android.content.Context;

import com.calrolix.ffb.desngooglemapjs.view.PlaybackView;
import com.calrolix.ffb.desngooglemapjs.view.PlaybackView2;
import com.example.ZhongxingLib.entity.CarInfo;

import java.util.List;

/**
 * 网页地图轨迹回放的presenter。选时间段和取轨迹交给TrackTimePresenter(快捷时间段对话框、
 * 三天的上限、getOneHistoryTravel)，取到的GPS点交给PlaybackView2；点的信息窗文字由
 * MarkerInfoPresenter生成。
 */
public class PlaybackPresenter extends MarkerInfoPresenter {

    private final PlaybackView2 view;
    private final TrackTimePresenter trackPresenter;

    public PlaybackPresenter(Context context, final PlaybackView2 view) {
        super(context);
        this.view = view;
        trackPresenter = new TrackTimePresenter(context, new PlaybackView() {
            @Override
            public void clearMarkers() {
                view.clearOverlays();
            }

            @Override
            public void showTrack(List<CarInfo> track) {
                view.setTrackData(track);
            }
        });
        loadUserTypeConfig();
    }

    /**
     * 让用户选时间段，再取那段的轨迹
     */
    public void requestRoute() {
        trackPresenter.showQuickDialog();
    }

    /**
     * 取一段时间的轨迹(毫秒)，超过三天的不取
     */
    public void requestRouteBetween(long startTime, long endTime) {
        trackPresenter.checkRange(startTime, endTime);
    }

    /**
     * 轨迹点的信息窗文字(HTML)
     */
    public String buildInfoText(CarInfo carInfo) {
        return buildInfoWindow(carInfo);
    }

    public String getInfoText(CarInfo carInfo) {
        return buildInfoWindow(carInfo);
    }
}
