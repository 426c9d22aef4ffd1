package com.calrolix.ffb.shoppingmall.libviolationinquiry.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.shoppingmall.R;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.api.ViolationRegisterApi;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.view.ViolationDetailView;
import com.calrolix.ffb.shoppingmall.presenter.base.MessagePresenter;

import java.util.List;

/**
 * Loads the violations of one car by its VIN. The view is always called on the main thread.
 */
public class ViolationDetailPresenter extends MessagePresenter {

    private final Context context;
    private final ViolationDetailView view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ViolationDetailPresenter(Context context, ViolationDetailView view) {
        super();
        this.context = context;
        this.view = view;
    }

    /**
     * @param showProgress false when the list's own pull-down indicator already shows the load
     */
    public void loadViolationDetails(String vinNumber, boolean showProgress) {
        ViolationRegisterApi.getViolations(context, vinNumber, !showProgress, new NetCallback.Listener() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String message) {
                showError(message);
            }

            @Override
            public void onSuccess(final List result) {
                if (result.size() == 0) {
                    showError(context.getString(R.string.wallet_no_violation));
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showDetails(result);
                    }
                });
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
