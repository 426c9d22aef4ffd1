/*
 * Shows the vehicle condition as an expandable list of maintenance items and an OilView gauge.
 * MaintenancePresenter loads the condition and calls onNext. onNext, on the UI thread, reloads the
 * list and moves the MaintenanceTypeEnum values P1, P3 and P47 into the gauge's pointer, oil level
 * and percent. While the screen is resumed, refreshHandler reloads the condition on a timer.
 */
package com.calrolix.cheyihui.view.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.enums.MaintenanceTypeEnum;
import com.calrolix.cheyihui.presenter.MaintenancePresenter;
import com.calrolix.cheyihui.view.NextStepCallback;
import com.calrolix.cheyihui.view.adapter.CarKeepFitAdapter;
import com.calrolix.cheyihui.view.view.OilView;

public class CarKeepFitAct extends BaseActMotionFinish implements NextStepCallback {
    private MaintenancePresenter carKeepFitPresenter;

    private ExpandableListView expandableList;
    private CarKeepFitAdapter maintenanceAdapter;
    private OilView oilView;

    @SuppressLint("NewApi")
    private void setOilLevelFromText(String valueStr) {
        int valueInt = 50;
        if (TextUtils.isEmpty(valueStr)) {
            valueStr = 50 + "";
        }
        double valueDou = Double.parseDouble(valueStr);
        valueInt = (int) valueDou;
        if (valueInt >= 0 && valueInt <= 50) {
            valueInt = 50;
        }

        if (valueInt >= 50) {
            if (valueInt > 130) {
                valueInt = 130;
            }
            oilView.setOilLevel(valueInt);
        }
    }

    /**
     * Parses the same way with an empty default of 0 and a cap of 100: "45.6" sets 45, "120" sets
     * 100, and a negative value leaves the percent unchanged.
     */
    protected void setPercentFromText(String valueStr) {
        int valueInt = 0;
        if (TextUtils.isEmpty(valueStr)) {
            valueStr = 0 + "";
        }
        double valueDou = Double.parseDouble(valueStr);
        valueInt = (int) valueDou;
        if (valueInt >= 0) {
            if (valueInt > 100) {
                valueInt = 100;
            }
            oilView.setPercent(valueInt);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_car_info);
        carKeepFitPresenter = new MaintenancePresenter(this, this);
    }

    @Override
    public void initListener() {
        carKeepFitPresenter.loadCondition();
        showTitle(getString(R.string.home_chekuangyanghu));

        expandableList = (ExpandableListView) findViewById(R.id.expendLv_car_keep_fit_act);
        oilView = (OilView) findViewById(R.id.oilView);
        maintenanceAdapter = new CarKeepFitAdapter(this);

        expandableList.setAdapter(maintenanceAdapter);
        expandableList.expandGroup(0);

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onRefresh(int what) {

    }

    @Override
    public void onNext() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                maintenanceAdapter.loadItems();
                // P1 is truncated and capped at 240 before it moves the pointer, so "255.3" shows
                // 240; an empty value puts the pointer at 0.
                if (!TextUtils.isEmpty(MaintenanceTypeEnum.P1.getValue())) {
                    double tempValue = Double.parseDouble(MaintenanceTypeEnum.P1.getValue());
                    int mSpeedInt = (int) tempValue;
                    int maxPos = 240;
                    if (mSpeedInt >= maxPos) {
                        mSpeedInt = maxPos;
                    }
                    oilView.setPointerValue(mSpeedInt);
                } else {
                    oilView.setPointerValue(0.0F);
                }
                setOilLevelFromText(MaintenanceTypeEnum.P3.getValue());
                setPercentFromText(MaintenanceTypeEnum.P47.getValue());
            }
        });
    }

    @Override
    protected void onDestroy() {
        refreshHandler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        refreshHandler.removeMessages(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first reload comes 20 s after each resume, and the handler then repeats every 10 s.
        // onPause, onStop and onDestroy remove any pending message.
        refreshHandler.sendEmptyMessageDelayed(0, 20 * 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        refreshHandler.removeMessages(0);
    }

    /**
     * 刷新数据的Handler
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    carKeepFitPresenter.loadCondition();
                    // Each handled message schedules the next one, so the loop runs until
                    // removeMessages(0) cancels it.
                    refreshHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                    break;

                default:
                    break;
            }
        }

    };
}
