/*
 * Lets the user pick a point on a Baidu map and returns its address and coordinates to the calling
 * activity. Tapping the map or a point of interest stores the point in selectedLocation, redraws a
 * single marker there and starts a reverse geocode, whose callback writes the resolved address
 * into the text field. The search button goes the other way: it geocodes the typed address and
 * stores the coordinates that come back. Both geocode callbacks reach this activity because it is
 * the GeoCoder's listener. onRefresh and onBackClick put the address text and coordinates into a
 * result Intent once a point exists.
 */
package com.calrolix.cheyihui.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.calrolix.cheyihui.BaseAct;
import com.calrolix.cheyihui.R;

public class ChooseShopLocAct extends BaseAct implements
        View.OnClickListener, OnGetGeoCoderResultListener {

    private GeoCoder geoCoder = null;
    private BaiduMap baiduMap = null;
    private MapView mapView = null;
    private EditText ediAddress;
    private Button btnSearch;

    /**
     * Last point chosen by map tap, POI tap or forward geocode; it stays null until then, and
     * while null onRefresh and onBackClick finish without setting a result.
     */
    private LatLng selectedLocation;


    /**
     * Clears every overlay so only one marker is ever shown, then places the marker and centers
     * the map on it. A null point falls back to the same fixed coordinate that setDefaultMapStatus
     * uses.
     */
    private void showMarker(LatLng latLng) {
        if (latLng == null) {
            latLng = new LatLng(22.53705, 114.08284);
        }
        baiduMap.clear();
        BitmapDescriptor iconA = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_marka);

        Bundle bundle = new Bundle();

        MarkerOptions ooA = new MarkerOptions().icon(iconA).position(latLng)
                .title(getString(R.string.str_kfc)).extraInfo(bundle);
        baiduMap.addOverlay(ooA);

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).build());
        baiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * Callers must set selectedLocation first; both map click handlers do. The marker drawn here
     * is replaced once onGetReverseGeoCodeResult arrives, and that callback also fills in the
     * address.
     */
    private void updateSelectedLocation() {
        LatLng newLat = new LatLng(selectedLocation.latitude, selectedLocation.longitude);
        showMarker(newLat);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(newLat));
    }


    /**
     * Returns RESULT_OK with the extras "destination", "lat" and "lng", then finishes whether or
     * not a point was chosen.
     */
    @Override
    public void onRefresh(int id) {
        if (selectedLocation != null && ediAddress.getText().toString() != null) {
            Intent data = new Intent();
            data.putExtra("destination", ediAddress.getText().toString());
            data.putExtra("lat", selectedLocation.latitude);
            data.putExtra("lng", selectedLocation.longitude);
            setResult(RESULT_OK, data);
        }

        finish();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_choose_shop_loc);

    }

    @Override
    public void initListener() {

        showTitle(getString(R.string.shop_location));
        getCarNumButton().setText(getString(R.string.home_queding));
        ediAddress = (EditText) findViewById(R.id.geocodekey);
        btnSearch = (Button) findViewById(R.id.geocode);

        // baiduMap has to be fetched before setDefaultMapStatus and the click listener below,
        // because both use it.
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        setDefaultMapStatus();

        // Created here and released in onDestroy; the listener must be set before any tap or
        // search, or no result reaches this activity.
        geoCoder = GeoCoder.newInstance();

        geoCoder.setOnGetGeoCodeResultListener(this);

        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latlng) {

                selectedLocation = latlng;
                updateSelectedLocation();
            }

            @Override
            public boolean onMapPoiClick(MapPoi poi) {

                selectedLocation = poi.getPosition();
                updateSelectedLocation();

                return false;
            }
        });

    }

    @Override
    public void loadData() {
        // btnSearch is assigned in initListener, so this requires initListener to have run first.
        btnSearch.setOnClickListener(this);
    }

    /**
     * Centers the map on a fixed default coordinate without placing a marker.
     */
    public void setDefaultMapStatus() {
        LatLng ll = new LatLng(22.53705, 114.08284);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.destination_flag);
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).build());
        baiduMap.setMapStatus(u);
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        if (selectedLocation != null && ediAddress.getText().toString() != null) {
            Intent data = new Intent();
            data.putExtra("destination", ediAddress.getText().toString());
            data.putExtra("lat", selectedLocation.latitude);
            data.putExtra("lng", selectedLocation.longitude);
            // This path uses result code 100 rather than RESULT_OK, so a caller must check for 100
            // to read a location returned by the back button.
            setResult(100, data);
        }

        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.geocode) {
            // The text is trimmed, so input made only of spaces counts as empty and gets a toast
            // instead of a search.
            String address = ediAddress.getText().toString().trim();
            if (address.isEmpty()) {
                Toast.makeText(this, R.string.str_please_select_shop_loc, Toast.LENGTH_LONG).show();
            } else {
                geoCoder.geocode(new GeoCodeOption().city("").address(address));
            }
        }
    }

    /**
     * Frees the map view and the GeoCoder before the base teardown.
     */
    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        geoCoder.destroy();
        super.onDestroy();
    }


    /**
     * On success the marker and camera move to the geocoded point and selectedLocation is updated.
     * The text field keeps the typed address, which is what gets returned as "destination". A null
     * or failed result only shows a toast and keeps the earlier selection.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(ChooseShopLocAct.this, R.string.str_sorry_no_results_found, Toast.LENGTH_LONG).show();
        } else {
            baiduMap.clear();
            baiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
            String strInfo = String.format("纬度：%f 经度：%f", result.getLocation().latitude, result.getLocation().longitude);
            selectedLocation = new LatLng(result.getLocation().latitude, result.getLocation().longitude);
        }
    }


    /**
     * On success the text field is overwritten with the resolved address, so a tap replaces
     * anything typed. selectedLocation is not changed here and keeps the tapped point.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(ChooseShopLocAct.this, R.string.str_sorry_no_results_found, Toast.LENGTH_LONG).show();
        } else {
            baiduMap.clear();
            baiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
            ediAddress.setText(result.getAddress());
        }

    }

    /**
     * Forwards the pause and resume to the MapView so the map follows the activity lifecycle.
     */
    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }



}
