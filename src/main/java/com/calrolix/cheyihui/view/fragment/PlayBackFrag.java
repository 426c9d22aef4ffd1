/*
 * Plays back a car's track history on a Baidu TextureMapView. TrackHistoryPresenter delivers the
 * points through showMarkers, which posts them to a Handler. The Handler sizes the progress bar to
 * the point count and passes the points to BaiduMapController. The controller reports positions
 * back through updateProgress. The play and marker check boxes, the progress and speed seek bars,
 * and the +/- labels drive the controller, and the lifecycle callbacks suspend, pause or cancel
 * playback. The host activity must be CarLocAct.
 */
package com.calrolix.cheyihui.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.TrackHistoryPresenter;
import com.calrolix.cheyihui.view.MapView2;
import com.calrolix.cheyihui.view.act.CarLocAct;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.BaiduMap.BaiduMapController;
import com.example.BaiduMap.BaseBaiduMaps;
import com.example.BaiduMap.playback.PlaybackController;

import java.util.List;
import java.util.TreeMap;

public class PlayBackFrag extends BaseFragment implements View.OnClickListener, MapView2,PlaybackController {

    private View rootView3;
    private TrackHistoryPresenter presenter;
    private CheckBox playButton,pauseCheckBox;
    private SeekBar progressBar,speedBar;
    /**
     * Last position set from the progress bar's listener.
     */
    private int currentProgress=0;
    private TextureMapView mapView;
    private LinearLayout playLayout;
    private BaiduMapController mapHelper;
    private CarLocAct carLocAct;
    private TextView subView,addView;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView3 = inflater.inflate(R.layout.frag_playback, null);
        return rootView3;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void updateProgress(int progress, boolean touch) {
        if(progress==progressBar.getProgress()){
            playButton.setChecked(false);
        }else{
            if(touch){
                playButton.setChecked(false);
            }
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void showMarkers(List<MarkerDataEntity> points) {
        // The points travel through the handler, so the bar and map are updated on the handler's
        // thread rather than the caller's.
        Message msg = new Message();
        msg.obj = points;
        handler.sendMessage(msg);
    }

    @Override
    public void showLists(List... tracks) {

    }

    @Override
    public void showMaps(TreeMap... routes) {

    }

    @Override
    public void clearMarkers() {
        // Runs on the UI thread: it hides the marker check box, then clears the map's popup and
        // markers.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pauseCheckBox.setVisibility(View.GONE);
                mapHelper.hidePopupAndClear();
            }
        });
    }



    /**
     * The Handler is built without an explicit Looper, so it uses the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            List<MarkerDataEntity> points = (List<MarkerDataEntity>) msg.obj;
            // The bar's max equals the point count; with 120 points it runs from 0 to 120.
            progressBar.setMax(points.size());
            mapHelper.addMarkerWithView(points, R.drawable.car, PlayBackFrag.this);
        };
    };

    @Override
    public void initViews() {
        presenter=new TrackHistoryPresenter(getActivity(),this);
        mapView=(TextureMapView)rootView3.findViewById(R.id.mv_playback);
        playButton=(CheckBox)rootView3.findViewById(R.id.btn_play);
        pauseCheckBox=(CheckBox) rootView3.findViewById(R.id.cb_p);
        playLayout=(LinearLayout) rootView3.findViewById(R.id.rl_play);
        progressBar=(SeekBar)rootView3.findViewById(R.id.seekBar_play);
        speedBar=(SeekBar)rootView3.findViewById(R.id.sb_speed);
        subView=(TextView)rootView3.findViewById(R.id.tv_sub) ;
        addView=(TextView)rootView3.findViewById(R.id.tv_add);
        mapHelper=new BaiduMapController();
        mapHelper.attachContext(getActivity());
        mapHelper.attachMapView(mapView, 15.0F);
        // Throws ClassCastException if the host activity is not CarLocAct.
        carLocAct=(CarLocAct) getActivity();

        // Each location fix adds a "my location" marker with its own icon, labelled with the
        // host's string.
        mapHelper.setLocationCallback(new BaseBaiduMaps.LocationCallback() {
            @Override
            public void onLocation(BDLocation location) {
                MarkerDataEntity markerData = new MarkerDataEntity();
                markerData.setLat(location.getLatitude());
                markerData.setLng(location.getLongitude());
                markerData.setUser_name(carLocAct.getString(R.string.str_my_loc));
                markerData.setMore(false);
                markerData.setMyLoc(true);

                Marker marker = mapHelper.addMarker(markerData, true, R.drawable.ic_myloc);
                Bundle bundle = new Bundle();
                bundle.putSerializable("markerDataEntity", markerData);
                // The marker carries its MarkerDataEntity under the key "markerDataEntity".
                marker.setExtraInfo(bundle);
            }
        });
    }
    @Override
    public void initListeners() {
        playButton.setOnCheckedChangeListener(checkedListener);
        pauseCheckBox.setOnCheckedChangeListener(checkedListener);
        progressBar.setOnSeekBarChangeListener(seekListener);
        speedBar.setOnSeekBarChangeListener(seekListener);
        addView.setOnClickListener(this);
        subView.setOnClickListener(this);
    }
    /**
     * Starts a new track query through the presenter's range dialog.
     */
    public void refreshData(){
        presenter.showRangeDialog();
    }
    @Override
    public void onClick(View v) {
        // Plus: values up to 10 are raised by one and larger values are set to 10, so 3 becomes 4
        // and 12 becomes 10. SeekBar.setProgress clamps the value to the bar's own range.
        if(v==addView){
            int progress= speedBar.getProgress();
            if(progress<=10){
                progress++;
            }else{
                progress=10;
            }
            speedBar.setProgress(progress);
        }else if (v==subView){
            int progress= speedBar.getProgress();
            LogUtil.info("vivi", "progress--!!!````" + progress);
            // Minus lowers the speed by one, stopping at 0. The change reaches the controller
            // through seekListener.
            if(progress>0){
                progress--;
            }else{
                progress=0;
            }
            speedBar.setProgress(progress);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending playback messages are cancelled after the fragment is destroyed.
        mapHelper.cancelPlayMessages();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is suspended whenever the fragment leaves the foreground.
        mapHelper.suspendPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return, the controller's pausePlayback is called; playback is not restarted here.
        mapHelper.pausePlayback();
    }

    /**
     * Shared by both check boxes and dispatched on view id. The play box toggles playback with its
     * checked state. The cb_p box sets marker visibility, passing an empty id array.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked) {
            int vid = v.getId();
            switch (vid) {
                case R.id.btn_play:
                    mapHelper.togglePlayback(playButton.isChecked());
                    break;
                case R.id.cb_p:
                    mapHelper.setMarkersVisible(pauseCheckBox.isChecked(), new int[0]);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Also fires for setProgress calls made in code, because fromUser is not checked. The speed
     * bar sets the playback speed. The progress bar records the position and seeks there, with the
     * second argument true while play is unchecked.
     */
    private SeekBar.OnSeekBarChangeListener seekListener=new SeekBar.OnSeekBarChangeListener(){

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if(seekBar==speedBar){
                mapHelper.setPlaybackSpeed(progress);
            }else{
                currentProgress=progress;
                mapHelper.seekTo(progress, !playButton.isChecked());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

}
