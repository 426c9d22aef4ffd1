/*
 * Backs the balance screen. Construction starts the inherited balance load, whose result arrives
 * through applyBalance. Separate calls load the province-city configuration stream and send a
 * request through EquipmentApi.bindEquipment. Results go to the BalanceView and failures become
 * toasts.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.BalanceView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.config.AreaConfigLoader;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Balance;
import com.example.ZhongxingLib.api.EquipmentApi;

import java.io.InputStream;
import java.util.List;

/**
 * 余额
 */

public class BalancePresenter extends BalanceBasePresenter {
    private final Context context;
    private final BalanceView view;

    public BalancePresenter(Context context, BalanceView view) {
        this.context = context;
        this.view = view;
        // Starts the request at construction; the result reaches the view only through
        // applyBalance below.
        loadBalance(context);
    }

    /**
     * The loader returns an InputStream as the first result element, and an empty list is ignored.
     * Failure messages go to ToastUtil directly rather than through showToast.
     */
    public void loadStream() {
        AreaConfigLoader.loadProvinceCities(context, new AreaConfigLoader.LoadCallback() {
            @Override
            public void onError(NetworkReasonEnums responseCode, String msg) {
                ToastUtil.show(context, msg);
            }

            @Override
            public void onSuccess(List<?> response) {
                if (response.size() != 0) {
                    InputStream is = (InputStream) response.get(0);
                    view.showStream(is);

                }
            }
        });
    }

    @Override
    void applyBalance(Balance response) {
        view.showBalance(response);
    }

    /**
     * Sends bindEquipment with the fixed type "3" and the stored user value. On success the view's
     * showError is called with an empty string.
     */
    public void sendRechargeRequest() {
        String uid = AppPreferences.getUserValue(context);
        EquipmentApi.bindEquipment(context, "3", uid, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums responseCode, String msg) {
                showToast(context, msg);
            }

            @Override
            public void onSuccess(List list) {
                view.showError("");
            }
        });
    }
}
