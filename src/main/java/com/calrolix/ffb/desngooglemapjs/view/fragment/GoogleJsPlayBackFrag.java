/*
 * Playback screen for a recorded route. The presenter delivers CarInfo points through showHistory,
 * which stores them, sends their coordinates to the map page to draw the line, and sizes the
 * progress bar. When the page calls returnInitLinesComplete, a Handler loop starts that moves a
 * marker one point per message, advancing index and the progress bar with a delay set by speed.
 * The play box, progress bar and speed controls change paused, index and speed, which the loop
 * reads on each step. A local location broadcast recenters the map while the fragment is visible.
 */
package com.calrolix.ffb.desngooglemapjs.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.calrolix.ffb.desngooglemapjs.R;
import com.calrolix.ffb.desngooglemapjs.presenter.PlaybackPresenter;
import com.calrolix.ffb.desngooglemapjs.view.PlaybackView2;
import com.calrolix.ffb.desngooglemapjs.view.act.GoogleJSTrackBaseAct;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.entity.CarInfo;

import java.util.ArrayList;
import java.util.List;

public class GoogleJsPlayBackFrag extends BaseFragment implements View.OnClickListener, PlaybackView2 {

    private WebView webView;//地图容器
    private View rootView;//主VIEW
    private CheckBox playCheck;//播放暂停选择
    private SeekBar progressBar;//进度拉条
    private SeekBar speedBar;//播放速度拉条
    private TextView subSpeedButton;//减
    private TextView addSpeedButton;//加
    private LinearLayout playLayout;//播放控制区域
    private TextView addrText;

    private boolean firstLoad = true;//第一次加载
    /**
     * Position in carList of the next point to show; the progress bar mirrors it, from 0 up to
     * carList.size().
     */
    private int index = 0;//索引
    private int counter = 0;//计数器
    /**
     * Each step waits (10 - speed) * 50 ms, so the default of 5 gives 250 ms.
     */
    private int speed = 5;//播放速度5
    private List<CarInfo> carList = new ArrayList();//回放数据list
    public PlaybackPresenter presenter;
    /**
     * Set by onHiddenChanged; while true, location broadcasts do not move the map.
     */
    boolean hidden = false;//是否隐藏


    private final int MSG_DRAW_LINES = 11;//绘制回放路线
    private final int MSG_MOVE_POINT = 12;//移动点


    private boolean ready = true;


    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * fragment. Route drawing and every playback step are handled here in order.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DRAW_LINES:
                    //绘制回放路线
                    List list = (List) msg.obj;
                    LogUtil.d("latlngs", list + "");
                    // The list prints as "[{'lat':'1.5','lng':'2.5'}, ...]", escaped for the quoted
                    // argument. From resetTrack, msg.obj is null, so the page receives "null".
                    webView.loadUrl(String.format("javascript:historydrawlines(\"%s\")", GoogleJSTrackBaseAct.jsString(list)));
                    break;

