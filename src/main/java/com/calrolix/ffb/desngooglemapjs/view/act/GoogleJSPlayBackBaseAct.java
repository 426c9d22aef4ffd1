/*
 * Plays back a vehicle's recorded route on a Google Maps page loaded into a WebView, driving
 * functions in mapv3.html through javascript: URLs. The first time the page reports full load
 * progress, the presenter is asked for the route, either unrestricted or for the date and time
 * range passed in the Intent. Route points arrive through setTrackData, which stores them and
 * queues a line-drawing message. The main-thread playHandler then draws the line and steps a
 * marker point by point. The fields position, paused and playSpeed are shared by the handler, both
 * seek bars, the play checkbox and the JavaScript bridge.
 */
package com.calrolix.ffb.desngooglemapjs.view.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calrolix.ffb.baseacitylib.view.view.BaseWebViewClient;
import com.calrolix.ffb.basemapdesn.location.MapLoader;
import com.calrolix.ffb.desngooglemapjs.DLBaseAct;
import com.calrolix.ffb.desngooglemapjs.R;
import com.calrolix.ffb.desngooglemapjs.presenter.PlaybackPresenter;
import com.calrolix.ffb.desngooglemapjs.view.PlaybackView2;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.timepicker.util.DateFormatter;
import com.example.ZhongxingLib.entity.CarInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc $轨迹回放基类 基于google maps javascript api
 */
public class GoogleJSPlayBackBaseAct extends DLBaseAct implements View.OnClickListener, PlaybackView2 {

    private WebView webView;
    private CheckBox playCheckBox, satelliteCheckBox;
    private LinearLayout playLayout;
    private SeekBar playSeekBar;
    private SeekBar speedSeekBar;

    private TextView subTextView;
    private TextView addTextView;
    /**
     * Cleared after the first full page load, so the route is requested only once even if the
     * WebView reports 100% progress again.
     */
    private boolean needInit = true;
    private TextView addressView;
    /**
     * Index into carInfos of the point to show next; it runs from 0 to carInfos.size(), and the
     * size itself means playback has reached the end.
     */
    private int position = 0; // 播放位置
    private int startOffset = 0; // 开始位置
    /**
     * Always the speed seek bar progress plus one; each step waits (10 - playSpeed) * 50 ms, so
     * the default 5 gives 250 ms and 10 gives no wait.
     */
    private int playSpeed = 5; // 播放速度


    private final int MSG_DRAW_LINES = 11; // 画轨迹
    private final int MSG_PLAY_STEP = 12; // 播放轨迹时的每一步

    public PlaybackPresenter playbackPresenter;

    /**
     * Points of the current route in playback order; the play seek bar's max is set to its size.
     */
    private List<CarInfo> carInfos = new ArrayList<>();

    /**
     * While false, every phone location broadcast recenters the map on the phone.
     */
    boolean followPhone = false;

