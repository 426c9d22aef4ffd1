package com.calrolix.cheyihui.view.widget;

import android.view.View;

import com.calrolix.timepicker.TimePicker;

/**
 * 日期时间选择器，即 TimePicker：setDate 选中某个时刻，getSelectedTime 读选中的 "yyyy-MM-dd HH:mm"。
 */
public class DateTimePicker extends TimePicker {

    public DateTimePicker(View view, boolean hasTime) {
        super(view, hasTime);
    }

    public void setDate(int year, int month, int day, int hour, int minute) {
        setTime(year, month, day, hour, minute);
    }

    public String getSelectedTime() {
        return getTime();
    }
}
