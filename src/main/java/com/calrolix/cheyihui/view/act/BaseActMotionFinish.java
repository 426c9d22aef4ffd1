/*
 * Base activity that closes itself on a fast rightward swipe. Every touch event is fed to a
 * VelocityTracker before normal dispatch. touchConsumed decides whether the rest of a gesture
 * still reaches the views after a swipe has closed the screen.
 */
package com.calrolix.cheyihui.view.act;

import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.calrolix.cheyihui.BaseAct;

public abstract class BaseActMotionFinish extends BaseAct {
    private float downRawX;
    private float downRawY;
    private float moveRawX;
    private float moveRawY;
    private VelocityTracker velocityTracker;
    boolean touchConsumed;

    private void addVelocitySample(MotionEvent motionEvent) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(motionEvent);
    }

    private void recycleVelocityTracker() {
        velocityTracker.recycle();
        velocityTracker = null;
    }

    /**
     * Velocity is computed per 1000 ms, which gives pixels per second, and then made absolute, so
     * the direction has to come from the position change instead.
     */
    private int getHorizontalVelocity() {
        velocityTracker.computeCurrentVelocity(1000);
        return Math.abs((int) velocityTracker.getXVelocity());
    }

    /**
     * 向右快速滑动时关闭当前界面
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        addVelocitySample(motionEvent);
        int touchX;
        int touchY;
        int velocityX;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchConsumed = true;
                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveRawX = motionEvent.getRawX();
                moveRawY = motionEvent.getRawY();
                touchX = (int) (moveRawX - downRawX);
                touchY = Math.abs((int) (moveRawY - downRawY));
                velocityX = getHorizontalVelocity();
                // For example, a move 250 px right at 500 px/s with 40 px of vertical drift
                // finishes the screen, while the same move with 150 px of drift does not.
                if (touchX > 200 && velocityX > 350 && touchY < 100) {
                    this.finish();
                    touchConsumed = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
        }
        // After a finish the flag stays false until the next ACTION_DOWN, so the rest of the
        // gesture returns false and is not dispatched to the views.
        return touchConsumed ? super.dispatchTouchEvent(motionEvent) : touchConsumed;
    }
}
