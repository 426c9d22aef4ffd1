/*
 * Lets the user place a circular geofence around the car on a map, set its radius with a slider
 * and switch it on or off. The car's stored data becomes a map marker and the default fence
 * centre. showGpsDefence draws the loaded fence and wires the slider and map callbacks. Every edit
 * lands in the shared defence object, and onRefresh sends that object, with the toggle's status,
 * to the presenter to save.
 */
package com.calrolix.cheyihui.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.cheyihui.BaseAct;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.entity.CarInfoConverter;
import com.calrolix.cheyihui.presenter.GpsSettingPresenter;
import com.calrolix.cheyihui.view.GpsDefenceView;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.ffb.lib_discreteseekbar.widgets.discreteseekbar.DiscreteSeekBar;
import com.example.BaiduMap.AddressResolver;
import com.example.ZhongxingLib.entity.GpsUserDefence;
import com.example.ZhongxingLib.utils.CarDataUtil;

public class DefenceSettingAct extends BaseAct implements View.OnClickListener, GpsDefenceView {
	/**
	 * Replaced by the object passed to showGpsDefence; until then it is a blank instance.
	 */
	private GpsUserDefence defence = new GpsUserDefence();
	private MapView mapView;
	private LatLng centerPoint;
	private MarkerDataEntity markerData;
	private DiscreteSeekBar radiusSeekBar = null;
	private AddressResolver mapHelper;
	private GpsSettingPresenter presenter;
	private TextView carCenterView;
	private ToggleButton fenceToggle;
	/**
	 * The slider works in offsets from minRadius, so with these values radii run from 200 to 1000.
	 */
	private int minRadius = 200;
	private int maxRadius = 1000;
	/**
	 * Radius used when the loaded fence has no usable centre or radius; it becomes the last slider
	 * value when the slider is released.
	 */
	private int defaultRadius =200;
	/**
	 * 1 while the toggle is on and 0 while it is off; it is written into defence only when saving.
	 */
	private int defenceStatus = 0;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		addBottomLayout(R.layout.act_defence_setting);
		// markerData must be set here because initListener reads it for the map centre and the car
		// marker.
		markerData = CarInfoConverter.toMarkerData(CarDataUtil.getCarData(this));
		mapHelper = new AddressResolver();
		mapHelper.attach(getActivityContext());
		presenter = new GpsSettingPresenter(this, this);
	}

	@Override
	public void initListener() {
		getBackButton();
		showTitle(getString(R.string.str_defence_setting));
		getCarNumButton().setText(getString(R.string.home_queding));
		mapView = (MapView) findViewById(R.id.mv_defence_setting);
		carCenterView = (TextView) findViewById(R.id.tv_car_center);
		fenceToggle = (ToggleButton) findViewById(R.id.tb_function_fence);
		mapHelper.setupMap(mapView, 16.0F);
		// The car's position is the fence centre until saved coordinates or a point change on the
		// map replace it.
		centerPoint = new LatLng(markerData.getLat(), markerData.getLng());
		Marker marker = mapHelper.addCarMarker(markerData, true, R.drawable.car);
		markerData.setMore(false);

		Bundle bundle = new Bundle();
		// Attaching the entity to the marker lets marker handlers read the car data back from it.
		bundle.putSerializable("markerDataEntity", markerData);
		marker.setExtraInfo(bundle);
	}

	@Override
	public void loadData() {
		carCenterView.setOnClickListener(this);
		fenceToggle.setOnCheckedChangeListener(onFenceCheckedListener);
	}

	@Override
	protected void onDestroy() {
		// Releases the map view before the activity itself is torn down.
		mapView.onDestroy();
		super.onDestroy();
	}

	public void onClick(View v) {
		if (v == carCenterView) {
			// Re-centres the fence on the car's position and keeps the current radius.
			centerPoint = new LatLng(markerData.getLat(), markerData.getLng());
			defence.setDefenceLat(centerPoint.latitude);
			defence.setDefenceLon(centerPoint.longitude);
			mapHelper.drawFence(centerPoint, (int)defence.getDefenceRad());
		}
	}

	CompoundButton.OnCheckedChangeListener onFenceCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			LogUtil.print("vivi", "position=" + isChecked);
			if (isChecked) {
				defenceStatus = 1;
			} else {
				defenceStatus = 0;
			}
		}
	};

	@Override
	public void onRefresh(int type) {
		// The toggle only updates the field, so the status is copied into defence here, just
		// before saving.
		defence.setDefenceStatus(defenceStatus);
		presenter.saveGpsDefence(defence);
	}


	@Override
	public void showGpsDefence(GpsUserDefence gpsDefence) {
		// From here defence and gpsDefence are the same object, so the map and slider edits below
		// are what onRefresh saves.
		defence = gpsDefence;
		double lat = gpsDefence.getDefenceLat();
		double lon = gpsDefence.getDefenceLon();
		// A zero latitude, longitude or radius counts as no saved fence: the car's position and
		// defaultRadius are used, and centerPoint keeps the car position set in initListener.
		if (lat == 0 || lon == 0 || gpsDefence.getDefenceRad()==0) {
			gpsDefence.setDefenceLat(markerData.getLat());
			gpsDefence.setDefenceLon(markerData.getLng());
			gpsDefence.setDefenceRad(defaultRadius);
		} else {
			centerPoint = new LatLng(lat, lon);
		}
		mapHelper.drawFence(centerPoint, (int) gpsDefence.getDefenceRad());
		mapHelper.setOnPointChangeListener(new AddressResolver.OnPointChangeListener() {
			@Override
			public void onPointChanged(LatLng point) {
				// Keeps the drawn centre and the object to be saved in step when the point changes
				// on the map.
				centerPoint = point;
				gpsDefence.setDefenceLat(point.latitude);
				gpsDefence.setDefenceLon(point.longitude);
			}
		});
		radiusSeekBar = (DiscreteSeekBar) findViewById(R.id.seekBar_play);
		// Progress is radius minus minRadius, so a 500 m radius gives progress 300 out of 800.
		radiusSeekBar.setMax(maxRadius - minRadius);
		radiusSeekBar.setProgress((int)gpsDefence.getDefenceRad() - minRadius);
		radiusSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {

			@Override
			public int transform(int value) {
				// The label shows progress plus 200, so progress 300 reads 500.
				return value + 200;
			}
		});

		radiusSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
				mapHelper.drawFence(centerPoint, (int)gpsDefence.getDefenceRad());
				// Progress 300 stores a radius of 200 + 300 = 500.
				gpsDefence.setDefenceRad(minRadius + progress);

			}

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
				defaultRadius = (minRadius + seekBar.getProgress());
				mapHelper.drawFence(centerPoint, (int)gpsDefence.getDefenceRad());
				gpsDefence.setDefenceRad(defaultRadius);
				LogUtil.debug("onStopTrackingTouch", "" + defaultRadius);
			}
		});
		// A status of 0 turns the toggle off and any other value turns it on; defenceStatus
		// follows, so saving without touching the toggle keeps the loaded status.
		String status = gpsDefence.getDefenceStatus() + "";
		if (status.equals("0") || status == "0") {
			fenceToggle.setChecked(false);
			defenceStatus = 0;
		} else {
			defenceStatus = 1;
			fenceToggle.setChecked(true);
		}
	}

}
