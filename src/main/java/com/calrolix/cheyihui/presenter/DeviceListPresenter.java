/*
 * Fetches the offline GPS user list for the stored id and hands the whole result to a
 * ListBindView, showing a toast on error.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.ListBindView;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.api.GpsUserOfflineApi;

import java.util.List;

/**
 * 设备列表的Presenter
 */
public class DeviceListPresenter extends BasePresenter {

    private final ListBindView view;
    private final Context context;

    public DeviceListPresenter(Context context, ListBindView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * The id, the getLocationInfo value sent as authCode and the current map type are read again
     * on each call, so changes in AppPreferences or MapSettings apply to the next load. The list
     * is passed on unfiltered.
     */
    public void loadDeviceList() {
        final String customId = AppPreferences.getId(context);
        final String authCode = AppPreferences.getLocationInfo(context);
        String mapType = MapSettings.currentMapType;
        GpsUserOfflineApi.fetchGpsUserOfflineList(context, customId, mapType, authCode,
                new RequestCallback() {
                    @Override
                    public void onError(NetworkReasonEnums reasonEnums, String message) {
                        showToast(context, message);
                    }

                    @Override
                    public void onSuccess(List list) {
                        view.showAll(list);
                    }
                });

    }
}
