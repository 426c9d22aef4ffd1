/*
 * Lets the user edit a vehicle's name and plate number and save them to the server. initView takes
 * the car object from the intent extra "getCarInfo" and keeps its link name and phone as they
 * arrived. initListener fills the two edit fields with URL-decoded copies of the stored name and
 * plate. onRefresh URL-encodes the edited fields and the kept link values back into the same
 * object and sends it. On success it updates the shown name and plate, shows a toast and goes
 * back.
 */
package com.calrolix.cheyihui.view.act;

import android.os.Bundle;
import android.widget.EditText;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.UserInfoPresenter;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.RequestCallback;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.api.GpsUserInfoApi;
import com.example.ZhongxingLib.entity.GpsUserFullNameAndPlateNumber;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

/**
 * 保存车辆信息到服务器
 */
public class ModifyCarInfoAct extends BaseActMotionFinish  {

    private EditText nameEdit, plateEdit;
    private GpsUserFullNameAndPlateNumber carInfo;
    /**
     * Kept from the incoming object so they can be sent again unchanged by the user, though still
     * passed through URLEncoder at save time.
     */
    private String linkNameRaw, linkTelRaw;

    @Override
    public void onRefresh(int refresh) {
        // With no car object from the intent, nothing is encoded or sent.
        if (carInfo != null) {
            // 保存车辆名
            try {
                // Each value is URL-encoded as UTF-8 before it goes into the object; for example
                // "A 1" becomes "A+1".
                String carName = URLEncoder.encode(nameEdit.getText().toString(), "UTF-8");
                String linkName = URLEncoder.encode(linkNameRaw, "UTF-8");
                String linkTel = URLEncoder.encode(linkTelRaw, "UTF-8");
                String platenum = URLEncoder.encode(plateEdit.getText().toString(), "UTF-8");
                carInfo.setFullName(carName);
                carInfo.setLinkName(linkName);
                carInfo.setLinkTel(linkTel);
                carInfo.setPlateNumber(platenum);
                // The object is sent with its encoded fields, together with the user value read
                // from AppPreferences.
                GpsUserInfoApi.setGpsUserNameAndPlate(ModifyCarInfoAct.this, AppPreferences.getUserValue(ModifyCarInfoAct.this), carInfo, new RequestCallback.Listener() {
                    @Override
                    public void onFailure(NetworkReasonEnums reason, String msg) {
                        ToastUtil.showToast(ModifyCarInfoAct.this, msg);
                    }

                    @Override
                    public void onSuccess(List results) {
                        // carInfo now holds the encoded strings set above, and those are what the
                        // presenter receives.
                        UserInfoPresenter.showNameAndPlate(carInfo);
                        ToastUtil.showToast(ModifyCarInfoAct.this, getString(R.string.str_setting_success));
                        onBackClick();
                    }
                });
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_modify_info);
        carInfo = new GpsUserFullNameAndPlateNumber();
        // The first assignment is replaced at once, so carInfo ends up as whatever the extra
        // holds, possibly null; the later null checks handle that case.
        carInfo = (GpsUserFullNameAndPlateNumber) getIntent().getSerializableExtra("getCarInfo");
        if (carInfo != null) {
            linkNameRaw = carInfo.getLinkName();
            linkTelRaw = carInfo.getLinkTel();
        }
    }

    @Override
    public void initListener() {
        getBackButton();
        showTitle(getString(R.string.str_up_car_info));
        getCarNumButton().setText(getString(R.string.home_queding));
        // The edit fields are found here, so onRefresh relies on initListener having run first.
        nameEdit = findViewById(R.id.et_device_name);
        plateEdit = findViewById(R.id.et_num);
        if (carInfo != null) {
            try {
                // If decoding fails, or a value is null, the catch below swallows it. Each field
                // is filled on its own, so a failure on one leaves the other intact.
                nameEdit.setText(URLDecoder.decode(carInfo.getFullName(), "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                plateEdit.setText(URLDecoder.decode(carInfo.getPlateNumber(), "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadData() {
    }

}
