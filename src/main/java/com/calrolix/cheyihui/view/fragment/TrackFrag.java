/*
 * Shows a tracked car's reported positions on a map and lets the user navigate to the latest one.
 * The presenter is built with this fragment as its view, and showMarker appends each point with a
 * new heart time and redraws every overlay from the whole list. centerOnLatestMarker moves the map
 * to the last point and resets the presenter's countdown. Three checkboxes toggle the traffic
 * layer, the map type and the follow flag, and the location button starts navigation once from the
 * device to the latest point. createView must run before initViews, which must run before
 * initListeners, because each uses the fields the one before it sets.
 */
package com.calrolix.cheyihui.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.MapPresenter;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.act.CarLocAct;
import com.calrolix.cheyihui.view.MarkerView;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.BaiduMap.BaseBaiduMaps;
import com.example.BaiduMap.BaiduMapController;
import com.example.BaiduMap.entity.NaviEntity;
import com.example.ZhongxingLib.entity.cloudsmarttrip.JoinIns;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹界面
 */

@SuppressWarnings({"WeakerAccess", "unused", "UnusedParameters"})

public class TrackFrag extends BaseFragment implements View.OnClickListener, MarkerView {
    // Inflated layout; every view lookup in initViews goes through it, so it is null until
    // createView runs.
    private View rootView5 = null;
    private CheckBox roadConditionBox, satelliteBox, perspectiveBox;
    private ImageView locateButton;

    // Map wrapper that is bound to the activity in createView and to the map view in initViews;
    // all map calls here go through it.
    private BaiduMapController baiduMap;
    private TextureMapView mapView;

    // Built with this fragment as its view; the lifecycle hooks below start and stop its
    // countdown.
    public MapPresenter carPresenter;

    // Positions in arrival order, created in initViews; only showMarker adds to it here, and the
    // last element is the point used for centering and navigation.
    private List<MarkerDataEntity> markers;
    // Cleared while the perspective box is checked and set again when it is unchecked.
    private boolean followCar = true;

