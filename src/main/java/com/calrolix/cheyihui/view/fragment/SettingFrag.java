/*
 * Settings tab for the current car. It shows a defence switch and an over-speed switch, plus rows
 * that open the defence settings screen and the command screen. DefencePresenter loads the state
 * in initViews and reports it through showUserDefence. Toggle clicks go back through the
 * presenter, which can also set the over-speed switch with setDefenceEnabled. The host activity
 * must be CarLocAct.
 */
package com.calrolix.cheyihui.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.example.Command.view.act.MyActivity;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.DefencePresenter;
import com.calrolix.cheyihui.view.DefenceView;
import com.calrolix.cheyihui.view.act.CarLocAct;
import com.calrolix.cheyihui.view.act.DefenceSettingAct;
import com.example.ZhongxingLib.entity.GpsUserDefence;

public class SettingFrag extends BaseFragment implements View.OnClickListener, DefenceView {
    private View rootView4;
    private ToggleButton overSpeedToggle, defenceToggle;
    private RelativeLayout defenceSettingLayout, commandLayout;
    private CarLocAct carLocAct;
    private DefencePresenter presenter;
    /**
     * Last entity from the presenter. It is null until showUserDefence runs and is passed as-is to
     * DefenceSettingAct.
     */
    private GpsUserDefence defence;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView4 = inflater.inflate(R.layout.frag_setting, null);
        carLocAct = (CarLocAct) getActivity();
        return rootView4;
    }

    @Override
    public void showUserDefence(GpsUserDefence entity) {
        defence = entity;
        // A status of 0 means off; any other value means on.
        if (entity.getDefenceStatus() == 0) {
            defenceToggle.setChecked(false);
        } else {
            defenceToggle.setChecked(true);
        }

        // The over-speed switch is on only when the limit is above 5: a limit of 5 shows off, 6
        // shows on.
        if (entity.getSpeedLimit() > 5) {
            overSpeedToggle.setChecked(true);
        } else {
            overSpeedToggle.setChecked(false);
        }
    }

    @Override
    public void setDefenceEnabled(boolean enabled) {
        // Sets the over-speed switch, not the defence switch.
        overSpeedToggle.setChecked(enabled);
    }

    @Override
    public void initViews() {
        overSpeedToggle = (ToggleButton) rootView4.findViewById(R.id.tb_over_speed_setting);
        defenceToggle = (ToggleButton) rootView4.findViewById(R.id.tb_defence_switch);
        defenceSettingLayout = (RelativeLayout) rootView4.findViewById(R.id.rl_defence_setting);
        commandLayout = (RelativeLayout) rootView4.findViewById(R.id.rl_send_command);
        presenter = new DefencePresenter(getActivity(), this);
        presenter.loadDefence();
    }

    @Override
    public void initListeners() {
        overSpeedToggle.setOnClickListener(this);
        defenceToggle.setOnClickListener(this);
        defenceSettingLayout.setOnClickListener(this);
        commandLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == overSpeedToggle) {
            // The ToggleButton has already flipped when onClick runs. Turning it on reverts it to
            // off and opens the speed dialog, so the switch stays off until the presenter calls
            // setDefenceEnabled. Turning it off sends the threshold "0".
            if (overSpeedToggle.isChecked()) {
                overSpeedToggle.setChecked(false);
                presenter.showSpeedDialog();
            } else {
                presenter.setSpeedThreshold("0");
            }
        } else if (v == defenceToggle) {
            // Sends the new checked state of the defence switch.
            presenter.updateDefence(defenceToggle.isChecked());
        } else if (v == defenceSettingLayout) {
            Intent intent = new Intent();
            intent.putExtra("gpsUserDefence", defence);
            carLocAct.startActivityWithExtras(getActivity(), DefenceSettingAct.class, intent);
        } else if (v == commandLayout) {
            // Opens the command screen with no extras.
            carLocAct.startActivityWithExtras(getActivity(), MyActivity.class, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
