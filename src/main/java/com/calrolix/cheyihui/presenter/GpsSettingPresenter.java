/*
 * Loads and saves the GPS anti-theft settings of the current device. loadGpsDefence, which the
 * constructor also runs, fetches the settings object, stamps it with the device id, language and
 * map type captured before the request, and hands it to the view. The view edits that object and
 * passes it back to saveGpsDefence, which sends it as given and reports success or the server
 * message as a toast.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.GpsDefenceView;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.NetCallback;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.api.GpsDefenceApi;
import com.example.ZhongxingLib.api.GpsUserDefenceApi;
import com.example.ZhongxingLib.entity.GpsUserDefence;

import java.util.List;

/**
 * GPS防盗设置
 *
 */
public class GpsSettingPresenter extends BasePresenter {

    private final Context context;
    private final GpsDefenceView view;

    public GpsSettingPresenter(Context context, GpsDefenceView view) {
        this.context = context;
        this.view = view;
        loadGpsDefence();
    }

    // 获取GPS防盗设置
    public void loadGpsDefence() {
        // These values are captured before the request and declared final so the callback can
        // write the same values onto the result, even if preferences or the map type change
        // meanwhile.
        final String macId = AppPreferences.getUserValue(context);
        final String language = AppPreferences.getLocationInfo(context);
        final String mapType = MapSettings.currentMapType;
        GpsUserDefenceApi.fetchGpsUserDefence(context, macId, mapType, new NetCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                showToast(context, message);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(List data) {
                // Only the first element is used, and the three setters complete the object so it
                // can later be passed back to saveGpsDefence.
                GpsUserDefence defence = (GpsUserDefence) data.get(0);
                defence.setMapType(mapType);
                defence.setLanguage(language);
                defence.setMacid(macId);
                view.showGpsDefence(defence);
            }
        });
    }

    // 保存GPS防盗设置
    public void saveGpsDefence(GpsUserDefence defence) {
        // The object is sent exactly as the view supplies it, with no checks here.
        GpsDefenceApi.setGpsUserDefence(context, defence, new NetCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                showToast(context, message);
            }

            @Override
            public void onSuccess(List data) {
                ToastUtil.show(context, context.getString(R.string.str_setting_success));
            }
        });
    }
}
