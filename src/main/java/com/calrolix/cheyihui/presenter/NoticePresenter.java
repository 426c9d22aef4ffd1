/*
 * Loads reminder records page by page for the TipListView, thirty per page.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.view.TipListView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.request.GetBillApi;

import java.util.List;

/**
 * 提醒记录
 */

public class NoticePresenter extends BasePresenter {
    private Context context;
    private TipListView view;

    public NoticePresenter(Context context, TipListView view) {
        this.context = context;
        this.view = view;
    }

    public void loadBills(int page) {
        // The page number is sent as text with a fixed page size of "30". On failure the message
        // goes both to the view's tip and to a toast.
        GetBillApi.getBill(context, "" + page, "30", new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                view.showTip(msg);
                showToast(context, msg);
            }

            @Override
            public void onSuccess(List list) {
                view.showList(list);
            }
        });
    }
}
