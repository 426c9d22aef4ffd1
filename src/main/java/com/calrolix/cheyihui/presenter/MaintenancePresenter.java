/*
 * Loads the car's hardware condition for the maintenance flow. Each reading is stored on a
 * MaintenanceTypeEnum constant, and then the view is told to move on. Enum constants are single
 * instances, so the stored readings are shared state visible to any code that reads those
 * constants afterwards.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.enums.MaintenanceTypeEnum;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.NextStepCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.cloudsmarttrip.ConditionData;
import com.example.ZhongxingLib.request.GetCarHardwareApi;

import java.util.List;

/**
 * 保养公里
 */

public class MaintenancePresenter extends BasePresenter {
    private final Context context;
    private final NextStepCallback view;

    public MaintenancePresenter(Context context, NextStepCallback view) {
        this.context = context;

        this.view = view;
    }

    /**
     * Requests the condition data for the stored user value. On an empty result nothing is stored
     * and onNext is not called, so the flow stays on this step.
     */
    public void loadCondition() {

        String id = AppPreferences.getUserValue(context);
        GetCarHardwareApi.getCarHardware(context, false, id, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(context, msg);

            }

            @Override
            public void onSuccess(List list) {
                if (list.size() > 0) {
                    ConditionData conditionData = (ConditionData) list.get(0);
                    // Twelve readings are copied. OBSTIME takes getCurCodeTime, and each of the
                    // others takes the getter of the same name.
                    MaintenanceTypeEnum.STATETIME.setValue(conditionData.getStateTime());
                    MaintenanceTypeEnum.OBSTIME.setValue(conditionData.getCurCodeTime());
                    MaintenanceTypeEnum.FRACTION.setValue(conditionData.getFraction());
                    MaintenanceTypeEnum.P13.setValue(conditionData.getP13());
                    MaintenanceTypeEnum.P47.setValue(conditionData.getP47());
                    MaintenanceTypeEnum.P12.setValue(conditionData.getP12());
                    MaintenanceTypeEnum.P2.setValue(conditionData.getP2());
                    MaintenanceTypeEnum.P3.setValue(conditionData.getP3());
                    MaintenanceTypeEnum.P18.setValue(conditionData.getP18());
                    MaintenanceTypeEnum.P11.setValue(conditionData.getP11());
                    MaintenanceTypeEnum.P9.setValue(conditionData.getP9());
                    MaintenanceTypeEnum.P1.setValue(conditionData.getP1());

                    // Called only after all twelve values are set, so the next step reads the
                    // updated constants.
                    view.onNext();
                }
            }
        });
    }
}
