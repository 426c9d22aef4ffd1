package com.calrolix.cheyihui.view.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动一列文字，中间一项为选中项，停下后通过 LoopItemListener 通知选中的序号。
 * 默认首尾相接循环滚动，setNotLoop 后在第一项和最后一项处停住。
 */
public class LoopView extends View {

    /** 可见的项数(奇数，中间一项为选中项) */
    private static final int ITEMS_VISIBLE = 7;
    /** 行高与文字大小之比 */
    private static final float LINE_SPACING = 2.0f;
    private static final float DEFAULT_TEXT_SIZE_SP = 16f;

    private final List<String> items = new ArrayList<String>();
    private boolean loop = true;
    private int initPosition = 0;
    /** 相对初始项滚过的距离(像素)，正值表示滚向后面的项 */
    private float scrollOffset = 0f;
    private float textSize;

    private LoopItemListener listener;

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private GestureDetector gestureDetector;
    private ValueAnimator scrollAnimator;
    private float lastTouchY;
    private boolean flinging = false;

    public LoopView(Context context) {
        super(context);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textSize = spToPx(DEFAULT_TEXT_SIZE_SP);
        outerPaint.setColor(0xffafafaf);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(0xff313131);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xffc5c5c5);
        dividerPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flinging = true;
                // 按速度估算滚动距离，再对齐到整项
                scrollTo(scrollOffset - velocityY * 0.25f, 400);
                return true;
            }
        });
    }

    /**
     * 不循环：滚到第一项或最后一项就停住
     */
    public void setNotLoop() {
        loop = false;
        scrollOffset = clampOffset(scrollOffset);
        invalidate();
    }

    public void setListener(LoopItemListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        scrollOffset = 0f;
        requestLayout();
        invalidate();
    }

    /**
     * 初始选中项。超出范围时：循环模式取余，不循环时取最近的一端
     */
    public void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
        scrollOffset = 0f;
        invalidate();
    }

    /**
     * @param size 文字大小(sp)
     */
    public void setTextSize(float size) {
        if (size > 0) {
            textSize = spToPx(size);
            requestLayout();
            invalidate();
        }
    }

    private float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private float getItemHeight() {
        return textSize * LINE_SPACING;
    }

    private int normalize(int index) {
        int count = items.size();
        if (count == 0) {
            return 0;
        }
        if (loop) {
            return (index % count + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private float clampOffset(float offset) {
        if (loop || items.isEmpty()) {
            return offset;
        }
        float itemHeight = getItemHeight();
        int start = normalize(initPosition);
        float min = -start * itemHeight;
        float max = (items.size() - 1 - start) * itemHeight;
        return Math.max(min, Math.min(max, offset));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int wanted = (int) (getItemHeight() * ITEMS_VISIBLE) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = items.size();
        if (count == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float halfRange = itemHeight * ITEMS_VISIBLE / 2f;

        float position = normalize(initPosition) + scrollOffset / itemHeight;
        int base = (int) Math.floor(position);
        float fraction = position - base;
        int half = ITEMS_VISIBLE / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = base + i;
            if (loop) {
                index = normalize(index);
            } else if (index < 0 || index >= count) {
                continue;
            }
            float itemCenter = centerY + (i - fraction) * itemHeight;
            float distance = Math.min(1f, Math.abs(itemCenter - centerY) / halfRange);
            Paint paint = Math.abs(itemCenter - centerY) < itemHeight / 2f ? centerPaint : outerPaint;
            paint.setTextSize(textSize * (1f - 0.2f * distance));
            paint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            String text = items.get(index);
            float baseline = itemCenter - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(text == null ? "" : text, centerX, baseline, paint);
        }

        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, dividerPaint);
        canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                flinging = false;
                if (scrollAnimator != null) {
                    scrollAnimator.cancel();
                    scrollAnimator = null;
                }
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset = clampOffset(scrollOffset + lastTouchY - event.getY());
                lastTouchY = event.getY();
                invalidate();
                break;
            default:
                break;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
            scrollTo(scrollOffset, 150);
        }
        return true;
    }

    /**
     * 滚到离 target 最近的整项处，停下后通知选中项
     */
    private void scrollTo(float target, long duration) {
        float itemHeight = getItemHeight();
        final float end = clampOffset(Math.round(target / itemHeight) * itemHeight);
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        scrollAnimator = ValueAnimator.ofFloat(scrollOffset, end);
        scrollAnimator.setDuration(duration);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                scrollOffset = end;
                flinging = false;
                invalidate();
                notifySelected();
            }
        });
        scrollAnimator.start();
    }

    private void notifySelected() {
        if (listener == null || items.isEmpty()) {
            return;
        }
        int index = normalize(normalize(initPosition) + Math.round(scrollOffset / getItemHeight()));
        listener.onItemSelected(index);
    }
}
