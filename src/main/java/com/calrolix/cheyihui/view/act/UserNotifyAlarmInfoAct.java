/*
 * Shows and edits the alarm push settings for one channel, phone call or SMS, chosen by the "type"
 * intent extra. initListener reads that extra, sets the title and pricing tip, starts
 * presenter.fetchAlarmInfo and attaches the AlarmWarnAdapter; loadData then wires the click
 * listeners. The fetched result arrives in showAlarmInfo, which sets both toggles, the phone
 * number and the adapter's data on the UI thread. Toggle clicks store a "true"/"false" string in a
 * field and then call presenter.applyOption. Tapping the phone row opens VerifyPhoneNumAct, and a
 * RESULT_OK return triggers a fresh fetch.
 */
package com.calrolix.cheyihui.view.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.presenter.AlarmSettingPresenter;
import com.calrolix.cheyihui.view.AlarmNotifyView;
import com.calrolix.cheyihui.view.adapter.AlarmWarnAdapter;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.example.ZhongxingLib.entity.cloudsmarttrip.UserNotifyAlarmInfo;

import java.util.HashMap;
import java.util.List;

public class UserNotifyAlarmInfoAct extends BaseActMotionFinish implements View.OnClickListener, AlarmNotifyView {
    private TextView chargeNotifyPhoneText;
    private TextView chargeTipText;
    private ToggleButton allAlarmToggle;
    private ToggleButton lowerAlarmToggle;
    private View smsSubLayout;
    private ListView alarmListView;
    private AlarmWarnAdapter adapter;
    private AlarmSettingPresenter presenter;
    private RelativeLayout phoneNumLayout;
    private TextView phoneNumTitle;
    private TextView phoneNumText;
    /**
     * Channel key from the intent: "telephone" or "message" select specific texts; it is passed
     * unchanged to the presenter, the adapter and VerifyPhoneNumAct.
     */
    private String alarmType = "";
    /**
     * Empty until the user taps the all-alarm toggle; after that it is "true" or "false", read
     * back through getAllAlarmState.
     */
    private String allAlarmState = "";
    private String lowerAlarmState = "";

