/*
 * Pages through billing records in a pull-to-refresh list. NoticePresenter, created in loadData,
 * fetches one page per loadBills call and answers through showList or showTip, and both switch to
 * the UI thread. currentPage is the shared cursor: pulling down resets it to 1, each delivered
 * page advances it, and a page of fewer than 30 rows turns off pull-up loading.
 */
package com.calrolix.cheyihui.view.act;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.NoticePresenter;
import com.calrolix.cheyihui.view.TipListView;
import com.calrolix.cheyihui.view.adapter.BillingAdapter;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Billing;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BillingInquiryAct extends BaseActMotionFinish implements TipListView {

    private NoticePresenter billingPresenter;
    private BillingAdapter billingAdapter;
    /**
     * Holds only the latest page, not the whole list. It is cleared in every showList, and the
     * pull-up check and the mode choices read it.
     */
    private List<Billing> billings = new ArrayList<>();
    private PullToRefreshListView refreshListView;
    private TextView emptyTipView;
    /**
     * Next page to request; showList advances it after every result, even an empty one.
     */
    private int currentPage = 1;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        addBottomLayout(R.layout.act_billing_list);
    }

    @Override
    public void initListener() {
        showTitle(getString(R.string.str_billing_quiry));

        refreshListView = (PullToRefreshListView) findViewById(R.id.ptplv_alarm_list);
        emptyTipView = (TextView) findViewById(R.id.tv_load_empty_picture_tips);
        initRefreshList();
    }

    @Override
    public void loadData() {
        billingPresenter = new NoticePresenter(this, this);
        billingPresenter.loadBills(currentPage);
    }

    @Override
    public void onRefresh(int what) {

    }

    /**
     * 初始化下拉刷新列表
     */

    private void initRefreshList() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.ptplv_alarm_list);
        refreshListView.setMode(Mode.BOTH);

        initLoadingLabels();
        billingAdapter = new BillingAdapter(this);
        refreshListView.setAdapter(billingAdapter);
        //下拉或上拉刷新的监听事件
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.d("TAG", "onPullDownToRefresh");

                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Resetting before the load means the next showList hands page 1 to the adapter
                // and leaves currentPage at 2.
                currentPage = 1;
                billingPresenter.loadBills(currentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtil.d("TAG", "onPullUpToRefresh");
                // A further page is requested only when the adapter already holds at least 30 rows
                // and the last page was not empty, using the currentPage left by the previous
                // showList.
                if (billingAdapter.getCount() >= 30
                        && billings.size() != 0) {
                    billingPresenter.loadBills(currentPage);
                }
            }
        });

    }

    /**
     * 滑动刷新以下拉或者松开刷新
     */
    private void initLoadingLabels() {
        // The first proxy covers only the top header and the second only the bottom footer, so the
        // two label sets stay apart.
        ILoadingLayout startLabels = refreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.str_pull_down_update));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(getString(R.string.str_updating));// 刷新时
        startLabels.setReleaseLabel(getString(R.string.str_release_update));// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = refreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setRefreshingLabel(getString(R.string.str_loading));// 刷新时
    }

    @Override
    public void showList(List<?> list) {
        billings.clear();
        billings.addAll((Collection<? extends Billing>) list);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshListView.j();
                // For a non-empty page, the check after the increment overrides this mode. Page 1
                // with 30 rows keeps BOTH and moves currentPage to 2. Page 2 with 12 rows is
                // appended, currentPage becomes 3, and pull-up is switched off.
                if (billings.size() == 0) {
                    refreshListView.setMode(Mode.PULL_FROM_START);
                    emptyTipView.setVisibility(View.VISIBLE);
                } else {
                    refreshListView.setMode(Mode.BOTH);
                    emptyTipView.setVisibility(View.GONE);
                }
                if (billings.size() > 0) {
                    billingAdapter.addBillings(billings, currentPage);
                }
                //控制页数
                currentPage++;
                if (billings.size() < 30) {
                    refreshListView.setMode(Mode.PULL_FROM_START);
                } else {
                    refreshListView.setMode(Mode.BOTH);
                }
            }
        });
    }

    @Override
    public void showTip(String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A tip shows the empty view but leaves the list and currentPage unchanged.
                refreshListView.j();
                emptyTipView.setVisibility(View.VISIBLE);
            }
        });
    }
}
