/*
 * Shows one car's alarm position on a Baidu map. initView turns the CarInfo passed in the
 * "carInfo" intent extra into marker data. initListener needs that data already built: it binds
 * the map, drops a car marker and opens the marker's info window. onDestroy releases both the
 * MapView and the AddressResolver.
 */
package com.calrolix.cheyihui.view.act;

import android.os.Bundle;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.cheyihui.BaseAct;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.entity.CarInfoConverter;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.example.BaiduMap.AddressResolver;
import com.example.ZhongxingLib.entity.CarInfo;

public class AlarmLocAct extends BaseAct {
    private AddressResolver mapHelper;
    private MapView mapView;
    private MarkerDataEntity markerData;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_alarm_loc);
        markerData = CarInfoConverter.toMarkerData((CarInfo) getIntent().getParcelableExtra("carInfo"));
    }

    @Override
    public void initListener() {
        getBackButton();
        showTitle(getString(R.string.str_alarm_info));
        mapView = (MapView) findViewById(R.id.mv_alarm_loc);


        mapHelper = new AddressResolver();
        mapHelper.init(getActivityContext());
        mapHelper.bindMapView(mapView, 16.0F);

        new LatLng(markerData.getLat(), markerData.getLng());
        // The flag is cleared before the marker is created and before the entity goes into the
        // bundle, so the marker and its extra info both carry false.
        markerData.setMore(false);

        Marker marker = mapHelper.addMarker(markerData, true, R.drawable.car);
        Bundle bundle = new Bundle();
        // The entity is stored on the marker under "markerDataEntity", so code that reads the
        // marker's extra info can recover it from the marker alone.
        bundle.putSerializable("markerDataEntity", markerData);
        marker.setExtraInfo(bundle);
        mapHelper.showMarkerInfo(marker);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onRefresh(int what) {
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
        mapHelper.onDestroy();
    }


}
