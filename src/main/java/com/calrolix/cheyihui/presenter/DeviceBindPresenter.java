package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.view.StringListView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.request.RechargePackageRequest;
import com.example.ZhongxingLib.request.RechargeStatusRequest;

import java.util.List;

/**
 * Presenter for the device list and binding. Loading starts in the constructor, so the view must
 * already accept showStrings calls when this object is built.
 */
public class DeviceBindPresenter extends BasePresenter {
    private final Context context;
    private final StringListView view;

    public DeviceBindPresenter(Context context, StringListView view) {
        this.context = context;
        this.view = view;
        loadDevices();
    }

    public void loadDevices() {
        RechargePackageRequest.requestRechargePackage(context, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums status, String message) {
                showToast(context, message);
            }

            @Override
            public void onSuccess(List items) {
                view.showStrings(items);
            }
        });
    }

    /**
     * Sends the given wln with the recharge-status request. On success the view is reset; on
     * failure the server message is shown as a toast.
     */
    public void bindDevice(String wln) {
        RechargeStatusRequest.requestRechargeStatus(context, wln, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums status, String message) {
                showToast(context, message);
            }

            @Override
            public void onSuccess(List items) {
                view.reset();
            }
        });
    }

}
