/*
 * Holds one toggle that controls whether alarms are received. SettingPresenter reads the stored
 * switch at start and reports it back through setEnabled, and each tap on the toggle sends the new
 * state to saveSwitch.
 */
package com.calrolix.cheyihui.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.SettingPresenter;
import com.calrolix.cheyihui.view.ToggleView;

public class AlarmReceiveSettingAct extends BaseActMotionFinish implements ToggleView {
    private SettingPresenter receiveSettingPresenter;
    private ToggleButton receiveToggle;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_alarm_receive_setting);
    }

    @Override
    public void initListener() {
        getBackButton();
        showTitle(getString(R.string.str_alarm_setting));

        receiveToggle = (ToggleButton) findViewById(R.id.tb_item_function_lv);
        receiveToggle.setOnClickListener(toggleClickListener);

        receiveSettingPresenter = new SettingPresenter(this, this);
        receiveSettingPresenter.loadSwitch();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onRefresh(int what) {
    }

    /**
     * The presenter calls this with the loaded state; setChecked does not fire the click listener,
     * so showing the stored value does not save it again.
     */
    @Override
    public void setEnabled(boolean enabled) {
        receiveToggle.setChecked(enabled);
    }

    /**
     * 开关按钮的监听事件
     */
    View.OnClickListener toggleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A ToggleButton flips its checked state before its click listener runs, so isChecked
            // here is the state the user just chose.
            receiveSettingPresenter.saveSwitch(receiveToggle.isChecked());
        }
    };
}
