/*
 * Loads and saves a device's defence settings through the network APIs and reports results to a
 * SettingView; it also exposes the shared info-window HTML for a car. Because this constructor
 * doesn't call loadUserTypeConfig, that HTML uses default per-type configs.
 */
package com.calrolix.ffb.desngooglemapjs.presenter;

import android.content.Context;

import com.calrolix.ffb.desngooglemapjs.R;
import com.calrolix.ffb.desngooglemapjs.view.SettingView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.NetCallback;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.api.GpsDefenceApi;
import com.example.ZhongxingLib.api.GpsUserDefenceApi;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.GpsUserDefence;

import java.util.List;

public class SettingPresenter extends MarkerInfoPresenter {
    private final Context context;
    private final SettingView view;


    public SettingPresenter(Context context, SettingView view) {
        super(context);
        this.context = context;
        this.view = view;

    }

    public String getInfoText(CarInfo carInfo) {
        return buildInfoWindow(carInfo);
    }

    /**
     * On success the view receives the same object that was sent, and a success toast is shown; on
     * failure only the error is shown.
     */
    public void saveSetting(final GpsUserDefence setting) {
        GpsDefenceApi.setGpsUserDefence(context, setting, new NetCallback() {
            @Override
            public void onFailure(NetworkReasonEnums failureReason, String msg) {

                showError(context, msg);
            }

            @Override
            public void onSuccess(List list) {
                view.onSettingSaved(setting);
                ToastUtil.show(context, context.getString(R.string.str_setting_success));
            }

        });


    }

    public void loadSetting(final String macId) {
        GpsUserDefenceApi.fetchGpsUserDefence(context, macId, "GOOGLE", new NetCallback() {
            @Override
            public void onFailure(NetworkReasonEnums failureReason, String msg) {
                showError(context, msg);
            }

            @Override
            public void onSuccess(List list) {
                // Stamps map type GOOGLE, language cn and the requested macId onto the result, so
                // passing it back to saveSetting sends them with it.
                GpsUserDefence userDefence = (GpsUserDefence) list.get(0);
                userDefence.setMapType("GOOGLE");
                userDefence.setLanguage("cn");
                userDefence.setMacid(macId);
                view.showSetting(userDefence);

            }
        });


    }


}
