/*
 * A ViewPager that declines to intercept a leftward horizontal drag when a cached preference value
 * equals today's date. Each gesture's movement is totalled from ACTION_DOWN onward. While the
 * dates match, a move whose net x change is negative and whose horizontal travel exceeds vertical
 * travel is not intercepted.
 */
package com.calrolix.cheyihui.view.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calrolix.cheyihui.util.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RoutePager extends ViewPager {
    private String today;
    private float deltaX;
    private float lastX;
    private float lastY;
    private float horizontalMove;
    float verticalMove;

    public RoutePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the formatted "yyyy-MM-dd" string is kept. It is computed once at construction and
        // compared against the preference on each move.
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        long time = calendar.getTimeInMillis();
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        today = format1.format(new Date(time));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Each gesture's totals start over at ACTION_DOWN.
                verticalMove = 0;
                horizontalMove = 0;
                deltaX = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();
                // Negative means the finger moved left overall since ACTION_DOWN.
                deltaX += event.getX() - lastX;
                // These are summed absolute path lengths, so back-and-forth wiggle counts too. By
                // contrast, deltaX is a signed net offset.
                horizontalMove += Math.abs(currentX - lastX);
                verticalMove += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;
                // For example, moves of dx -30, dy 10 give deltaX -30 with horizontal travel 30
                // greater than vertical travel 10, so false is returned and the pager leaves the
                // gesture to its children.
                if(AppPreferences.peekInstance().cachedValue.equals(today)){
                    //是当天，不能往后滑
                    if(deltaX < 0 && horizontalMove > verticalMove){
                        return false;
                    }
                }
        }

        return super.onInterceptTouchEvent(event);
    }
}