    @Override
    public void showAlarmInfo(final UserNotifyAlarmInfo alarmInfo) {
        // The callback may run off the main thread, so every view update is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "false" unchecks the toggle; any other value, such as
                // "true" or "1", checks it.
                if (alarmInfo.IsOpen.equals("false")) {
                    allAlarmToggle.setChecked(false);
                } else {
                    allAlarmToggle.setChecked(true);
                }
                if (alarmInfo.IsLowerOpen.equals("false")) {
                    lowerAlarmToggle.setChecked(false);
                } else {
                    lowerAlarmToggle.setChecked(true);
                }
                List<String> list = alarmInfo.AcceptWarns;
                // Turns the accepted warning list into a map with every key set to "0"; duplicate
                // entries collapse into one key, and an empty list gives an empty map.
                HashMap<String, String> map = new HashMap<>();
                for (String s : list) {
                    map.put(s, "0");
                }
                String telephoneNum = alarmInfo.TelephoneNumber;
                // A null or empty number shows the "not set" string instead of a blank field; that
                // text is later sent to VerifyPhoneNumAct as the current number.
                if (TextUtils.isEmpty(telephoneNum)) {
                    phoneNumText.setText(R.string.cent_no_set);
                } else {
                    phoneNumText.setText(telephoneNum);
                }
                adapter.updateBalance(alarmInfo.Balance, map);
            }
        });

    }

    @Override
    public String getAllAlarmState() {
        return allAlarmState;
    }

    @Override
    public String getLowerAlarmState() {
        return lowerAlarmState;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_user_notify_alarm_info);
    }

    @Override
    public void initListener() {
        showTitle(getString(R.string.str_push_tip_settings));
        // Read before anything else in this method, because the title, tip texts, fetch and
        // adapter all depend on it.
        alarmType = getIntent().getStringExtra("type");
        presenter = new AlarmSettingPresenter(this, this);
        allAlarmToggle = (ToggleButton) findViewById(R.id.tb_all_alarm);
        lowerAlarmToggle = (ToggleButton) findViewById(R.id.tb_lower_alarm);
        chargeNotifyPhoneText = (TextView) findViewById(R.id.tv_charge_notify_alarm_phone);
        phoneNumLayout = (RelativeLayout) findViewById(R.id.rl_phone_num);
        smsSubLayout = findViewById(R.id.rl_sms_sub_notify);
        phoneNumTitle = (TextView) findViewById(R.id.tv_phone_num_title);
        phoneNumText = (TextView) findViewById(R.id.tv_phone_num);
        chargeTipText = (TextView) findViewById(R.id.tv_charge_notify_alarm_tip);
        alarmListView = (ListView) findViewById(R.id.lv_push_tip);

        // With no saved login the SMS subscription row keeps the visibility set in the layout.
        User user = LoginSession.getLastLoginUser(this);
        if (null != user) {
            // 普通用户登录时不显示短信订阅
            if (user.getLoginType().equals("USER")) {
                smsSubLayout.setVisibility(View.GONE);
            } else {
                smsSubLayout.setVisibility(View.VISIBLE);
            }
        }

        // For any type other than these two, the generic title from above stays and the tip texts
        // keep their layout defaults.
        if (alarmType.equals("telephone")) {
            showTitle(getString(R.string.str_info_setting_receive_notification_isOpenPhone));
            chargeNotifyPhoneText.setText(R.string.str_receive_phone_alarm_phone_num);
            // The price string is the unit price from AppConstants joined to the currency unit
            // text, e.g. 0.1 and the unit string give "0.1" followed by the unit.
            chargeTipText.setText(String.format(getString(R.string.str_phone_alarm_notify_setting), AppConstants.phoneUnitPrice + getString(R.string.str_money_unit)));
        } else if (alarmType.equals("message")) {
            showTitle(getString(R.string.str_info_setting_receive_notification_isverifyphone));
            chargeNotifyPhoneText.setText(R.string.str_sms_phone_alarm_phone_num);
            chargeTipText.setText(String.format(getString(R.string.str_sms_alarm_notify_setting), AppConstants.smsUnitPrice + getString(R.string.str_money_unit)));
        }

        presenter.fetchAlarmInfo(alarmType);
        adapter = new AlarmWarnAdapter(this, presenter, alarmType);
        alarmListView.setAdapter(adapter);

    }

    @Override
    public void loadData() {
        allAlarmToggle.setOnClickListener(toggleClickListener);
        lowerAlarmToggle.setOnClickListener(toggleClickListener);
        phoneNumLayout.setOnClickListener(this);
    }

    @Override
    public void onSettingSaved() {

    }

    @Override
    public void markRead() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 手机号修改成功后重新获取设置
        if (requestCode == 0 && resultCode == -1) {
            String type = data.getStringExtra("type");
            presenter.fetchAlarmInfo(type);
        }
    }

    View.OnClickListener toggleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tb_all_alarm) {
                // The state field is set before applyOption, so getAllAlarmState or
                // getLowerAlarmState already returns the new value during that call.
                if (allAlarmToggle.isChecked()) {
                    allAlarmState = "true";
                } else {
                    allAlarmState = "false";
                }
                // Option index 0 stands for the all-alarm switch and 1 for the lower switch; both
                // calls also pass the current channel type.
                presenter.applyOption(0, alarmType);
            }

            if (id == R.id.tb_lower_alarm) {
                if (lowerAlarmToggle.isChecked()) {
                    lowerAlarmState = "true";
                } else {
                    lowerAlarmState = "false";
                }
                presenter.applyOption(1, alarmType);
            }


        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_phone_num) {
            Intent intent = new Intent(this, VerifyPhoneNumAct.class);
            // Sends the displayed number so that VerifyPhoneNumAct can reject an unchanged number.
            intent.putExtra("tvPhoneNum", phoneNumText.getText().toString().trim());
            intent.putExtra("type", alarmType);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onRefresh(int position) {

    }

}
