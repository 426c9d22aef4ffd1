package com.calrolix.cheyihui.view.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 分页网格：把适配器的条目按 colCount 列、rowCount 行排成若干页，左右滑动翻页。
 * 点击条目交给 OnItemClickListener(parent 参数为 null)，翻页交给 OnPageChangeListener。
 */
public class DraggableGridViewPager extends ViewGroup {

    /**
     * 翻页回调，与 ViewPager 的同名回调一致
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static final int MIN_FLING_VELOCITY = 400; // dp/s
    private static final int SNAP_DURATION = 300;

    private Adapter adapter;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };
    private int colCount = 3;
    private int rowCount = 3;
    private int currentPage = 0;
    private int scrollState = SCROLL_STATE_IDLE;
    private AdapterView.OnItemClickListener onItemClickListener;
    private OnPageChangeListener onPageChangeListener;

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public DraggableGridViewPager(Context context) {
        this(context, null);
    }

    public DraggableGridViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableGridViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minFlingVelocity = (int) (MIN_FLING_VELOCITY * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        currentPage = 0;
        populate();
    }

    public void setColCount(int colCount) {
        this.colCount = Math.max(1, colCount);
        requestLayout();
    }

    public void setRowCount(int rowCount) {
        this.rowCount = Math.max(1, rowCount);
        requestLayout();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    private int getPageSize() {
        return colCount * rowCount;
    }

    /**
     * 页数：条目数除以每页条目数，向上取整；没有条目时为 0
     */
    public int getPageCount() {
        int count = adapter == null ? 0 : adapter.getCount();
        return (count + getPageSize() - 1) / getPageSize();
    }

    /**
     * 按适配器重建全部条目视图
     */
    private void populate() {
        removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                final int position = i;
                final View child = adapter.getView(i, null, this);
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                        }
                    }
                });
                addView(child);
            }
        }
        int last = Math.max(0, getPageCount() - 1);
        if (currentPage > last) {
            currentPage = last;
        }
        scrollTo(currentPage * getWidth(), 0);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int cellWidth = width / colCount;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int cellHeight;
        if (heightMode == MeasureSpec.EXACTLY) {
            cellHeight = heightSize / rowCount;
            int childHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(childWidthSpec, childHeightSpec);
            }
            setMeasuredDimension(width, heightSize);
            return;
        }
        cellHeight = 0;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, unspecified);
            cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
        }
        int childHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        int height = cellHeight * rowCount;
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int cellWidth = width / colCount;
        int cellHeight = (b - t) / rowCount;
        int pageSize = getPageSize();
        for (int i = 0; i < getChildCount(); i++) {
            int page = i / pageSize;
            int indexInPage = i % pageSize;
            int row = indexInPage / colCount;
            int col = indexInPage % colCount;
            int left = page * width + col * cellWidth;
            int top = row * cellHeight;
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
        if (scroller.isFinished()) {
            scrollTo(currentPage * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = !scroller.isFinished();
                if (dragging) {
                    scroller.abortAnimation();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                trackVelocity(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (!dragging && dx > touchSlop && dx > dy && getPageCount() > 1) {
                    dragging = true;
                    lastX = ev.getX();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                trackVelocity(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    recycleVelocityTracker();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop && getPageCount() > 1) {
                    dragging = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (dragging) {
                    float delta = lastX - ev.getX();
                    lastX = ev.getX();
                    int maxScroll = Math.max(0, (getPageCount() - 1) * getWidth());
                    int target = (int) Math.max(0, Math.min(maxScroll, getScrollX() + delta));
                    scrollTo(target, 0);
                    dispatchScrolled();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    int width = Math.max(1, getWidth());
                    int page = getScrollX() / width;
                    float offset = (getScrollX() - page * width) / (float) width;
                    int target;
                    if (Math.abs(velocity) > minFlingVelocity) {
                        target = velocity < 0 ? page + 1 : page;
                    } else {
                        target = offset > 0.5f ? page + 1 : page;
                    }
                    snapToPage(target);
                }
                dragging = false;
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    snapToPage(currentPage);
                }
                dragging = false;
                recycleVelocityTracker();
                return true;
        }
        return true;
    }

    private void snapToPage(int page) {
        int last = Math.max(0, getPageCount() - 1);
        page = Math.max(0, Math.min(last, page));
        int dx = page * getWidth() - getScrollX();
        if (dx != 0) {
            setScrollState(SCROLL_STATE_SETTLING);
            scroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
            invalidate();
        } else {
            setScrollState(SCROLL_STATE_IDLE);
        }
        if (page != currentPage) {
            currentPage = page;
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(page);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            dispatchScrolled();
            invalidate();
        } else if (scrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void dispatchScrolled() {
        if (onPageChangeListener == null || getWidth() == 0) {
            return;
        }
        int page = getScrollX() / getWidth();
        int offsetPixels = getScrollX() - page * getWidth();
        onPageChangeListener.onPageScrolled(page, offsetPixels / (float) getWidth(), offsetPixels);
    }

    private void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
