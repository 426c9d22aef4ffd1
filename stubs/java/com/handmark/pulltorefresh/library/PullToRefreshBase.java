// Replacement for the pull-to-refresh library's PullToRefreshBase: a vertical LinearLayout holding a
// header, the refreshable view and a footer; pulling down at the top or up at the end and letting go
// calls the refresh listener until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Pull-to-refresh container of a view T. The header grows as the user pulls down at the top of T (the
 * footer as he pulls up at its end); letting go once it is tall enough starts a refresh, which lasts
 * until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls the view answers. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        public boolean permitsPullToRefresh() {
            return this != DISABLED;
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Where the pull is. */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /** Called for a refresh from either end. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called with the end the refresh was pulled from. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How much of the finger's move the header follows. */
    private static final float FRICTION = 2.0f;

    protected T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;

    private Mode mMode = Mode.PULL_FROM_START;
    /** The end the present pull or refresh comes from: PULL_FROM_START or PULL_FROM_END. */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private final int mTouchSlop;
    private float mInitialMotionY;
    private float mLastMotionY;
    private boolean mIsBeingDragged;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        mRefreshableView = createRefreshableView(context, attrs);

        addViewInternal(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addViewInternal(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addViewInternal(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mHeaderLayout.setVisibility(View.GONE);
        mFooterLayout.setVisibility(View.GONE);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        setMode(mode);
    }

    /** Makes the view that is refreshed, e.g. the ListView. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first row at the top, so pulling down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last row at the bottom, so pulling up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        if (mode == null) {
            mode = Mode.PULL_FROM_START;
        }
        mMode = mode;
        if (mState != State.REFRESHING) {
            mCurrentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        }
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** The labels of both the header and the footer. */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /** The labels of the header (includeStart) and/or the footer (includeEnd). */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            proxy.addLayout(mHeaderLayout);
        }
        if (includeEnd) {
            proxy.addLayout(mFooterLayout);
        }
        return proxy;
    }

    /** The library's obfuscated name of {@link #getLoadingLayoutProxy(boolean, boolean)}. */
    public final ILoadingLayout a(boolean includeStart, boolean includeEnd) {
        return getLoadingLayoutProxy(includeStart, includeEnd);
    }

    /** Ends the refresh that is running: hides the header and footer again. */
    public final void onRefreshComplete() {
        if (mState != State.RESET) {
            setState(State.RESET);
        }
    }

    /** The library's obfuscated name of {@link #onRefreshComplete()}. */
    public final void j() {
        onRefreshComplete();
    }

    /** Starts a refresh from the top as if the user had pulled down, calling the listener. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Starts a refresh from the top (from the end when the mode allows pull-up only), calling the
     * listener. doScroll is kept for the library's signature; the header simply shows.
     */
    public final void setRefreshing(boolean doScroll) {
        refreshFrom(mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
    }

    /**
     * Starts a refresh from the given end (PULL_FROM_START or PULL_FROM_END) as a finished pull from
     * there would, if the mode allows that end. Returns whether the refresh started.
     */
    public final boolean refreshFrom(Mode end) {
        if (isRefreshing()) {
            return false;
        }
        boolean fromStart = end != Mode.PULL_FROM_END;
        if (fromStart ? !mMode.showHeaderLoadingLayout() : !mMode.showFooterLoadingLayout()) {
            return false;
        }
        mCurrentMode = fromStart ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
        setState(State.REFRESHING);
        return true;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children declared in a layout belong to the refreshable view, as in the library.
        if (mRefreshableView instanceof ViewGroup && child != mRefreshableView
                && child != mHeaderLayout && child != mFooterLayout) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    private void addViewInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh() || isRefreshing()) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = mLastMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = event.getY() - mLastMotionY;
                if (Math.abs(diff) > mTouchSlop) {
                    if (diff > 0 && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                        mCurrentMode = Mode.PULL_FROM_START;
                        mIsBeingDragged = true;
                    } else if (diff < 0 && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                        mCurrentMode = Mode.PULL_FROM_END;
                        mIsBeingDragged = true;
                    }
                    if (mIsBeingDragged) {
                        mLastMotionY = event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh() || isRefreshing()) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = mLastMotionY = event.getY();
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    float diff = event.getY() - mInitialMotionY;
                    if (Math.abs(diff) > mTouchSlop) {
                        if (diff > 0 && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                            mCurrentMode = Mode.PULL_FROM_START;
                            mIsBeingDragged = true;
                        } else if (diff < 0 && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                            mCurrentMode = Mode.PULL_FROM_END;
                            mIsBeingDragged = true;
                        }
                    }
                }
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH
                            && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** Follows the finger: sizes the pulled layout and switches between pull and release. */
    private void pullEvent() {
        boolean fromStart = mCurrentMode == Mode.PULL_FROM_START;
        float distance = fromStart ? mLastMotionY - mInitialMotionY : mInitialMotionY - mLastMotionY;
        int size = Math.max(0, Math.round(distance / FRICTION));
        LoadingLayout layout = fromStart ? mHeaderLayout : mFooterLayout;
        setLayoutHeight(layout, size);
        if (size == 0) {
            return;
        }
        State next = size >= layout.getContentSize() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        if (next != mState) {
            setState(next);
        }
    }

    private void setState(State state) {
        mState = state;
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        switch (state) {
            case RESET:
                mHeaderLayout.reset();
                mFooterLayout.reset();
                mHeaderLayout.setVisibility(View.GONE);
                mFooterLayout.setVisibility(View.GONE);
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                setLayoutHeight(layout, LayoutParams.WRAP_CONTENT);
                callRefreshListener();
                break;
            default:
                break;
        }
    }

    private void setLayoutHeight(LoadingLayout layout, int height) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.height = height;
        layout.setLayoutParams(params);
        layout.setVisibility(View.VISIBLE);
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }
}
