package com.calrolix.cheyihui.view.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.calrolix.cheyihui.view.adapter.AlarmSlideAdapter;

/**
 * 可以横滑删除一行的列表(报警中心某类报警的子列表)：把一行向左或向右滑过一半宽度(或快速甩出)，
 * 这一行滑出后回调 OnDismissCallback，由它去删除。列表放在可展开列表的子项里，所以按全部行的高度显示。
 */
public class SwipeDismissListView extends ListView {

    /**
     * 一行被滑走
     */
    public interface OnDismissCallback {
        /**
         * @param position      被滑走的行在 adapter 里的位置
         * @param adapter       setOnDismissCallback 时给的 adapter
         * @param groupPosition setOnDismissCallback 时给的组位置
         */
        void onDismiss(int position, AlarmSlideAdapter adapter, int groupPosition);
    }

    private static final long ANIMATION_TIME = 200;

    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private OnDismissCallback onDismissCallback;
    private AlarmSlideAdapter dismissAdapter;
    private int groupPosition;

    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private View downView;
    private boolean swiping;
    private VelocityTracker velocityTracker;

    public SwipeDismissListView(Context context) {
        this(context, null);
    }

    public SwipeDismissListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public void setOnDismissCallback(OnDismissCallback callback, AlarmSlideAdapter adapter, int groupPosition) {
        this.onDismissCallback = callback;
        this.dismissAdapter = adapter;
        this.groupPosition = groupPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 在外层列表里按全部行的高度显示
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                downPosition = pointToPosition((int) downX, (int) downY);
                downView = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
                if (downView != null) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (downView == null || velocityTracker == null) {
                    break;
                }
                velocityTracker.addMovement(ev);
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    requestDisallowInterceptTouchEvent(true);
                    // 这次触摸不再当作列表的滚动或点击
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(dx);
                    float width = Math.max(1, getWidth());
                    downView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(dx) / width)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping && downView != null) {
                    float deltaX = ev.getX() - downX;
                    boolean dismiss = false;
                    boolean toRight = deltaX > 0;
                    if (ev.getAction() == MotionEvent.ACTION_UP) {
                        velocityTracker.addMovement(ev);
                        velocityTracker.computeCurrentVelocity(1000);
                        float vx = velocityTracker.getXVelocity();
                        float vy = Math.abs(velocityTracker.getYVelocity());
                        if (Math.abs(deltaX) > getWidth() / 2) {
                            dismiss = true;
                        } else if (Math.abs(vx) >= minFlingVelocity && Math.abs(vx) <= maxFlingVelocity
                                && vy < Math.abs(vx) && (vx > 0) == toRight) {
                            dismiss = true;
                        }
                    }
                    final View view = downView;
                    final int position = downPosition - getHeaderViewsCount();
                    if (dismiss) {
                        view.animate().translationX(toRight ? getWidth() : -getWidth()).alpha(0f)
                                .setDuration(ANIMATION_TIME).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                view.animate().setListener(null);
                                // 行视图会被复用，先复位，再交给回调删除数据
                                view.setTranslationX(0);
                                view.setAlpha(1f);
                                performDismiss(position);
                            }
                        });
                    } else {
                        view.animate().translationX(0).alpha(1f).setDuration(ANIMATION_TIME).setListener(null);
                    }
                    resetTouch();
                    return true;
                }
                resetTouch();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void resetTouch() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        downView = null;
        downPosition = INVALID_POSITION;
        swiping = false;
    }

    private void performDismiss(int position) {
        if (onDismissCallback != null) {
            onDismissCallback.onDismiss(position, dismissAdapter, groupPosition);
        }
    }
}