                case MSG_MOVE_POINT:
                    // Does nothing once index passes the last point or the list is empty, e.g.
                    // after resetTrack.
                    if (index < carList.size()) {
                        CarInfo car = carList.get(index);
                        //显示移动图标
                        webView.loadUrl(String.format("javascript:movePointGoogleMap('%s','%s','%s')",
                                GoogleJSTrackBaseAct.jsString(car.getLat()), GoogleJSTrackBaseAct.jsString(car.getLng()),
                                GoogleJSTrackBaseAct.jsString(presenter.getInfoText(car))));
                        //调整回放速度
                        if (!paused) {
                            index++;
                            // Example: speed bar at 4 gives speed 5 and a 250 ms wait; at 9 it
                            // gives speed 10 and no wait.
                            int seekDelay = (10 - speed) * 50;

                            // setProgress also fires seekListener, which sets index again and
                            // calls seekTo; at the end of the list that rewinds the bar to 0 and
                            // unchecks play.
                            progressBar.setProgress(index);
                            updateProgress(index, false);

                            // Each step schedules the next one, so one chain of messages drives
                            // the whole playback.
                            handler.sendEmptyMessageDelayed(MSG_MOVE_POINT, seekDelay);
                        }
                    }
                    break;
            }

        }
    };
    private boolean paused = false;//暂停

    private CompoundButton.OnCheckedChangeListener playCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == playCheck) {//播放/暂停切换
                setPlaying(playCheck.isChecked());
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Changes made from code, including the playback loop, arrive here too, not only user
            // drags.
            if (seekBar == speedBar) {
                setSpeed(progress);
            } else {
                index = progress;
                // The pause flag follows the play box. When play is unchecked, seekTo shows the
                // chosen point once; when it is checked, the running loop continues from the new
                // index.
                seekTo(progress, !playCheck.isChecked());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    public void setSpeed(int speed) {

        // Bar value 0 maps to speed 1, so the fastest setting is one above the bar's value.
        this.speed = speed + 1;
    }


    //跳至指定位置
    public void seekTo(int progress, boolean pause) {
        index = progress;
        this.paused = pause;
        if (pause) {
            handler.sendEmptyMessage(MSG_MOVE_POINT);
        }

        if (carList.size() > 0) {
            // A value equal to the point count means the last point has passed: the bar returns to
            // 0 and play is unchecked, which stops the loop through setPlaying.
            if (progress == carList.size()) {
                updateProgress(0, true);
                this.paused = true;
            }
        }
    }


    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("EXTRA_ONLOCATIONCHANGE")) {
                try {
                    if (!hidden) {
                        // Failures such as a missing location extra are caught and logged, so one
                        // bad broadcast does not break the receiver.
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

    /**
     * Unchecking fires playCheckListener, which calls setPlaying(false) and removes pending steps.
     */
    public void updateProgress(int position, boolean pause) {
        if (pause) {
            playCheck.setChecked(false);
        }
        progressBar.setProgress(position);
    }

    @Override
    public void showHistory(List history) {
        List list = new ArrayList();
        // Clears the previous points and index first, so a new history never mixes with the last
        // one.
        resetTrack();
        carList.addAll(history);

        for (CarInfo car : (List<CarInfo>) history) {
            //封装坐标点
            String location = String.format("{'lat':'%s','lng':'%s'}",
                    car.getLat(), car.getLng());
            list.add(location);
        }
        //绘制回放的路线
        if (list.size() > 0) {
            // The maximum equals the point count, so the bar value can track index through the
            // step past the last point.
            progressBar.setMax(carList.size());
            Message msg = new Message();
            msg.obj = list;
            msg.what = MSG_DRAW_LINES;
            handler.sendMessage(msg);
        }

    }

    public void setPlaying(boolean playing) {
        // With no data loaded, toggling play has no effect.
        if (carList.size() == 0) {
            return;
        }

        paused = !playing;
        if (!playing) {
            handler.removeMessages(MSG_MOVE_POINT);
        } else {
            // Removing pending steps first keeps a single chain; otherwise pressing play while
            // already playing would double the step rate.
            handler.removeMessages(MSG_MOVE_POINT);
            handler.sendEmptyMessage(MSG_MOVE_POINT);
        }
    }

    @Override
    public void bindListeners() {
        playCheck.setOnCheckedChangeListener(playCheckListener);
        progressBar.setOnSeekBarChangeListener(seekListener);
        speedBar.setOnSeekBarChangeListener(seekListener);
        addSpeedButton.setOnClickListener(this);
        subSpeedButton.setOnClickListener(this);
    }

    @Override
    public void clearTrack() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetTrack();
                webView.loadUrl("javascript:deleteOverlays();");
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == addSpeedButton) {
            //拉条的值
            int progress = speedBar.getProgress();
            // The new value reaches setSpeed through seekListener; the SeekBar clamps it to its
            // own maximum.
            progress = progress <= 10 ? progress + 1 : 10;
            speedBar.setProgress(progress);
        } else if (v == subSpeedButton) {
            int progress = speedBar.getProgress();
            LogUtil.log("sam", "progress--!!!````" + progress);
            // Stops at 0, the slowest setting.
            progress = progress > 0 ? progress - 1 : 0;
            speedBar.setProgress(progress);
        }
    }


    private void resetTrack() {
        carList.clear();
        index = 0;
        progressBar.setProgress(index);
        // Setting progress to 0 also fires seekListener, which runs seekTo(0, ...) on the
        // now-empty list.
        handler.sendEmptyMessage(MSG_DRAW_LINES);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_google_js_playback, null);
        firstLoad = true;
        return rootView;
    }


    /**
     * Registered here and unregistered in onDestroy.
     */
    @Override
    public void initViews() {
        //注册定位广播
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locationReceiver, new IntentFilter(
                "EXTRA_ONLOCATIONCHANGE"));
        // The presenter receives this fragment as its PlaybackView2, so it can call showHistory
        // and clearTrack.
        presenter = new PlaybackPresenter(getActivity(), this);
        webView = (WebView) rootView.findViewById(R.id.wv_playback);
        playCheck = (CheckBox) rootView.findViewById(R.id.btn_play);
        playLayout = (LinearLayout) rootView.findViewById(R.id.rl_play);
        progressBar = (SeekBar) rootView.findViewById(R.id.seekBar_play);
        speedBar = (SeekBar) rootView.findViewById(R.id.sb_speed);
        subSpeedButton = (TextView) rootView.findViewById(R.id.tv_sub);
        addSpeedButton = (TextView) rootView.findViewById(R.id.tv_add);
        addrText = (TextView) rootView.findViewById(R.id.tv_addr);//地址
        // 启用支持javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        webView.setWebViewClient(new BaseWebViewClient(getActivity()));
        webView.addJavascriptInterface(createJsBridge(), "android");
        // 加载需要显示的网页

        webView.loadUrl("file:///android_asset/mapv3.html");

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setGeolocationEnabled(true);//启用地理定位
        webView.getSettings().setGeolocationDatabasePath(
                getActivity().getFilesDir().getPath());//设置定位数据库路径

        webView.getSettings().setAppCacheEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        //下面我们设置WebChromeClient，添加定位授权
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Grants geolocation to the requesting origin without remembering the grant.
                callback.invoke(origin, true, false);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(final WebView view, int newProgress) {
                LogUtil.d("newProgress*100", newProgress + "");

                if (newProgress == 100 && firstLoad) {
                    // Starts the shared locator once per new view, after the map page first
                    // finishes loading.
                    MapLoader.getInstance(getActivity()).getLocator().start(getActivity());
                    firstLoad = false;
                }

            }

        });

    }

    //JS回调接口
    private Object createJsBridge() {
        return new Object() {
            @JavascriptInterface
            public void returnAddr(String addr) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addrText.setText(addr);
                    }
                });

            }

            @JavascriptInterface
            public String returnInitLinesComplete() {
                // Runs on a bridge thread; posting the message moves the start of playback onto
                // the handler, where index and the views are updated.
                handler.sendEmptyMessage(MSG_MOVE_POINT);
                return "";
            }


        };
    }

    @Override
    public void onDestroy() {
        // Drops every pending step and drawing message, so no queued message reaches the webView
        // after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationReceiver);
        super.onDestroy();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only records the flag; playback continues while the fragment is hidden.
        this.hidden = hidden;

    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
