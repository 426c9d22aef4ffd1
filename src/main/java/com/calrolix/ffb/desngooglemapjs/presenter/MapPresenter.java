package com.calrolix.ffb.desngooglemapjs.presenter;

import android.content.Context;

import com.calrolix.cheyihui.entity.CarInfoConverter;
import com.calrolix.cheyihui.view.MarkerView;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desngooglemapjs.view.TrackView;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudsmarttrip.JoinIns;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页地图的实时追踪。倒计时和取车的位置交给应用的MapPresenter(它按设置的间隔取当前车辆的
 * 位置)，每次取到的位置连成轨迹，和车的信息窗文字一起交给TrackView，倒计时交给setTimeText。
 */
public class MapPresenter extends MarkerInfoPresenter {

    private final TrackView view;
    /**
     * 已走过的点，每项是 {'lat':'..','lng':'..'}
     */
    private final List<String> points = new ArrayList<>();

    private final MarkerView markerView = new MarkerView() {
        @Override
        public void showMarker(MarkerDataEntity marker) {
            CarInfo carInfo = CarInfoConverter.toCarInfo(marker);
            String point = String.format("{'lat':'%s','lng':'%s'}", marker.getLat(), marker.getLng());
            // 车没动时不重复加点
            if (points.isEmpty() || !points.get(points.size() - 1).equals(point)) {
                points.add(point);
            }
            String title = carInfo != null ? buildInfoWindow(carInfo) : String.valueOf(marker.getUser_name());
            view.drawTrack(new ArrayList<>(points), title, marker.getLat(), marker.getLng());
        }

        @Override
        public void showJoinIns(List<JoinIns> joinIns) {
        }

        @Override
        public void showMarkers(List markers) {
        }

        @Override
        public void showMessage(String message) {
            view.setTimeText(message);
        }
    };

    private final com.calrolix.cheyihui.presenter.MapPresenter refresher;

    public MapPresenter(Context context, TrackView view) {
        super(context);
        this.view = view;
        refresher = new com.calrolix.cheyihui.presenter.MapPresenter(context, markerView);
        loadUserTypeConfig();
    }

    /**
     * 马上取一次车的位置，之后按间隔刷新
     */
    public void loadLocation() {
        refresher.resetCountdown();
    }

    public void loadTrack() {
        loadLocation();
    }

    public void startRefresh() {
        refresher.startCountdown();
    }

    public void stopRefresh() {
        refresher.stopCountdown();
    }
}
