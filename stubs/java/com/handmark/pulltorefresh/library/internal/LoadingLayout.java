// Replacement for the pull-to-refresh library's LoadingLayout: a plain header/footer with a label and a
// last-updated line, built in code.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;

/**
 * The header (pull-down) or footer (pull-up) of a pull-to-refresh view. It shows the pull, release or
 * refreshing label for the state it is in, and the last-updated text under it.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final TextView labelView;
    private final TextView subLabelView;

    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;

    /**
     * @param fromStart true for the pull-down header, false for the pull-up footer
     */
    public LoadingLayout(Context context, boolean fromStart) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = dp(10);
        setPadding(pad, pad, pad, pad);

        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        subLabelView = new TextView(context);
        subLabelView.setGravity(Gravity.CENTER);
        subLabelView.setVisibility(View.GONE);
        addView(subLabelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        pullLabel = fromStart ? "下拉刷新" : "上拉加载更多";
        releaseLabel = "松开刷新";
        refreshingLabel = fromStart ? "正在刷新..." : "正在加载...";
        reset();
    }

    /** Height a pull must reach before letting go refreshes. */
    public int getContentSize() {
        return dp(60);
    }

    public void reset() {
        labelView.setText(pullLabel);
    }

    public void pullToRefresh() {
        labelView.setText(pullLabel);
    }

    public void releaseToRefresh() {
        labelView.setText(releaseLabel);
    }

    public void refreshing() {
        labelView.setText(refreshingLabel);
    }

    /** The text the main label shows now. */
    public CharSequence getLabel() {
        return labelView.getText();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        if (TextUtils.isEmpty(label)) {
            subLabelView.setVisibility(View.GONE);
        } else {
            subLabelView.setText(label);
            subLabelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        boolean showing = TextUtils.equals(labelView.getText(), this.pullLabel);
        this.pullLabel = pullLabel;
        if (showing) {
            labelView.setText(pullLabel);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        boolean showing = TextUtils.equals(labelView.getText(), this.refreshingLabel);
        this.refreshingLabel = refreshingLabel;
        if (showing) {
            labelView.setText(refreshingLabel);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        boolean showing = TextUtils.equals(labelView.getText(), this.releaseLabel);
        this.releaseLabel = releaseLabel;
        if (showing) {
            labelView.setText(releaseLabel);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
