/*
 * Screen for alarm notification settings. It opens the app push, SMS, phone and SMS recharge
 * screens, shows the SMS and phone unit prices and the balance, and drives the area alarm toggle.
 * initListener finds the views, and loadData wires their clicks and creates the BalancePresenter.
 * The presenter answers through showBalance and showError. The string given to showError becomes
 * provinceCity, and whether it is empty decides if the area alarm shows as on.
 */
package com.calrolix.cheyihui.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calrolix.cheyihui.MyApplication;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.presenter.BalancePresenter;
import com.calrolix.cheyihui.view.BalanceView;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Balance;

import java.io.InputStream;

public class AlarmSettingAct extends BaseActMotionFinish implements View.OnClickListener, BalanceView {
    private BalancePresenter alarmSettingPresenter;


    private MyApplication app2;
    private RelativeLayout appNotifyLayout;
    private TextView balanceText;
    private RelativeLayout phoneNotifyLayout;
    private TextView phoneTipText;
    private TextView provinceCityText;
    private RelativeLayout rechargeLayout;
    private RelativeLayout smsNotifyLayout;
    private TextView smsTipText;
    private ToggleButton areaAlarmToggle;
    private RelativeLayout areaAlarmSettingLayout;
    String provinceCity = "";

    /**
     * Each line is built by appending the money-unit string to a number and filling that into a
     * format string; a balance of 12.5, for example, becomes "12.5" plus the unit wherever the
     * format places its argument.
     */
    @Override
    public void showBalance(Balance balance) {
        smsTipText.setText(String.format(getString(R.string.str_sms_alarm_notify_setting),
                AppConstants.smsUnitPrice + getString(R.string.str_money_unit)));
        phoneTipText.setText(String.format(getString(R.string.str_phone_alarm_notify_setting),
                AppConstants.phoneUnitPrice + getString(R.string.str_money_unit)));
        balanceText.setText(String.format(getString(R.string.str_balances), balance.Balance +
                getString(R.string.str_money_unit)));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        app2 = (MyApplication) getApplication();
        addBottomLayout(R.layout.act_alarmsetting);
    }

    @Override
    public void initListener() {
        getBackButton();
        showTitle(getString(R.string.str_push_tip_settings));
        appNotifyLayout = (RelativeLayout) findViewById(R.id.rl_app_notify);
        smsNotifyLayout = (RelativeLayout) findViewById(R.id.rl_sms_notify);
        phoneNotifyLayout = (RelativeLayout) findViewById(R.id.rl_phone_notify);
        rechargeLayout = (RelativeLayout) findViewById(R.id.rl_recharge);
        // The recharge row is hidden when AppConstants.isOnline is true and shown otherwise; it
        // still gets a click listener in loadData.
        if (AppConstants.isOnline) {
            rechargeLayout.setVisibility(View.GONE);
        } else {
            rechargeLayout.setVisibility(View.VISIBLE);
        }

        balanceText = (TextView) findViewById(R.id.tv_balance);
        smsTipText = (TextView) findViewById(R.id.tv_sms_tip);
        phoneTipText = (TextView) findViewById(R.id.tv_phone_tip);
        smsTipText.setText(String.format(getString(R.string.str_sms_alarm_notify_setting),
                AppConstants.smsUnitPrice + getString(R.string.str_money_unit)));
        phoneTipText.setText(String.format(getString(R.string.str_phone_alarm_notify_setting),
                AppConstants.phoneUnitPrice + getString(R.string.str_money_unit)));
        areaAlarmToggle = (ToggleButton) findViewById(R.id.tb_area_alarm);
        areaAlarmSettingLayout = (RelativeLayout) findViewById(R.id.rl_area_alarm_setting);
        provinceCityText = (TextView) findViewById(R.id.tv_province_city);
    }

    @Override
    public void loadData() {
        // Listeners are attached here rather than where the views are found, so this must run
        // after initListener has assigned every view field.
        appNotifyLayout.setOnClickListener(this);
        smsNotifyLayout.setOnClickListener(this);
        phoneNotifyLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        areaAlarmToggle.setOnClickListener(this);
        areaAlarmSettingLayout.setOnClickListener(this);
        alarmSettingPresenter = new BalancePresenter(this, this);
    }

    @Override
    public void onRefresh(int what) {

    }

    /**
     * An empty provinceCity, including its initial "", shows the toggle off and hides the settings
     * row; any other text shows the toggle on and the row visible.
     */
    private void updateAreaAlarmToggle() {
        //区域报警是否开启
        if (TextUtils.isEmpty(provinceCity)) {
            areaAlarmToggle.setChecked(false);
            areaAlarmSettingLayout.setVisibility(View.GONE);
        } else {
            areaAlarmToggle.setChecked(true);
            areaAlarmSettingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showStream(InputStream stream) {

    }

    @Override
    public void showError(String error) {
        // The message is kept as provinceCity and shown as-is, so a non-empty string switches the
        // area alarm display on.
        provinceCity = error;
        provinceCityText.setText(error);
        updateAreaAlarmToggle();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    public void onClick(View view) {
        // Most branches compare resource ids, but the area toggle and its row are matched by view
        // identity; only the first match runs.
        int id = view.getId();
        if (id == R.id.rl_app_notify) {
            Intent intent = new Intent(this, PushTipSettingsAct.class);
            startActivity(intent);
        } else if (id == R.id.rl_sms_notify) {
            Intent intent = new Intent(this, UserNotifyAlarmInfoAct.class);
            // The SMS and phone entries open the same screen and differ only in the "type" extra,
            // "message" or "telephone".
            intent.putExtra("type", "message");
            startActivity(intent);
        } else if (id == R.id.rl_phone_notify) {
            Intent intent = new Intent(this, UserNotifyAlarmInfoAct.class);
            intent.putExtra("type", "telephone");
            startActivity(intent);
        } else if (view == areaAlarmToggle) {
            // The toggle has already flipped, so checked means the user just turned area alarms
            // on: the row appears and loadStream is called. Turning it off hides the row and calls
            // sendRechargeRequest.
            if (areaAlarmToggle.isChecked()) {
                areaAlarmSettingLayout.setVisibility(View.VISIBLE);
                alarmSettingPresenter.loadStream();
            } else {
                areaAlarmSettingLayout.setVisibility(View.GONE);
                alarmSettingPresenter.sendRechargeRequest();
            }
        } else if (view == areaAlarmSettingLayout) {
            alarmSettingPresenter.loadStream();
        } else if (id == R.id.rl_recharge) {
            Intent rechargeIntent = new Intent(this, RechargeBySMSAct.class);
            startActivity(rechargeIntent);
        }
    }

}
