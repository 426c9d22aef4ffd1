// Replacement for the pull-to-refresh library's PullToRefreshListView: a ListView with pull-down and
// pull-up refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView; the ListView itself is {@link #getRefreshableView()}.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    /**
     * On a list, a(View) puts the view under the rows as a footer. Its one caller (SendRecordAct)
     * passes a bare ViewStub, the idiom ContentAct uses on its plain list (addFooterView); as an
     * empty view a ViewStub without a layout would throw when shown.
     */
    @Override
    public void a(View footer) {
        mRefreshableView.addFooterView(footer);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The container keeps the id of the layout; the list gets its own.
        listView.setId(android.R.id.list);
        return listView;
    }
}
