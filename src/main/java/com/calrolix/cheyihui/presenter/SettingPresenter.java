/*
 * Reads and saves one on/off switch for classified alarms for the current customer and shows it
 * through a ToggleView.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.ToggleView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.api.SortAlarmApi;
import com.example.ZhongxingLib.api.SortAlarmSwitchApi;

import java.util.List;

/**
 * 设置
 */

public class SettingPresenter extends BasePresenter {
    private final Context context;
    private final ToggleView view;

    public SettingPresenter(Context context, ToggleView view) {
        this.context = context;
        this.view = view;
    }

    public void loadSwitch() {
        String id = AppPreferences.getId(context);
        SortAlarmApi.getSortAlarmSwitch(context, id, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums responseCode, String msg) {
                ToastUtil.show(context, msg);
            }

            @Override
            public void onSuccess(List list) {
                // The first element must be a Boolean; it is unboxed into the toggle state.
                boolean enabled = (Boolean) list.get(0);
                view.setEnabled(enabled);
            }
        });
    }

    public void saveSwitch(boolean checked) {
        String id = AppPreferences.getId(context);
        // The server takes the switch as a number: checked sends 1 and unchecked sends 0.
        int flag = checked ? 1 : 0;
        SortAlarmSwitchApi.setSortAlarmSwitch(context,id,flag, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums responseCode, String msg) {
                showToast(context, msg);
            }

            @Override
            public void onSuccess(List list) {
                // Success only shows a toast; neither callback updates the view.
                ToastUtil.show(context, context.getString(R.string.str_setting_success));
            }
        });
    }
}
