// Part of the pull-to-refresh replacement: the pull-down header that DropdownListView and
// PullToRefreshListView1 put at the top of their rows.
package com.handmark.pulltorefresh.library.internal;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A header row of a ListView that grows while the list, scrolled to its top, is pulled down; let go
 * once tall enough, it shows its refreshing label and runs the refresh until {@link #refreshComplete()}.
 */
public class ListPullHeader {

    /** How much of the finger's move the header follows. */
    private static final float FRICTION = 2.0f;

    private final ListView listView;
    private final Runnable onRefresh;
    private final LinearLayout container;
    private final LoadingLayout layout;
    private final int touchSlop;

    private boolean refreshing;
    private boolean dragging;
    private boolean releaseToRefresh;
    private float startY = -1;

    public ListPullHeader(ListView listView, Runnable onRefresh) {
        this.listView = listView;
        this.onRefresh = onRefresh;
        touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
        container = new LinearLayout(listView.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        layout = new LoadingLayout(listView.getContext(), true);
        container.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        layout.setVisibility(View.GONE);
    }

    /** The row to add as the list's first header. */
    public View getView() {
        return container;
    }

    public LoadingLayout getLoadingLayout() {
        return layout;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts the refresh as a finished pull would. */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        dragging = false;
        layout.refreshing();
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        if (onRefresh != null) {
            onRefresh.run();
        }
    }

    /** Ends the refresh: the header hides again. */
    public void refreshComplete() {
        refreshing = false;
        dragging = false;
        releaseToRefresh = false;
        layout.reset();
        layout.setVisibility(View.GONE);
    }

    /** Cancels a pull in progress without refreshing. */
    public void cancelPull() {
        if (dragging) {
            dragging = false;
            releaseToRefresh = false;
            startY = -1;
            if (!refreshing) {
                layout.reset();
                layout.setVisibility(View.GONE);
            }
        }
    }

    private boolean atTop() {
        if (listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    /**
     * Follows a touch of the list. Returns true when the header took the event (the list must not
     * scroll with it).
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startY = atTop() ? event.getY() : -1;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (refreshing) {
                    return false;
                }
                if (startY < 0) {
                    if (atTop()) {
                        startY = event.getY();
                    }
                    return false;
                }
                float distance = event.getY() - startY;
                if (!dragging && distance > touchSlop) {
                    dragging = true;
                }
                if (!dragging) {
                    return false;
                }
                int size = Math.max(0, Math.round(distance / FRICTION));
                setHeight(size);
                boolean release = size >= layout.getContentSize();
                if (release != releaseToRefresh || size == 0) {
                    releaseToRefresh = release;
                    if (release) {
                        layout.releaseToRefresh();
                    } else {
                        layout.pullToRefresh();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                if (dragging) {
                    dragging = false;
                    if (releaseToRefresh && event.getAction() == MotionEvent.ACTION_UP) {
                        releaseToRefresh = false;
                        startRefresh();
                    } else {
                        releaseToRefresh = false;
                        layout.reset();
                        layout.setVisibility(View.GONE);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void setHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.height = height;
        layout.setLayoutParams(params);
        layout.setVisibility(View.VISIBLE);
    }
}
