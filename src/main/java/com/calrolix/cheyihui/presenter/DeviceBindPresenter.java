package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.view.StringListView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.request.RechargePackageRequest;
import com.example.ZhongxingLib.request.RechargeStatusRequest;

import java.util.List;

/**
 * Presenter for the recharge packages and the recharge status. Loading starts in the constructor,
 * so the view must already accept showStrings calls when this object is built.
 */
public class DeviceBindPresenter extends BasePresenter {
    private final Context context;
    private final StringListView view;

    public DeviceBindPresenter(Context context, StringListView view) {
        this.context = context;
        this.view = view;
        loadRechargePackages();
    }

    public void loadRechargePackages() {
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
     * Sends the given order id with the recharge-status request. On success the view is reset; on
     * failure the server message is shown as a toast.
     */
    public void checkRechargeStatus(String orderId) {
        RechargeStatusRequest.requestRechargeStatus(context, orderId, new RequestCallback() {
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
