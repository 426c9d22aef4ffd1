/*
 * Plays back a vehicle's recorded track on a map page inside a WebView, driving the page only by
 * loading "javascript:" URLs and exposing a string lookup to it. The presenter reports data
 * through the PlaybackView callbacks: showCars passes the point list to the Handler, which copies
 * it into carList, sizes the progress bar and starts playback, while showMarkerTypes sends stop,
 * LBS and wifi markers and track lines as JSON. Playback is a self-rescheduling playMessage tick
 * that sends one point per tick and advances currentIndex unless paused, with the delay set by
 * speedLevel. The play box, progress bar and speed bar share currentIndex and paused, and messages
 * 2 and 3 hide and show the control panel on a 3-second timer. The presenter is created in
 * bindListeners and first used once the page reports full load.
 */
package com.calrolix.ffb.desngooglemapjs.view.fragment;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calrolix.ffb.baseacitylib.view.view.ProgressWebView;
import com.calrolix.ffb.basemapdesn.location.MapLoader;
import com.calrolix.ffb.desngooglemapjs.R;
import com.calrolix.ffb.desngooglemapjs.presenter.TrackTimePresenter;
import com.calrolix.ffb.desngooglemapjs.view.PlaybackView;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.timepicker.util.DateFormatter;
import com.example.ZhongxingLib.entity.CarInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class PlayBackGoogleJsFrag extends BaseFragment implements View.OnClickListener,
        MapLoader.MapLoadListener, PlaybackView {
    private View rootView;
    private CheckBox satelliteCheckBox, playCheckBox, stopoverCheckBox, lbsCheckBox;
    private ProgressWebView webView;
    private SeekBar progressSeekBar, speedSeekBar;
    private TextView subTextView, addTextView, hintTextView;
    private LinearLayout playLayout;
    /**
     * Index of the next point a tick sends; written by the tick, the progress bar, moveToIndex,
     * showMarkerTypes and clearMarkers.
     */
    private int currentIndex = 0;
    /**
     * Size of the last list given to showCars, set on the caller's thread and used only for the
     * percentage text.
     */
    private int totalCount = 0;
    /**
     * Lets MapLoader start only on the first full page load; createView resets it so a new view
     * starts it again.
     */
    private boolean firstLoad = true;
    /**
     * Points being played back, replaced only inside message 1 on the handler's thread.
     */
    List<CarInfo> carList = new ArrayList<>();
    private TrackTimePresenter presenter;
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The play box is also checked or unchecked from code (message 1, onClick,
            // setProgressPosition), and each change runs setPlaying through this branch.
            if (buttonView.getId() == R.id.btn_play) {
                setPlaying(playCheckBox.isChecked());
            } else if (buttonView.getId() == R.id.cb_p) {
                // Flag is 1 when checked; the type keys passed to the page match the keys used in
                // the JSON built in showMarkerTypes.
                int bool = stopoverCheckBox.isChecked() ? 1 : 0;
                String url = "javascript:removeMarkerTypes(" + bool + ",'im_stop')";
                webView.loadUrl(url);
            } else if (buttonView.getId() == R.id.cb_lbs) {
                int bool = lbsCheckBox.isChecked() ? 1 : 0;
                String url = "javascript:removeMarkerTypes(" + bool + ",'ic_lbs','ic_wifi')";
                webView.loadUrl(url);
            } else if (buttonView == satelliteCheckBox) {
                // Checked calls satellite with "0" (%s formats the int 0 as "0"); unchecked calls
                // it with no argument.
                if (isChecked){
                    int MAP_TYPE_SATELLITE = 0;
                    String url = String.format("javascript:satellite(\"%s\")",MAP_TYPE_SATELLITE);
                    webView.loadUrl(url);

                } else {
                    String url = String.format(
                            "javascript:satellite()");
                    webView.loadUrl(url);
                }

            }
        }
    };
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar == speedSeekBar) {
                setSpeed(progress);
            } else {
                // fromUser is not checked, so the tick's own setProgress also lands here and calls
                // moveToIndex with pause false while the play box is checked; dragging while
                // stopped passes pause true and shows that single point.
                currentIndex = progress;
                moveToIndex(progress, !playCheckBox.isChecked());
                if (totalCount != 0) {
                    // Example: progress 25 of totalCount 200 gives 12.5, shown as "12%".
                    float temp = (float) progress / totalCount * 100;
                    hintTextView.setText((int) temp + "%");
                }
                // At the start the percentage is replaced by the play text.
                if (currentIndex == 0) {
                    hintTextView.setText(R.string.str_play);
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
    private int speedLevel = 5;
    private View playbackCtrlView;
    private boolean paused = false;

    /**
     * 设置速度
     *
     * @param progress
     */
    public void setSpeed(int progress) {
        // Speed bar progress p becomes level p + 1; the tick waits (10 - level) * 50 ms, so p 4
        // gives 250 ms and p 9 gives 0 ms.
        speedLevel = progress + 1;
    }

    /**
     * 移动到指定坐标
     *
     * @param index
     */
    public void moveToIndex(int index, boolean pause) {
        // With pause true one tick is posted, which draws the point at index but neither advances
        // nor reschedules; with pause false nothing is posted and the running tick chain picks up
        // the new index.
        currentIndex = index;
        paused = pause;

        if (pause) {
            handler.sendEmptyMessage(playMessage);
        }
        int count = carList.size();
        // Reaching the end sets the bar to count and unchecks the play box, whose listener runs
        // setPlaying(false) and drops pending ticks.
        if (count > 0 && index == count) {
            setProgressPosition(count, true);
            paused = true;
        }
    }

    @Override
    public void showLocation(Context context, final Location location) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Runs on the UI thread because WebView calls must; the coordinates are formatted
                // with %s and sent with the "geo" tag.
                webView.loadUrl(String.format("javascript:setPhoneLocCenter(\"%s\",\"%s\",\"%s\",1)", location.getLatitude(),
                        location.getLongitude(), "geo"));
            }
        });

    }

    @Override
    public void showCars(List<CarInfo> list) {
        totalCount = list.size();
        // The list travels in message 1 so carList is only changed on the handler's thread.
        Message msg = new Message();
        msg.obj = list;
        msg.what = 1;
        handler.sendMessage(msg);
    }

    public void setPlaying(boolean status) {
        // With no points loaded, toggling play changes nothing, not even paused.
        if (carList.size() == 0){
            return;
        }
        paused = !status;

        if (!status) {
            // Pending ticks are removed before posting a new one so only one tick chain runs.
            handler.removeMessages(playMessage);
        } else {
            handler.removeMessages(playMessage);
            handler.sendEmptyMessage(playMessage);
        }
    }

    @Override
    public void showLbsCars(final List... arr) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {


            }
        });

    }
    TreeMap<String, CarInfo> stopMarkers = new TreeMap<>();
    TreeMap<String, CarInfo> lbsMarkers = new TreeMap<>();
    TreeMap<String, CarInfo> lineCars = new TreeMap<>();
    TreeMap<String, CarInfo> wifiMarkers = new TreeMap<>();

    @Override
    public void showMarkerTypes(final TreeMap... arr) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Expects at least four maps in the order stop, LBS, line, wifi; fewer throws
                // ArrayIndexOutOfBoundsException inside the Runnable.
                TreeMap<String, TreeMap<String, CarInfo>> markersObgs = new TreeMap<>();
                TreeMap<String, CarInfo> stopmarkers = new TreeMap<>();
                TreeMap<String, CarInfo> LBSlocationMarkers = new TreeMap<>();
                TreeMap<String, CarInfo> carLineMarkers = new TreeMap<>();
                TreeMap<String, CarInfo> wifiLocatMarkers = new TreeMap<>();
                stopmarkers.putAll(arr[0]);
                LBSlocationMarkers.putAll(arr[1]);
                carLineMarkers.putAll(arr[2]);
                wifiLocatMarkers.putAll(arr[3]);

                int showLineCar = carLineMarkers.size();
                int requestSize = LBSlocationMarkers.size() + stopmarkers.size() + wifiLocatMarkers.size() + showLineCar;
                if (requestSize == 0) {//如果面板上的坐标个数还为0证明没有处理任何坐标回调直接返回
                    return;
                }

                // Without line points the LBS box is checked so LBS and wifi markers are sent
                // below; that check change also sends removeMarkerTypes through the listener
                // first.
                if (showLineCar == 0){
                    lbsCheckBox.setChecked(true);
                }

                // The stop box is shown and checked only when stop markers exist; clearMarkers
                // hides it again.
                if (stopmarkers.size() != 0) {
                    stopoverCheckBox.setChecked(true);
                    stopoverCheckBox.setVisibility(View.VISIBLE);
                }
                stopMarkers.clear();
                lbsMarkers.clear();
                lineCars.clear();
                wifiMarkers.clear();

                stopMarkers.putAll(stopmarkers);
                lbsMarkers.putAll(LBSlocationMarkers);
                lineCars.putAll(carLineMarkers);
                wifiMarkers.putAll(wifiLocatMarkers);

                // Each type key is always present; when the LBS box is unchecked the LBS and wifi
                // keys carry empty maps.
                markersObgs.put("im_stop", stopmarkers);
                if (lbsCheckBox.isChecked()) {
                    markersObgs.put("ic_lbs", LBSlocationMarkers);
                    markersObgs.put("ic_wifi", wifiLocatMarkers);
                } else {
                    markersObgs.put("ic_lbs", new TreeMap<String, CarInfo>());
                    markersObgs.put("ic_wifi", new TreeMap<String, CarInfo>());
                }

                Gson gson = new Gson();
                String json = gson.toJson(markersObgs);
                String url = "javascript:addMarkerTypes(" + json + ")";
                webView.loadUrl(url);
                // The next tick starts again from the first point.
                currentIndex = 0;
                if (showLineCar != 0) {
                    String linejson = gson.toJson(carLineMarkers);
                    String urlline = "javascript:drawlines(" + linejson + ")";
                    webView.loadUrl(urlline);
                }
            }
        });
    }



    /***
     * 假设count为数据总个数,current为进度条当前位置
     *
     * @param current
     */
    public void setProgressPosition(int current, boolean updatePlayBox) {
        // True unchecks the play box, whose listener stops playback; the tick passes false so
        // playback keeps running.
        if (updatePlayBox) {
            playCheckBox.setChecked(false);
        }
        progressSeekBar.setProgress(current);
    }

    @Override
    public void bindListeners() {
        // The presenter is used later in the page-load callback set up in initViews.
        presenter = new TrackTimePresenter(getActivity(), this);
        satelliteCheckBox.setOnCheckedChangeListener(checkedListener);
        playCheckBox.setOnCheckedChangeListener(checkedListener);
        stopoverCheckBox.setOnCheckedChangeListener(checkedListener);
        lbsCheckBox.setOnCheckedChangeListener(checkedListener);
        progressSeekBar.setOnSeekBarChangeListener(seekListener);
        speedSeekBar.setOnSeekBarChangeListener(seekListener);
        addTextView.setOnClickListener(this);
        subTextView.setOnClickListener(this);
        hintTextView.setOnClickListener(this);
        // Touching these controls restarts the panel's auto-hide timer through touchListener.
        subTextView.setOnTouchListener(touchListener);
        addTextView.setOnTouchListener(touchListener);
        speedSeekBar.setOnTouchListener(touchListener);
        progressSeekBar.setOnTouchListener(touchListener);
        playCheckBox.setOnTouchListener(touchListener);

    }

    @Override
    public void onClick(View v) {
        if (v == addTextView) {
            int sp = 1;
            int percent = speedSeekBar.getProgress();
            // Adds 1 while progress is at most 10, else sets 10; setProgress clamps to the bar's
            // max and fires the seek listener, which updates speedLevel.
            if (percent <= 10) {
                percent += sp;
            } else {
                percent = 10;
            }
            speedSeekBar.setProgress(percent);
        } else if (v == subTextView) {
            int sp = 1;
            int percent = speedSeekBar.getProgress();
            LogUtil.i("vivi", "progress--!!!````" + percent);
            // Subtracts 1 while progress is above 1, else sets 0; e.g. 3 becomes 2 and 1 becomes
            // 0.
            if (percent > 0 + sp) {
                percent -= sp;
            } else {
                percent = 0;
            }
            speedSeekBar.setProgress(percent);
        } else if (hintTextView == v) {
            // Tapping the hint shows the hidden panel via message 3, and at index 0 also starts
            // playback by checking the play box.
            if (playLayout.getVisibility() == View.GONE) {
                handler.sendEmptyMessageDelayed(3, 0);
            }
            if (currentIndex == 0) {
                playCheckBox.setChecked(true);
            }
        }
    }

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // DOWN cancels a pending hide, UP, CANCEL and other actions schedule message 2 in 3000
            // ms, MOVE does nothing; false lets the view handle the event normally.
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.sendEmptyMessageDelayed(2, 3000);
                    break;
                case MotionEvent.ACTION_DOWN:
                    handler.removeMessages(2);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                default:
                    handler.sendEmptyMessageDelayed(2, 3000);
                    break;
            }
            return false;
        }
    };


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_google_js_playback_stopover_point, null);
        firstLoad = true;
        return rootView;
    }

    /**
     * 视图初始化
     */
    @Override
    public void initViews() {
        webView = (ProgressWebView) rootView.findViewById(R.id.wv_playback);
        playCheckBox = (CheckBox) rootView.findViewById(R.id.btn_play);
        satelliteCheckBox = (CheckBox) rootView.findViewById(R.id.cb_satellite);
        stopoverCheckBox = (CheckBox) rootView.findViewById(R.id.cb_p);
        lbsCheckBox = (CheckBox) rootView.findViewById(R.id.cb_lbs);


        playLayout = (LinearLayout) rootView.findViewById(R.id.rl_play);
        progressSeekBar = (SeekBar) rootView.findViewById(R.id.seekBar_play);
        speedSeekBar = (SeekBar) rootView.findViewById(R.id.sb_speed);
        subTextView = (TextView) rootView.findViewById(R.id.tv_sub);
        addTextView = (TextView) rootView.findViewById(R.id.tv_add);
        hintTextView = (TextView) rootView.findViewById(R.id.imageButton);
        playbackCtrlView = rootView.findViewById(R.id.rr_playback_ctrl);

        DateFormatter.getInstance();


        webView.setProgressChanged(new ProgressWebView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Later loads that reach 100 do not start MapLoader or the dialog again because
                // firstLoad stays false.
                if (newProgress == 100) {
                    if (firstLoad) {
                        firstLoad = false;
                        MapLoader.with(getActivity())
                                .init()
                                .setContext(getActivity().getApplicationContext())
                                .load(getActivity(), PlayBackGoogleJsFrag.this);
                        presenter.showQuickDialog();
                    }
                }

            }


        });

        /**
         * 设置java访问js方法
         */
        webView.addJavascriptInterface(createLanguageBridge(), "android");

        webView.loadUrl("file:///android_asset/mapv3.html");

    }

    /**
     * 创建js 桥梁
     *
     * @return
     */
    private Object createLanguageBridge() {
        return new Object() {
            @JavascriptInterface
            public String getLanguage(String remark) {

                try {
                    // getIdentifier returns 0 for an unknown name and getString(0) throws, so the
                    // catch makes the method return remark unchanged.
                    int resID = getResources().getIdentifier(remark,
                            "string", getActivity().getPackageName());//这里传入的参数不同，对应不同的资源
                    return getString(resID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return remark;
            }
        };
    }

    /**
     * Tick message id, distinct from 1 (new list), 2 (hide panel) and 3 (show panel).
     */
    private final int playMessage = 12;
    /**
     * 更新UI
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    final List<CarInfo> carList1 = (List<CarInfo>) msg.obj;
                    playbackCtrlView.setVisibility(View.VISIBLE);

                    carList.clear();
                    carList.addAll(carList1);

                    // The max equals the point count, so progress equals currentIndex and progress
                    // == size marks the end.
                    progressSeekBar.setMax(carList1.size());

                    handler.sendEmptyMessage(3);
                    // Checking the play box runs setPlaying(true), which posts the first tick.
                    playCheckBox.setChecked(true);
                }
                break;
                case 2: {
                    // Clears other queued hides, since each touch release can queue one.
                    handler.removeMessages(2);
                    playLayout.setVisibility(View.GONE);
                    hintTextView.setVisibility(View.VISIBLE);
                    hintTextView.setAnimation(AnimationUtils.makeInAnimation(getActivity(), true));
                }
                break;
                case 3: {
                    handler.removeMessages(3);
                    playLayout.setVisibility(View.VISIBLE);
                    playLayout.setAnimation(AnimationUtils.makeInAnimation(getActivity(), false));
                    hintTextView.setVisibility(View.GONE);
                    // The panel hides itself 3 seconds after being shown unless a touch DOWN
                    // cancels it.
                    handler.sendEmptyMessageDelayed(2, 3 * 1000);
                }
                break;
                case playMessage: {
                    // Removing first keeps a single tick chain even if several ticks were posted.
                    handler.removeMessages(playMessage);
                    int length = carList.size();
                    if (currentIndex < length) {
                        CarInfo carInfo = carList.get(currentIndex);
                        LogUtil.d("index", "index=" + currentIndex);
                        // The page receives the point as JSON plus its 1-based number.
                        String url = "javascript:movePointGoogleMapFromObj(" + gson.toJson(carInfo) + "," + (currentIndex + 1) + ")";
                        webView.loadUrl(url);
                        if (!paused) {
                            currentIndex++;
                            int speed = 10;
                            int sp = speed - speedLevel;
                            // Through the seek listener, reaching progress == size unchecks play
                            // and sets paused, so the tick scheduled just after finds paused and
                            // playback stops at the end.
                            progressSeekBar.setProgress(currentIndex);

                            setProgressPosition(currentIndex, false);

                            handler.sendEmptyMessageDelayed(playMessage, (sp) * 50);
                        }
                    } else {
                        // Wraps to the first point only when points exist and playback is not
                        // paused.
                        if (length > 0 && !paused) {
                            currentIndex = 0;
                            handler.sendEmptyMessageDelayed(playMessage, 0);
                        }
                    }

                }
                break;
            }
        }
    };
    Gson gson = new Gson();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending ticks and panel timers so none run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 清除地图上面所有的标注
     */
    @Override
    public void clearMarkers() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the controls and the stop box, clears the cached marker maps and resets
                // the index before the page deletes its overlays.
                playbackCtrlView.setVisibility(View.GONE);

                stopoverCheckBox.setVisibility(View.GONE);

                stopMarkers.clear();
                lbsMarkers.clear();
                lineCars.clear();
                wifiMarkers.clear();

                currentIndex = 0;
                String url = String.format("javascript:deleteOverlays()");
                webView.loadUrl(url);
            }
        });

    }
}
