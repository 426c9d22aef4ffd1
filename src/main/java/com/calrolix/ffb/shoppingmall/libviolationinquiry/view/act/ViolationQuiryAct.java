/*
 * Shows the user's registered cars in a pull-to-refresh list and opens the violation details of a
 * tapped car. ViolationQuiryPresenter loads the list on every onResume, so the list is fresh after
 * returning from the add-car screen. Results come back through showFiles or showError. When
 * loading fails or returns nothing, an empty panel shows, and the state field decides whether
 * tapping it adds a car or retries.
 */
package com.calrolix.ffb.shoppingmall.libviolationinquiry.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.ffb.shoppingmall.BaseAct;
import com.calrolix.ffb.shoppingmall.R;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.entity.BaseFactsVehicleFile;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.presenter.ViolationQuiryPresenter;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.view.ViolationQuiryView;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.view.adapter.ViolationQuiryAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class ViolationQuiryAct extends BaseAct implements View.OnClickListener, ViolationQuiryView {
    private PullToRefreshListView listView;
    private RelativeLayout emptyLayout;
    private TextView reasonText;
    private ViolationQuiryAdapter adapter;

    private ViolationQuiryPresenter presenter;
    private boolean firstLoad = true;
    // 0: nothing registered yet, a click adds a car; 1: loading failed, a click retries
    private int state = 0;

    private void initList() {
        listView = (PullToRefreshListView) findViewById(R.id.ptplv_vehicle_files);
        // Only pulling from the top is enabled, so pull-up never fires.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        setupLoadingLabels();
        adapter = new ViolationQuiryAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.d("TAG", "onPullDownToRefresh");

                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                firstLoad = true;
                // A pull calls refreshVehicleFiles(false), while onResume and the panel retry call
                // loadVehicleFiles.
                presenter.refreshVehicleFiles(false);
                // The last-updated label records when the refresh started, in abbreviated date and
                // time.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.d("TAG", "onPullUpToRefresh");
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object clicked = parent.getItemAtPosition(position);
                // Any position whose item is not a VehicleFile, null included, is ignored.
                if (!(clicked instanceof BaseFactsVehicleFile.VehicleFile)) {
                    return;
                }
                BaseFactsVehicleFile.VehicleFile item = (BaseFactsVehicleFile.VehicleFile) clicked;
                Intent intent = new Intent();
                // The VIN is the only value handed to ViolationDetailsAct.
                intent.putExtra("vINNumber", item.getVINNumber());
                startAct(getContext(), ViolationDetailsAct.class, intent);
            }
        });
    }

    private void setupLoadingLabels() {
        com.handmark.pulltorefresh.library.ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.str_pull_down_update));
        startLabels.setRefreshingLabel(getString(R.string.str_updating));
        startLabels.setReleaseLabel(getString(R.string.str_release_update));
        com.handmark.pulltorefresh.library.ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setRefreshingLabel(getString(R.string.str_loading));
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        setContentLayout(R.layout.act_violation_quiry);
    }

    @Override
    public void showFiles(Object result) {
        // Unchecked cast: the presenter must pass a list of VehicleFile, which the item click
        // handler also depends on.
        List<BaseFactsVehicleFile.VehicleFile> vehicleFiles = (List<BaseFactsVehicleFile.VehicleFile>) result;
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter.setData(vehicleFiles);
        listView.onRefreshComplete();
    }

    @Override
    public void showError(String message) {
        listView.onRefreshComplete();
        emptyLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        // An empty message means nothing is registered: state becomes 0, a tap adds a car, and
        // reasonText keeps its previous text. Any other message sets state 1, shows that message,
        // and makes a tap retry.
        if (TextUtils.isEmpty(message)) {
            state = 0;
        } else {
            state = 1;
            reasonText.setText(message);
        }
    }

    @Override
    public void onAddClick(int facilityId) {
        // facilityId is ignored; each call opens the add-car screen with no extras.
        startAct(getContext(), AddViolationQuiryCarAct.class, null);
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.vq_violation_quiry));
        getRightImageView().setImageResource(R.mipmap.im_add_device_violation_quiry);

        emptyLayout = (RelativeLayout) findViewById(R.id.rl_problem);
        reasonText = (TextView) findViewById(R.id.tv_reason);
        initList();
    }

    @Override
    public void initData() {
        // The presenter is created only here, and onResume calls it, so this must have run before
        // the first resume.
        presenter = new ViolationQuiryPresenter(getContext(), this);
        emptyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == emptyLayout) {
            // state is 0 until showError sees a non-empty message.
            if (state == 0) {
                onAddClick(0);
            } else {
                presenter.loadVehicleFiles();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes to the front, including the first time it is shown.
        presenter.loadVehicleFiles();
    }
}
