/*
 * Shows the car's position on a map, with toggles for traffic, satellite imagery and a fixed view.
 * The presenter feeds the screen through showMarkers (map configuration), showMarker (the car) and
 * showJoinIns (service providers near the user). Each location fix triggers the provider lookup,
 * and the map-ready event centers the map on the car. The locate button starts navigation from the
 * user's position to the stored car marker, and the panorama button opens a panorama at the car's
 * coordinates. The presenter's countdown runs from resume to pause, and onRefresh leaves for the
 * main menu.
 */
package com.calrolix.cheyihui.view.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.vi.VDeviceAPI;
import com.calrolix.cheyihui.BaseAct;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.MapPresenter;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.MarkerView;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.basemapdesn.entity.ServiceProvider;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.BaiduMap.BaseBaiduMaps;
import com.example.BaiduMap.BaiduMapController;
import com.example.BaiduMap.entity.NaviEntity;
import com.example.ZhongxingLib.entity.cloudsmarttrip.JoinIns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 控制中心界面
 */
public class TrackFragAct extends BaseAct implements View.OnClickListener, MarkerView {

    private ImageView locateButton, panoramaButton;
    private TextureMapView mapView;
    private CheckBox roadConditionBox, satelliteBox, perspectiveBox;
    private BaiduMapController mapHelper;

    public MapPresenter presenter;

    /**
     * Last car marker received by showMarker. Navigation, the panorama and centering all read it
     * and skip their work while it is null.
     */
    private MarkerDataEntity selectedMarker;

    /**
     * Set by the perspective toggle: false while the box is checked, true otherwise.
     */
    private boolean followCar = true; //是否跟随车辆滑动

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentLayout(R.layout.frag_track);

        mapHelper = new BaiduMapController();
        mapHelper.attachContext(getActContext());
        mapHelper.setMapMode(0);
        presenter = new MapPresenter(this, this);
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void showMarkers(List data) {
        // Only the first element is used, and it must be a HashMap; it is passed on as
        // configuration. A null or empty list is ignored.
        if (data != null && data.size() > 0) {
            HashMap map = (HashMap) data.get(0);
            mapHelper.setUserTypeConfig(map);
        }
    }

    /**
     * 显示单个标记点（车辆位置）
     */
    @Override
    public void showMarker(MarkerDataEntity item) {
        // Kept so that navigation, the panorama, centering and a later perspective change can
        // reuse it. The overlay takes the perspective box's current state, so perspectiveBox must
        // already be assigned.
        selectedMarker = item;
        item.setMore(false);
        mapHelper.addOverlay(item, R.drawable.car1, perspectiveBox.isChecked());
    }

