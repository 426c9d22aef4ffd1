/*
 * Lets the user pick the days of the current month on which a vehicle restriction applies, and
 * sends that choice or a speed limit as a device command. The static showModeDialog and
 * showInputDialog run from any context: they either launch this activity with an isTailNumber flag
 * and a number, or send a speed limit directly. initView reads those extras, and buildDateMap
 * preselects odd days, even days or days with a given last digit into selectedDates. Calendar
 * clicks toggle entries in that map, and onRefresh joins its days into a comma list for the
 * VEHICLERESTRICTION command.
 */
package com.calrolix.cheyihui.view.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.RequestCallback;
import com.calrolix.ffb.basemapdesn.ui.adapter.TimeSelectAdapter;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.timepicker.view.KCalendar;
import com.example.ZhongxingLib.request.CommandRequest2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LimitLineAct extends BaseActMotionFinish {
    /**
     * These static views and builders are reassigned on every showModeDialog or showInputDialog
     * call, so they always refer to the most recently built dialog.
     */
    private static Dialog dialog;
    private static TextView cancelText;
    private static ListView listView;
    private static AlertDialog.Builder builder;
    String selectedDate = null;
    /**
     * Keys are yyyy-MM-dd strings and values are the day of month. TreeMap keeps keys in string
     * order, which is date order, so the joined day lists come out ascending.
     */
    TreeMap<String, Integer> selectedDates = new TreeMap<>();

    /**
     * Sends the comma-separated day list as a VEHICLERESTRICTION command for the stored user, then
     * reports the result with a long toast.
     */
    private void sendRestriction(String number) {
        CommandRequest2.sendCommand(this, AppPreferences.getUserValue(this), "VEHICLERESTRICTION",
                number + "", "123456", new RequestCallback.OnResultListener() {

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String content) {
                        Toast ts = Toast.makeText(LimitLineAct.this, getString(R.string.str_send_fail), Toast.LENGTH_LONG);
                        ts.show();
                    }


                    @Override
                    public void onSuccess(List list) {
                        Toast ts = Toast.makeText(LimitLineAct.this, getString(R.string.str_send_success), Toast.LENGTH_LONG);
                        ts.show();
                    }

                });
    }

    @Override
    public void onRefresh(int refreshType) {
        // Joins the selected days with two-digit padding and commas. No trailing comma is added,
        // because the separator is skipped when i reaches the last index. For example, days 1, 11
        // and 21 give "01,11,21", and an empty map sends "".
        String number = "";
        int i = 0;
        for (Map.Entry<String, Integer> map : this.selectedDates.entrySet()) {
            String day = String.valueOf(map.getValue());
            number += (1 == day.length() ? "0" + day : day);
            if (this.selectedDates.size() - 1 != i) {
                number += ",";
            }
            i++;
        }
        sendRestriction(number);
    }

    @Override
    public void initListener() {
        showTitle(getString(R.string.main_cheliangxianxing));
        getCarNumButton().setText(getString(R.string.str_ok));

    }

    /**
     * Binds the calendar layout, highlights the preselected days and installs the click and
     * confirm handlers. It must run after setContentLayout, or findViewById returns nothing for
     * these ids.
     */
    private void showCalendar(final boolean isTailNumber, int number) {
        TextView popupwindow_calendar_month = this.findViewById(R.id.popupwindow_calendar_month);
        final KCalendar calendar = this.findViewById(R.id.popupwindow_calendar);
        Button bt_enter = this.findViewById(R.id.popupwindow_calendar_bt_enter);
        popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");

        if (this.selectedDate != null) {
            int currentYear = Integer.parseInt(this.selectedDate.substring(0, this.selectedDate.indexOf("-")));
            int currentMonth = Integer.parseInt(this.selectedDate.substring(this.selectedDate.indexOf("-") + 1, this.selectedDate.lastIndexOf("-")));
            popupwindow_calendar_month.setText(currentYear + "年" + currentMonth + "月");
            calendar.showCalendar(currentYear, currentMonth);
            //设置日历日期高亮
            calendar.setCalendarDayBgColor(this.selectedDate, R.drawable.calendar_date_focused);
        }
        //设置日历日期高亮
        calendar.setCalendarDaysBgColor(buildDateMap(isTailNumber, number), R.drawable.calendar_date_focused);
        //点击本月日期时切换选中状态,相邻月份的日期不处理
        calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

            @Override
            public void onCalendarClick(int year, int month, String date) {

                // Takes the month from between the first and last dash and the day from the third
                // segment, so "yyyy-MM-dd" gives clickMonth MM and clickDay dd without leading
                // zeros.
                int clickMonth = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
                int clickDay = Integer.parseInt(date.split("-")[2]);
                // Ignores clicks on days of the neighbouring months that the grid shows. The ±11
                // checks cover the year wrap: when the calendar shows month 1, a click on month 12
                // gives 1 - 12 = -11 and is skipped.
                if ((calendar.getCalendarMonth() - clickMonth != 1) && (calendar.getCalendarMonth() - clickMonth != -11)
                        && (clickMonth - calendar.getCalendarMonth() != 1) && (clickMonth - calendar.getCalendarMonth() != -11)) {
                    // Membership is tested, and entries are added and removed, under the clicked
                    // date string.
                    if (LimitLineAct.this.selectedDates.containsKey(date)) {
                        calendar.removeCalendarDayBgColor(date);
                        LimitLineAct.this.selectedDates.remove(date);
                    } else {
                        calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
                        LimitLineAct.this.selectedDates.put(date, clickDay);
                    }
                }


            }

        });

        //设置日历中切换月份的监听
        calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
        });
        // Builds the same padded, comma-joined day list as onRefresh and only logs it, so the
        // command is sent from onRefresh, not from this button.
        bt_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dateRange = "";
                int i = 0;
                for (Map.Entry<String, Integer> map : LimitLineAct.this.selectedDates.entrySet()) {
                    String value = String.valueOf(map.getValue());
                    dateRange = dateRange + (1 == value.length() ? "0" + value : value);
                    if (LimitLineAct.this.selectedDates.size() - 1 != i) {
                        dateRange += ",";
                    }
                    i++;
                }
                LogUtil.d("========", dateRange);
            }
        });
    }

    /**
     * Asks for a number. With isTailNumber it is treated as a plate's last digit and opens this
     * activity in tail-number mode; otherwise it is a speed in km/h, sent straight away. Empty
     * input does nothing.
     */
    public static void showInputDialog(final boolean isTailNumber, final Context context) {
        builder = new AlertDialog.Builder(context, 3);
        View view = LayoutInflater.from(context).inflate(R.layout.dilog_limit_line_speed, null);
        TextView tv_tile = (TextView) view.findViewById(R.id.tv_tile);
        TextView tv_danwei = (TextView) view.findViewById(R.id.tv_danwei);
        if (isTailNumber) {
            tv_tile.setText(context.getString(R.string.str_car_num));
            tv_danwei.setVisibility(View.GONE);
        } else {
            tv_tile.setText(context.getString(R.string.str_speed));
            tv_danwei.setText(R.string.km_h);
            tv_danwei.setVisibility(View.VISIBLE);
        }
        builder.setView(view);
        final EditText input = (EditText) view.findViewById(R.id.et_oil_price);
        input.setHint("");
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setPositiveButton(R.string.home_queding, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String number = input.getText().toString();
                if (!TextUtils.isEmpty(number)) {
                    // Parsing as double and then casting truncates any fraction, so "60.9" becomes
                    // 60. Text that is not a number throws here.
                    int value = (int) Double.parseDouble(number);
                    if (isTailNumber) {
                        Intent intent = new Intent(context, LimitLineAct.class);
                        intent.putExtra("isTailNumber", true);
                        intent.putExtra("number", value);
                        context.startActivity(intent);
                    } else {
                        sendSpeedLimit(value, context);
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.home_quxiao, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.create();
        // Clears the shared input so that the dialog opens with an empty field.
        input.getText().clear();
        builder.show();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentLayout(R.layout.popupwindow_calendar);
        Intent intent = getIntent();
        boolean isTailNumber = intent.getBooleanExtra("isTailNumber", false);
        // Missing extras default to false and 1, which is odd-day mode.
        int number = intent.getIntExtra("number", 1);
        showCalendar(isTailNumber, number);
    }

    /**
     * Walks every day of the current month from day 1 and adds matching days to selectedDates,
     * which it also returns. In parity mode a day matches when day % 2 equals number: 1 picks 1,
     * 3, 5 and so on, 0 picks 2, 4 and so on, and -1 matches nothing, so the user starts with no
     * days selected.
     */
    private TreeMap<String, Integer> buildDateMap(boolean isTailNumber, int number) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatterSTART = new SimpleDateFormat("yyyy-MM-dd");
        // Moves to day 1 so that the loop, which runs getActualMaximum times, covers exactly this
        // month: 28 to 31 iterations.
        c.set(Calendar.DATE, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < days; ++i) {
            Date date = c.getTime();
            if (!isTailNumber && c.get(Calendar.DAY_OF_MONTH) % 2 == number) {
                LogUtil.d("start1===" + (i + 1), formatterSTART.format(date));
                this.selectedDates.put(formatterSTART.format(date), c.get(Calendar.DAY_OF_MONTH));
            } else if (isTailNumber) {
                String[] strings = formatterSTART.format(date).split("-");
                // The day part is always two digits with the pattern dd, so character 1 is the
                // last digit. Day 07 gives 7 and day 23 gives 3, so tail number 3 selects days 3,
                // 13 and 23.
                int tailNumber = (int) Double.parseDouble(strings[2].substring(1, 2));
                if (tailNumber == number) {
                    LogUtil.d("start1===" + (i + 1), formatterSTART.format(date));
                    this.selectedDates.put(formatterSTART.format(date), c.get(Calendar.DAY_OF_MONTH));
                }
            }
            // Advances one day per iteration, which keeps c in step with i.
            c.add(Calendar.DATE, 1);
        }
        return this.selectedDates;
    }

    private static void sendSpeedLimit(int speed, final Context context) {
        // Speeds above 999 are rejected with a toast and never sent. Zero and negative values pass
        // this check.
        if (speed > 999) {
            Toast ts = Toast.makeText(context, context.getString(R.string.str_please_speed), Toast.LENGTH_LONG);
            ts.show();
        } else {
            CommandRequest2.sendCommand(context, AppPreferences.getUserValue(context), "SPEEDLIMIT",
                    speed + "", "123456", new RequestCallback.OnResultListener() {

                        @Override
                        public void onFailure(NetworkReasonEnums reason, String content) {
                            Toast ts = Toast.makeText(context, context.getString(R.string.str_send_fail), Toast.LENGTH_LONG);
                            ts.show();
                        }

                        @Override
                        public void onSuccess(List list) {
                            Toast ts = Toast.makeText(context, context.getString(R.string.str_send_success), Toast.LENGTH_LONG);
                            ts.show();
                        }

                    });
        }
    }

    /**
     * Shows a non-cancelable list of four modes. Positions 0 and 1 open this activity in odd (1)
     * or even (0) parity mode. Position 2 first asks for a tail digit through showInputDialog.
     * Position 3 opens it with -1, which preselects no days.
     */
    public static void showModeDialog(final Context context) {
        dialog = new Dialog(context, R.style.mydialogstyle_history);
        View view = LayoutInflater.from(context).inflate(R.layout.dilaog_select_time_limit_line_act, null);
        listView = (ListView) view.findViewById(R.id.listView_select_time_histoty);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(context.getResources().getString(R.string.str_moshi));
        List<String> list = new ArrayList<String>();
        list.add(context.getResources().getString(R.string.str_danhao));
        list.add(context.getResources().getString(R.string.str_shuanghao));
        list.add(context.getResources().getString(R.string.str_weihao));
        list.add(context.getResources().getString(R.string.guiji_zidingyi));
        TimeSelectAdapter adapter = new TimeSelectAdapter(context, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the dialog before any branch runs, so position 2 replaces this dialog
                // with the input dialog.
                dialog.dismiss();
                Intent intent = new Intent(context, LimitLineAct.class);
                switch (position) {
                    case 0:
                        intent.putExtra("isTailNumber", false);
                        intent.putExtra("number", 1);
                        context.startActivity(intent);
                        break;
                    case 1:
                        intent.putExtra("isTailNumber", false);
                        intent.putExtra("number", 0);
                        context.startActivity(intent);
                        break;
                    case 2:
                        showInputDialog(true, context);
                        break;
                    case 3:
                        intent.putExtra("isTailNumber", false);
                        intent.putExtra("number", -1);
                        context.startActivity(intent);
                        break;
                }
            }
        });
        cancelText = (TextView) view.findViewById(R.id.tv_cancel_dialog);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Because back or an outside tap cannot close it, it only goes away through the cancel
        // text or a list choice.
        dialog.setCancelable(false);
        dialog.show();
    }

}
