/*
 * Shows a list delivered by VehicleListPresenter through a StopListAdapter and swaps in a no-data
 * view when that list is empty. initView creates the presenter, initListener builds the adapter
 * and starts the load, and the presenter answers through showList.
 */
package com.calrolix.cheyihui.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.VehicleListPresenter;
import com.calrolix.cheyihui.view.ListDataView;
import com.calrolix.cheyihui.view.adapter.StopListAdapter;

import java.util.List;

public class StopTotalAct extends BaseActMotionFinish implements ListDataView {
    private VehicleListPresenter stickPresenter;
    private StopListAdapter stopAdapter;
    private ListView stopListView;
    private LinearLayout noDataView;

    @Override
    public void onRefresh(int tag) {

    }

    @Override
    public void showList(List<?> list) {
        // An empty list shows the no-data view and any other size hides it; the adapter receives
        // the list in both cases.
        if(list.size()==0){
            noDataView.setVisibility(View.VISIBLE);
        }else {
            noDataView.setVisibility(View.GONE);
        }
        stopAdapter.setData(list);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_offline_stop);
        // The presenter gets this activity as both context and ListDataView, so its results come
        // back through showList.
        stickPresenter = new VehicleListPresenter(this, this);
    }

    @Override
    public void initListener() {
        getBackButton();
        showTitle(getString(R.string.str_stick_total));
        stopListView = (ListView) findViewById(R.id.lv_offline_stop);
        stopAdapter   = new StopListAdapter(this,stopListView);
        stopListView.setAdapter(stopAdapter);
        stickPresenter.loadVehicles();
        noDataView = (LinearLayout)findViewById(R.id.ll_no_data);
    }

    @Override
    public void loadData() {

    }
}