    // The cast in createView requires the host activity to be a CarLocAct, otherwise it throws
    // ClassCastException.
    private CarLocAct carLocActivity;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root parameters are not applied against the
        // container.
        rootView5 = inflater.inflate(R.layout.frag_track, null);
        baiduMap = new BaiduMapController();
        baiduMap.attachContext(getActivity());
        carLocActivity = ((CarLocAct) getActivity());
        carPresenter = new MapPresenter(getActivity(), this);
        return rootView5;
    }

    @Override
    public void showMessage(String msg) {
        // Presenter messages go to the host activity's title rather than to a toast.
        carLocActivity.setTitleText(msg);
    }

    @Override
    public void initViews() {
        roadConditionBox = (CheckBox) rootView5.findViewById(R.id.cb_road_condition);
        satelliteBox = (CheckBox) rootView5.findViewById(R.id.cb_satellite);
        perspectiveBox = (CheckBox) rootView5.findViewById(R.id.cb_shijiao);
        mapView = (TextureMapView) rootView5.findViewById(R.id.mv_track);
        locateButton = (ImageView) rootView5.findViewById(R.id.btn_location_car_people);
        // showMarker and centerOnLatestMarker use this list, so they depend on initViews having
        // run.
        markers = new ArrayList<>();

        // The map view must be attached before navigation is set up and before any overlay or
        // center call.
        baiduMap.attachMapView(mapView, 17.0F);
        baiduMap.initNavigation(getActivity());

        baiduMap.setLocationCallback(new BaseBaiduMaps.LocationCallback() {
            @Override
            public void onLocation(final BDLocation location) {
                LatLng locationPosition = new LatLng(location.getLatitude(), location.getLongitude());
            }
        });
    }

    @Override
    public void initListeners() {
        roadConditionBox.setOnCheckedChangeListener(checkedChangeListener);
        satelliteBox.setOnCheckedChangeListener(checkedChangeListener);
        perspectiveBox.setOnCheckedChangeListener(checkedChangeListener);
        locateButton.setOnClickListener(this);
    }

    // One listener is shared by all three boxes and tells them apart by view id.
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_shijiao:
                    // The tip flag is read on every change, but the dialog only appears when the
                    // box becomes checked and the flag is still set; choosing the dialog's
                    // positive button stores false, so later checks skip it.
                    boolean isDlogTip = AppPreferences.isSwitchTip(getActivity());
                    if (perspectiveBox.isChecked()) {
                        followCar = false;
                        if (isDlogTip)
                            showLocationDialog(getActivity());
                    } else {
                        followCar = true;
                    }
                    break;
                case R.id.cb_road_condition:
                    if (isChecked) {
                        // The same call runs in both branches with the new state; only the toast
                        // text differs.
                        baiduMap.setTrafficEnabled(isChecked); // 是否开启路况
                        ToastUtil.show(getActivity(), getString(R.string.str_lukuang_on));
                    } else {
                        baiduMap.setTrafficEnabled(isChecked); // 是否开启路况
                        ToastUtil.show(getActivity(), getString(R.string.str_lukuang_off));
                    }
                    break;
                case R.id.cb_satellite:
                    if (isChecked) {
                        // Checked passes 2 and unchecked passes 1 to the map type setter, matching
                        // the satellite on and off toasts.
                        baiduMap.setMapType(2);
                        ToastUtil.show(getActivity(), getString(R.string.str_weixing_on));
                    } else {
                        baiduMap.setMapType(1);
                        ToastUtil.show(getActivity(), getString(R.string.str_weixing_off));
                    }
                    break;
            }
        }
    };

    // Limits each button press to a single navigation start, because location fixes keep arriving
    // after the first one.
    private boolean naviStarted = false;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_location_car_people:
                naviStarted = false;
                // Each press installs a new callback and clears the flag. Fixes that arrive while
                // the list is empty are ignored and leave the flag false, so the first fix after a
                // point exists starts navigation, and later fixes return early.
                baiduMap.setLocationCallback(new BaseBaiduMaps.LocationCallback() {
                    @Override
                    public void onLocation(final BDLocation location) {
                        if (markers.size() != 0) {
                            if (naviStarted){
                                return;
                            }
                            // Navigation runs from the device's current fix to the newest point in
                            // the list.
                            MarkerDataEntity entity = markers.get(markers.size() - 1);
                            NaviEntity start = new NaviEntity(getActivity(), location.getLatitude(), location.getLongitude(), entity.getLat(), entity.getLng());
                            baiduMap.startNavi(start);
                            naviStarted = true;
                        }
                    }
                });
                break;
        }
    }
    // The countdown is reset in both branches, so a tick with no points still restarts the
    // presenter's timer.
    public void centerOnLatestMarker() {
        if (markers.size() == 0) {
            carPresenter.resetCountdown();
            return;
        }
        MarkerDataEntity markerDataEntity = markers.get(markers.size() - 1);
        //中心点
        LatLng mapCenterPosition = new LatLng(markerDataEntity.getLat(), markerDataEntity.getLng());
        baiduMap.setCenter(mapCenterPosition);
        carPresenter.resetCountdown();
    }

    // Starts at 0, so a first point whose heart time is 0 is not added; for heart times 100, 100,
    // 105 only the first and third points are kept.
    long lastHeartTime = 0;

    @Override
    public void showMarker(MarkerDataEntity data) {
        // Only consecutive repeats are filtered: times 100, 105, 100 add all three points.
        if (lastHeartTime != data.getHeart_time()) {
            data.setMore(false);
            markers.add(data);
            // The whole list is redrawn each time, with the perspective box state passed through
            // to the overlay call.
            baiduMap.addOverlays(markers, R.drawable.car, perspectiveBox.isChecked());
            lastHeartTime = data.getHeart_time();
        }
    }

    @Override
    public void showJoinIns(List<JoinIns> cluster) {

    }

    // The dialog cannot be cancelled, so it closes only through one of its two buttons; the
    // negative button leaves the stored tip flag unchanged.
    public void showLocationDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(false).setTitle(getString(R.string.please_note))
                .setMessage(getString(R.string.str_loc_content))
                .setPositiveButton(getString(R.string.no_longer_tip),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppPreferences.saveSwitchTip(getActivity(), false);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getString(R.string.home_quxiao),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create().show();
    }

    @Override
    public void showMarkers(List list) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter's timer and the map's pending messages so neither runs after the
        // fragment is gone.
        carPresenter.stopCountdown();
        baiduMap.cancelPlayMessages();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Keeps the countdown running only while the fragment is visible, for example when
        // switching between fragments that are shown or hidden rather than replaced.
        super.onHiddenChanged(hidden);
        if (hidden) {
            carPresenter.stopCountdown();
        } else {
            carPresenter.startCountdown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopped here and started again in onResume, so the timer only runs while the fragment is
        // in the foreground.
        carPresenter.stopCountdown();
        baiduMap.suspendPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this instanceof TrackFrag) {
            // Pairs with the stop in onPause.
            carPresenter.startCountdown();
            baiduMap.pausePlayback();
        }
    }
}
