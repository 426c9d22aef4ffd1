/*
 * Entry plugin activity that opens GoogleMapJSMarkersAct as soon as it is created and then
 * finishes itself through openSystemSettings. The remaining callbacks are empty.
 */
package com.calrolix.ffb.desngooglemapjs;

import android.os.Bundle;
import android.view.Menu;

import com.calrolix.ffb.desngooglemapjs.view.act.GoogleMapJSMarkersAct;

/**
 * MainActivity 主界面
 */
public class MainActivity extends DLBaseAct {

    @Override
    public void onPluginCreate(Bundle savedInstanceState) {
        // The super call has to come first, because it pushes this activity onto the stack that
        // openSystemSettings uses below.
        super.onPluginCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 直接跳转到地图页面，然后关闭当前页面
        startPluginActivity(hostActivity, GoogleMapJSMarkersAct.class, null);
        // Finishes this activity, so the back button does not return to it.
        openSystemSettings();
    }

    @Override
    public void onFlagSet(int flag) {

    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void initViews() {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

}
