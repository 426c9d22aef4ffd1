/*
 * Shows one recorded trip. The trip figures arrive in the launching intent and are written
 * straight to labels. Once the map is ready, the presenter is asked for the points in that time
 * range; they come back through showMarkers, which places start and end markers and fills in their
 * addresses. Both paths build timestamps the same way, joining the "date" extra with the route's
 * btime or etime and parsing the result. onRefresh saves a screenshot of the window.
 */
package com.calrolix.cheyihui.view.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.TextureMapView;
import com.calrolix.cheyihui.BaseAct;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.TrackHistoryPresenter;
import com.calrolix.cheyihui.util.DateUtils2;
import com.calrolix.cheyihui.view.MapView2;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.timepicker.util.DateFormatter;
import com.example.BaiduMap.BaseBaiduMaps;
import com.example.BaiduMap.BaiduMapController;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.TreeMap;

public class TrackDetailsAct extends BaseAct implements View.OnClickListener, MapView2 {
    private BaiduMapController mapHelper;
    private TextureMapView mapView;

    private TextView speedText, mileageText, timeText, oilText, startAddrText, endAddrText, startTimeText, endTimeText;
    private TrackHistoryPresenter presenter;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentLayout(R.layout.act_track_details);
    }

    @Override
    public void initListener() {
        setTitleText(getString(R.string.home_lishiguiji));
        speedText = (TextView) findViewById(R.id.tv_av_speed);
        mileageText = (TextView) findViewById(R.id.tv_mileage);
        timeText = (TextView) findViewById(R.id.tv_time);
        oilText = (TextView) findViewById(R.id.tv_oil_consumption);
        startAddrText = (TextView) findViewById(R.id.tv_saddr);
        endAddrText = (TextView) findViewById(R.id.tv_eaddr);
        startTimeText = (TextView) findViewById(R.id.tv_stime);
        endTimeText = (TextView) findViewById(R.id.tv_etime);

        mapView = (TextureMapView) findViewById(R.id.mv_playback);
        mapHelper = new BaiduMapController();
        mapHelper.attachContext(getActContext());
        // The map is attached at zoom 15. The map-ready callback set below is what starts the
        // track query.
        mapHelper.attachMapViewWithControls(mapView, 15.0F, false);
        mapHelper.setMapMode(0);

        presenter = new TrackHistoryPresenter(this, this);
        Intent intent = getIntent();
        final String date = intent.getStringExtra("date");
        // Both extras come from the launching screen. Without routeData the labels keep their
        // layout values and no query is made.
        final Route.RouteData routeData = (Route.RouteData) intent.getSerializableExtra("routeData");
        if (routeData != null) {
            String sTimeStr = routeData.btime;
            String eTimeStr = routeData.etime;
            String sefTime = date + " " + sTimeStr;
            String eefTime = date + " " + eTimeStr;
            long sT = DateUtils2.parseDateMinute(sefTime);
            long eT = DateUtils2.parseDateMinute(eefTime);
            startTimeText.setText(DateFormatter.getInstance().formatMillis(sT, "(MM/dd HH:mm)"));
            endTimeText.setText(DateFormatter.getInstance().formatMillis(eT, "(MM/dd HH:mm)"));
            speedText.setText(routeData.speed);
            mileageText.setText(routeData.distance);
            // Duration in whole minutes, by integer division. Start and end 2,700,000 ms apart
            // give 45, while 90,000 ms gives 1. An end earlier than the start gives a negative
            // number.
            long minutes = (eT - sT) / 1000 / 60;
            timeText.setText(minutes + "");
            oilText.setText(routeData.totalfuelUsed);
        }
        // The query only starts once the map reports ready, so the points it returns are drawn on
        // a loaded map.
        mapHelper.setMapReadyCallback(new BaseBaiduMaps.MapReadyCallback() {
            @Override
            public void onReady() {
                String sTimeStr = routeData != null ? routeData.btime : null;
                String eTimeStr = routeData != null ? routeData.etime : null;
                // Unlike the label code above, this path also requires both times to be non-empty
                // before it parses them and queries.
                if (routeData != null && !TextUtils.isEmpty(sTimeStr) && !TextUtils.isEmpty(eTimeStr)) {
                    String sefTime = date + " " + sTimeStr;
                    String eefTime = date + " " + eTimeStr;
                    long sT = DateUtils2.parseDateMinute(sefTime);
                    long eT = DateUtils2.parseDateMinute(eefTime);
                    LogUtil.d("tobi", "sT-" + sT);
                    LogUtil.d("tobi", "eT-" + eT);

                    presenter.checkAndQuery(sT, eT);
                }
            }
        });
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showMarkers(final List<MarkerDataEntity> data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int size = data.size();
                // At least two points are needed. The map is fitted to all of them, but only the
                // first and last get markers, with their addresses looked up into the start and
                // end labels. A single point or an empty list draws nothing.
                if (size > 1) {
                    mapHelper.fitBounds(data, mapView.getMap());
                    MarkerDataEntity start = data.get(0);
                    start.setMore(false);
                    start.setChoose(false);
                    mapHelper.showAddress(start.getLat(), start.getLng(), startAddrText);
                    mapHelper.addMarker(start, false, R.drawable.ic_start, mapView.getMap());
                    MarkerDataEntity end = data.get(size - 1);
                    end.setMore(false);
                    end.setChoose(false);
                    mapHelper.showAddress(end.getLat(), end.getLng(), endAddrText);
                    mapHelper.addMarker(end, false, R.drawable.ic_end, mapView.getMap());
                }
            }
        });
    }

    @Override
    public void clearMarkers() {

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onDestroy() {
        // The map view is torn down before the base class's teardown runs.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh(int token) {
        saveScreenshot();
    }

    /**
     * Captures the window's decor view through its drawing cache and writes it as a full-quality
     * PNG named screenshot.png at the root of external storage. Each call replaces any earlier
     * file of that name, and nothing is written when no bitmap is produced.
     */
    private void saveScreenshot() {
        View dView = getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();

        Bitmap bmp = dView.getDrawingCache();
        if (bmp != null) {
            try {
                // 获取内置SD卡路径
                String sdCardPath = Environment.getExternalStorageDirectory().getPath();
                // 图片文件路径
                String filePath = sdCardPath + File.separator + "screenshot.png";
                File file = new File(filePath);
                FileOutputStream os = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void showLists(List... lists) {

    }

    @Override
    public void showMaps(TreeMap... maps) {

    }
}
