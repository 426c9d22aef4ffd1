/*
 * Lists push notification settings in a ListView through PushTipAdapter, which holds a
 * DataPresenter for reading and changing them. As that presenter's ParamView, the screen receives
 * parameter maps in showParams and hands them to the adapter as overrides. The presenter and
 * adapter are built in initListener, so showParams depends on initListener having run first.
 */
package com.calrolix.cheyihui.view.act;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.DataPresenter;
import com.calrolix.cheyihui.view.ParamView;
import com.calrolix.cheyihui.view.adapter.PushTipAdapter;

import java.util.HashMap;

public class PushTipSettingsAct extends BaseActMotionFinish implements ParamView {

    private DataPresenter settingsPresenter;

    private ListView settingsList;
    private PushTipAdapter settingsAdapter;

    @Override
    public void onRefresh(int size) {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        addBottomLayout(R.layout.act_push_tip_settings);
    }

    @Override
    public void initListener() {
        showTitle(getString(R.string.str_push_tip_settings));
        settingsPresenter = new DataPresenter(this, this);
        settingsList = (ListView) findViewById(R.id.lv_push_tip);
        settingsAdapter = new PushTipAdapter(this, settingsPresenter);
        settingsList.setAdapter(settingsAdapter);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void showParams(final HashMap<String, String> params) {
        // The adapter is changed on the UI thread because the presenter's callback thread is not
        // fixed, and list adapters must be updated on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                settingsAdapter.putValueOverrides(params);
            }
        });

    }

    @Override
    public void onFinish() {

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

}
