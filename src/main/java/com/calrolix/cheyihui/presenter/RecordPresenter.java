/*
 * Fetches one page of the customer's alarm records, sorted by classification on the server, and
 * hands the result list to the RecordView.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.RecordView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.api.AlarmByCustidClassifyApi;

import java.util.List;

/**
 * 记录
 */

public class RecordPresenter extends BasePresenter {
    private final Context context;
    private final RecordView view;


    public RecordPresenter(Context context, RecordView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Page number and size are passed unchanged. The customer id is read from AppPreferences.getId
     * on every call, so a change in preferences applies to the next page.
     */
    public void loadRecords(int pageNumber, int pageSize) {
        String id = AppPreferences.getId(context);
        AlarmByCustidClassifyApi.fetchAlarmByCustidAndClassify(context, id, pageNumber, pageSize, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(context, msg);
            }

            @Override
            public void onSuccess(List list) {
                // The list goes to the view unchanged, empty or not.
                view.showRecords(list);
            }
        });
    }
}
