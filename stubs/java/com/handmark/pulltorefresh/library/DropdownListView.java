// Replacement for the pull-to-refresh library's DropdownListView: a ListView whose pull-down at the
// top asks for more (older) rows, as chat lists do.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.ListPullHeader;

/**
 * ListView with a pull-down header: pulled down at its top and let go, it calls the head listener
 * ({@link a#j()}) and shows its loading label until {@link #a()}.
 */
public class DropdownListView extends ListView {

    /** The head listener: called when the user pulled down to load more. */
    public interface a {
        void j();
    }

    private final ListPullHeader header;
    private a headListener;

    public DropdownListView(Context context) {
        this(context, null);
    }

    public DropdownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new ListPullHeader(this, new Runnable() {
            @Override
            public void run() {
                if (headListener != null) {
                    headListener.j();
                } else {
                    header.refreshComplete();
                }
            }
        });
        header.getLoadingLayout().setRefreshingLabel("正在加载...");
        addHeaderView(header.getView(), null, false);
    }

    public void setOnRefreshListenerHead(a listener) {
        headListener = listener;
    }

    /** Ends the loading the head listener was asked for: the header hides. */
    public void a() {
        header.refreshComplete();
    }

    /** Starts loading as a finished pull-down would. */
    public void setRefreshing() {
        header.startRefresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
