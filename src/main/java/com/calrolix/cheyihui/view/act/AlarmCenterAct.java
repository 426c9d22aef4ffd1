/*
 * Shows the alarm center as an expandable list of alarm groups fed by AlarmListPresenter. On
 * creation it clears the cached alarm notification for the last logged-in user, and when opened
 * from a push it saves the pushed macid. Expanding a collapsed group asks the presenter for that
 * group's alarms, and the presenter's callbacks showData and showAlarms post unread counts and
 * alarm lists into the adapter on the UI thread. Back from a push entry first reopens the main
 * menu when it is not in the foreground.
 */
package com.calrolix.cheyihui.view.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ExpandableListView;

import com.calrolix.cheyihui.MyApplication;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.entity.PushTipSettings;
import com.calrolix.cheyihui.presenter.AlarmListPresenter;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.AlarmListView;
import com.calrolix.cheyihui.view.adapter.AlarmCenterAdapter;
import com.calrolix.cheyihui.view.view.SlideExpandListView;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.ffb.desnutilslib.util.CacheUtil;
import com.example.ZhongxingLib.entity.cloudcarnanny.Alarm;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 报警中心
 */
public class AlarmCenterAct extends BaseActMotionFinish implements AlarmListView {
    private SlideExpandListView expandList;
    private AlarmCenterAdapter adapter;
    private AlarmListPresenter presenter;
    private int selectedIndex = 0;
    private String macid = "";
    private boolean fromPush = false; //是否通过推送进入

    @Override public void onRefresh(int what) {
    }

    /**
     * data must be a HashMap of unread counts; it is cast raw and handed to the adapter on the UI
     * thread, so the presenter can call this from a background thread.
     */
    @Override public <T> void showData(final T data) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                adapter.setUnreadCounts((HashMap) data);
            }
        });
    }

    /**
     * Hands the grouped alarms to adapter.mergeAlarms on the UI thread.
     */
    @Override public void showAlarms(final HashMap<String, List<Alarm>> alarms) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                adapter.mergeAlarms(alarms);
            }
        });
    }

    @Override public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_alarm_center);
        //清除该用户的报警通知缓存
        User user = LoginSession.getLastLoginUser(getApplicationContext());
        // The cache key is the user id followed by alarmNotification; nothing is removed when
        // there is no user or the id is empty.
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            CacheUtil.get(getActivityContext())
                .remove(user.getUserId() + "alarmNotification");
        }
    }

    @Override public void initListener() {
        getBackButton();
        showTitle(getString(R.string.str_center_alarm));
        fromPush = getIntent().getBooleanExtra("isPush", false);
        if (fromPush) {
            macid = getIntent().getStringExtra("macid");
            // The macid from the push intent is stored in preferences; without the isPush extra it
            // stays empty.
            AppPreferences.saveUserValue(this, macid);
        }

        expandList = (SlideExpandListView) findViewById(R.id.expandLv_act_aler_center);
        expandList.addFooterView(new ViewStub(this));
        adapter = new AlarmCenterAdapter(this);
        expandList.setAdapter(adapter);

        presenter = new AlarmListPresenter(this, this);
    }

    @Override public void loadData() {
        expandList.setOnGroupClickListener(groupClickListener);
    }

    @Override public void onAlarmsCleared() {
    }

    @Override public void onAlarmDeleted() {

    }

    /**
     * 点击报警分组,获取该分组下的报警信息
     */
    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Only a collapsed group triggers a fetch, so collapsing never requests data.
            if (!parent.isGroupExpanded(groupPosition)) {//被点击分组未展开
                PushTipSettings setting = (PushTipSettings) adapter.getGroup(groupPosition);
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 1);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                String endTime = "";
                try {
                    // Tomorrow's date as year-month-day without padding, months shifted from
                    // 0-based; URL encoding leaves these digits and hyphens unchanged, and if
                    // encoding fails the end time stays empty.
                    endTime = URLEncoder.encode(year + "-" + (month + 1) + "-" + day, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                presenter.fetchAlarmDetail(setting.pushType, endTime);
            }
            // Returning false lets the list perform its own expand or collapse.
            return false;
        }
    };

    @Override public void onBackClick() {
        // From a push with the main menu not in the foreground, the main menu is started before
        // the usual back handling runs.
        boolean appForeground = MyApplication.isAppForeground(AlarmCenterAct.this, MainMenuAct.class.getName());
        if (fromPush && !appForeground) {
            startActivityWithExtras(this, MainMenuAct.class, null);
        }
        super.onBackClick();
    }

    /**
     * Hardware back takes the same path as the title-bar back.
     */
    @Override public void onBackPressed() {
        this.onBackClick();
    }
}
