package com.calrolix.ffb.desngooglemapjs.view.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calrolix.ffb.baseacitylib.view.view.BaseWebViewClient;
import com.calrolix.ffb.desngooglemapjs.DLBaseAct;
import com.calrolix.ffb.desngooglemapjs.R;
import com.calrolix.ffb.desngooglemapjs.presenter.SettingPresenter;
import com.calrolix.ffb.desngooglemapjs.view.SettingView;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.GpsUserDefence;
import com.example.ZhongxingLib.utils.CarInfoStore;

/**
 * @desc 电子围栏设置基类 基于google maps javascript api
 * 车的位置和以它为圆心的圆形围栏画在网页地图上；半径(200到1000米)用拉条调，开关用开关按钮，
 * 标题栏右键保存(SetGpsUserDefence)。设备号来自"macId"，没有时用当前车辆的。
 */
public class GoogleJSDefenceSettingBaseAct extends DLBaseAct implements View.OnClickListener, SettingView {

    private WebView webView;
    private CheckBox satelliteCheckBox;
    private TextView addressView;
    private TextView carCenterView;
    private TextView radiusView;
    private ToggleButton fenceToggle;
    private SeekBar radiusSeekBar;

    private SettingPresenter settingPresenter;
    private CarInfo carInfo;
    private String macId;
    /**
     * 读到之前是空的围栏，保存时发的就是它
     */
    private GpsUserDefence defence = new GpsUserDefence();

    private boolean needInit = true;

    /**
     * 半径范围，拉条的进度是超出minRadius的米数
     */
    private final int minRadius = 200;
    private final int maxRadius = 1000;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState);
        setBodyLayout(R.layout.act_google_js_defence_setting);
        settingPresenter = new SettingPresenter(this, this);
        carInfo = CarInfoStore.getCarInfo(this);
        macId = getIntent().getStringExtra("macId");
        if (TextUtils.isEmpty(macId) && carInfo != null) {
            macId = carInfo.getSim_id();
        }
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_defence_setting));
        getRightButton().setText(getString(R.string.home_queding));
        webView = (WebView) findViewById(R.id.wv_defence_setting);
        satelliteCheckBox = (CheckBox) findViewById(R.id.cb_satellite);
        addressView = (TextView) findViewById(R.id.tv_addr);
        carCenterView = (TextView) findViewById(R.id.tv_car_center);
        radiusView = (TextView) findViewById(R.id.tv_fence_radius);
        fenceToggle = (ToggleButton) findViewById(R.id.tb_function_fence);
        radiusSeekBar = (SeekBar) findViewById(R.id.sb_fence_radius);
        radiusSeekBar.setMax(maxRadius - minRadius);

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
                // 页面第一次加载完：画车，读围栏
                if (newProgress == 100 && needInit) {
                    needInit = false;
                    showCar();
                    settingPresenter.loadSetting(macId);
                }
            }
        });
    }

    /**
     * 选地图的样式：0为普通地图，其它为卫星地图
     */
    public void setMode(int mode) {
        satelliteCheckBox.setChecked(mode != 0);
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

    private void showCar() {
        if (carInfo == null) {
            return;
        }
        carInfo.setMore(false);
        String key = GoogleJSTrackBaseAct.jsString(carInfo.getSim_id());
        String car = "{'" + key + "':{'macId':'" + key + "','info':'" + GoogleJSTrackBaseAct.jsString(settingPresenter.getInfoText(carInfo))
                + "','lat':'" + carInfo.getLat() + "','lng':'" + carInfo.getLng() + "'}}";
        webView.loadUrl("javascript:addMarkers(" + car + ",'" + key + "',false)");
    }

    /**
     * 在地图上画出当前的围栏
     */
    private void drawFence() {
        radiusView.setText(getString(R.string.dl_fence_radius, (int) defence.getDefenceRad()));
        webView.loadUrl(String.format("javascript:drawDefence(\"%s\",\"%s\",\"%s\")",
                defence.getDefenceLat(), defence.getDefenceLon(), (int) defence.getDefenceRad()));
    }

    @Override
    public void bindListeners() {
        carCenterView.setOnClickListener(this);
        satelliteCheckBox.setOnCheckedChangeListener(checkedListener);
        fenceToggle.setOnCheckedChangeListener(checkedListener);
        radiusSeekBar.setOnSeekBarChangeListener(radiusListener);
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == satelliteCheckBox) {
                if (isChecked)
                    webView.loadUrl(String.format("javascript:satellite(\"%s\")", 0));
                else
                    webView.loadUrl(String.format("javascript:satellite()"));
            } else if (buttonView == fenceToggle) {
                // 1开 0关，按右键才保存
                defence.setDefenceStatus(isChecked ? 1 : 0);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener radiusListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            defence.setDefenceRad(minRadius + progress);
            drawFence();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Override
    public void onClick(View v) {
        // 圆心移回车的位置
        if (v == carCenterView && carInfo != null) {
            defence.setDefenceLat(carInfo.getLat());
            defence.setDefenceLon(carInfo.getLng());
            drawFence();
        }
    }

    /**
     * 右键：保存围栏
     */
    @Override
    public void onRightClick(int id) {
        if (TextUtils.isEmpty(defence.getMacid())) {
            defence.setMacid(macId);
            defence.setMapType("GOOGLE");
            defence.setLanguage("cn");
        }
        settingPresenter.saveSetting(defence);
    }

    @Override
    public void showSetting(GpsUserDefence setting) {
        defence = setting;
        // 没存过围栏(圆心或半径为0)时，圆心取车的位置，半径取最小值
        if (setting.getDefenceLat() == 0 || setting.getDefenceLon() == 0 || setting.getDefenceRad() == 0) {
            if (carInfo != null) {
                setting.setDefenceLat(carInfo.getLat());
                setting.setDefenceLon(carInfo.getLng());
            }
            setting.setDefenceRad(minRadius);
        }
        int status = setting.getDefenceStatus();
        int radius = (int) setting.getDefenceRad();
        // 拉条和开关的监听会改defence，所以先记下再设
        radiusSeekBar.setProgress(Math.max(0, Math.min(maxRadius, radius) - minRadius));
        setting.setDefenceRad(radius);
        fenceToggle.setChecked(status != 0);
        setting.setDefenceStatus(status);
        drawFence();
    }

    @Override
    public void onSettingSaved(GpsUserDefence setting) {
        defence = setting;
    }
}
