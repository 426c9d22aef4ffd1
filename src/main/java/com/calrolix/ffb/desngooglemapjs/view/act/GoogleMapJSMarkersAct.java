/*
 * Shows vehicles on a map page loaded from a local HTML asset in a WebView, and wires that page to
 * a MainPresenter in both directions. The page calls into Java through a bridge object registered
 * as "android", and the presenter pushes markers back as "javascript:" URLs through addMarkers2.
 * Refreshes are reset when the page first reaches full load progress, when it reports map init
 * complete, on the refresh button and on return from the car list. The refresh timer stops on
 * pause and destroy and restarts on resume, except on the first resume after creation. Title-bar
 * buttons open other plugin activities, each named as the package name plus a relative class path.
 */
package com.calrolix.ffb.desngooglemapjs.view.act;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.dynamicload.entity.UserInfo;
import com.calrolix.dynamicload.internal.DLIntent;
import com.calrolix.ffb.baseacitylib.view.view.BaseWebViewClient;
import com.calrolix.ffb.desngooglemapjs.DLBaseAct;
import com.calrolix.ffb.desngooglemapjs.R;
import com.calrolix.ffb.desngooglemapjs.utils.SessionManager;
import com.calrolix.ffb.desngooglemapjs.presenter.MainPresenter;
import com.calrolix.ffb.desngooglemapjs.view.GoogleMapView;
import com.calrolix.ffb.desnutilslib.util.LogUtil;

import java.util.List;

public class GoogleMapJSMarkersAct extends DLBaseAct implements View.OnClickListener, GoogleMapView {

    public UserInfo userInfo;
    private ImageView chartButton;
    private ImageView alarmButton;
    private ImageView refreshButton;
    private ImageView carListButton;
    private WebView webView;
    private CheckBox satelliteCheckBox;
    private TextView addrText;
    /**
     * Set in onPluginCreate and cleared at the end of onResume, so only the first resume after
     * creation skips starting the refresh timer.
     */
    private boolean justCreated = false;
    /**
     * Cleared the first time progress reaches 100, so later reports of 100 do not reset the
     * refresh again.
     */
    private boolean awaitingFirstPageLoad = true;
    /**
     * Set when the car list is opened and consumed by the next onResume.
     */
    private boolean returningFromCarList = false;
    private MainPresenter presenter;

