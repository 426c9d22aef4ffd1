/*
 * Callbacks a screen implements to receive grouped alarms or generic trip data, and to learn that
 * alarms were deleted or cleared.
 */
package com.calrolix.cheyihui.view;

import com.example.ZhongxingLib.entity.cloudcarnanny.Alarm;

import java.util.HashMap;
import java.util.List;

public interface AlarmListView {
    /**
     * Alarms arrive grouped by string key.
     */
    void showAlarms(HashMap<String, List<Alarm>> alarms);

    <T> void showData(T carTrips);

    void onAlarmDeleted();

    void onAlarmsCleared();
}
