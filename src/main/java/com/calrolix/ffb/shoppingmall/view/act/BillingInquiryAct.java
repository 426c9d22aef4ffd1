/*
 * Shows a pull-to-refresh list of billing records, one page at a time. The presenter created in
 * initData loads a page and answers through onListLoaded or onLoadFailed. Those callbacks stop the
 * refresh animation on the UI thread, pass the rows to the adapter and set which pull directions
 * are allowed. Pulling down restarts from page 1, while pulling up asks for the current pageIndex.
 */
package com.calrolix.ffb.shoppingmall.view.act;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.ffb.shoppingmall.BaseAct;
import com.calrolix.ffb.shoppingmall.R;
import com.calrolix.ffb.shoppingmall.presenter.BillingPresenter;
import com.calrolix.ffb.shoppingmall.entity.Billing;
import com.calrolix.ffb.shoppingmall.view.ListDataView;
import com.calrolix.ffb.shoppingmall.view.adapter.BillingAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 描述 : 缴费查询
 */

public class BillingInquiryAct extends BaseAct implements ListDataView {
    private PullToRefreshListView refreshList;
    private BillingPresenter presenter;
    private BillingAdapter adapter;
    /**
     * Holds only the latest page, because each onListLoaded clears it before adding; the adapter
     * gets that page together with its page number.
     */
    private List<Billing> billings = new ArrayList<>();
    /**
     * Next page to request, starting at 1. It is reset to 1 on pull-down and incremented after
     * every onListLoaded, including loads that return no rows.
     */
    private int pageIndex = 1;
    private TextView emptyTipView;

    @Override
    public void onRequestError(int error) {

    }
    /**
     * Stops the refresh spinner and shows the empty tip; the rows and pageIndex are left
     * unchanged.
     */
    @Override
    public void onLoadFailed(String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshList.onRefreshComplete();
                emptyTipView.setVisibility(View.VISIBLE);
            }
        });
    }
    @Override
    public void onListLoaded(final List<?> items) {
        // The list is refilled on the calling thread before the UI work is posted, and the
        // unchecked cast relies on the presenter passing Billing items.
        billings.clear();
        billings.addAll((Collection<? extends Billing>) items);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshList.onRefreshComplete();
                if (billings.size() == 0) {
                    refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    emptyTipView.setVisibility(View.VISIBLE);
                } else {
                    refreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    emptyTipView.setVisibility(View.GONE);
                }
                // An empty page is not sent to the adapter.
                if (billings.size() > 0) {
                    adapter.setData(billings, pageIndex);
                }

                pageIndex++;
                // This check runs last, so it overrides the mode chosen just above. A page of 12
                // rows leaves only pull-down, while a full page of 30 rows enables pull-up for the
                // next page.
                if (billings.size() < 30) {
                    refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    refreshList.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
    }
    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_billing_list);
    }
    @Override
    public void initView() {
        setTitleText(getString(R.string.str_billing_quiry));
        refreshList = (PullToRefreshListView) findViewById(R.id.ptplv_alarm_list);
        emptyTipView = (TextView) findViewById(R.id.tv_load_empty_picture_tips);
        initListView();
    }
    private void initListView() {
        refreshList = (PullToRefreshListView) findViewById(R.id.ptplv_alarm_list);
        // Both directions start enabled, and onListLoaded narrows this after each load.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        initLoadingLabels();
        adapter = new BillingAdapter(this);
        refreshList.setAdapter(adapter);

        refreshList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        LogUtil.d("TAG", "onPullDownToRefresh");
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        pageIndex = 1;
                        presenter.loadPage(pageIndex);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        LogUtil.d("TAG", "onPullUpToRefresh");
                        // More rows are requested only when the adapter holds at least 30 rows and
                        // the last page had rows; otherwise no request is sent.
                        if (adapter.getCount() >= 30 && billings.size() != 0) {

                            presenter.loadPage(pageIndex);
                        }
                    }

                });
    }

    @Override
    public void initData() {
        presenter = new BillingPresenter(this, this);
        presenter.loadPage(pageIndex);
    }

    private void initLoadingLabels() {
        // The (true, false) proxy is the pull-down header and the (false, true) proxy is the
        // pull-up footer; the footer gets only a refreshing label.
        com.handmark.pulltorefresh.library.ILoadingLayout startLabels = refreshList
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.str_pull_down_update));
        startLabels.setRefreshingLabel(getString(R.string.str_updating));
        startLabels.setReleaseLabel(getString(R.string.str_release_update));

        com.handmark.pulltorefresh.library.ILoadingLayout endLabels = refreshList.getLoadingLayoutProxy(false, true);
        endLabels.setRefreshingLabel(getString(R.string.str_loading));
    }
}
