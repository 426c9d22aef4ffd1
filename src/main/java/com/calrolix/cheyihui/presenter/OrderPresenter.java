/*
 * Backs an order screen. loadFees fetches unit prices for a fixed app alias and lists them in the
 * view. applyBalance forwards a balance from the parent class to the view. placeOrder submits one
 * order with WeChat as the payment type and shows the returned order data. Every failure shows the
 * server reason as a toast, and a fee-loading failure also tells the view that submission has
 * finished.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.cheyihui.view.OrderView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.NetCallback;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Balance;
import com.example.ZhongxingLib.entity.cloudsmarttrip.DataAndPlaceOrder;
import com.example.ZhongxingLib.price.UnitPriceRequest;
import com.example.ZhongxingLib.request.GetDataAndPlaceOrderApi;
import com.example.ZhongxingLib.utils.AppUtils;

import java.util.List;

public class OrderPresenter extends BalanceBasePresenter {

    private final Context context;
    private final OrderView view;

    public OrderPresenter(Context context, OrderView view) {
        this.context = context;
        this.view = view;
    }

    public void loadFees() {
        UnitPriceRequest.fetchUnitPrices(context, "xyCheyihui", new NetCallback() {
            @Override
            public void onFailure(NetworkReasonEnums status, String reason) {
                showToast(context, reason);
                // This lets the view leave its waiting state when the price request fails; the
                // success path does not call it.
                view.onSubmitFinished();
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(List data) {
                // A null or empty list leaves the view unchanged.
                if (data != null && data.size() > 0) {
                    view.showOrders(data);
                }
            }
        });
    }

    @Override
    void applyBalance(Balance balance) {
        view.showBalance(balance);
    }

    // 下单
    public void placeOrder(String id, String ID, String price, String duration) {
        final String macId;
        // A null or empty id falls back to the logged-in account, so an id of "" orders for the
        // current account, while any other id is sent as given.
        if (TextUtils.isEmpty(id) || id.equals("")) {
            macId = AppUtils.getAccountId(context);
        } else {
            macId = id;
        }
        String appAlias = "xyCheyihui";
        String accountId = macId;
        String payType = "wechat";
        // The id parameter becomes accountId, while ID is passed separately as the second
        // argument.
        GetDataAndPlaceOrderApi.getDataAndPlaceOrder(context, ID, accountId, appAlias, price, duration, payType, new NetCallback() {
            @Override
            public void onFailure(NetworkReasonEnums status, String reason) {
                showToast(context, reason);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(List data) {
                // The result is handed to the view from a newly started thread, so showOrder runs
                // off the thread that delivered the callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result is skipped, and only the first element is used.
                        if (data.size() != 0){
                            DataAndPlaceOrder dataAndPlaceOrder = (DataAndPlaceOrder) data.get(0);
                            view.showOrder(dataAndPlaceOrder);
                        }
                    }
                }).start();
            }
        });
    }
}
