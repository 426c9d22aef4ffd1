package com.example.Command.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calrolix.timepicker.TimePicker;
import com.calrolix.timepicker.util.ScreenUtil;
import com.example.Command.DLBaseAct;
import com.example.Command.R;
import com.example.Command.bean.CommandContent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间，日期选择界面
 */
public class TimeAct extends DLBaseAct {
    private CommandContent commandContent;
    private TimePicker timePicker;

    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        View view = setContentLayout(R.layout.timepicker);
        commandContent = this.getIntent().getParcelableExtra("commandContent");
        ScreenUtil.init(context);
        // Starts with the picker built with the true flag. Date mode replaces it with the
        // single-argument picker, and "time" switches it to time mode.
        timePicker = new TimePicker(view, true);
        /*日期选择*/
        if (commandContent.getType() == 84 || commandContent.getViewType().equals("date")) {
            timePicker = new TimePicker(view);
        }
        /*时间选择*/
        else if (commandContent.getViewType().equals("time")) {
            timePicker.setTimeMode(true);
        }
        timePicker.screenHeight = ScreenUtil.getScreenHeight();
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and is passed to the picker unchanged.
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDate = calendar.get(Calendar.DATE);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);

        timePicker.setPicker(currentYear, currentMonth, currentDate, currentHour, currentMinute);
    }

    @Override
    public void initView() {
        setTitleText(commandContent.getName());
        getRightButton().setText(getString(R.string.home_queding));
    }

    @Override
    public void initData() {

    }

    @Override
    public void onRightClick(int id) {
        Intent intent = new Intent("commandContent");
        // Time mode stores the picker's string unchanged as both content and value.
        if (commandContent.getViewType().equals("time")) {
            commandContent.setContent(timePicker.getTime());
            commandContent.setValue(timePicker.getTime());

        } else {
            // Other modes store epoch milliseconds as the value and a "yyyy/MM/dd HH:mm:ss" string
            // as the displayed content.
            long times = parseTime(timePicker.getTime());
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String d = sdf2.format(times);
            commandContent.setContent(d);
            commandContent.setValue(times + "");
        }

        intent.putExtra("commandContent", commandContent);
        context.sendBroadcast(intent);
        onExit();
    }

    /* 返回对应的时间*/
    private long parseTime(String time) {
        Date date = null;
        // The pattern must match the picker's getTime output: date and minutes, or date only in
        // date mode. Parsing uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (commandContent.getType() == 84 || commandContent.getViewType().equals("date")) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        }
        try {
            date = sdf.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.print("Format To times:" + date.getTime());
        return date.getTime();
    }
}
