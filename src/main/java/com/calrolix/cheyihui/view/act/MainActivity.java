/*
 * Shows a Baidu map with the user's own position and the vehicle markers supplied by a presenter,
 * lets the user switch the traffic and satellite layers, and sends toolbar taps and marker actions
 * on to other screens or to the presenter's refresh countdown. initListener builds the map helper,
 * the presenter and the toolbar, and loadData then attaches click and check listeners to the views
 * found there. The presenter reports back through the CarView methods, which hand the markers and
 * user-type settings to the map helper. The countdown is stopped in onPause and restarted in
 * onResume.
 */
package com.calrolix.cheyihui.view.act;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.calrolix.cheyihui.BaseAct;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.entity.CarInfoConverter;
import com.calrolix.cheyihui.presenter.CarDevicePresenter;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.CarView;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.basemapdesn.ui.ActionListener;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.BaiduMap.AddressResolver;
import com.example.BaiduMap.BaseBaiduMaps;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;
import com.example.ZhongxingLib.utils.AppUtils;
import com.example.ZhongxingLib.utils.CarInfoStore;
import com.example.ZhongxingLib.utils.SessionUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the presenter's view, as the click target for the toolbar icons, and as the action
 * listener that the map helper reports marker actions to.
 */
public class MainActivity extends BaseAct implements View.OnClickListener, CarView, ActionListener {

    private MapView mapView;
    private CheckBox roadConditionBox;
    private CheckBox satelliteBox;

    private AddressResolver mapHelper;
    private CarDevicePresenter refresher;
    private ImageView chartIcon;
    private ImageView alarmIcon;
    private ImageView refreshIcon;
    private ImageView carListIcon;
    private User currentUser = null;

