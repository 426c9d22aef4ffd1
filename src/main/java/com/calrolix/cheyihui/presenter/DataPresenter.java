/*
 * Loads a parameter summary into the view and saves the disabled push types. Construction starts
 * the load at once, so the view must already accept showParams when the presenter is built. A
 * successful load shows only the first element of the returned list, read as a map; an empty list
 * leaves the view unchanged. A failure of either call only shows the error text as a toast.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.view.ParamView;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.ZhongxingLib.request.PushAlarmSwitchRequest;
import com.example.ZhongxingLib.request.PushAlarmSwitchRequest2;

import java.util.HashMap;
import java.util.List;

public class DataPresenter extends BasePresenter {
    private final ParamView view;
    private final Context context;

    public DataPresenter(Context context, ParamView view) {
        this.context = context;
        this.view = view;

        loadSummary();
    }

    public void loadSummary() {
        PushAlarmSwitchRequest2.requestPushAlarmSwitch(context, false, new NetCallback.Listener() {
            @Override
            public void onFailure(NetworkReasonEnums state, String errorString) {
                showToast(context, errorString);
            }

            @Override
            public void onSuccess(List list) {
                if (list.size() != 0) {
                    // Only the first entry is used and any later entries are ignored; an element
                    // that is not a HashMap would throw ClassCastException here.
                    HashMap map = (HashMap) list.get(0);
                    view.showParams(map);
                }
            }
        });
    }

    public void saveDisabledPushTypes(String disabledTypes) {
        // The string is passed through unchanged. On success the view is told to finish.
        // On failure only a toast is shown.
        PushAlarmSwitchRequest.requestSetPushAlarmSwitch(context, false, disabledTypes, new NetCallback.Listener() {
            @Override
            public void onFailure(NetworkReasonEnums state, String errorString) {
                showToast(context, errorString);
            }

            @Override
            public void onSuccess(List list) {
                view.onFinish();
            }
        });
    }
}
