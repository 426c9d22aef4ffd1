/*
 * Replays a device's recorded track on a map page that a WebView loads from the app's assets.
 * Every map change is a script call made through loadUrl, and the page can call back into
 * getLanguage through the bridge. When the page first finishes loading, the activity asks for the
 * phone's location and has the presenter either check the range passed in the intent or show a
 * quick-pick dialog. The presenter's data callback passes points to the handler, which fills
 * carList and starts a frame chain that draws one point per message. The seek bar, play box, speed
 * controls and handler all share currentIndex, stopped and speedLevel. Messages 2 and 3 hide and
 * show the control layout on a three-second timer.
 */
package com.calrolix.ffb.desngooglemapjs.view.act;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calrolix.ffb.baseacitylib.view.view.ProgressWebView;
import com.calrolix.ffb.basemapdesn.location.MapLoader;
import com.calrolix.ffb.desngooglemapjs.DLBaseAct;
import com.calrolix.ffb.desngooglemapjs.R;
import com.calrolix.ffb.desngooglemapjs.presenter.TrackTimePresenter;
import com.calrolix.ffb.desngooglemapjs.view.PlaybackView;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.timepicker.util.DateFormatter;
import com.example.DXSocketLib.StringUtil;
import com.example.ZhongxingLib.entity.CarInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 历史轨迹页面
 */
