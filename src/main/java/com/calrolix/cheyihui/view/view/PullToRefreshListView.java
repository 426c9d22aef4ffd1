/*
 * Adds a pull-down refresh header to a ListView and drives it through four states: DONE (hidden),
 * PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING. The header is hidden by giving it a negative
 * top padding equal to its measured height. Touch moves shrink that offset so the header follows
 * the finger. Releasing past the threshold switches to REFRESHING and calls the OnRefreshListener.
 * The caller must then call onRefreshComplete or resetHeader to hide the header again. onScroll
 * and onScrollStateChanged record the first visible item and the scroll state, and onTouchEvent
 * uses both to decide when a pull may start or arm.
 */
package com.calrolix.cheyihui.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrolix.cheyihui.R;

/**
 * 下拉刷新ListView
 *
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * The state field starts at 0, which is PULL_To_REFRESH rather than DONE.
     */
    private final static int RELEASE_To_REFRESH = 1;
    private final static int PULL_To_REFRESH = 0;
    private final static int REFRESHING = 2;
    private final static int DONE = 3;
    private LayoutInflater inflater;

    private LinearLayout headView;

    private TextView tipsView;
    private TextView lastUpdatedView;
    private ImageView arrowView;
    private ProgressBar progressBar;

    private RotateAnimation rotateUp;
    private RotateAnimation rotateDown;

    private int headHeight;
    private int headWidth;

    /**
     * This is the header's top padding from its layout. REFRESHING restores it so the header shows
     * in full.
     */
    private int initPaddingTop;
    /**
     * A pull can only begin when this is 0, meaning the header row is the first visible item.
     */
    private int firstVisible;
    private int scrollState;
    /**
     * Set when the arrow was turned upward on entering RELEASE_To_REFRESH, so that returning to
     * PULL_To_REFRESH knows to play rotateDown.
     */
    private boolean arrowFlipped;
    private int state;
    private boolean pulling;
    private int startY;

    public OnRefreshListener listener;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullToRefreshListView(Context context,
                                 AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化布局和一些重要的对象
     */
    private void initView(Context context) {

        // Both rotations pivot on the arrow's centre. fillAfter keeps the arrow at the end angle
        // after the 100 ms animation.
        rotateUp = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setInterpolator(new LinearInterpolator());
        rotateUp.setDuration(100);
        rotateUp.setFillAfter(true);

        rotateDown = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setInterpolator(new LinearInterpolator());
        rotateDown.setDuration(100);
        rotateDown.setFillAfter(true);

        inflater = LayoutInflater.from(context);
        headView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_head, null);

        arrowView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        arrowView.setMinimumWidth(50);
        arrowView.setMinimumHeight(50);

        progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        tipsView = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedView = (TextView) headView
                .findViewById(R.id.head_lastUpdatedTextView);
        // The header is measured by hand before it is attached, because its height is needed now
        // to hide it.
        initPaddingTop = headView.getPaddingTop();
        measureView(headView);
        headHeight = headView.getMeasuredHeight();
        headWidth = headView.getMeasuredWidth();

        // A top padding of minus the header height pushes the whole header above the list's top
        // edge.
        headView.setPadding(headView.getPaddingLeft(),
                (headHeight) * (-1), headView.getPaddingRight(),
                headView.getPaddingBottom());
        headView.invalidate();
        System.out.println("\ufffd\ufffd\u02bc\ufffd\u07f6\u0223\ufffd" + headHeight);
        System.out.println("\ufffd\ufffd\u02bcTopPad\ufffd\ufffd" + initPaddingTop);
        addHeaderView(headView);
        setOnScrollListener(this);
    }

    /**
     * 测量头部View的宽，高
     */
    private void measureView(View child) {
        // Measures a detached view. Width is derived from a parent size of 0. Height is exact when
        // the layout gives a positive value; otherwise it is unspecified, so the header reports
        // its natural content height.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 刷新Header
     */
    private void updateHeader() {
        // Applies the current state to the header's views and padding. Callers set state first,
        // then call this.
        switch (state) {
            case RELEASE_To_REFRESH://进入到pull_to_refresh_release_label
                arrowView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsView.setVisibility(View.VISIBLE);
                lastUpdatedView.setVisibility(View.VISIBLE);

                arrowView.clearAnimation();
                arrowView.startAnimation(rotateUp);

                tipsView.setText(R.string.pull_to_refresh_release_label);
                break;
            case PULL_To_REFRESH:
                progressBar.setVisibility(View.GONE);
                tipsView.setVisibility(View.VISIBLE);
                lastUpdatedView.setVisibility(View.VISIBLE);
                arrowView.clearAnimation();
                arrowView.setVisibility(View.VISIBLE);

                // The arrow is rotated back only if it was flipped, so entering PULL_To_REFRESH
                // straight from DONE does not animate.
                if (arrowFlipped) {
                    arrowFlipped = false;
                    arrowView.clearAnimation();
                    arrowView.startAnimation(rotateDown);
                }
                tipsView.setText(R.string.pull_to_refresh_pull_label);
                break;
            case REFRESHING:

                // Restoring the original top padding parks the header fully visible while the
                // refresh runs.
                headView.setPadding(headView.getPaddingLeft(), initPaddingTop,
                        headView.getPaddingRight(), headView.getPaddingBottom());
                headView.invalidate();

                progressBar.setVisibility(View.VISIBLE);
                arrowView.clearAnimation();
                arrowView.setVisibility(View.GONE);
                tipsView.setText(R.string.pull_to_refresh_refreshing_label);
                lastUpdatedView.setVisibility(View.GONE);
                break;
            case DONE:

                // Uses the same negative offset as in initView to hide the header again.
                headView.setPadding(headView.getPaddingLeft(),
                        -1 * headHeight, headView.getPaddingRight(),
                        headView.getPaddingBottom());
                headView.invalidate();

                progressBar.setVisibility(View.GONE);
                arrowView.clearAnimation();
                arrowView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
                tipsView.setText(R.string.pull_to_refresh_pull_label);
                lastUpdatedView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * pull_to_refresh_head显示完全后调用刷新接口，加载数据
     */
    private void notifyRefresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * 恢复pull_to_refresh_head
     */
    public void resetHeader() {
        state = DONE;
        updateHeader();
    }


    /**
     * Shows the given text in the last-updated label, then hides the header.
     */
    public void onRefreshComplete(String info) {
        lastUpdatedView.setText(info);
        resetHeader();
    }

    /**
     * 记录第一个可见项
     */
    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        firstVisible = firstVisibleItem;
    }

    /**
     * 记录ScrollState的状态
     */

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * 处理触碰事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pull tracking only begins if the list is already at the top. Otherwise startY is
                // set later, on the first move at the top.
                if (firstVisible == 0 && !pulling) {
                    startY = (int) event.getY();
                    pulling = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release or cancel, an unarmed pull collapses to DONE, while an armed one
                // starts refreshing and notifies the listener.
                if (state != REFRESHING && state != DONE) {
                    if (state == PULL_To_REFRESH) {
                        state = DONE;
                        updateHeader();
                    } else if (state == RELEASE_To_REFRESH) {
                        state = REFRESHING;
                        updateHeader();
                        notifyRefresh();
                    }
                }

                pulling = false;
                arrowFlipped = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int tempY = (int) event.getY();
                // Lets a drag that began lower down in the list start a pull once it scrolls the
                // header row into view. startY is then taken from the current move.
                if (!pulling && firstVisible == 0) {
                    pulling = true;
                    startY = tempY;
                }
                if (state != REFRESHING && pulling) {
                    if (state == RELEASE_To_REFRESH) {
                        // The threshold is the header height plus 20px. With headHeight 100, a
                        // drag of 120 or more arms release, 1 to 119 counts as pulling, and 0 or
                        // less hides the header.
                        if ((tempY - startY) < (headHeight + 20)
                                && (tempY - startY) > 0) {
                            state = PULL_To_REFRESH;
                            updateHeader();
                        } else if (tempY - startY <= 0) {
                            state = DONE;
                            updateHeader();
                        }
                    } else if (state == PULL_To_REFRESH) {
                        // Arming also requires the list to be in touch-scroll state, not just far
                        // enough down.
                        if ((tempY - startY) >= (headHeight + 20)
                                && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                            state = RELEASE_To_REFRESH;
                            arrowFlipped = true;
                            updateHeader();
                        } else if (tempY - startY <= 0) {
                            state = DONE;
                            updateHeader();
                        }
                    } else if (state == DONE) {
                        if (tempY - startY > 0) {
                            state = PULL_To_REFRESH;
                            updateHeader();
                        }
                    }
                    if (state == PULL_To_REFRESH) {


                        // The padding grows from -headHeight by the drag distance. With headHeight
                        // 100, a 40px drag gives -60, so 40px of header shows.
                        headView.setPadding(headView.getPaddingLeft(),
                                (-1) * headHeight + tempY - startY,
                                headView.getPaddingRight(),
                                headView.getPaddingBottom());
                        headView.invalidate();

                    }
                    if (state == RELEASE_To_REFRESH) {
                        headView.setPadding(headView.getPaddingLeft(),
                                tempY - startY - headHeight,
                                headView.getPaddingRight(),
                                headView.getPaddingBottom());
                        headView.invalidate();

                    }
                }
                break;
        }
        // Every event still reaches ListView, so the list keeps scrolling normally alongside the
        // header logic.
        return super.onTouchEvent(event);
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        listener = refreshListener;
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }
}
