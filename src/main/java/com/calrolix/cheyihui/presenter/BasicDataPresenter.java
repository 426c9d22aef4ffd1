/*
 * Loads and saves the user's basic vehicle profile. Construction fetches the current data for the
 * view. submitBasicData collects the form fields from the view, checks the two required ones and
 * passes a filled BasicData to saveBasicData. Success and failure both show as toasts, and on
 * success the view is also given the saved object.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.BasicDataView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.cloudsmarttrip.BasicData;
import com.example.ZhongxingLib.request.BasicInfoRequest;
import com.example.ZhongxingLib.request.GetCarInfoApi;

import java.util.List;

/**
 * 基础资料
 */

public class BasicDataPresenter extends BasePresenter {
    private final Context context;
    private final BasicDataView view;

    public BasicDataPresenter(Context context, BasicDataView view) {
        this.context = context;
        this.view = view;
        // The fetch starts at construction, so the form is filled without an explicit call.
        loadBasicData();
    }

    public void loadBasicData() {
        String id = AppPreferences.getUserValue(context);
        GetCarInfoApi.getCarInfo(context, id, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(context, msg);
            }

            @Override
            public void onSuccess(List list) {
                // Only the first element is used, cast to BasicData.
                BasicData basicData = (BasicData) list.get(0);
                view.showBasicData(basicData);
            }
        });
    }

    public void saveBasicData(BasicData basicData) {
        String userValue = AppPreferences.getUserValue(context);
        // basicData is the same object that is passed to onBasicDataSaved on success, so the view
        // gets exactly what was sent.
        BasicInfoRequest.requestSetBasicInfo(context, basicData, userValue, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(context, msg);
            }

            @Override
            public void onSuccess(List list) {
                showToast(context, context.getString(R.string.str_save_success));
                view.onBasicDataSaved(basicData);
            }
        });
    }

    /**
     * The nickname is checked before the car number, so with both empty only the nickname toast
     * appears and nothing is sent. Frame number, engine number and the two dates are not checked
     * and may be empty.
     */
    public void submitBasicData() {
        // Starts from six empty strings; on the accepted path every field is overwritten below
        // before saving.
        BasicData basicData = new BasicData("", "", "", "", "", "");
        String nick = view.getNickName();
        String carNumber = view.getCarNumber();
        String frameNumber = view.getFrameNumber();
        String engineNumber = view.getEngineNumber();
        String maintenanceTime = view.getMaintenanceTime();
        String insuranceTime = view.getInsuranceTime();

        if (TextUtils.isEmpty(nick)) {
            showToast(context, context.getString(R.string.str_basicdata_nike_is_null));
        } else if (TextUtils.isEmpty(carNumber)) {
            showToast(context, context.getString(R.string.str_basicdata_carnumber_is_null));
        } else {
            basicData.nikeName = nick;
            basicData.carNumber = carNumber;
            basicData.frameNumber = frameNumber;
            basicData.engineNumber = engineNumber;
            basicData.maintenanceTime = maintenanceTime;
            basicData.insuranceTime = insuranceTime;
            saveBasicData(basicData);
        }
    }
}
