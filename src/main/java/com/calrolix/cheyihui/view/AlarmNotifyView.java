package com.calrolix.cheyihui.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.UserNotifyAlarmInfo;

/**
 * Exposes the all-alarm and lower-alarm toggle states and handles the read and saved callbacks.
 */
public interface AlarmNotifyView {
    void showAlarmInfo(UserNotifyAlarmInfo info);

    String getLowerAlarmState();

    void markRead();

    void onSettingSaved();

    String getAllAlarmState();
}