    /**
     * The play box starts or stops stepping; the satellite box calls satellite with the argument 0
     * when checked and with no argument when unchecked, leaving the map type to the page script.
     */
    private CheckBox.OnCheckedChangeListener checkedListener = new CheckBox.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            if (arg0 == playCheckBox) {
                setPlaying(playCheckBox.isChecked());
            } else if (arg0 == satelliteCheckBox) {
                if (arg1)
                    webView.loadUrl(String.format("javascript:satellite(\"%s\")", 0));
                else
                    webView.loadUrl(String.format("javascript:satellite()"));
            }

        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar arg0) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
        }

        @Override
        public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            if (arg0 == speedSeekBar) {
                setPlaySpeed(arg1);
            } else {
                position = arg1;
                seekTo(arg1, !playCheckBox.isChecked());
            }
        }
    };
    private boolean enabled = true;

    /**
     * Empties the route and rewinds. The draw message sent here carries no list, so the handler
     * passes the text null to historydrawlines and then checks the play box; that at most calls
     * setPlaying, which does nothing while carInfos is empty.
     */
    private void resetPlayback() {
        carInfos.clear();
        position = 0;
        playSeekBar.setProgress(0);
        playHandler.sendEmptyMessage(MSG_DRAW_LINES);
    }

    /**
     * 处理画轨迹线和逐点播放的消息
     */
    Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PLAY_STEP:
                    // Drops any other queued step so only one step chain runs, whichever of
                    // setPlaying, seekTo or the JavaScript bridge queued it.
                    removeMessages(MSG_PLAY_STEP);
                    int count = carInfos.size();
                    if (position < count) {
                        CarInfo carInfo = carInfos.get(position);
                        // Moves the marker to the point at position and shows the presenter's info
                        // text; every argument goes through jsString so quotes cannot end the
                        // single-quoted JavaScript arguments.
                        webView.loadUrl(String.format("javascript:movePointGoogleMap('%s','%s','%s')", jsString(carInfo.getLat()), jsString(carInfo.getLng()), jsString(playbackPresenter.buildInfoText(carInfo))));
                        // When paused the point is only shown, not advanced; this is how a paused
                        // seekTo displays the dragged-to point.
                        if (!paused) {
                            position++;
                            int time = 10 - playSpeed;
                            // setProgress re-enters seekListener, which calls seekTo(position,
                            // false) while the box is checked. With 3 points, the step showing
                            // index 2 sets position to 3, seekTo sees index == size and unchecks
                            // the box, which pauses playback. The step queued just after then
                            // finds position at the end and does nothing.
                            playSeekBar.setProgress(position);
                            updateProgress(position, false);
                            playHandler.sendEmptyMessageDelayed(MSG_PLAY_STEP, time * 50);
                        }
                    } else {
                        // Restarts from index 0 only when a step finds itself past the end while
                        // still unpaused; an empty route never loops.
                        if (count > 0 && !paused) { //自动循环播放
                            position = 0;
                            playHandler.sendEmptyMessageDelayed(MSG_PLAY_STEP, 0);
                        }
                    }
                    break;
                case MSG_DRAW_LINES:
                    // obj is the list built in setTrackData, or null for the draw message sent by
                    // resetPlayback.
                    List<String> latlngs = (List<String>) msg.obj;
                    LogUtil.debug("latlngs", latlngs + "");
                    // The list's toString text, such as [{'lat':'1.5','lng':'2.5'}], is escaped
                    // and passed as one string argument.
                    webView.loadUrl(String.format("javascript:historydrawlines(\"%s\")", jsString(latlngs)));
                    // This starts playback through checkedListener and setPlaying only if the box
                    // was unchecked, since setChecked with an unchanged value fires no listener.
                    playCheckBox.setChecked(true);
                    break;
            }
        }
    };

    // 当前是否处于暂停状态
    boolean paused = false;

    private static String jsString(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 跳到播放轨迹的某一点
     */
    public void seekTo(int index, boolean paused) {
        // A paused seek queues one step that only redraws the marker at index. An unpaused seek
        // leaves the running step chain to continue from index.
        this.position = index;
        this.paused = paused;
        if (paused) {
            playHandler.sendEmptyMessage(MSG_PLAY_STEP);
        }
        int count = carInfos.size();
        // Reaching index == size, for example dragging to the end of a 3-point route, unchecks the
        // play box and leaves playback paused.
        if (count > 0 && index == count) {
            updateProgress(count, true);
            this.paused = true;
        }
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState);
        setBodyLayout(R.layout.frag_google_js_playback);
    }

    /**
     * 设置轨迹点数据
     *
     * @param locations
     */
    @Override
    public void setTrackData(List locations) {
        List<String> latlngs = new ArrayList<>();
        // The reset runs first, so old points and the seek bar are cleared. Its empty draw message
        // is queued ahead of the one built here and is handled first.
        resetPlayback();

        carInfos.addAll(locations);
        for (CarInfo location : (List<CarInfo>) locations) {
            // Each point becomes the text of an object with single-quoted lat and lng values.
            latlngs.add(String.format("{'lat':'%s','lng':'%s'}", location.getLat(), location.getLng()));
        }
        // With an empty list nothing more is drawn, and the cleared state from resetPlayback
        // remains.
        if (latlngs.size() > 0) {
            // Max equals the point count so progress can reach size, the value seekTo treats as
            // the end.
            playSeekBar.setMax(carInfos.size());
            Message msg = new Message();
            msg.obj = latlngs;
            msg.what = MSG_DRAW_LINES;
            playHandler.sendMessage(msg);
        }

    }

    /**
     * 设置播放状态
     *
     * @param isPlaying 是否播放
     */
    public void setPlaying(boolean isPlaying) {
        // Ignored while there are no points, so neither paused nor the handler changes before data
        // arrives.
        if (carInfos.size() == 0) return;
        paused = !isPlaying;
        if (isPlaying) {
            // Removing before sending keeps a single step chain, so quick repeated play toggles do
            // not multiply the stepping rate.
            playHandler.removeMessages(MSG_PLAY_STEP);
            playHandler.sendEmptyMessage(MSG_PLAY_STEP);
        } else {
            playHandler.removeMessages(MSG_PLAY_STEP);
        }
    }

    public void updateProgress(int index, boolean isStop) {
        // isStop unchecks the play box, which pauses playback through checkedListener.
        if (isStop)
            playCheckBox.setChecked(false);
        playSeekBar.setProgress(index);
    }


    public void setPlaySpeed(int position) {
        // Receives the speed seek bar progress and stores one more; for example, progress 4 gives
        // playSpeed 5.
        playSpeed = position + 1;
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver,
                new IntentFilter("EXTRA_ONLOCATIONCHANGE"));
        playbackPresenter = new PlaybackPresenter(this, this);
        webView = (WebView) findViewById(R.id.wv_playback);
        playCheckBox = (CheckBox) findViewById(R.id.btn_play);
        satelliteCheckBox = (CheckBox) findViewById(R.id.cb_satellite);
        playLayout = (LinearLayout) findViewById(R.id.rl_play);
        playSeekBar = (SeekBar) findViewById(R.id.seekBar_play);
        speedSeekBar = (SeekBar) findViewById(R.id.sb_speed);
        subTextView = (TextView) findViewById(R.id.tv_sub);
        addTextView = (TextView) findViewById(R.id.tv_add);
        addressView = (TextView) findViewById(R.id.tv_addr);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);  // 设置显示缩放按钮

        webView.setWebViewClient(new BaseWebViewClient(this));
        // The bridge object is reachable from page scripts under the name android.
        webView.addJavascriptInterface(createJsBridge(), "android");
        webView.loadUrl("file:///android_asset/mapv3.html"); //加载地图
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setGeolocationEnabled(true);
        String dir = getFilesDir().getPath(); //定位缓存的目录
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        Intent intent = getIntent();
        final String date = intent.getStringExtra("date");
        final String time = intent.getStringExtra("time");

        // A non-empty isRouteManagerAct extra selects a different title item setup; otherwise the
        // title item gets the time_history background.
        if (!TextUtils.isEmpty(intent.getStringExtra("isRouteManagerAct"))) {
            setupTitleItem(8, 2);
        } else {
            setupTitleItem(0, 2).setBackgroundResource(R.drawable.time_history);
        }

        webView.setWebChromeClient(new WebChromeClient() { //定位授权
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Grants geolocation to the page without asking the user and without retaining the
                // grant.
                callback.invoke(origin, true, false);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.debug("newProgress*100", newProgress + "");
                // Only the first full-progress report starts locating and requests the route, so
                // the request comes after the page has loaded.
                if (newProgress == 100 && needInit) {
                    MapLoader.getInstance(GoogleJSPlayBackBaseAct.this).getLocator()
                            .startLocating(getApplicationContext());

                    // Without a date extra, the route is requested with no time range.
                    if (TextUtils.isEmpty(date)) {
                        playbackPresenter.requestRoute();
                    } else {
                        // time must hold two parts separated by '-'; for example, 08:00 - 09:30
                        // gives 08:00 and 09:30, each joined to date and parsed to milliseconds as
                        // the range bounds.
                        String displayTime = time.split("-")[0].trim();
                        String displayTime2 = time.split("-")[1].trim();

                        String sT = date + " " + displayTime;
                        String eT = date + " " + displayTime2;
                        long startTime = DateFormatter.getInstance().parseToMillis(sT);
                        long endTime = DateFormatter.getInstance().parseToMillis(eT);

                        LogUtil.debug("vivi", "sT-" + startTime);
                        LogUtil.debug("vivi", "eT-" + endTime);

                        playbackPresenter.requestRouteBetween(startTime, endTime);
                    }

                    needInit = false;
                }
            }
        });
    }

    /**
     * Page JavaScript calls these methods on a thread other than the UI thread. The address update
     * is therefore posted with runOnUiThread, and the play step goes through playHandler.
     */
    private Object createJsBridge() {
        return new Object() {
            @JavascriptInterface
            public void returnAddr(final String address) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addressView.setText(address);
                    }
                });
            }

            @JavascriptInterface
            public String returnInitLinesComplete() {
                // Called by the page once the lines are drawn; if setPlaying also queued a step,
                // the first one handled removes the other.
                playHandler.sendEmptyMessage(MSG_PLAY_STEP);
                return "";
            }
        };
    }

    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any failure here, such as a missing location extra, is caught and only printed.
            if (intent.getAction().equals("EXTRA_ONLOCATIONCHANGE")) {
                try {
                    if (!followPhone) {
                        Location location = intent.getParcelableExtra("location");
                        webView.loadUrl(String.format("javascript:setPhoneLocCenter(\"%s\",\"%s\")",
                                location.getLatitude(), location.getLongitude()));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void bindListeners() {
        playCheckBox.setOnCheckedChangeListener(checkedListener);
        satelliteCheckBox.setOnCheckedChangeListener(checkedListener);
        playSeekBar.setOnSeekBarChangeListener(seekListener);
        speedSeekBar.setOnSeekBarChangeListener(seekListener);
        addTextView.setOnClickListener(this);
        subTextView.setOnClickListener(this);
    }

    /**
     * 获取路线并展示
     */
    public void loadRoute() {
        playbackPresenter.requestRoute();
    }

    @Override
    public void clearOverlays() {
        // Posted to the UI thread so that the reset and the page call can be requested from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetPlayback();
                webView.loadUrl("javascript:deleteOverlays();");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The + and - views change the speed seek bar by one, and its listener then updates
        // playSpeed.
        if (view == addTextView) {
            int progress = speedSeekBar.getProgress();
            progress = progress <= 10 ? progress + 1 : 10;
            speedSeekBar.setProgress(progress);
        } else if (view == subTextView) {
            int progress = speedSeekBar.getProgress();
            LogUtil.info("vivi", "progress--!!!````" + progress);
            progress = progress > 0 ? progress - 1 : 0;

            speedSeekBar.setProgress(progress);
        }
    }

    @Override
    public void onDestroy() {
        // Queued steps are dropped first so none runs against the WebView after the activity is
        // destroyed.
        playHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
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

    @Override
    public void onStatusChanged(int status) {

    }
}
