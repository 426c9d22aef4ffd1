/*
 * Lists alarm records of one kind, chosen by the "classify" intent extra, with two radio buttons
 * that pick which range RecordPresenter loads. Results come back through showRecords, which fills
 * the adapter and shows or hides a no-data view.
 */
package com.calrolix.cheyihui.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.RecordPresenter;
import com.calrolix.cheyihui.view.RecordView;
import com.calrolix.cheyihui.view.adapter.AlarmTotalAdapter;

import java.util.List;

public class AlarmTotalAct extends BaseActMotionFinish implements RecordView {
    private RecordPresenter alarmTotalPresenter;
    private AlarmTotalAdapter alarmAdapter;
    private ListView alarmListView;
    private RadioButton otherRadio;
    private RadioButton powerOffRadio;
    private LinearLayout noDataLayout;
    /**
     * Defaults to 5 and is replaced from the intent in initView; every loadRecords call passes
     * this same value.
     */
    private int classify = 5;
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // rb_one passes 1440 and rb_other passes 4320 as the first loadRecords argument, with
            // classify as the second; any other id loads nothing.
            if (checkedId == R.id.rb_one) {
                alarmTotalPresenter.loadRecords(1440, classify);
            } else if (checkedId == R.id.rb_other) {
                alarmTotalPresenter.loadRecords(4320, classify);
            }
        }
    };

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_offline_stop);

        alarmTotalPresenter = new RecordPresenter(this, this);
        classify = getIntent().getIntExtra("classify", 5);
    }

    @Override
    public void initListener() {
        getBackButton();

        RadioGroup radioGroup = showRadioGroup("");
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        powerOffRadio = (RadioButton) radioGroup.findViewById(R.id.rb_one);
        otherRadio = (RadioButton) radioGroup.findViewById(R.id.rb_other);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);

        alarmListView = (ListView) findViewById(R.id.lv_offline_stop);
        alarmAdapter = new AlarmTotalAdapter(this, alarmListView);
        // The row label depends on classify: 3 gives the defence alarm name, 5 gives the power
        // failure name, and any other value, such as 4, gives the abscission alarm name.
        if (classify == 3) {
            alarmAdapter.setAlarmName(getString(R.string.str_defence_alarm));
        } else if (classify == 5) {
            alarmAdapter.setAlarmName(getString(R.string.str_power_failure));
        } else {
            alarmAdapter.setAlarmName(getString(R.string.str_abscission_alarm));
        }
        alarmListView.setAdapter(alarmAdapter);
        // Checking the button after the listener and adapter are set fires onCheckedChanged, which
        // makes the first load with 1440. If this ran above setAdapter, showRecords could reach a
        // null adapter.
        powerOffRadio.setChecked(true);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onRefresh(int what) {

    }

    @Override
    public void showRecords(List<?> records) {
        // An empty list shows the no-data view, but it is still passed to setItems.
        if (records.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
        alarmAdapter.setItems(records);

    }

}
