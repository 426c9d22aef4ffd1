/*
 * Submits a device number typed into the view as a request to move that device to the account id
 * kept in AppPreferences. An empty number shows a prompt and sends nothing. Otherwise the callback
 * either toasts the error text on failure, or toasts success and asks the view to reload.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.TitleProvider;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.ZhongxingLib.request.MoveEquipmentRequest;

import java.util.List;

public class AddEquipmentPresenter extends BasePresenter {
    private final TitleProvider view;
    private final Context context;

    public AddEquipmentPresenter(Context context, TitleProvider view) {
        this.context = context;
        this.view = view;
    }

    public void submitEquipment() {
        String equipmentId = view.getEquipmentNum();
        if (TextUtils.isEmpty(equipmentId)) {
            showToast(context, context.getString(R.string.str_input_equiment_num));
            return;
        }
        // The receiving account id is read from stored preferences on each submit rather than held
        // by the presenter.
        String newComeId = AppPreferences.getId(context);
        MoveEquipmentRequest.requestMoveEquipment(context, equipmentId, newComeId,
                new NetCallback.Listener() {
                    @Override
                    public void onFailure(NetworkReasonEnums state, String errorString) {
                        showToast(context, errorString);
                    }

                    @Override
                    public void onSuccess(List list) {
                        showToast(context, context.getString(R.string.str_add_equipment_success));
                        view.reload();
                    }
                });
    }
}
