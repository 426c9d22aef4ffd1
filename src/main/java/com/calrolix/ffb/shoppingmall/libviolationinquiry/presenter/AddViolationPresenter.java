/*
 * Drives the add-car screen. It fetches the registration cities for the view's picker, then checks
 * the view's four inputs and saves them as a driving license for the cached user. Server replies
 * arrive through NetCallback listeners. Every message to the user goes through the inherited
 * showMessage toast. The view both supplies the input and receives the results, so it must stay
 * usable while a request is pending.
 */
package com.calrolix.ffb.shoppingmall.libviolationinquiry.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.shoppingmall.R;
import com.calrolix.ffb.shoppingmall.entity.ShoppingMallUserInfo;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.api.RegisterCitiesApi;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.api.ViolationRegisterApi;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.entity.DrivingLicense;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.view.AddCarView;
import com.calrolix.ffb.shoppingmall.presenter.base.MessagePresenter;
import com.calrolix.ffb.shoppingmall.storage.ShoppingMallStore;

import java.util.List;

public class AddViolationPresenter extends MessagePresenter {

    private final Context context;
    private final AddCarView view;

    public AddViolationPresenter(Context context, AddCarView view) {
        super();
        this.context = context;
        this.view = view;
    }

    /**
     * Asks the server for the cities a car can be registered in. A failure shows the server's
     * message, and an empty list opens no picker at all.
     */
    public void loadCities() {
        RegisterCitiesApi.getRegisterCities(context, new NetCallback.Listener() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String message) {
                showMessage(context, message);
            }

            @Override
            public void onSuccess(List result) {
                // Keeps the view's picker from being built out of an empty list.
                if (result.size() > 0) {
                    view.showCities(result);
                }
            }
        });
    }

    /**
     * Saves the entered car for the cached user. Without a cached user, or with an empty userId,
     * it returns silently and shows no message.
     */
    public void register() {
        ShoppingMallUserInfo userInfo = ShoppingMallStore.getUserInfo(context);

        if (userInfo == null || TextUtils.isEmpty(userInfo.userId)) {
            return;
        }

        String plateNo = view.getPlateNumber();
        String engineNo = view.getEngineNumber();
        String vinNo = view.getVinNumber();
        String cityCode = view.getCityCode();

        // The checks run in a fixed order (city, plate, engine, VIN) and stop at the first empty
        // one, so the user sees one prompt at a time. With all four blank, only the city prompt
        // shows.
        if (TextUtils.isEmpty(cityCode)) {
            showMessage(context, context.getString(R.string.vq_choose_register_city));
            return;
        }

        if (TextUtils.isEmpty(plateNo)) {
            showMessage(context, context.getString(R.string.vq_input_plate_no));
            return;
        }

        if (TextUtils.isEmpty(engineNo)) {
            showMessage(context, context.getString(R.string.vq_input_engine_no));
            return;
        }

        if (TextUtils.isEmpty(vinNo)) {
            showMessage(context, context.getString(R.string.vq_input_vin_no));
            return;
        }

        DrivingLicense drivingLicense = new DrivingLicense();
        drivingLicense.setPlateNumber(plateNo);
        drivingLicense.setEngineNumber(engineNo);
        drivingLicense.setvINNumber(vinNo);
        drivingLicense.setCity(cityCode);

        // The userId is sent beside the license, not inside it.
        ViolationRegisterApi.saveDrivingLicense(context, drivingLicense, userInfo.userId, new NetCallback.Listener() {
            @Override
            public void onFailure(NetworkReasonEnums networkReasonEnums, String message) {
                showMessage(context, message);
            }

            @Override
            public void onSuccess(List result) {
                // The success toast is queued before onRegisterSuccess, which closes the screen in
                // the activity.
                showMessage(context, context.getString(R.string.str_save_success));
                view.onRegisterSuccess();
            }
        });
    }
}
