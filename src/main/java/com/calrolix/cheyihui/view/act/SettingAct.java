/*
 * Shows the settings list and routes each tapped entry, by its SettingType dec value, to another
 * screen, a dialog or a local action. initView binds the shake sensor and initListener builds the
 * adapter that the click listener reads, so both must run before any tap is handled. The shake
 * entry opens a sensitivity dialog whose choices write AppPreferences, start or stop the sensor
 * and refresh the list. The logout entry asks for confirmation through a reused dialog builder,
 * then clears session state, disconnects the socket and starts LoginAct while the other activities
 * are closed.
 */
package com.calrolix.cheyihui.view.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.entity.SettingType;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.adapter.SettingAdapter;
import com.calrolix.cheyihui.view.adapter.TimeHistoryAdapter;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.DXSocketLib.SocketManager;
import com.example.ZhongxingLib.date.DateRequest;
import com.example.ZhongxingLib.utils.ActionUtils;
import com.example.ZhongxingLib.utils.AppUtils;
import com.ffb.sensor.ShakeDetector;
import com.ffb.sensor.feedback.ShakeFeedback;

import java.util.ArrayList;
import java.util.List;

public class SettingAct extends BaseActMotionFinish {
    private ListView settingListView;
    private ListView sensitivityListView;
    private TextView cancelView;
    /**
     * Built lazily on the first logout tap and then kept, so later taps reuse the same title,
     * message and buttons.
     */
    private AlertDialog.Builder logoutDialogBuilder;
    SettingAdapter settingAdapter;
    /**
     * Bound once in initView; the sensitivity handlers check it for null before starting or
     * stopping it.
     */
    ShakeDetector shakeSensor;
    /**
     * Replaced by each showShakeDialog call; the cancel and sensitivity handlers dismiss whichever
     * dialog was shown last.
     */
    private Dialog shakeDialog;
    @Override
    public void onRefresh(int tag) {

    }

