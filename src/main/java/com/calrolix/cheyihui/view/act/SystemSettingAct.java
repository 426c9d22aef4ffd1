/*
 * Settings list for the system settings screen: each tap is routed by the SettingType dec value to
 * another activity or to a logout confirmation. The adapter is created in initView, attached in
 * initListener, and the click listener is set in loadData. Logout disconnects the socket, saves
 * the logged-out flag through SessionUtils, starts LoginAct, sends the LoginOut request and closes
 * the other activities.
 */
package com.calrolix.cheyihui.view.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.entity.SettingType;
import com.calrolix.cheyihui.view.adapter.SettingAdapter;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.DXSocketLib.SocketManager;
import com.example.ZhongxingLib.date.DateRequest;
import com.example.ZhongxingLib.utils.SessionUtils;

import java.util.List;

public class SystemSettingAct extends BaseActMotionFinish {
    private ListView settingListView;
    private AlertDialog.Builder logoutDialogBuilder;
    private SettingAdapter settingAdapter;
    @Override
    public void onRefresh(int tag) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_system_setting);
        settingAdapter = new SettingAdapter(this);
    }

    @Override
    public void initListener() {
        getBackButton();
        showTitle(getString(R.string.str_setting));
        settingListView = (ListView) findViewById(R.id.listView_setting);
        settingListView.setAdapter(settingAdapter);
    }

    @Override
    public void loadData() {
        // Taps do nothing until loadData attaches this listener.
        settingListView.setOnItemClickListener(mainItemClickListener);
    }

    private AdapterView.OnItemClickListener mainItemClickListener = new AdapterView.OnItemClickListener() {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The dec values map differently from SettingAct: here 1 opens password change and 4
            // opens sharing.
            switch (((SettingType) settingAdapter.getItem(position)).dec) {

                case 1://密码修改
                    Intent modifyPswAct = new Intent(SystemSettingAct.this, ModifyPswAct.class);
                    startActivity(modifyPswAct);

                    break;
                case 9://刷新时间
                    startActivityWithExtras(SystemSettingAct.this,RefreshTimeSettingAct.class,null);
                    break;
                case 4://一键分享
                    Intent oneKeyShareAct = new Intent(SystemSettingAct.this, OneKeyShareAct.class);
                    startActivity(oneKeyShareAct);
                    break;
                case 5://设置
                    Intent pushTips = new Intent(SystemSettingAct.this, PushTipSettingsAct.class);
                    startActivity(pushTips);
                    break;
                case 7://关于我们
                    Intent aboutAct = new Intent(SystemSettingAct.this, AboutAct.class);
                    startActivity(aboutAct);
                    break;
                case 3:
                    Intent emptyAct = new Intent(SystemSettingAct.this, EmptyAct.class);
                    startActivity(emptyAct);
                    break;
                case 8://退出登录
                    // The builder is made once and reused; each show() builds a new dialog from
                    // it.
                    if (logoutDialogBuilder == null) {
                        logoutDialogBuilder = new AlertDialog.Builder(SystemSettingAct.this);
                        logoutDialogBuilder.setTitle(getResources().getString(R.string.xn_tishi));
                        logoutDialogBuilder.setMessage(getResources().getString(R.string.main_tuichudenglu));
                        logoutDialogBuilder.setPositiveButton(getResources()
                                .getString(R.string.home_queding), logoutClickListener);
                        logoutDialogBuilder.setNegativeButton(getResources()
                                .getString(R.string.home_quxiao), emptyClickListener);
                        logoutDialogBuilder.create();
                    }
                    logoutDialogBuilder.show();

                    break;
                default:
                    break;
            }
        }
    };

    private DialogInterface.OnClickListener logoutClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // An empty intent carrying only CLEAR_TOP is handed to startActivityWithExtras
            // together with the LoginAct class.
            Intent intent = new Intent();
            // The socket is closed first, then the logout flag is saved, LoginAct is started, and
            // only after that is the LoginOut request sent.
            SocketManager.getInstance().disconnect(SystemSettingAct.this);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            SessionUtils.saveLogout(SystemSettingAct.this, true);
            startActivityWithExtras(SystemSettingAct.this, LoginAct.class, intent);
            sendLogoutRequest();
            activityHelper.finishAllExcept(LoginAct.class);
            CarTreeListAct.resetState();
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

    /**
     * LoginOut request whose callbacks are both empty, so neither success nor failure changes
     * anything here.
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
}