    /**
     * One listener serves both check boxes and tells them apart by view id. Each branch sets the
     * layer from isChecked, so the branches differ only in the toast text.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_road_condition:
                    if (isChecked) {
                        mapHelper.setTrafficEnabled(isChecked);
                        ToastUtil.showToast(MainActivity.this, getString(R.string.str_lukuang_on));
                    } else {
                        mapHelper.setTrafficEnabled(isChecked);
                        ToastUtil.showToast(MainActivity.this, getString(R.string.str_lukuang_off));
                    }
                    break;
                case R.id.cb_satellite:
                    // 2: satellite map, 1: normal map
                    if (isChecked) {
                        mapHelper.setMapType(2);
                        ToastUtil.showToast(MainActivity.this, getString(R.string.str_weixing_on));
                    } else {
                        mapHelper.setMapType(1);
                        ToastUtil.showToast(MainActivity.this, getString(R.string.str_weixing_off));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.main);
    }

    @Override
    public <T> void onAction(int what, T entity) {
        // Actions whose entity is not a MarkerDataEntity are ignored.
        if (entity instanceof MarkerDataEntity) {
            MarkerDataEntity markentity = (MarkerDataEntity) entity;
            //设置设备
            if (what == 4) {
                // Action code 4 stores the marker's SIM id as a user preference and opens no
                // screen.
                AppPreferences.saveUserValue(this, markentity.getSim_id());
            } else if (what == 5) {
                // Action code 5 only restarts the presenter's countdown.
                refresher.resetCountdown();
            } else {
                // Any other code, for example 3, stores the marker as the current CarInfo and
                // passes the code to CarLocAct as the "chooseFlag" extra.
                CarInfo clickCar = CarInfoConverter.toCarInfo(markentity);
                CarInfoStore.saveCarInfo(this, clickCar);
                Intent data = new Intent();
                data.putExtra("chooseFlag", what);
                startActivityWithExtras(this, CarLocAct.class, data);
            }
        }
    }

    @Override
    public void onRefresh(int sort) {

    }


    @Override
    public void initListener() {
        getBackButton();
        mapView = (MapView) findViewById(R.id.main_mv);
        roadConditionBox = (CheckBox) findViewById(R.id.cb_road_condition);
        satelliteBox = (CheckBox) findViewById(R.id.cb_satellite);

        // 启动定位
        mapHelper = new AddressResolver();
        mapHelper.attachContext(this.getActivityContext());
        mapHelper.registerReceiver(this);
        // The map opens at zoom 11 until markers are shown.
        float defaultZoomValue = 11.0f;
        mapHelper.initMapView(mapView, defaultZoomValue);
        mapHelper.setActionListener(this);
        // On each location fix a my-location marker is added, and its entity is attached to the
        // marker under the key "markerDataEntity".
        mapHelper.setLocationCallback(new BaseBaiduMaps.LocationCallback() {
            @Override
            public void onLocation(BDLocation location) {
                MarkerDataEntity entity = new MarkerDataEntity();
                entity.setLat(location.getLatitude());
                entity.setLng(location.getLongitude());
                entity.setUser_name(getString(R.string.str_my_loc));
                entity.setMore(false);
                entity.setMyLoc(true);
                Marker marker = mapHelper.addMarker(entity, true, R.drawable.ic_myloc);

                Bundle infoBundle = new Bundle();
                infoBundle.putSerializable("markerDataEntity", entity);
                marker.setExtraInfo(infoBundle);

            }
        });

        currentUser = SessionUtils.getUser(this);
        // The presenter is created only after mapHelper exists, because showCars and
        // showUserTypeConfigs dereference mapHelper.
        refresher = new CarDevicePresenter(this, null, this);
        // This call assigns the four toolbar icons, and loadData needs them to be non-null.
        initToolBar();
    }

    @Override
    public void showHome(HomeData entity) {
    }

    @Override
    public void showMessage(String message) {
        showTitle(message);
    }

    @Override
    public void showCars(List dirverList) {
        // The raw list is treated as MarkerDataEntity items without any check of its elements.
        List<MarkerDataEntity> markerList = dirverList;
        int iconNormalId = R.drawable.car1;
        int initZoom = 1;
        mapHelper.showMarkers(markerList, iconNormalId, initZoom);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void showUserTypeConfigs(List userTypeConfigs) {
        // Only the first entry is used. A null or empty list leaves the helper's config as it was.
        if (userTypeConfigs != null && userTypeConfigs.size() > 0) {
            // The first element must be a HashMap, or this cast throws ClassCastException.
            HashMap<String, Object> datas = (HashMap<String, Object>) userTypeConfigs.get(0);
            mapHelper.setUserTypeConfig(datas);
        }

    }

    @Override
    public void showCarInfo(CarInfo carInfo) {

    }

    @Override
    public void loadData() {
        // This relies on initListener having run first, since the icons and check boxes are
        // assigned there.
        chartIcon.setOnClickListener(this);
        alarmIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        carListIcon.setOnClickListener(this);

        roadConditionBox.setOnCheckedChangeListener(checkedListener);
        satelliteBox.setOnCheckedChangeListener(checkedListener);
    }

    private void initToolBar() {
        Button navigationButton = getBackButton();
        Drawable drawable = getResources().getDrawable(R.drawable.menu);
        // With left at -10 and right at the minimum width, the drawn icon is 10 pixels wider than
        // its minimum. For a 40-pixel icon the bounds run from -10 to 40, which is 50 pixels, and
        // the extra width lies left of the button's content start.
        drawable.setBounds(-10, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        navigationButton.setCompoundDrawables(drawable, null, null, null);
        navigationButton.setText(getString(R.string.app_name));
        View functionGroup = getRightGroup();

        chartIcon = (ImageView) functionGroup.findViewById(R.id.iv_chart);
        alarmIcon = (ImageView) functionGroup.findViewById(R.id.iv_alarm);
        refreshIcon = (ImageView) functionGroup.findViewById(R.id.iv_refresh);
        carListIcon = (ImageView) functionGroup.findViewById(R.id.iv_car_list);
    }

    @Override
    public void onBackClick() {
        // The navigation button opens the settings screen instead of closing this one.
        startActivityWithExtras(this, SystemSettingAct.class, null);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity with the fields set in initToolBar, so a click from any
        // other view does nothing.
        if (v == chartIcon) {
            startActivityWithExtras(this, DataAnalysisAct.class, null);
        } else if (v == alarmIcon) {
            startActivityWithExtras(this, AlarmBySortIdAct.class, null);
        } else if (v == refreshIcon) {
            // A manual refresh only restarts the presenter's countdown.
            refresher.resetCountdown();
        } else if (v == carListIcon) {
            startActivityWithExtras(this, CarTreeListAct.class, null);
        }
    }

    @Override
    protected void onDestroy() {
        // The map view is torn down before the base class finishes destroying the activity, and
        // the helper, with its marker worker, after it.
        mapView.onDestroy();
        super.onDestroy();
        mapHelper.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the countdown here and resetting it in onResume keeps the countdown from
        // running while the activity is paused.
        refresher.stopCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresher.resetCountdown();
        AppUtils.onActivityResumed(this);
    }
}
