/*
 * Loads data for an ObsView through two independent requests: the current Obs info for the stored
 * user value, and the car list, of which only the first car becomes a map marker. Errors from
 * either request appear as toasts.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.entity.CarInfoConverter;
import com.calrolix.cheyihui.request.DeviceListRequest;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.ObsView;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudsmarttrip.ObsInfo;
import com.example.ZhongxingLib.request.GetCurCodeApi;

import java.util.List;

/**
 * Obs信息加载的Presenter
 */
public class ObsInfoPresenter extends BasePresenter {
    private final Context context;

    private final ObsView view;

    public ObsInfoPresenter(Context context, ObsView view) {
        this.context = context;
        this.view = view;
    }

    public void loadObsInfo() {
        // The stored user value is sent as macId and logged before the request.
        final String macId = AppPreferences.getUserValue(context);
        LogUtil.d("getObsInfoList", "macId=" + macId);

        GetCurCodeApi.getCurCode(context, false, macId, new RequestCallback() {

            @Override
            public void onSuccess(List list) {
                // An empty list shows nothing; otherwise only the first element is shown.
                if (list.size() > 0) {
                    ObsInfo bean = (ObsInfo) list.get(0);
                    view.showObsInfo(bean);

                }

            }

            @Override
            public void onError(NetworkReasonEnums reasonEnums, String message) {
                showToast(context, message);
            }
        });
    }


    /**
     * Type 1 requests a refresh; any other value does not.
     */
    public void loadMarkers(int type) {
        final boolean refresh = type == 1;
        AppPreferences.getLocationInfo(context);
        String mapType = MapSettings.currentMapType;
        DeviceListRequest.requestList(context, refresh, mapType,
                new RequestCallback() {
                    @Override
                    public void onError(NetworkReasonEnums reasonEnums, String message) {
                        showToast(context, message);
                    }

                    @Override
                    public void onSuccess(List list) {
                        // The loop breaks after one item, so only the first car is converted and
                        // shown, and an empty list shows nothing.
                        for (Object o : list) {
                            CarInfo car = (CarInfo) o;
                            MarkerDataEntity entity = CarInfoConverter.toMarkerData(car);
                            view.showMarker(entity);
                            break;
                        }

                    }
                });
    }
}
