/*
 * Collects a phone number, device id, car number, service type and two password entries for
 * registration and leaves the work to RegisterPresenter. The presenter is built in initView with
 * this activity as its PushTipView. Every getter returns the trimmed text of one field, so
 * surrounding spaces, in passwords too, are dropped before they reach a caller. Tapping the
 * service label calls the presenter's showPopup with that label, and setServiceName writes a
 * service name into it.
 */
package com.calrolix.cheyihui.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrolix.cheyihui.BaseAct;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.RegisterPresenter;
import com.calrolix.cheyihui.view.PushTipView;

/**
 * 用户注册页面
 *
 */
public class RegisterAct extends BaseAct implements View.OnClickListener, PushTipView {

    private TextView serviceTypeText;
    private EditText phoneEdit;
    private EditText carNumEdit;
    private EditText pswEdit;
    private EditText confirmPswEdit;
    private EditText deviceIdEdit;

    private Button registerButton;

    private RegisterPresenter registerPresenter;

    @Override
    public void onRefresh(int index) {
    }

    @Override
    public void setServiceName(String serviceName) {
        serviceTypeText.setText(serviceName);
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_user_register1);

        registerPresenter = new RegisterPresenter(this, this);
    }

    @Override
    public void initListener() {
        getBackButton();
        showTitle(getString(R.string.log_userreg));

        serviceTypeText = (TextView) findViewById(R.id.tv_select_service_register);
        registerButton = (Button) findViewById(R.id.btn_register);

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        deviceIdEdit = (EditText) findViewById(R.id.et_device_id);

        carNumEdit = (EditText) findViewById(R.id.et_car_num);
        pswEdit = (EditText) findViewById(R.id.et_psw);
        confirmPswEdit = (EditText) findViewById(R.id.et_que_ren_psw);
    }

    @Override
    public void loadData() {
        serviceTypeText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public String getEnteredDeviceId() {
        return deviceIdEdit.getText().toString().trim();
    }

    @Override
    public String getCarNumber() {
        return carNumEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return pswEdit.getText().toString().trim();
    }

    @Override
    public String getConfirmPassword() {
        return confirmPswEdit.getText().toString().trim();
    }

    @Override
    public void returnToLogin() {
        Intent intent = new Intent(RegisterAct.this, LoginAct.class);
        intent.putExtra("serviceType", serviceTypeText.getText().toString().trim());
        intent.putExtra("userName", phoneEdit.getText().toString().trim());
        intent.putExtra("psw", pswEdit.getText().toString().trim());
        // RESULT_OK with this Intent reaches the activity that started this one for a result, in
        // its onActivityResult. The extras use the same trimmed texts the getters return.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Compares view references, not ids, so it depends on initListener having stored these
        // exact views.
        if (v == serviceTypeText) {
            registerPresenter.showPopup(serviceTypeText);
        }else if (v == registerButton){
            registerPresenter.submitRegistration();
        }
    }

    @Override
    public String getServiceType() {
        // Reads back whatever the label shows, so before setServiceName is called it returns the
        // label's text from the layout.
        return serviceTypeText.getText().toString().trim();
    }
}
