package com.calrolix.ffb.shoppingmall.presenter;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.shoppingmall.entity.Billing;
import com.calrolix.ffb.shoppingmall.presenter.base.MessagePresenter;
import com.calrolix.ffb.shoppingmall.view.ListDataView;
import com.example.ZhongxingLib.request.GetBillApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费记录：按页读取账户的账单，每页 30 条。
 */
public class BillingPresenter extends MessagePresenter {

    private static final String PAGE_SIZE = "30";

    private final Context context;
    private final ListDataView view;

    public BillingPresenter(Context context, ListDataView view) {
        super();
        this.context = context;
        this.view = view;
    }

    /**
     * @param page 页码，从 1 开始
     */
    public void loadPage(int page) {
        GetBillApi.getBill(context, "" + page, PAGE_SIZE, new NetCallback.Listener() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                view.onLoadFailed(message);
                showMessage(context, message);
            }

            @Override
            public void onSuccess(List list) {
                List<Billing> billings = new ArrayList<>();
                for (Object item : list) {
                    billings.add(new Billing((com.example.ZhongxingLib.entity.cloudsmarttrip.Billing) item));
                }
                view.onListLoaded(billings);
            }
        });
    }
}
