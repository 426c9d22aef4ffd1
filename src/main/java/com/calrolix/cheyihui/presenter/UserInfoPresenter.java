package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.NamePlateView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.NetCallback;
import com.example.ZhongxingLib.api.GpsUserPlateApi;
import com.example.ZhongxingLib.entity.GpsUserFullNameAndPlateNumber;

import java.util.List;

public class UserInfoPresenter extends BasePresenter {

    private final Context context;
    /**
     * The view is static, so each new presenter replaces it for every instance and for
     * showNameAndPlate, and it outlives the presenter.
     */
    private static NamePlateView view;

    public UserInfoPresenter(Context context, NamePlateView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Pushes a result to the view of the most recently constructed presenter; view is null until
     * one has been constructed.
     */
    public static void showNameAndPlate(GpsUserFullNameAndPlateNumber user) {
        view.showNameAndPlate(user);
    }

    // 获取用户姓名和车牌号
    public void loadNameAndPlate() {
        String macId = AppPreferences.getUserValue(context);
        GpsUserPlateApi.fetchGpsUserByMacId(context, macId, new NetCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                showToast(context, message);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(List data) {
                // Expects a non-empty list whose first item is a GpsUserFullNameAndPlateNumber.
                GpsUserFullNameAndPlateNumber user = (GpsUserFullNameAndPlateNumber) data.get(0);
                view.showNameAndPlate(user);
            }
        });
    }
}
