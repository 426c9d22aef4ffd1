package com.calrolix.timepicker;

import android.os.Build;
import android.view.View;
import android.widget.NumberPicker;

import com.calrolix.cheyihui.view.adapter.ItemSource;
import com.calrolix.cheyihui.view.adapter.NumericWheelAdapter;

import java.util.Calendar;

/**
 * 日期时间滚轮选择器，装在布局 R.layout.timepicker 上：年、月、日三列，和"time"里的时、分两列，
 * 每列的项来自一个 NumericWheelAdapter。
 * hasTime 为 false 时只选日期，setTimeMode(true) 时只选时间。月份和 Calendar 一样从 0 开始传入。
 * getTime() 给出 "yyyy-MM-dd HH:mm"(只选日期时 "yyyy-MM-dd"，只选时间时 "HH:mm")。
 */
public class TimePicker {

    public static final int START_YEAR = 1990;
    public static final int END_YEAR = 2100;

    /**
     * 屏幕高度(像素)，滚轮的字号按它定；不设时用系统字号
     */
    public int screenHeight;

    private final View view;
    private final boolean hasTime;
    private boolean timeMode = false;

    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private final NumberPicker hourWheel;
    private final NumberPicker minuteWheel;

    private final ItemSource yearSource = new NumericWheelAdapter(START_YEAR, END_YEAR);
    private final ItemSource monthSource = new NumericWheelAdapter(1, 12, "%02d");
    private ItemSource daySource = new NumericWheelAdapter(1, 31, "%02d");
    private final ItemSource hourSource = new NumericWheelAdapter(0, 23, "%02d");
    private final ItemSource minuteSource = new NumericWheelAdapter(0, 59, "%02d");

    /**
     * 只选日期
     */
    public TimePicker(View view) {
        this(view, false);
    }

    public TimePicker(View view, boolean hasTime) {
        this.view = view;
        this.hasTime = hasTime;
        yearWheel = (NumberPicker) view.findViewById(R.id.tp_year);
        monthWheel = (NumberPicker) view.findViewById(R.id.tp_month);
        dayWheel = (NumberPicker) view.findViewById(R.id.tp_day);
        hourWheel = (NumberPicker) view.findViewById(R.id.tp_hour);
        minuteWheel = (NumberPicker) view.findViewById(R.id.tp_minute);
        bind(yearWheel, yearSource);
        bind(monthWheel, monthSource);
        bind(dayWheel, daySource);
        bind(hourWheel, hourSource);
        bind(minuteWheel, minuteSource);
        // 年或月变了，日的列按那个月的天数重排
        NumberPicker.OnValueChangeListener monthListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        yearWheel.setOnValueChangedListener(monthListener);
        monthWheel.setOnValueChangedListener(monthListener);
        if (!hasTime) {
            view.findViewById(R.id.time).setVisibility(View.GONE);
        }
    }

    /**
     * 把一列的项放进滚轮，保持原来选的位置(超出时取最后一项)
     */
    private static void bind(NumberPicker wheel, ItemSource source) {
        int size = source.getSize();
        String[] titles = new String[size];
        for (int i = 0; i < size; i++) {
            titles[i] = source.getTitle(i);
        }
        int index = Math.min(wheel.getValue(), size - 1);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(size - 1);
        wheel.setDisplayedValues(titles);
        wheel.setValue(index);
    }

    private static int valueOf(NumberPicker wheel, ItemSource source) {
        return Integer.parseInt(source.getTitle(wheel.getValue()));
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(valueOf(yearWheel, yearSource), valueOf(monthWheel, monthSource) - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (daySource.getSize() != days) {
            daySource = new NumericWheelAdapter(1, days, "%02d");
            bind(dayWheel, daySource);
        }
    }

    /**
     * 只选时、分
     */
    public void setTimeMode(boolean timeMode) {
        this.timeMode = timeMode;
        view.findViewById(R.id.tp_date).setVisibility(timeMode ? View.GONE : View.VISIBLE);
        if (timeMode) {
            view.findViewById(R.id.time).setVisibility(View.VISIBLE);
        } else if (!hasTime) {
            view.findViewById(R.id.time).setVisibility(View.GONE);
        }
    }

    private void applyTextSize() {
        if (screenHeight > 0 && Build.VERSION.SDK_INT >= 29) {
            // 字高取屏幕高度的3%
            float size = screenHeight / 100 * 3;
            NumberPicker[] wheels = {yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel};
            for (NumberPicker wheel : wheels) {
                wheel.setTextSize(size);
            }
        }
    }

    /**
     * 选中某个时刻，month从0开始
     */
    public void setTime(int year, int month, int day, int hour, int minute) {
        applyTextSize();
        yearWheel.setValue(clamp(year, START_YEAR, END_YEAR) - START_YEAR);
        monthWheel.setValue(clamp(month, 0, 11));
        updateDays();
        dayWheel.setValue(clamp(day, 1, daySource.getSize()) - 1);
        hourWheel.setValue(clamp(hour, 0, 23));
        minuteWheel.setValue(clamp(minute, 0, 59));
    }

    public void setDateTime(int year, int month, int day, int hour, int minute) {
        setTime(year, month, day, hour, minute);
    }

    public void setPicker(int year, int month, int day, int hour, int minute) {
        setTime(year, month, day, hour, minute);
    }

    /**
     * 选中某天，时、分为0
     */
    public void setDate(int year, int month, int day) {
        setTime(year, month, day, 0, 0);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public String getTime() {
        String time = hourSource.getTitle(hourWheel.getValue()) + ":"
                + minuteSource.getTitle(minuteWheel.getValue());
        if (timeMode) {
            return time;
        }
        String date = yearSource.getTitle(yearWheel.getValue()) + "-"
                + monthSource.getTitle(monthWheel.getValue()) + "-"
                + daySource.getTitle(dayWheel.getValue());
        return hasTime ? date + " " + time : date;
    }
}
