/*
 * Plays back a vehicle's recorded track on a TextureMapView, serving as both the map view and the
 * playback controller for TrackHistoryPresenter. Once the map is ready, it either queries a time
 * range built from the intent's day and route times, or opens a range dialog and marks the user's
 * own location. Track points arrive in showMarkers and pass through uiHandler, which sizes the
 * progress bar, draws the car marker and starts playback. Stop, LBS, Wi-Fi and satellite point
 * maps arrive in showMaps and are cached in four TreeMap fields so the check boxes can redraw
 * them. Seek bars and check boxes drive BaiduMapController, while uiHandler messages 2 and 3 hide
 * and show the control strip, and touches put off the hide.
 */
package com.calrolix.cheyihui.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.calrolix.cheyihui.BaseAct;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.TrackHistoryPresenter;
import com.calrolix.cheyihui.util.DateUtils2;
import com.calrolix.cheyihui.view.MapView2;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.BaiduMap.BaseBaiduMaps;
import com.example.BaiduMap.BaiduMapController;
import com.example.BaiduMap.playback.PlaybackController;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 轨迹回放
 */
public class PlayBackAct extends BaseAct implements View.OnClickListener, MapView2, PlaybackController {

    /**
     * Created in initListener and used by the check box, seek bar and lifecycle callbacks below,
     * so none of those may run before initListener has.
     */
    private BaiduMapController trackMapHelper;

    private TrackHistoryPresenter playbackPresenter;

    private TextureMapView mapView;
    private CheckBox playCheckBox, satelliteCheckBox, pointCheckBox, lbsCheckBox;
    private SeekBar progressSeekBar, speedSeekBar;

    private LinearLayout playControlLayout;
    private TextView zoomTextAdd, zoomTextSub, playHintText;

    /**
     * Last position of progressSeekBar. Zero means playback has not moved, which makes the hint
     * show the play label and lets a tap on the hint start playing.
     */
    private int currentProgress = 0;
    /**
     * Point count from the last showMarkers call, used as the denominator of the percentage hint.
     * It stays 0 until data arrives, so no percentage is shown before then.
     */
    private int totalCount = 0;

    private int rootHeight;
    private int mapHeight;

    private RelativeLayout rootLayout;

    private View playbackCtrlView;

    /**
     * Makes the heights below be measured on the first layout pass only.
     */
    private boolean firstLayout = true;
    /**
     * Records the root and top layout heights once real sizes exist; later layout passes leave
     * both values unchanged.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {//当布局完成 测量完成后
            if (firstLayout) {
                firstLayout = false;
                rootHeight = rootLayout.getHeight();//根布局高
                mapHeight = getTopLayout().getHeight();
            }
        }
    };

    @Override
    public void onRefresh(int size) {
        // Ignores size and reopens the time range dialog.
        playbackPresenter.showRangeDialog();
    }

    @Override
    public void updateProgress(int num, boolean playClicked) {
        // When the seek bar is already at num, setProgress would change nothing, so playback is
        // only stopped by unchecking the play box. That runs togglePlayback(false) through
        // checkedListener.
        if (num == progressSeekBar.getProgress()) {
            playCheckBox.setChecked(false);
        } else {
            // When playClicked is set, playback is stopped first. setProgress then fires
            // onProgressChanged, which seeks the map and refreshes the percentage.
            if (playClicked) {
                playCheckBox.setChecked(false);
            }
            progressSeekBar.setProgress(num);
        }
    }

    @Override
    public void showMarkers(List<MarkerDataEntity> entities) {
        // totalCount is set on the caller's thread, while the view work waits for uiHandler case
        // 1.
        totalCount = entities.size();
        // what=1 carries the point list to the main-thread handler.
        Message msg = new Message();
        msg.obj = entities;
        msg.what = 1;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void clearMarkers() {
        // Runs on the UI thread so the presenter may call it from any thread. It hides the
        // playback controls and the stop-point toggle, then clears the map.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playbackCtrlView.setVisibility(View.GONE);
                pointCheckBox.setVisibility(View.GONE);
                trackMapHelper.hidePopupAndClear();
            }
        });
    }

    /**
     * Copies of the last maps given to showMaps. Toggling lbsCheckBox can pass them back to
     * showMaps when no LBS markers are on the map yet.
     */
    TreeMap<String, MarkerDataEntity> stopMarkers = new TreeMap<>();
    TreeMap<String, MarkerDataEntity> lbsMarkers = new TreeMap<>();
    TreeMap<String, MarkerDataEntity> wifiMarkers = new TreeMap<>();
    TreeMap<String, MarkerDataEntity> satelliteMarkers = new TreeMap<>();