    /**
     * 显示附近服务机构
     */
    @Override
    public void showJoinIns(final List<JoinIns> joinInsList) {
        // runOnUiThread lets the presenter call this from any thread. Each JoinIns is copied into
        // a ServiceProvider through cloneTo, and all of them are added in one call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ServiceProvider> serviceProviders = new ArrayList<>();
                for (JoinIns entity : joinInsList) {
                    ServiceProvider provider = entity.cloneTo(ServiceProvider.class);
                    serviceProviders.add(provider);
                }
                mapHelper.addServiceProviders(serviceProviders);
            }
        });
    }

    @Override
    public void initListener() {
        setTitleText(getString(R.string.str_track));
        getRightTextView().setText("控制中心");
        roadConditionBox = (CheckBox) findViewById(R.id.cb_road_condition);    //路况checkBox
        satelliteBox = (CheckBox) findViewById(R.id.cb_satellite);    //卫星checkBox
        perspectiveBox = (CheckBox) findViewById(R.id.cb_shijiao);         //视角checkBox
        mapView = (TextureMapView) findViewById(R.id.mv_track);
        locateButton = (ImageView) findViewById(R.id.btn_location_car_people);
        panoramaButton = (ImageView) findViewById(R.id.btn_open_panorama);

        // The map opens at zoom 17. The context is attached again, this time as the activity
        // itself, which initNavigation also receives.
        mapHelper.attachMapView(mapView, 17.0F);
        mapHelper.attachContext(this);
        mapHelper.initNavigation(this);
        //定位用户位置
        mapHelper.setLocationCallback(new BaseBaiduMaps.LocationCallback() {
            @Override
            public void onLocation(BDLocation bdLocation) {
                final LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                // Coordinates are passed as strings built by concatenation, so a latitude of 22.5
                // becomes "22.5".
                presenter.loadJoinIn("" + bdLocation.getLatitude(), "" + bdLocation.getLongitude());
            }
        });

        //地图加载完成后移动到车辆位置
        mapHelper.setMapReadyCallback(new BaseBaiduMaps.MapReadyCallback() {
            @Override
            public void onReady() {
                // Centering on the car waits until the map is ready.
                moveToCurrentLocation();
            }
        });
    }

    /**
     * Binds listeners to views that initListener assigns, so initListener has to have run first.
     */
    @Override
    public void loadData() {
        //复选框选中状态改变触发相应事件
        roadConditionBox.setOnCheckedChangeListener(checkedListener);
        satelliteBox.setOnCheckedChangeListener(checkedListener);
        perspectiveBox.setOnCheckedChangeListener(checkedListener);
        locateButton.setOnClickListener(this);
        panoramaButton.setOnClickListener(this);
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            switch (view.getId()) {
                case R.id.cb_road_condition:
                    // Both branches pass the new checked state to the map and show a matching
                    // toast.
                    if (isChecked) {
                        mapHelper.setTrafficEnabled(isChecked);
                        ToastUtil.show(TrackFragAct.this, getString(R.string.str_lukuang_on));
                    } else {
                        mapHelper.setTrafficEnabled(isChecked);
                        ToastUtil.show(TrackFragAct.this, getString(R.string.str_lukuang_off));
                    }
                    break;

                case R.id.cb_satellite:
                    if (isChecked) {
                        // Map type 2 while satellite is checked, 1 when it is unchecked.
                        mapHelper.setMapType(2);
                        ToastUtil.show(TrackFragAct.this, getString(R.string.str_weixing_on));
                    } else {
                        mapHelper.setMapType(1);
                        ToastUtil.show(TrackFragAct.this, getString(R.string.str_weixing_off));
                    }
                    break;

                case R.id.cb_shijiao://视角checkBox
                    boolean isAptip = AppPreferences.isSwitchTip(TrackFragAct.this);

                    // Checking the box shows the notice dialog when the saved tip preference
                    // allows it. It also redraws the car overlay, so addOverlay receives the new
                    // checked state. Unchecking only sets followCar; the overlay keeps its last
                    // flag until showMarker runs again.
                    if (perspectiveBox.isChecked()) {//选中状态时，视角不随车移动
                        followCar = false;
                        if (isAptip) {
                            showLocationNoticeDialog(TrackFragAct.this);
                        }
                        if (selectedMarker != null) {
                            showMarker(selectedMarker);
                        }
                    } else {
                        followCar = true;
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_location_car_people) {
            // Each tap clears the flag, so the new callback starts navigation once, on the first
            // fix that arrives while a car marker exists. Later fixes see navigating set to true
            // and do nothing.
            navigating = false;
            mapHelper.setLocationCallback(new BaseBaiduMaps.LocationCallback() {
                @Override
                public void onLocation(BDLocation bdLocation) {
                    if (selectedMarker != null && !navigating) {
                        NaviEntity naviEntity = new NaviEntity(TrackFragAct.this,
                                bdLocation.getLatitude(), bdLocation.getLongitude(),
                                selectedMarker.getLat(), selectedMarker.getLng());
                        mapHelper.startNavi(naviEntity);
                        navigating = true;
                    }
                }
            });
        } else if (v.getId() == R.id.btn_open_panorama) {
            if (selectedMarker != null) {
                mapHelper.openPanorama(this, selectedMarker.getLat(), selectedMarker.getLng());
            }
        }
    }

    /**
     * 移动到当前的车位置
     */
    public void moveToCurrentLocation() {
        // Without a car marker the map is not moved, but the countdown is still reset, just as it
        // is after centering.
        if (selectedMarker == null) {
            presenter.resetCountdown();
            return;
        }
        LatLng latLng = new LatLng(selectedMarker.getLat(), selectedMarker.getLng());
        mapHelper.setCenter(latLng);
        presenter.resetCountdown();
    }

    private boolean navigating = false;


    @Override
    public void onRefresh(int token) {
        // Opens the main menu and closes this screen.
        startAct(getActContext(), MainMenuAct.class, null);
        finishAct();
    }

    //定位提示对话框
    public void showLocationNoticeDialog(final Context context) {

        // The dialog cannot be cancelled by back or an outside touch, so one of its two buttons
        // must close it. The "no longer tip" button stores false through saveSwitchTip, and the
        // perspective toggle reads that setting through isSwitchTip.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.setIcon(android.R.drawable.ic_dialog_info).setCancelable(false)
                .setTitle(getString(R.string.please_note))
                .setMessage(getString(R.string.str_loc_content))
                .setPositiveButton(getString(R.string.no_longer_tip),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppPreferences.saveSwitchTip(TrackFragAct.this, false);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.home_quxiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (this instanceof TrackFragAct) {
            // The countdown starts on resume and is stopped on pause and on destroy, so it only
            // runs while this screen is in front.
            presenter.startCountdown();
            mapHelper.pausePlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stopCountdown();
        mapHelper.suspendPlayback();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        presenter.stopCountdown();
        mapHelper.cancelPlayMessages();

        // Unregisters the map SDK's network-change callback as the last teardown step.
        VDeviceAPI.unsetNetworkChangedCallback();
    }
}
