package com.calrolix.cheyihui.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.UserNotifyAlarmInfo;

/**
 * Exposes the alarm id and title and handles the read and detail actions.
 */
public interface AlarmNotifyView {
    void showAlarmInfo(UserNotifyAlarmInfo info);

    String getAlarmTitle();

    void markRead();

    void onAlarmDetail();

    String getAlarmId();
}