public class PlayBackGoogleJsAty extends DLBaseAct implements View.OnClickListener, MapLoader.MapLoadListener, PlaybackView {
    private ProgressWebView webView;
    private CheckBox btnPlay, cbPoint, cbLbs;
    private CheckBox cbSatellite;
    private LinearLayout playControlLayout;
    private SeekBar seekBarPlay, seekBarSpeed;
    private TextView tvSub, tvAdd;
    private TextView playHintView;
    private View controlPanel;
    private RelativeLayout rootLayout;
    private TrackTimePresenter presenter;
    private String macId;
    /**
     * Index into carList of the next point to draw. The frame handler, both seek paths, marker
     * loading and clearMarkers all read or reset it.
     */
    private int currentIndex = 0;
    /**
     * Size of the last list given to onDataLoaded and the divisor for the percentage hint; while
     * it is zero no percentage is shown.
     */
    private int totalCount = 0;

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_playback));
        Intent intent = getIntent();
        String date = intent.getStringExtra("date");
        String time = intent.getStringExtra("time");
        // Any non-empty "isRouteManagerAct" extra makes the title button call pass 8 and skip the
        // time_history background; otherwise it passes 0 and sets that background.
        String string = intent.getStringExtra("isRouteManagerAct");
        if (!TextUtils.isEmpty(string)) {
            setTitleButton(8, 2);
        } else {
            setTitleButton(0, 2).setBackgroundResource(R.drawable.time_history);
        }
        webView = (ProgressWebView) findViewById(R.id.wv_playback);
        btnPlay = (CheckBox) findViewById(R.id.btn_play);
        cbSatellite = (CheckBox) findViewById(R.id.cb_satellite);
        cbPoint = (CheckBox) findViewById(R.id.cb_p);
        cbLbs = (CheckBox) findViewById(R.id.cb_lbs);
        playControlLayout = (LinearLayout) findViewById(R.id.rl_play);
        seekBarPlay = (SeekBar) findViewById(R.id.seekBar_play);
        seekBarSpeed = (SeekBar) findViewById(R.id.sb_speed);
        tvSub = (TextView) findViewById(R.id.tv_sub);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        playHintView = (TextView) findViewById(R.id.imageButton);
        controlPanel = findViewById(R.id.rr_playback_ctrl);
        DateFormatter.getInstance();
        webView.setProgressChanged(new ProgressWebView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress can hit 100 again on later loads, so firstLoad makes the location
                // request and range check run only once.
                if (newProgress == 100) {
                    if (PlayBackGoogleJsAty.this.firstLoad) {
                        firstLoad = false;
                        MapLoader.getInstance(PlayBackGoogleJsAty.this).prepare().withContext(getApplicationContext()).requestLocation(PlayBackGoogleJsAty.this, PlayBackGoogleJsAty.this);
                        if (!TextUtils.isEmpty(date)) {
                            // Expects time to look like "08:00 - 09:30" and splits it on '-', so
                            // sT becomes date + " 08:00" and eT becomes date + " 09:30"; a time
                            // without '-' has no second element to read.
                            String sT = date + " " + time.split("-")[0].trim();
                            String eT = date + " " + time.split("-")[1].trim();
                            final long startTime = DateFormatter.getInstance().parseToMillis(sT);
                            final long endTime = DateFormatter.getInstance().parseToMillis(eT);
                            LogUtil.d("vivi", "sT-" + startTime);
                            LogUtil.d("vivi", "eT-" + endTime);
                            // The range check runs 2000 ms later on the main looper, and
                            // removeMessages(0) drops any repeat of message 0 that is still
                            // queued.
                            new android.os.Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    this.removeMessages(0);
                                    presenter.checkRange(startTime, endTime);
                                }
                            }.sendEmptyMessageDelayed(0, 2000);
                        } else {
                            presenter.showQuickDialog();
                        }
                    }
                }
            }
        });
        // Registers the bridge under the name "android" before the page loads, so page script can
        // call it while it starts up.
        webView.addJavascriptInterface(createJsBridge(), "android");
        webView.loadUrl("file:///android_asset/mapv3.html");
    }

    /**
     * 供网页脚本调用的接口对象，按名称读取字符串资源
     */
    private Object createJsBridge() {
        return new Object() {
            @JavascriptInterface
            public String getLanguage(String name) {
                try {
                    // getIdentifier returns 0 for an unknown name and getString(0) then throws, so
                    // the catch leaves name unchanged; the page gets back the key itself instead
                    // of a translation.
                    int identifier = getResources().getIdentifier(name, "string", getPackageName());
                    String string = getString(identifier);
                    name = string;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return name;
            }
        };
    }

    @Override
    public void showQuickDialog(int location) {
        presenter.showQuickDialog();
    }

    /**
     * Moves playback to pos. A user seek sets stopped and draws that single point at once without
     * moving on. Reaching pos == carList.size(), e.g. 50 of 50, unchecks play through
     * updateProgress and leaves playback stopped.
     */
    public void seekTo(int pos, boolean userSeek) {
        currentIndex = pos;
        this.stopped = userSeek;
        if (userSeek) {
            handler.sendEmptyMessage(frameMessage);
        }
        int carListSize = carList.size();
        if (carListSize > 0 && pos == carListSize) {
            updateProgress(carListSize, true);
            stopped = true;
        }
    }

    @Override
    public void onLocation(Context context, final Location location) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sends latitude and longitude as quoted strings tagged "geo" to center the map on
                // the phone; the call goes through runOnUiThread because WebView calls must run on
                // the UI thread.
                webView.loadUrl(String.format("javascript:setPhoneLocCenter(\"%s\",\"%s\",\"%s\",1)", location.getLatitude(), location.getLongitude(), "geo"));
            }
        });
    }

    @Override
    public void initContent(Bundle bundle) {
        super.initContent(bundle);
        setContentLayout(R.layout.frag_google_js_playback_stopover_point);
        // A missing macid extra is stored as "" so later reads of macId never see null.
        this.macId = getIntent().getStringExtra("macid");
        if (StringUtil.isEmpty(macId)) {
            macId = "";
        }
    }

    boolean firstLoad = true;

    @Override
    public void onDataLoaded(final List<CarInfo> data) {
        // totalCount is set right away. The list goes to handler message 1, so the widget updates
        // run on the handler's thread and not on the caller's.
        totalCount = data.size();
        Message msg = new Message();
        msg.obj = data;
        msg.what = 1;
        handler.sendMessage(msg);
    }

    public void togglePlay(boolean b) {
        // With no points there is nothing to play, so the play box changes no state.
        if (this.carList.size() == 0) {
            return;
        }
        // Always removes any pending frame before sending a new one, so only one frame chain runs
        // at a time.
        this.stopped = !b;
        if (!b) {
            handler.removeMessages(frameMessage);
        } else {
            handler.removeMessages(frameMessage);
            handler.sendEmptyMessage(frameMessage);
        }
    }

    @Override
    public void onListsLoaded(List... data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    /**
     * Copies of the last non-empty marker groups, kept until clearMarkers or the next non-empty
     * load.
     */
    TreeMap<String, CarInfo> stopMarkers = new TreeMap<>();
    TreeMap<String, CarInfo> lbsMarkers = new TreeMap<>();
    TreeMap<String, CarInfo> routeLines = new TreeMap<>();
    TreeMap<String, CarInfo> wifiMarkers = new TreeMap<>();

    @Override
    public void onMarkersLoaded(final TreeMap... markers) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TreeMap markerTypes = new TreeMap<String, CarInfo>();
                TreeMap stopMarkers = new TreeMap<String, CarInfo>();
                TreeMap lbsMarkers = new TreeMap<String, CarInfo>();
                TreeMap routeLines = new TreeMap<String, CarInfo>();
                TreeMap wifiMarkers = new TreeMap<String, CarInfo>();
                stopMarkers.putAll(markers[0]);
                lbsMarkers.putAll(markers[1]);
                routeLines.putAll(markers[2]);
                wifiMarkers.putAll(markers[3]);
                int lineSize = routeLines.size();
                if (lbsMarkers.size() == 0 && stopMarkers.size() == 0 && wifiMarkers.size() == 0 && lineSize == 0) {
                    return;
                }
                // With no route line, the cell and wifi markers are turned on so the map still
                // shows something. Checking the box here also fires its listener and sends
                // removeMarkerTypes before addMarkerTypes.
                if (lineSize == 0) {
                    cbLbs.setChecked(true);
                }
                if (stopMarkers.size() != 0) {
                    cbPoint.setChecked(true);
                    cbPoint.setVisibility(View.VISIBLE);
                }
                PlayBackGoogleJsAty.this.stopMarkers.clear();
                PlayBackGoogleJsAty.this.lbsMarkers.clear();
                PlayBackGoogleJsAty.this.routeLines.clear();
                PlayBackGoogleJsAty.this.wifiMarkers.clear();
                PlayBackGoogleJsAty.this.stopMarkers.putAll(stopMarkers);
                PlayBackGoogleJsAty.this.lbsMarkers.putAll(lbsMarkers);
                PlayBackGoogleJsAty.this.routeLines.putAll(routeLines);
                PlayBackGoogleJsAty.this.wifiMarkers.putAll(wifiMarkers);
                // Keys are the icon names the page groups markers by. When the lbs box is off,
                // empty maps go in their place, so the page still gets all three keys.
                markerTypes.put("im_stop", stopMarkers);
                if (cbLbs.isChecked()) {
                    markerTypes.put("ic_lbs", lbsMarkers);
                    markerTypes.put("ic_wifi", wifiMarkers);
                } else {
                    markerTypes.put("ic_lbs", new TreeMap<String, CarInfo>());
                    markerTypes.put("ic_wifi", new TreeMap<String, CarInfo>());
                }
                Gson gson = new Gson();
                String s = gson.toJson(markerTypes);
                webView.loadUrl("javascript:" + "addMarkerTypes(" + s + ")");
                // A new marker set restarts playback from the first point.
                currentIndex = 0;
                if (lineSize != 0) {
                    String mm = gson.toJson(routeLines);
                    webView.loadUrl("javascript:" + "drawlines(" + mm + ")");
                }
            }
        });
    }

    public void updateProgress(int position, boolean reset) {
        // Unchecking play fires checkedListener, which calls togglePlay(false) and so stops the
        // frame chain.
        if (reset) {
            btnPlay.setChecked(false);
        }
        seekBarPlay.setProgress(position);
    }

    public void setSpeedLevel(int progress) {
        // The frame delay is 50 * (10 - speedLevel) ms. Progress 4 gives level 5 and 250 ms per
        // point; progress 9 gives level 10 and no delay.
        speedLevel = progress + 1;
    }

    @Override
    public void initListeners() {
        // The page-load callback in initView uses presenter, so it is created here along with the
        // listeners.
        presenter = new TrackTimePresenter(context, this);
        cbSatellite.setOnCheckedChangeListener(this.checkedListener);
        btnPlay.setOnCheckedChangeListener(checkedListener);
        cbPoint.setOnCheckedChangeListener(checkedListener);
        cbLbs.setOnCheckedChangeListener(checkedListener);
        seekBarPlay.setOnSeekBarChangeListener(seekListener);
        seekBarSpeed.setOnSeekBarChangeListener(seekListener);
        tvAdd.setOnClickListener(this);
        tvSub.setOnClickListener(this);
        playHintView.setOnClickListener(this);
        tvSub.setOnTouchListener(touchListener);
        tvAdd.setOnTouchListener(touchListener);
        seekBarSpeed.setOnTouchListener(touchListener);
        seekBarPlay.setOnTouchListener(touchListener);
        btnPlay.setOnTouchListener(touchListener);
    }

    private CheckBox.OnCheckedChangeListener checkedListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (compoundButton.getId() == R.id.btn_play) {
                togglePlay(btnPlay.isChecked());
            } else if (compoundButton.getId() == R.id.cb_p) {
                int status = 0;
                boolean checked = cbPoint.isChecked();
                if (checked) {
                    status = 1;
                }
                // Sends 1 when the box is checked and 0 when not, with the group name for the page
                // to show or hide.
                webView.loadUrl("javascript:removeMarkerTypes(" + status + ",'im_stop')");
            } else if (compoundButton.getId() == R.id.cb_lbs) {
                boolean checked = cbLbs.isChecked();
                int status = 0;
                if (checked) {
                    status = 1;
                }
                webView.loadUrl("javascript:removeMarkerTypes(" + status + ",'ic_lbs','ic_wifi')");
            } else if (compoundButton == cbSatellite) {
                if (b) {
                    // Checked sends satellite("0"); unchecked calls satellite() with no argument.
                    webView.loadUrl(String.format("javascript:satellite(\"%s\")", 0));
                } else {
                    webView.loadUrl(String.format("javascript:satellite()"));
                }
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (seekBar == seekBarSpeed) {
                setSpeedLevel(i);
            } else {
                // This also runs for setProgress calls from the frame handler. While play is
                // checked, seekTo gets userSeek false, so it neither stops playback nor draws an
                // extra frame.
                currentIndex = i;
                seekTo(i, !btnPlay.isChecked());
                if (totalCount != 0) {
                    // For example, i = 25 with totalCount = 100 gives 25.0 and the hint shows
                    // "25%". At index 0 the play label replaces the percentage.
                    float v = (i / (float) totalCount) * 100f;
                    String s = ((int) v) + "%";
                    playHintView.setText(s);
                }
                if (currentIndex == 0) {
                    playHintView.setText(R.string.str_play);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    @Override
    public void onClick(View view) {
        if (view == tvAdd) {
            int speed = seekBarSpeed.getProgress();
            // From 10 this steps to 11, and the SeekBar clamps setProgress to its own max. Through
            // setSpeedLevel the seek listener turns the new progress into speedLevel.
            if (speed <= 10) {
                speed++;
            } else {
                speed = 10;
            }
            seekBarSpeed.setProgress(speed);
        } else if (view == tvSub) {
            int speed = seekBarSpeed.getProgress();
            LogUtil.print("vivi", "progress--!!!````" + speed);
            // Never goes below 0, which gives speed level 1, the longest delay at 450 ms.
            if (speed > 0) {
                speed--;
            } else {
                speed = 0;
            }
            seekBarSpeed.setProgress(speed);
        } else if (playHintView == view) {
            // Tapping the hint brings back the hidden controls through message 3, and at index 0
            // it also starts playback by checking play.
            if (playControlLayout.getVisibility() == View.GONE) {
                handler.sendEmptyMessageDelayed(3, 0);
            }
            if (currentIndex == 0) {
                btnPlay.setChecked(true);
            }
        }
    }

    /**
     * Default level 5 means 250 ms between points until the speed bar is moved.
     */
    private int speedLevel = 5;

    @Override
    public void onDestroy() {
        // Drops pending frame and show/hide messages so none reach the widgets after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private int rootHeight;
    private int mapHeight;

    private boolean layoutPending = true;
    /**
     * Saves the root and header heights on the first global layout only, because layoutPending
     * turns false after the first run.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (layoutPending) {
                layoutPending = false;
                rootHeight = rootLayout.getHeight();
                mapHeight = getHeaderView().getHeight();
            }
        }
    };

    /**
     * When true, a frame message draws the current point but neither advances currentIndex nor
     * schedules the next frame.
     */
    boolean stopped = false;
    /**
     * A what code kept apart from 1 (data loaded), 2 (hide controls) and 3 (show controls).
     */
    private final int frameMessage = 12;

    @Override
    public void clearMarkers() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the playback panel and stop-point box, empties the stored marker groups
                // and deletes the page's overlays, ready for a new range.
                controlPanel.setVisibility(View.GONE);
                cbPoint.setVisibility(View.GONE);
                stopMarkers.clear();
                lbsMarkers.clear();
                routeLines.clear();
                wifiMarkers.clear();
                currentIndex = 0;
                webView.loadUrl("javascript:deleteOverlays()");
            }
        });
    }

    List<CarInfo> carList = new ArrayList<>();
    Gson gson = new Gson();
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    controlPanel.setVisibility(View.VISIBLE);
                    List<CarInfo> data = (List<CarInfo>) msg.obj;
                    carList.clear();
                    carList.addAll(data);
                    // The max equals the point count, so progress equal to the size marks the end
                    // of the track.
                    seekBarPlay.setMax(data.size());
                    handler.sendEmptyMessage(3);
                    // setChecked only notifies the listener when the state changes. If play is
                    // already checked, the frame chain keeps running over the new list and is not
                    // restarted.
                    btnPlay.setChecked(true);
                    break;
                case 2:
                    this.removeMessages(2);
                    playControlLayout.setVisibility(View.GONE);
                    playHintView.setVisibility(View.VISIBLE);
                    playHintView.setAnimation(AnimationUtils.makeInAnimation(PlayBackGoogleJsAty.this, true));
                    break;
                case 3:
                    this.removeMessages(3);
                    playControlLayout.setVisibility(View.VISIBLE);
                    playControlLayout.setAnimation(AnimationUtils.makeInAnimation(PlayBackGoogleJsAty.this, false));
                    playHintView.setVisibility(View.GONE);
                    // Controls hide on their own after 3 s unless a touch cancels message 2.
                    handler.sendEmptyMessageDelayed(2, 3000);
                    break;
                case frameMessage:
                    this.removeMessages(frameMessage);
                    int size = carList.size();
                    if (currentIndex < size) {
                        CarInfo carInfo = carList.get(currentIndex);
                        String s = gson.toJson(carInfo);
                        LogUtil.d("index", "index=" + currentIndex);
                        // Passes the point as JSON plus a 1-based index, so the first point is
                        // sent as 1.
                        webView.loadUrl("javascript:movePointGoogleMapFromObj(" + s + "," + (currentIndex + 1) + ")");

                        if (!stopped) {
                            currentIndex++;
                            int speed = 10 - speedLevel;
                            seekBarPlay.setProgress(currentIndex);
                            // On the last point, setProgress(size) reaches seekTo, which unchecks
                            // play and sets stopped. The frame scheduled next then finds
                            // currentIndex == size with stopped true and does nothing.
                            updateProgress(currentIndex, false);
                            handler.sendEmptyMessageDelayed(frameMessage, 50 * speed);
                        }
                    } else {
                        // Past the end while not stopped, playback wraps to the first point with
                        // no delay; an empty list draws nothing.
                        if (size > 0) {
                            if (!stopped) {
                                currentIndex = 0;
                                handler.sendEmptyMessageDelayed(frameMessage, 0);
                            }
                        }
                    }
                    break;
            }
        }
    };

    View.OnTouchListener touchListener = new View.OnTouchListener() {


        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Holding a control cancels the pending hide, and lifting or cancelling the touch
            // schedules it again for 3 s later.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.removeMessages(2);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.sendEmptyMessageDelayed(2, 3000);
                    break;
                default:
                    handler.sendEmptyMessageDelayed(2, 3000);
                    break;
            }
            // Returning false lets each view still handle the touch itself, so the buttons, bars
            // and play box work as normal.
            return false;
        }
    };
}
