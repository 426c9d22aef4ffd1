/*
 * Shows a vehicle's live position and path on a Google Maps page loaded into a WebView, driving
 * mapv3.html through javascript: URLs. MapPresenter, created in initLayout, is asked for a
 * location when the page first finishes loading and each time onStatusChanged fires. Results come
 * back through drawTrack and setTimeText, and refreshing is started in onResume and stopped in
 * onPause and onDestroy. drawTrack stores the target's lat, lng and title, and each later phone
 * location broadcast reuses them to draw a path from the phone to that target.
 */
package com.calrolix.ffb.desngooglemapjs.view.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.ffb.baseacitylib.view.view.BaseWebViewClient;
import com.calrolix.ffb.basemapdesn.location.MapLoader;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desngooglemapjs.DLBaseAct;
import com.calrolix.ffb.desngooglemapjs.R;
import com.calrolix.ffb.desngooglemapjs.presenter.MapPresenter;
import com.calrolix.ffb.desngooglemapjs.view.TrackView;
import com.calrolix.ffb.desnutilslib.util.LogUtil;

import java.util.List;

public class GoogleJSTrackBaseAct extends DLBaseAct implements View.OnClickListener, TrackView {

    private WebView webView;

    public CheckBox satelliteCheckBox;


    /**
     * When checked, drawTrack passes 1 as the third locationDrawlines argument, and autoCenter is
     * cleared.
     */
    public CheckBox shiJiaoCheckBox;


    private TextView timeView, addressView;

    public ImageView locationButton;


    /**
     * Follows shiJiaoCheckBox: false while it is checked, true otherwise.
     */
    private boolean autoCenter = true;

    private boolean needInit = true;

    /**
     * Set in initLayout so the first onResume does not start refreshing, because the first load
     * comes from page progress; later resumes do restart refreshing.
     */
    private boolean skipResume = false;

    public MapPresenter trackPresenter;

    /**
     * Target coordinates and title from the last drawTrack; until then they stay 0.0 and null, and
     * the title is sent as the text null.
     */
    double lat, lng;
    String title;

    /**
     * returnAddr is called from page JavaScript on a thread other than the UI thread, so the
     * address text is set through runOnUiThread.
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
        };
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            if (arg0 == satelliteCheckBox) {
                if (arg1)
                    webView.loadUrl(String.format("javascript:satellite(\"%s\")", 0));
                else
                    webView.loadUrl(String.format("javascript:satellite()"));

            } else if (arg0 == shiJiaoCheckBox) {

                MapSettings settings = MapSettings.getInstance();
                // The notice appears only when switch tips are enabled in MapSettings, and only
                // when the box is checked.
                boolean showTip = settings.isSwitchTipEnabled(GoogleJSTrackBaseAct.this);

                if (shiJiaoCheckBox.isChecked()) {
                    autoCenter = false;
                    if (showTip)
                        settings.showLocationNotice(GoogleJSTrackBaseAct.this);
                } else {
                    autoCenter = true;
                }
            }

        }
    };


    @Override
    public void initView() {
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver,
                new IntentFilter("EXTRA_ONLOCATIONCHANGE"));
        satelliteCheckBox = (CheckBox) findViewById(R.id.cb_satellite);
        shiJiaoCheckBox = (CheckBox) findViewById(R.id.cb_shijiao);
        webView = (WebView) findViewById(R.id.wv_track);
        locationButton = (ImageView) findViewById(R.id.btn_location_car_people);
        addressView = (TextView) findViewById(R.id.tv_addr);
        timeView = setupTitleItem(0, 0);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);  // 设置显示缩放按钮

        webView.setWebViewClient(new BaseWebViewClient(this));
        webView.addJavascriptInterface(createJsBridge(), "android");
        webView.loadUrl("file:///android_asset/mapv3.html"); //加载地图
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setGeolocationEnabled(true);
        String dir = getFilesDir().getPath(); //定位缓存的目录
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() { //定位授权
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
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
                // Runs refreshMap only on the first full-progress report, so the location request
                // is made once the page has loaded.
                if (newProgress == 100 && needInit) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshMap();
                        }
                    });
                    needInit = false;
                }
            }
        });
    }

    @Override
    public void onStatusChanged(int i) {
        refreshMap();
    }

    /**
     * Reset to false by the location button.
     */
    private boolean manualCenter = false;

    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("EXTRA_ONLOCATIONCHANGE")) {

                try {

                    // Each broadcast draws a path from the phone's position to the last drawTrack
                    // target; a missing location extra throws and is caught below.
                    Location location = intent.getParcelableExtra("location");
                    webView.loadUrl(String.format("javascript:showpath(\"%s\",\"%s\",\"%s\",\"%s\",\"%s\")",
                            location.getLatitude(), location.getLongitude(), lat, lng, jsString(title)));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    public void initLayout(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState);
        setBodyLayout(R.layout.frag_google_js_track);
        trackPresenter = new MapPresenter(this, this);
        // Makes the first onResume skip startRefresh.
        skipResume = true;
    }


    @Override
    public void drawTrack(final List points, final String title, final double lat, final double lng) {
        this.lat = lat;
        this.lng = lng;
        this.title = title;
        runOnUiThread(new Runnable() {
            public void run() {
                webView.loadUrl(String.format("javascript:locationDrawlines(\"%s\",\"%s\",\"%s\")", jsString(points), jsString(title), shiJiaoCheckBox.isChecked() ? 1 : 0));
            }
        });
    }

    public static String jsString(Object value) {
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


    @Override
    public void setTimeText(String time) {
        timeView.setText(time);
    }

    @Override
    public void bindListeners() {
        satelliteCheckBox.setOnCheckedChangeListener(checkedListener);
        shiJiaoCheckBox.setOnCheckedChangeListener(checkedListener);
        locationButton.setOnClickListener(this);
    }

    public void refreshMap() {
        trackPresenter.loadLocation();
    }

    @Override
    public void onClick(View view) {
        // Clears manualCenter and restarts phone locating through MapLoader's locator.
        if (view.getId() == R.id.btn_location_car_people) {
            manualCenter = false;
            MapLoader.getInstance(GoogleJSTrackBaseAct.this).getLocator()
                    .startLocating(getApplicationContext());
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
        super.onDestroy();
        if (trackPresenter != null)
            trackPresenter.stopRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (trackPresenter != null)
            trackPresenter.stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first call after initLayout only clears the flag; every later resume restarts
        // refreshing.
        if (!skipResume) {
            trackPresenter.startRefresh();
        }
        skipResume = false;
    }
}
