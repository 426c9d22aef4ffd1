/*
 * Lists the violations of one car, whose VIN arrives in the "vINNumber" intent extra set by the
 * vehicle list screen. ViolationDetailPresenter loads the data and calls back showDetails or
 * showError. These switch between the pull-to-refresh list and an error panel that retries when
 * tapped. showDetails relies on the adapter that initList builds during initView.
 */
package com.calrolix.ffb.shoppingmall.libviolationinquiry.view.act;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.ffb.shoppingmall.BaseAct;
import com.calrolix.ffb.shoppingmall.R;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.presenter.ViolationDetailPresenter;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.view.ViolationDetailView;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.view.adapter.ViolationDetailAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class ViolationDetailsAct extends BaseAct implements View.OnClickListener, ViolationDetailView {

    private PullToRefreshListView refreshView;
    private RelativeLayout emptyLayout;
    private TextView reasonText;
    private ViolationDetailAdapter adapter;
    private ViolationDetailPresenter presenter;
    private boolean firstLoad = true;
    private int state = 0;

    /**
     * Only pulling from the top is enabled. A pull reloads the details and stamps the header with
     * the current date and time.
     */
    private void initList() {
        refreshView = (PullToRefreshListView) findViewById(R.id.ptplv_violation_detail);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        setupLoadingLabels();
        adapter = new ViolationDetailAdapter(this);
        refreshView.setAdapter(adapter);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.d("TAG", "onPullDownToRefresh");

                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                firstLoad = true;
                // A pull passes false as the second argument, while the first load and the
                // error-panel retry both pass true.
                presenter.loadViolationDetails(getIntent().getStringExtra("vINNumber"), false);
                // The label is set right after the request starts, so it records when the refresh
                // began, not when it finished.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.d("TAG", "onPullUpToRefresh");
            }
        });
    }

    /**
     * Sets all three labels for the top loading layout. The bottom layout gets only a refreshing
     * label.
     */
    private void setupLoadingLabels() {
        com.handmark.pulltorefresh.library.ILoadingLayout startLabels = refreshView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.str_pull_down_update));
        startLabels.setRefreshingLabel(getString(R.string.str_updating));
        startLabels.setReleaseLabel(getString(R.string.str_release_update));
        com.handmark.pulltorefresh.library.ILoadingLayout endLabels = refreshView.getLoadingLayoutProxy(false, true);
        endLabels.setRefreshingLabel(getString(R.string.str_loading));
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        setContentLayout(R.layout.act_violation_detail);
    }

    @Override
    public void showDetails(Object result) {
        List dataList = (List) result;
        adapter.setData(dataList);
        refreshView.onRefreshComplete();
        emptyLayout.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String message) {
        // The message is shown as given, even when it is empty.
        reasonText.setText(message);
        refreshView.onRefreshComplete();
        emptyLayout.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
    }

    @Override
    public void onAddClick(int facilityId) {

    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.vq_violation_detail));
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_problem);
        reasonText = (TextView) findViewById(R.id.tv_reason);
        initList();
    }

    @Override
    public void initData() {
        presenter = new ViolationDetailPresenter(getContext(), this);
        presenter.loadViolationDetails(getIntent().getStringExtra("vINNumber"), true);

        emptyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping the error panel retries the same VIN load with the first-load flag.
        if (v == emptyLayout) {
            presenter.loadViolationDetails(getIntent().getStringExtra("vINNumber"), true);
        }
    }
}
