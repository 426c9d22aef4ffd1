/*
 * Minimal concrete screen on the base class: every hook is empty, so it only shows the act_base
 * layout in portrait with no title, listeners or data.
 */
package com.calrolix.ffb.baseacitylib;

import android.os.Bundle;

public class MainActivity extends BaseActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onRefresh(int refreshValue) {

    }
}
