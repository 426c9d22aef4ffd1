package com.calrolix.cheyihui.view.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 放 PinchImageView 的 ViewPager：当前页的图片在双指缩放，或放大后还能向手指方向拖动时，
 * 不拦截触摸事件，让图片自己处理；图片拖到边缘后才翻页。
 */
public class PinchImageViewPager extends ViewPager {

    /** 当前显示的那一页 */
    private PinchImageView mainPinchImageView;

    public PinchImageViewPager(Context context) {
        super(context);
    }

    public PinchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 由 PagerAdapter.setPrimaryItem 设置当前页的图片
     */
    public void setMainPinchImageView(PinchImageView pinchImageView) {
        mainPinchImageView = pinchImageView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1 || mainPinchImageView != null
                && mainPinchImageView.getPinchMode() == PinchImageView.PINCH_MODE_SCALE) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // 多指触摸时 ViewPager 可能取到无效的手指序号
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof PinchImageView) {
            // dx 为手指向右的位移，此时图片需要能向左滚动
            return ((PinchImageView) v).canScrollHorizontally(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