    // Object exposed to the page's JavaScript as "android"
    private Object createJsBridge(){

        return new Object() {
            // Only methods marked @JavascriptInterface are callable from the page's script through
            // the "android" object.
            @JavascriptInterface
            public String HtmlcallJava(String msg) {
                // The page's raw string is passed straight to the presenter to choose the car.
                presenter.selectCar(msg);
                return "";
            }

            @JavascriptInterface
            public <T> String HtmlcallJava2(T t, int chooseFlag) {
                // Opens the same location screen as tapping the address text, but with the page's
                // chooseFlag, and hands the first argument back to the script as a string.
                DLIntent i = new DLIntent(context.getPackageName(),context.getPackageName()+".view.act.CarLocAct");
                i.putExtra("chooseFlag",chooseFlag);
                startPluginActivity(i);
                return (String) t;
            }

            @JavascriptInterface
            public void returnAddr(final String addr) {
                // Bridge calls arrive on a WebView worker thread, not the UI thread, so the text
                // view is updated through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       addrText.setText( addr );
                    }
                });
            }

            @JavascriptInterface
            public String returnInitMapComplete() {
                // The page calls this once its map is set up, which triggers a refresh through the
                // presenter.
                presenter.resetRefresh();
                return "";
            }
        };
    }

    @Override
    public void initViews() {
        Button title = getTitleButton();
        Drawable drawable = getResources().getDrawable(R.drawable.menu);
        // setCompoundDrawables needs explicit bounds; with left at -10 and right at the minimum
        // width, the icon box is 10 pixels wider than its minimum and begins left of the origin.
        drawable.setBounds(-10, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        title.setCompoundDrawables(drawable, null, null, null);

        title.setText(getString(R.string.app_name));


        View v = getTitleBarView();
        chartButton = (ImageView) v.findViewById(R.id.iv_chart);
        alarmButton = (ImageView) v.findViewById(R.id.iv_alarm);
        refreshButton = (ImageView) v.findViewById(R.id.iv_refresh);
        carListButton = (ImageView) v.findViewById(R.id.iv_car_list);
        webView = (WebView) findViewById(R.id.gmapView);
        satelliteCheckBox = (CheckBox) findViewById(R.id.cb_satellite);
        addrText = (TextView) findViewById(R.id.tv_addr);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new BaseWebViewClient(this));
        // The bridge is registered before the page is loaded so that page's scripts can reach
        // "android".
        webView.addJavascriptInterface(createJsBridge(), "android");

        webView.loadUrl("file:///android_asset/mapv3.html");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 通过js创建一个窗口
        //激活地理定位
        webView.getSettings().setGeolocationEnabled(true);
        //设置定位的数据库路径
        webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
        //开启应用缓存
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);//使能存储数据库接口
        //启用DOM缓存
        webView.getSettings().setDomStorageEnabled(true);
        //设置定位接口
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Grants location to any origin that asks; the false argument means the grant is
                // not remembered, so each later request is granted again here.
                callback.invoke(origin, true, false);
            }

            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsAlert(webView, s, s1, jsResult);

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.d("newProgress*100",newProgress + "");

                // Refresh once, when the page first finishes loading
                if (newProgress == 100&&awaitingFirstPageLoad){

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            presenter.resetRefresh();
                        }
                    });
                    awaitingFirstPageLoad = false;

                }

            }




        });
    }

    @Override
    public void onFlagSet(int flag) {
    }

    @Override
    public void onPluginCreate(Bundle savedInstanceState) {
        super.onPluginCreate(savedInstanceState);
        justCreated = true;
        setContentLayout(R.layout.dl_act_google_map_js_markers);
        presenter = new MainPresenter(this, context);
        userInfo = SessionManager.getUserInfo(context, getIntent());
    }

    @Override
    public void addMarkers2(List markers, final String type, final boolean isF) {
        // Only the first element is used and is spliced in as raw script text, type inside single
        // quotes, isF as true or false; for a first element "[{...}]", type "car" and isF true the
        // URL is javascript:addMarkers([{...}],'car',true). The list must hold at least one
        // element.
        final List temMarkerList = markers;
        // The WebView must be touched on the UI thread, and this may be called from the presenter
        // on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:addMarkers(" + temMarkerList.get(0) + ",'" + type + "'," + isF + ")");
            }
        });
    }


    @Override
    public void bindListeners() {
        chartButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        carListButton.setOnClickListener(this);
        addrText.setOnClickListener(this);
        satelliteCheckBox.setOnCheckedChangeListener(satelliteCheckBoxListener);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


        }

    };

    private CompoundButton.OnCheckedChangeListener satelliteCheckBoxListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton btn, boolean isCheck) {
            // The check guards against the listener being attached to another button.
            if (btn == satelliteCheckBox) {
                // Checked calls satellite("0") and unchecked calls satellite() with no argument,
                // so the page tells the two states apart by whether an argument is passed.
                if (isCheck)
                    webView.loadUrl(String.format("javascript:satellite(\"%s\")", 0 ));
                else
                    webView.loadUrl(String.format("javascript:satellite()"));
            }

        }

    };





    @Override
    public void openSystemSettings() {

        // Called through the GoogleMapView interface rather than by a button in this class.
        DLIntent intent = new DLIntent(context.getPackageName(), context.getPackageName() + ".view.act.SystemSettingAct");
        startPluginActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == chartButton) {
            DLIntent intent = new DLIntent(context.getPackageName(), context.getPackageName() + ".view.act.DataAnalysisAct");
            startPluginActivity(intent);
        } else if (v == alarmButton) {
            DLIntent intent = new DLIntent(context.getPackageName(), context.getPackageName() + ".view.act.AlarmBySortIdAct");
            // Opens the alarm list with isPush false.
            intent.putExtra("isPush",false);
            startPluginActivity(intent);
        } else if (v == refreshButton) {
            presenter.resetRefresh();
        } else if (v == carListButton) {
            // Set before the launch so the resume that follows the car list's return resets the
            // refresh with the newly chosen car.
            returningFromCarList = true;
            DLIntent intent = new DLIntent(context.getPackageName(), context.getPackageName() + ".view.act.CarTreeListAct");
            startPluginActivity(intent);
        } else if (v == addrText) {
            DLIntent i = new DLIntent(context.getPackageName(),context.getPackageName()+".view.act.CarLocAct");
            i.putExtra("chooseFlag",0);
            startPluginActivity(i);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the timer and the presenter's receiver are released here, since the presenter's
        // lifetime ends with this activity.
        presenter.stopRefreshTimer();
        presenter.unregisterReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopped so no refresh runs while the map is hidden; onResume restarts it.
        presenter.stopRefreshTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: create, then resume with justCreated true, so no timer starts and the first
        // refresh comes from the page load; after a pause, the next resume finds justCreated false
        // and starts the timer.
        if (!justCreated) {
            presenter.startRefreshTimer();
        }
        if(returningFromCarList){
            presenter.resetRefresh();
            returningFromCarList = false;
        }
        justCreated = false;

    }
}
