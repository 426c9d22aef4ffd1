/*
 * Shows offline vehicles in a list, with a placeholder when there are none. The presenter is
 * created in initView. initListener finds the views, sets the adapter and asks the presenter for
 * the device list. Results come back through showAll.
 */
package com.calrolix.cheyihui.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.DeviceListPresenter;
import com.calrolix.cheyihui.view.ListBindView;
import com.calrolix.cheyihui.view.adapter.OfflineUserAdapter;

import java.util.List;

/**
 * 离线车统计页面
 */
public class OffLineTotalAct extends BaseActMotionFinish implements ListBindView {

    private ListView listView;
    private LinearLayout noDataView;
    private OfflineUserAdapter adapter;
    private DeviceListPresenter presenter;

    @Override
    public void onRefresh(int refresh) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_offline_stop);
        // Created in initView so it exists before initListener calls loadDeviceList.
        presenter = new DeviceListPresenter(this, this);
    }

    @Override
    public void initListener() {
        getBackButton();
        showTitle(getString(R.string.str_offline_total));
        listView = findViewById(R.id.lv_offline_stop);
        noDataView = findViewById(R.id.ll_no_data);
        adapter = new OfflineUserAdapter(this, listView);
        listView.setAdapter(adapter);
        // Requested only after the adapter is attached, so showAll always has an adapter to fill.
        presenter.loadDeviceList();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void showAll(List<?> beans) {
        // An empty result shows the placeholder, and the adapter is still given the empty list so
        // older rows disappear.
        if (beans.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
        adapter.setItems(beans);
    }
}
