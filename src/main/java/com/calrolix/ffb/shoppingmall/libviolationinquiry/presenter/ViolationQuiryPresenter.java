package com.calrolix.ffb.shoppingmall.libviolationinquiry.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.shoppingmall.entity.ShoppingMallUserInfo;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.api.ViolationRegisterApi;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.entity.BaseFactsVehicleFile;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.view.ViolationQuiryView;
import com.calrolix.ffb.shoppingmall.presenter.base.MessagePresenter;
import com.calrolix.ffb.shoppingmall.storage.ShoppingMallStore;

import java.util.List;

/**
 * Loads the vehicle files registered under the stored user's id (the id AddViolationPresenter
 * registers under). The view is always called on the main thread.
 */
public class ViolationQuiryPresenter extends MessagePresenter {

    private final Context context;
    private final ViolationQuiryView view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ViolationQuiryPresenter(Context context, ViolationQuiryView view) {
        super();
        this.context = context;
        this.view = view;
    }

    public void loadVehicleFiles() {
        refreshVehicleFiles(true);
    }

    /**
     * @param showProgress false when the list's own pull-down indicator already shows the load
     */
    public void refreshVehicleFiles(boolean showProgress) {
        ShoppingMallUserInfo userInfo = ShoppingMallStore.getUserInfo(context);
        // Without a stored user nothing can be registered, so the list shows as empty.
        if (userInfo == null || TextUtils.isEmpty(userInfo.userId)) {
            showError("");
            return;
        }
        ViolationRegisterApi.getVehicleFiles(context, userInfo.userId, !showProgress, new NetCallback.Listener() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String message) {
                showError(message);
            }

            @Override
            public void onSuccess(List result) {
                List<BaseFactsVehicleFile.VehicleFile> files = null;
                if (result.size() > 0 && result.get(0) != null) {
                    files = ((BaseFactsVehicleFile) result.get(0)).getVehicleFiles();
                }
                if (files == null || files.size() == 0) {
                    // An empty message tells the view that nothing is registered yet.
                    showError("");
                } else {
                    showFiles(files);
                }
            }
        });
    }

    private void showFiles(final List<BaseFactsVehicleFile.VehicleFile> files) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.showFiles(files);
            }
        });
    }

    private void showError(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.showError(message);
            }
        });
    }
}