    @Override
    public void showMaps(final TreeMap... markerMaps) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TreeMap<Integer, TreeMap<String, MarkerDataEntity>> iconMap = new TreeMap<>();
                TreeMap<String, MarkerDataEntity> stopMap = new TreeMap<>();
                TreeMap<String, MarkerDataEntity> lbsMap = new TreeMap<>();
                TreeMap<String, MarkerDataEntity> wifiMap = new TreeMap<>();
                TreeMap<String, MarkerDataEntity> satelliteMap = new TreeMap<>();
                // The inputs are copied into local maps before the cached fields are cleared at
                // step 147. When lbsCheckBox passes the cached fields themselves, clearing them
                // first would otherwise empty the data about to be drawn.
                stopMap.putAll(markerMaps[0]);
                lbsMap.putAll(markerMaps[1]);
                wifiMap.putAll(markerMaps[2]);
                satelliteMap.putAll(markerMaps[3]);
                // Nothing is drawn, and the cache keeps its old contents, when stop, LBS and
                // satellite are all empty. Wi-Fi points alone are not enough.
                if (lbsMap.size() == 0 && stopMap.size() == 0 && satelliteMap.size() == 0) {
                    return;
                }
                // With no Wi-Fi points the LBS box is checked. If that changes its state, the
                // cb_lbs branch of checkedListener also runs.
                if (wifiMap.size() == 0) {
                    lbsCheckBox.setChecked(true);
                }
                // The stop-point toggle appears, already checked, only when stop points exist.
                if (stopMap.size() != 0) {
                    pointCheckBox.setChecked(true);
                    pointCheckBox.setVisibility(View.VISIBLE);
                }
                stopMarkers.clear();
                lbsMarkers.clear();
                wifiMarkers.clear();
                satelliteMarkers.clear();
                stopMarkers.putAll(stopMap);
                lbsMarkers.putAll(lbsMap);
                wifiMarkers.putAll(wifiMap);
                satelliteMarkers.putAll(satelliteMap);
                // addMarkers receives a map keyed by drawable id, and each inner map is drawn with
                // that icon. Stop points are always included. The LBS icon gets lbsMap and the
                // Wi-Fi icon gets satelliteMap only while the LBS box is checked; otherwise both
                // icons get empty maps.
                iconMap.put(R.drawable.im_stop, stopMap);
                if (lbsCheckBox.isChecked()) {
                    iconMap.put(R.drawable.ic_lbs, lbsMap);
                    iconMap.put(R.drawable.ic_wifi, satelliteMap);
                } else {
                    iconMap.put(R.drawable.ic_lbs, new TreeMap<String, MarkerDataEntity>());
                    iconMap.put(R.drawable.ic_wifi, new TreeMap<String, MarkerDataEntity>());
                }
                trackMapHelper.addMarkers(iconMap, 0, false);
            }
        });
    }

    @Override
    public void showLists(List... maps) {

    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        // Adds the playback layout before initListener looks up its views.
        addBottomLayout(R.layout.frag_playback);
    }

    @Override
    public void initListener() {
        showTitle(getString(R.string.home_lishiguiji));
        final Button carNumButton = getCarNumButton();
        carNumButton.setVisibility(View.GONE);
        // Hidden for now; it is shown with this prompt only in the branch where no route times are
        // given.
        carNumButton.setText(getString(R.string.guiji_qingxuanzeshijian));
        playbackPresenter = new TrackHistoryPresenter(this, this);
        mapView = (TextureMapView) findViewById(R.id.mv_playback);
        playCheckBox = (CheckBox) findViewById(R.id.btn_play);
        satelliteCheckBox = (CheckBox) findViewById(R.id.cb_satellite);
        pointCheckBox = (CheckBox) findViewById(R.id.cb_p);
        lbsCheckBox = (CheckBox) findViewById(R.id.cb_lbs);
        playControlLayout = (LinearLayout) findViewById(R.id.rl_play);
        progressSeekBar = (SeekBar) findViewById(R.id.seekBar_play);
        speedSeekBar = (SeekBar) findViewById(R.id.sb_speed);
        zoomTextSub = (TextView) findViewById(R.id.tv_sub);
        zoomTextAdd = (TextView) findViewById(R.id.tv_add);
        playHintText = (TextView) findViewById(R.id.imageButton);
        playbackCtrlView = findViewById(R.id.rr_playback_ctrl);

        // The controller is bound to the context and map view, at zoom 15, before the ready
        // callback is registered.
        trackMapHelper = new BaiduMapController();
        trackMapHelper.attachContext(getActivityContext());
        trackMapHelper.attachMapViewWithControls(mapView, 15f, false);
        trackMapHelper.setPopupVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // "date" holds the day; the route's btime and etime are times on that day.
        final String createTime = intent.getStringExtra("date");
        final Route.RouteData routeData = (Route.RouteData) intent.getSerializableExtra("routeData");

        trackMapHelper.setMapReadyCallback(new BaseBaiduMaps.MapReadyCallback() {

            @Override
            public void onReady() {
                // A direct query runs only when route data carries both times; otherwise the user
                // has to pick a range.
                if (routeData != null && !TextUtils.isEmpty(routeData.btime) && !TextUtils.isEmpty(routeData.etime)) {
                    String btimeStr = routeData.btime;
                    String etimeStr = routeData.etime;
                    carNumButton.setVisibility(View.GONE);
                    // The day and the time are joined by a space, so a day D with btime 08:30
                    // gives "D 08:30" for parseDateMinute.
                    String st = createTime + " " + btimeStr;
                    String et = createTime + " " + etimeStr;
                    long sT = DateUtils2.parseDateMinute(st);
                    long eT = DateUtils2.parseDateMinute(et);
                    LogUtil.d("vivi", "sT-" + sT);
                    LogUtil.d("vivi", "eT-" + eT);
                    playbackPresenter.checkAndQuery(sT, eT);
                } else {
                    carNumButton.setVisibility(View.VISIBLE);
                    playbackPresenter.showRangeDialog();
                    trackMapHelper.setLocationCallback(new BaseBaiduMaps.LocationCallback() {
                        @Override
                        public void onLocation(BDLocation location) {
                            // Builds a marker for the user's location and stores the entity in the
                            // marker's extra bundle under "markerDataEntity", so it can be read
                            // back from the marker.
                            MarkerDataEntity entity = new MarkerDataEntity();
                            entity.setLat(location.getLatitude());
                            entity.setLng(location.getLongitude());
                            entity.setUser_name(getString(R.string.str_my_loc));
                            entity.setMore(false);
                            entity.setMyLoc(true);
                            Marker addedMarker = trackMapHelper.addMarker(entity, true, R.drawable.ic_myloc);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("markerDataEntity", entity);
                            addedMarker.setExtraInfo(bundle);

                        }
                    });
                }

            }
        });
    }

    @Override
    public void loadData() {
        // Listeners are attached here, after initListener has created the views and
        // trackMapHelper.
        playCheckBox.setOnCheckedChangeListener(checkedListener);
        pointCheckBox.setOnCheckedChangeListener(checkedListener);
        lbsCheckBox.setOnCheckedChangeListener(checkedListener);
        satelliteCheckBox.setOnCheckedChangeListener(checkedListener);
        progressSeekBar.setOnSeekBarChangeListener(seekListener);
        speedSeekBar.setOnSeekBarChangeListener(seekListener);
        zoomTextAdd.setOnClickListener(this);
        zoomTextSub.setOnClickListener(this);
        playHintText.setOnClickListener(this);
        // touchListener only delays the auto-hide. It returns false, so clicks, drags and check
        // changes still run.
        zoomTextSub.setOnTouchListener(touchListener);
        zoomTextAdd.setOnTouchListener(touchListener);
        speedSeekBar.setOnTouchListener(touchListener);
        progressSeekBar.setOnTouchListener(touchListener);
        playCheckBox.setOnTouchListener(touchListener);

    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.btn_play) {
                // Also fires when code calls setChecked, as in uiHandler case 1 and
                // updateProgress, so those calls start or stop playback too.
                trackMapHelper.togglePlayback(playCheckBox.isChecked());
            } else if (buttonView.getId() == R.id.cb_p) {
                trackMapHelper.setMarkersVisible(pointCheckBox.isChecked(), new int[]{R.drawable.im_stop});
            } else if (buttonView.getId() == R.id.cb_lbs) {
                // LBS and Wi-Fi markers are not added while the box is unchecked. If none are on
                // the map, showMaps rebuilds them from the cache; otherwise the existing ones are
                // shown or hidden.
                trackMapHelper.consumeFirstMarkers(new BaseBaiduMaps.MarkerMapConsumer() {
                    @Override
                    public void consume(HashMap<String, Marker> markers) {
                        if (markers == null || markers.size() == 0) {
                            showMaps(stopMarkers, lbsMarkers, wifiMarkers, satelliteMarkers);
                            return;
                        }
                        trackMapHelper.setMarkersVisible(lbsCheckBox.isChecked(),
                                new int[]{R.drawable.ic_lbs, R.drawable.ic_wifi});
                    }
                }, new int[]{R.drawable.ic_lbs, R.drawable.ic_wifi});
            } else if (buttonView.getId() == R.id.cb_satellite) {
                if (isChecked) {
                    // Checked selects map type 2 with the satellite-on toast; unchecked returns to
                    // type 1 with the off toast.
                    trackMapHelper.setMapType(2);
                    ToastUtil.show(getActivityContext(), getString(R.string.str_weixing_on));
                } else {
                    trackMapHelper.setMapType(1);
                    ToastUtil.show(getActivityContext(), getString(R.string.str_weixing_off));
                }
            }
        }
    };
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {


        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar == speedSeekBar) {
                // The raw speed bar value is passed as the playback speed.
                trackMapHelper.setPlaybackSpeed(progress);
            } else {
                currentProgress = progress;
                if (totalCount != 0) {
                    // For example, progress 25 of 200 points gives 12.5, and the int cast shows
                    // "12%". The max equals the point count, so the last position shows 100%.
                    float p = ((float) progress / totalCount) * 100;
                    playHintText.setText(((int) (p)) + "%");
                }
                // At position 0 the percentage is replaced by the play label.
                if (currentProgress == 0) {
                    playHintText.setText(R.string.str_play);
                }
                // The second argument is true when the play box is unchecked, that is, while
                // playback is not running.
                trackMapHelper.seekTo(progress, !playCheckBox.isChecked());
            }
        }
    };

    /**
     * Runs on the main thread. Message 1 draws the track, 2 hides the controls, and 3 shows them
     * and schedules a hide after 3 s.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: //显示轨迹
                    playbackCtrlView.setVisibility(View.VISIBLE);
                    trackMapHelper.setPopupVisibility(View.VISIBLE);
                    List<MarkerDataEntity> entities = (List<MarkerDataEntity>) msg.obj;
                    // The max equals the point count, so seek bar positions match point indices.
                    progressSeekBar.setMax(entities.size());
                    // Passes this activity as the PlaybackController so the helper can call back
                    // updateProgress and isReady.
                    trackMapHelper.addMarkerWithView(entities, R.drawable.car1, PlayBackAct.this);
                    // Shows the controls, then checking the play box starts playback through
                    // checkedListener.
                    sendEmptyMessage(3);
                    playCheckBox.setChecked(true);
                    break;
                case 2:
                    // Pending hides are dropped so only the latest timing applies.
                    uiHandler.removeMessages(2);
                    playControlLayout.setVisibility(View.GONE);
                    playHintText.setVisibility(View.VISIBLE);
                    playHintText.setAnimation(AnimationUtils.makeInAnimation(PlayBackAct.this, true));
                    break;
                case 3:
                    uiHandler.removeMessages(3);
                    playControlLayout.setVisibility(View.VISIBLE);
                    playControlLayout.setAnimation(AnimationUtils.makeInAnimation(PlayBackAct.this, false));
                    playHintText.setVisibility(View.GONE);
                    // Hides the controls 3000 ms later unless a touch cancels it first.
                    uiHandler.sendEmptyMessageDelayed(2, 3000);
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        // These text views step the speed bar by one. Each setProgress fires onProgressChanged,
        // which calls setPlaybackSpeed.
        if (v == zoomTextAdd) {
            int progress = speedSeekBar.getProgress();
            if (progress <= 10) {
                progress++;
            } else {
                progress = 10;
            }
            speedSeekBar.setProgress(progress);
        } else if (v == zoomTextSub) {
            int progress = speedSeekBar.getProgress();
            LogUtil.print("vivi", "progress--!!!````" + progress);
            // Decrements never go below 0.
            if (progress > 0) {
                progress--;
            } else {
                progress = 0;
            }
            speedSeekBar.setProgress(progress);
        } else if (playHintText == v) {
            // A tap on the hint brings the controls back at once and starts playback if it is
            // still at position 0.
            if (playControlLayout.getVisibility() == View.GONE) {
                uiHandler.sendEmptyMessageDelayed(3, 0);
            }
            //开始播放
            if (currentProgress == 0) {
                playCheckBox.setChecked(true);
            }
        }

    }


    /**
     * 操作倒计时3S隐藏
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press cancels the pending hide. Release, cancel and other actions apart from move
            // re-post it, so the controls stay up while a finger is down.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //按住事件发生后执行代码的区域
                    uiHandler.removeMessages(2);//取消隐藏
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    uiHandler.sendEmptyMessageDelayed(2, 3000);
                    //松开事件发生后执行代码的区域
                    break;
                default:
                    uiHandler.sendEmptyMessageDelayed(2, 3000);
                    break;
            }
            return false;
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending playback messages so the helper does no more work after the activity is
        // destroyed.
        trackMapHelper.cancelPlayMessages();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is suspended when the screen leaves the foreground; onResume calls
        // pausePlayback.
        trackMapHelper.suspendPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackMapHelper.pausePlayback();
    }

    @Override
    public boolean isReady() {
        // Tells the playback helper whether the LBS check box is checked.
        return lbsCheckBox.isChecked();
    }
}