    /**
     * Non-cancelable info dialog that only its positive button closes; called from
     * showShakeWarningOnFirstRun.
     */
    public void showShakeWarning(Context ctx) {
        new AlertDialog.Builder(ctx).setIcon(android.R.drawable.ic_dialog_info).setCancelable(false).setTitle(getString(R.string.please_note)).setMessage(getString(R.string.str_shake_sensitive)).setPositiveButton(getString(R.string.i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_setting);
        // The sensor is bound against the application context, while the feedback instance is
        // obtained with this activity.
        shakeSensor = ShakeFeedback.getInstance(this).bindSensor(getApplicationContext());

    }

    @Override
    public void initListener() {
        settingListView = (ListView) findViewById(R.id.listView_setting);
        showTitle(getString(R.string.str_setting));
        // The adapter is created here, not in initView, so mainItemClickListener can only work
        // after initListener has run.
        settingAdapter = new SettingAdapter(this);
        settingListView.setAdapter(settingAdapter);
        settingListView.setOnItemClickListener(mainItemClickListener);
    }

    @Override
    public void loadData() {

    }

    private AdapterView.OnItemClickListener mainItemClickListener = new AdapterView.OnItemClickListener() {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Branches on the tapped item's dec value rather than on the row position, so the
            // order of rows in the adapter does not decide which action runs.
            switch (((SettingType) settingAdapter.getItem(position)).dec) {

                case 6:
                    // Recharge needs a current device; with none the user gets a long toast and
                    // nothing opens.
                    if (AppUtils.getDevice(baseContext) == null) {
                        Toast.makeText(baseContext, baseContext.getString(R.string.str_no_device), Toast.LENGTH_LONG).show();
                        return;
                    }
                    AppPreferences.peekInstance().openRecharge(SettingAct.this);
                    break;

                case 1://用户信息

                    // Same device guard as the recharge entry: without a device the basic data
                    // screen is not opened.
                    if (AppUtils.getDevice(baseContext) == null) {
                        Toast.makeText(baseContext, baseContext.getString(R.string.str_no_device), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent editBasicDataAct = new Intent(SettingAct.this, EditBasicDataAct.class);
                    startActivity(editBasicDataAct);

                    break;
                case 2://密码修改
                    Intent modifyPswAct = new Intent(SettingAct.this, ModifyPswAct.class);
                    startActivity(modifyPswAct);


                    break;

                case 9://资金
                    startActivityWithExtras(SettingAct.this, MyWalletAct.class, null);
                    break;
                // Hands the action to ActionUtils with the activity context and a true flag; no
                // screen is started here.
                case 14:
                    ActionUtils.perform(getActivityContext(),true);
                    break;
                case 5://一键分享
                    Intent oneKeyShareAct = new Intent(SettingAct.this, OneKeyShareAct.class);
                    startActivity(oneKeyShareAct);
                    break;
                case 3://推送提醒
                    // Non-VIP accounts get the push-tip settings screen, VIP accounts the alarm
                    // settings screen.
                    if(!AppConstants.isVip){
                        Intent pushTips = new Intent(SettingAct.this, PushTipSettingsAct.class);
                        startActivity(pushTips);
                    }else {
                        Intent alarmSetting = new Intent(SettingAct.this,AlarmSettingAct.class);
                        startActivity(alarmSetting);
                    }

                    break;
                case 4://震动预警
                    // The first-run warning is attempted before the sensitivity dialog is built,
                    // so on a first run both dialogs come from the same tap.
                    showShakeWarningOnFirstRun();
                    showShakeDialog();
                    break;
                case 7://关于我们
                    Intent aboutAct = new Intent(SettingAct.this, AboutAct.class);
                    startActivity(aboutAct);
                    break;
                case 8://退出登录
                    if (logoutDialogBuilder == null) {
                        logoutDialogBuilder = new AlertDialog.Builder(SettingAct.this);
                        logoutDialogBuilder.setTitle(getResources().getString(R.string.xn_tishi));
                        logoutDialogBuilder.setMessage(getResources().getString(R.string.main_tuichudenglu));
                        logoutDialogBuilder.setPositiveButton(getResources()
                                .getString(R.string.str_ok), logoutClickListener);
                        logoutDialogBuilder.setNegativeButton(getResources()
                                .getString(R.string.home_quxiao), emptyClickListener);
                        logoutDialogBuilder.create();
                    }
                    // AlertDialog.Builder.show() builds and shows a new dialog from the stored
                    // settings on every tap.
                    logoutDialogBuilder.show();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a new dialog, list and cancel view on every call and stores them in fields for the
     * listeners. Row order matters: positions 0 to 3 map to off, low, middle and high in
     * sensitivityItemClickListener.
     */
    private void showShakeDialog(){
        shakeDialog = new Dialog(this, R.style.mydialogstyle_shake);
        LayoutInflater factory = LayoutInflater.from(this);
        final View dialogLinearLayout = factory.inflate(
                R.layout.dialog_select_shake_sensitivity, null);
        sensitivityListView = (ListView) dialogLinearLayout.findViewById(R.id.listView_select_shake_sensitivity);
        List<String> temp = new ArrayList<String>();
        temp.add(getResources().getString(R.string.shake_no_open));
        temp.add(getResources().getString(R.string.shake_low));
        temp.add(getResources().getString(R.string.shake_middle));
        temp.add(getResources().getString(R.string.shake_high));
        TimeHistoryAdapter timeAdapter = new TimeHistoryAdapter(this,temp);
        sensitivityListView.setAdapter(timeAdapter);
        sensitivityListView.setOnItemClickListener(sensitivityItemClickListener);
        cancelView = (TextView) dialogLinearLayout.findViewById(R.id.tv_cancel_dialog);
        cancelView.setOnClickListener(cancelClickListener);
        shakeDialog.setContentView(dialogLinearLayout);
        shakeDialog.setCancelable(true);
        shakeDialog.show();
    }

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reacts only to the cancel view of the current dialog, the one view this listener is
            // attached to.
            if (v == cancelView)
                shakeDialog.dismiss();

        }
    };



    private AdapterView.OnItemClickListener sensitivityItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions follow the list built in showShakeDialog, with higher labels mapped to
            // smaller numbers. Example: tapping the third row (position 2, the middle label) saves
            // 3500 and starts the sensor; position 0 turns shake off; position 3 saves 2500.
            switch (position){
                case 0:
                    disableShake();
                    break;
                case 1:
                    setShakeSensitivity(4500);
                    break;
                case 2:
                    setShakeSensitivity(3500);
                    break;
                case 3:
                    setShakeSensitivity(2500);
                    break;
                default:
                    break;
            }
        }
    };

    private void disableShake(){
        // Preferences are written and the sensor stopped only when shake is currently enabled; the
        // stored sensor value is passed back unchanged.
        if(AppPreferences.isSensorEnabled(this))
        {
            AppPreferences.saveSensorSetting(this,false,AppPreferences.getSensorValue(this));
            if (shakeSensor != null) {
                shakeSensor.stop();
            }
        }
        // These steps run even when shake was already off, so the app flag, the list and the
        // dialog are updated in every case.
        app.setShakeReset(false);
        settingAdapter.notifyDataSetChanged();
        shakeDialog.dismiss();
    }
    private void setShakeSensitivity(int level){
        // Saves the enabled state together with the chosen level before the sensor is started.
        AppPreferences.saveSensorSetting(this, true, level);
        app.setShakeUpdated(false);
        if(shakeSensor!= null){
            shakeSensor.start();
        }
        // Notifies the adapter so its rows are redrawn after the preference change, then closes
        // the dialog.
        settingAdapter.notifyDataSetChanged();
        shakeDialog.dismiss();
    }


    private DialogInterface.OnClickListener logoutClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // CLEAR_TOP together with finishAllExcept below leaves LoginAct as the screen the user
            // returns to.
            Intent login = new Intent(SettingAct.this, LoginAct.class);
            login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            login.putExtra("isChanged", true);
            // The LoginOut request is sent before the logout flag is saved, AppPreferences is
            // disabled and the socket is disconnected.
            app.setShakeReset(true);
            sendLogoutRequest();
            AppPreferences.saveLogout(SettingAct.this, true);
            AppPreferences.peekInstance().setEnabled(false);
            SocketManager.getInstance().disconnect(SettingAct.this);
            startActivity(login);
            // After LoginAct is started, the car tree state is reset, all activities but LoginAct
            // are asked to finish, and this screen closes through onBackClick.
            CarTreeListAct.resetState();
            activityHelper.finishAllExcept(LoginAct.class);
            onBackClick();
        }
    };
    /**
     * Negative button handler with no body; the dialog just closes.
     */
    private DialogInterface.OnClickListener emptyClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };
    public void showShakeWarningOnFirstRun() {
        // Shows the warning only while the first-run flag is set, then saves the flag as false so
        // this method does not show it again.
        if (AppPreferences.isFirstRun(this)) {
            showShakeWarning(this);
            AppPreferences.saveFirstRun(this, false);
        }
    }


    /**
     * Sends the LoginOut request and ignores both success and failure; the logout flow does not
     * wait for it.
     */
    public void sendLogoutRequest() {

        DateRequest.requestDate(getApplicationContext(), "LoginOut",
                new NetCallback.Listener() {
                    @Override
                    public void onSuccess(List cars) {


                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason,
                                          String msg) {

                    }
                });


    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
