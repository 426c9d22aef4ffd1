/*
 * Feeds a two-list device screen. loadInfo fetches one page of the custom tree for the first list,
 * and loadDeviceList fetches the customer's devices, optionally grouped, for the second. Neither
 * call runs at construction; the view decides when to load.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.DualListView;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.api.CustomTreeApi;
import com.example.ZhongxingLib.api.DeviceListApi2;

import java.util.List;

public class DevicePresenter2 extends BasePresenter {
    private final Context context;
    private final DualListView view;

    public DevicePresenter2(Context context, DualListView view) {
        this.context = context;
        this.view = view;

    }

    /**
     * page is passed through as a string, and the whole result goes to the first list without
     * checks, even when empty.
     */
    public void loadInfo(String page) {
        CustomTreeApi.fetchCustomTree(context, page, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                ToastUtil.show(context, msg);
            }

            @Override
            public void onSuccess(List list) {

                view.showFirstList(list);
            }
        });
    }

    public void loadDeviceList(boolean needGroup) {
        // The customer id comes from AppPreferences.getId, and the current map type from
        // MapSettings is sent with the request.
        final String id = AppPreferences.getId(context);
        AppPreferences.getLocationInfo(context);
        String faultName = MapSettings.currentMapType;
        DeviceListApi2.fetchDeviceListByCustomId(context, id, faultName, needGroup,  new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(context, msg);
            }

            @Override
            public void onSuccess(final List list) {
                // Deliver the list off the main thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result is dropped, so the second list keeps whatever it showed
                        // before.
                        if (list.size() != 0) {
                            view.showSecondList(list);
                        }
                    }
                }).start();

            }
        });
    }
}
