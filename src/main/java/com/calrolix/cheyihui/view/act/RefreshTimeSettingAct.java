/*
 * Shows two refresh-interval rows, and a tap on either row asks TimeSettingPresenter to open a
 * time dialog. The presenter is built with this activity as its TextCallback, and showIndexTime
 * and showLocTime write times into the two rows. The presenter is created in initListener, which
 * has to run before loadData makes the rows clickable.
 */
package com.calrolix.cheyihui.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.TimeSettingPresenter;
import com.calrolix.cheyihui.view.TextCallback;

/**
 * 刷新时间设置
 *
 */
public class RefreshTimeSettingAct extends BaseActMotionFinish implements View.OnClickListener, TextCallback {

    private TextView indexTimeText;
    private TextView locTimeText;
    private RelativeLayout indexTimeLayout;
    private RelativeLayout locTimeLayout;

    private TimeSettingPresenter timePresenter;

    @Override
    public void onRefresh(int index) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_refreshtime_setting);
    }

    @Override
    public void initListener() {
        getBackButton();
        showTitle(getString(R.string.str_refresh_time_setting));
        indexTimeText = (TextView) findViewById(R.id.tv_index_time);
        locTimeText = (TextView) findViewById(R.id.tv_loc_time);
        indexTimeLayout = (RelativeLayout) findViewById(R.id.rl_index_time);
        locTimeLayout = (RelativeLayout) findViewById(R.id.rl_loc_time);

        // This activity is passed both as context and as the TextCallback.
        timePresenter = new TimeSettingPresenter(this, this);
    }

    @Override
    public void loadData() {
        indexTimeLayout.setOnClickListener(this);
        locTimeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_index_time:
                // Only the number passed tells the rows apart: 0 for the index row, 1 for the
                // location row.
                timePresenter.showTimeDialog(0);
                break;
            case R.id.rl_loc_time:
                timePresenter.showTimeDialog(1);
                break;
        }
    }

    @Override
    public void showIndexTime(String timeStr) {
        // Writes the string unchanged; any formatting is up to the caller.
        indexTimeText.setText(timeStr);
    }

    @Override
    public void showLocTime(String timeStr) {
        locTimeText.setText(timeStr);
    }
}
