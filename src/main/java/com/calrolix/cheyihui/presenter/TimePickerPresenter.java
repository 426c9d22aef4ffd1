/*
 * Lets the user pick a date and time in a dialog, then fetches the history mileage for it.
 * showTimePicker builds the picker preset to the current time, and its confirm button calls
 * loadMileage with the picker's time string. The result goes to the MileageView together with that
 * same string.
 */
package com.calrolix.cheyihui.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.MileageView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.timepicker.TimePicker;
import com.calrolix.timepicker.util.PickerSettings;
import com.example.ZhongxingLib.api.MileageRequest;

import java.util.Calendar;
import java.util.List;

/**
 * 时间选择Presenter
 */
public class TimePickerPresenter extends BasePresenter {
    private final MileageView listener;
    private final Context context;
    /**
     * Kept as a field so the confirm listener reads the picker built by the latest showTimePicker
     * call.
     */
    private TimePicker timePicker;

    public TimePickerPresenter(Context context, MileageView listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showTimePicker() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.timepicker, null);
        PickerSettings.init(context);
        timePicker = new TimePicker(view, false);
        timePicker.screenHeight = PickerSettings.get();

        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2, and that value goes to setTime
        // unchanged.
        int month = ca.get(Calendar.MONTH);
        int day = ca.get(Calendar.DATE);
        // HOUR_OF_DAY uses the 24-hour clock, e.g. 15 for 3 pm.
        int hour = ca.get(Calendar.HOUR_OF_DAY);
        int minute = ca.get(Calendar.MINUTE);
        timePicker.setTime(year, month, day, hour, minute);

        String title = context.getResources().getString(R.string.guiji_qingxuanzeshijian);
        new AlertDialog.Builder(context).setTitle(title).setView(view)
                .setPositiveButton(context.getResources().getString(R.string.home_queding),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadMileage(timePicker.getTime());
                            }

                        }).setNegativeButton(context.getResources().getString(R.string.home_quxiao), new DialogInterface.OnClickListener() {
            // The cancel listener does nothing; the dialog still closes, because AlertDialog
            // buttons dismiss it by default.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    public void loadMileage(final String time) {
        // The customer id here is the stored id from getId, not the user value that the other
        // presenters send.
        String customer_id = AppPreferences.getId(context);

        MileageRequest.fetchHistoryMileage(context, customer_id, time,
                new RequestCallback() {
                    @Override
                    public void onError(NetworkReasonEnums reasonEnums, String message) {
                        showToast(context, message);
                    }

                    @Override
                    public void onSuccess(List list) {
                        // time is the string captured by this call, so the view gets the time this
                        // request was made for even if another request starts later.
                        listener.showMileage(list, time);
                    }
                });

    }

}
