/*
 * Fetches the stop list for the stored user id and shows it in the list view, or shows the server
 * message on failure. The constructor only keeps the context and view, so loadVehicles must be
 * called to start loading.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.ListDataView;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.api.GpsUserStopRequest;

import java.util.List;

public class VehicleListPresenter extends BasePresenter {
    private final ListDataView view;
    private final Context context;

    public VehicleListPresenter(Context context, ListDataView vehicleListView) {
        this.context = context;
        this.view = vehicleListView;
    }

    public void loadVehicles() {
        String uId = AppPreferences.getId(context);
        // The result is not kept; the call is made before the map type is read from MapSettings.
        AppPreferences.getLocationInfo(context);
        String currentMapType = MapSettings.currentMapType;
        // The current map type is passed for two parameters at once.
        GpsUserStopRequest.fetchGpsUserStopList(context, uId, currentMapType, currentMapType, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums status, String message) {
                showToast(context, message);
            }

            @Override
            public void onSuccess(List items) {
                view.showList(items);
            }
        });
    }

}
