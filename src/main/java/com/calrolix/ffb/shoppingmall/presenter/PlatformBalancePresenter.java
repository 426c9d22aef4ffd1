package com.calrolix.ffb.shoppingmall.presenter;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.shoppingmall.api.ShoppingMallOrderApi;
import com.calrolix.ffb.shoppingmall.entity.BaseBalance;
import com.calrolix.ffb.shoppingmall.presenter.base.MessagePresenter;
import com.calrolix.ffb.shoppingmall.view.CarOrderView;
import com.calrolix.ffb.shoppingmall.view.ExtensionSelectView;

import java.util.List;

/**
 * Reads the account's platform balance for a screen, and checks whether it covers an amount before
 * the screen pays from it. The balance is the signed-in account's, so no stored mall user is
 * needed.
 */
public class PlatformBalancePresenter extends MessagePresenter {

    private final Context context;
    private final ExtensionSelectView view;

    public PlatformBalancePresenter(Context context, ExtensionSelectView view) {
        super();
        this.context = context;
        this.view = view;
    }

    /**
     * Hands the balance to view.onBalanceLoaded; a failure is shown as a toast.
     */
    public void loadBalance(final Context context) {
        ShoppingMallOrderApi.getPlatformBalance(context, new NetCallback.Listener() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String message) {
                showMessage(context, message);
            }

            @Override
            public void onSuccess(List result) {
                if (result.size() > 0 && result.get(0) != null) {
                    view.onBalanceLoaded((BaseBalance) result.get(0));
                }
            }
        });
    }

    /**
     * Reads the balance again and compares it with amount (in balance units). If it covers the
     * amount, view.onBalanceChecked gets the balance; if not, view.onRequestError gets
     * CarOrderView.ERROR_NOT_BALANCE.
     */
    public void checkBalance(final double amount) {
        ShoppingMallOrderApi.getPlatformBalance(context, new NetCallback.Listener() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String message) {
                showMessage(context, message);
            }

            @Override
            public void onSuccess(List result) {
                if (result.size() == 0 || result.get(0) == null) {
                    return;
                }
                BaseBalance balance = (BaseBalance) result.get(0);
                double available;
                try {
                    available = Double.parseDouble(balance.Balance);
                } catch (Exception e) {
                    available = 0;
                }
                if (available >= amount) {
                    view.onBalanceChecked(balance);
                } else {
                    view.onRequestError(CarOrderView.ERROR_NOT_BALANCE);
                }
            }
        });
    }
}
