package com.calrolix.ffb.desngooglemapjs.view.act;

import android.content.Context;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calrolix.cheyihui.entity.CarInfoConverter;
import com.calrolix.ffb.baseacitylib.view.view.BaseWebViewClient;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desngooglemapjs.DLBaseAct;
import com.calrolix.ffb.desngooglemapjs.R;
import com.calrolix.ffb.desngooglemapjs.presenter.MarkerInfoPresenter;
import com.example.ZhongxingLib.entity.CarInfo;

/**
 * @desc 报警位置 基于google maps javascript api
 * 报警列表交来的"carInfo"(CarInfo或MarkerDataEntity：车名、报警说明、时间和位置)作为一个标注
 * 画在网页地图上。
 */
public class GoogleJSAlarmLocAct extends DLBaseAct {

    private WebView webView;
    private CheckBox satelliteCheckBox;
    private TextView addressView;
    private CarInfo carInfo;
    private boolean needInit = true;

    /**
     * 报警点的信息窗文字，与车辆标注的一样
     */
    private static class InfoWindowBuilder extends MarkerInfoPresenter {
        InfoWindowBuilder(Context context) {
            super(context);
        }

        String build(CarInfo carInfo) {
            return buildInfoWindow(carInfo);
        }
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState);
        setBodyLayout(R.layout.act_google_js_alarm_loc);
        // 报警中心交来CarInfo，按类别的报警列表交来MarkerDataEntity
        Object extra = getIntent().getExtras() == null ? null : getIntent().getExtras().get("carInfo");
        if (extra instanceof CarInfo) {
            carInfo = (CarInfo) extra;
        } else if (extra instanceof MarkerDataEntity) {
            carInfo = CarInfoConverter.toCarInfo((MarkerDataEntity) extra);
        }
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_alarm_info));
        webView = (WebView) findViewById(R.id.wv_alarm_loc);
        satelliteCheckBox = (CheckBox) findViewById(R.id.cb_satellite);
        addressView = (TextView) findViewById(R.id.tv_addr);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new BaseWebViewClient(this));
        webView.addJavascriptInterface(createJsBridge(), "android");
        webView.loadUrl("file:///android_asset/mapv3.html"); //加载地图
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                callback.invoke(origin, true, false);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 页面第一次加载完时画报警点
                if (newProgress == 100 && needInit) {
                    needInit = false;
                    showAlarm();
                }
            }
        });
    }

    private void showAlarm() {
        if (carInfo == null) {
            return;
        }
        carInfo.setMore(false);
        String key = "alarm";
        String info = new InfoWindowBuilder(this).build(carInfo);
        String marker = "{'" + key + "':{'macId':'" + key + "','info':'" + GoogleJSTrackBaseAct.jsString(info)
                + "','lat':'" + carInfo.getLat() + "','lng':'" + carInfo.getLng() + "'}}";
        webView.loadUrl("javascript:addMarkers(" + marker + ",'" + key + "',false)");
    }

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

    @Override
    public void bindListeners() {
        satelliteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    webView.loadUrl(String.format("javascript:satellite(\"%s\")", 0));
                else
                    webView.loadUrl(String.format("javascript:satellite()"));
            }
        });
    }
}
