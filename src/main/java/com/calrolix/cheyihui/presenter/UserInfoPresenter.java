package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.NamePlateView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.NetCallback;
import com.example.ZhongxingLib.api.GpsUserPlateApi;
import com.example.ZhongxingLib.entity.GpsUserFullNameAndPlateNumber;

import java.lang.ref.WeakReference;
import java.util.List;

public class UserInfoPresenter extends BasePresenter {

    private final Context context;
    /**
     * The view belongs to this presenter; showNameAndPlate uses a weak reference to the view of
     * the most recently constructed presenter.
     */
    private NamePlateView view;
    private static WeakReference<NamePlateView> latestView;

    public UserInfoPresenter(Context context, NamePlateView view) {
        this.context = context;
        this.view = view;
        latestView = new WeakReference<NamePlateView>(view);
    }

    /**
     * Pushes a result to the view of the most recently constructed presenter, if that view is
     * still reachable; none is set until one has been constructed.
     */
    public static void showNameAndPlate(GpsUserFullNameAndPlateNumber user) {
        NamePlateView current = latestView.get();
        if (current != null) {
            current.showNameAndPlate(user);
        }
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
