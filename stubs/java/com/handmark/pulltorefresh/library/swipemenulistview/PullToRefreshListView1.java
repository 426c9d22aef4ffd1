// Replacement for the pull-to-refresh library's PullToRefreshListView1 (swipemenulistview): a ListView
// whose first row is a pull-down refresh header.
package com.handmark.pulltorefresh.library.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.ListPullHeader;

/**
 * ListView with a pull-down refresh header as its row 0. Pulled down at its top and let go, it calls
 * {@link a#a()}; {@link #a(String)} ends the refresh and shows when it was updated. It is its own scroll
 * listener; a screen that sets another hands the scroll calls on to it.
 */
public class PullToRefreshListView1 extends ListView implements AbsListView.OnScrollListener {

    /** The refresh listener. */
    public interface a {
        void a();
    }

    private final ListPullHeader header;
    private a refreshListener;

    public PullToRefreshListView1(Context context) {
        this(context, null);
    }

    public PullToRefreshListView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new ListPullHeader(this, new Runnable() {
            @Override
            public void run() {
                if (refreshListener != null) {
                    refreshListener.a();
                } else {
                    header.refreshComplete();
                }
            }
        });
        addHeaderView(header.getView(), null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(a listener) {
        refreshListener = listener;
    }

    /** Ends the refresh; lastUpdated is shown under the header's label. */
    public void a(String lastUpdated) {
        header.getLoadingLayout().setLastUpdatedLabel(lastUpdated);
        header.refreshComplete();
    }

    /** Starts a refresh as a finished pull-down would. */
    public void setRefreshing() {
        header.startRefresh();
    }

    public boolean isRefreshing() {
        return header.isRefreshing();
    }

    /** Stops a pull in progress, e.g. when a row is swiped sideways instead. */
    protected void cancelPull() {
        header.cancelPull();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing to follow: the header checks on each touch whether the list rests at its top.
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // As onScroll.
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
