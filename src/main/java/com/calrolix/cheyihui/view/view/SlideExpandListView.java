/*
 * An ExpandableListView that measures itself at the full height of its content and adds a
 * swipe-to-reveal delete button to rows. ACTION_DOWN records the row under the finger. A leftward
 * drag slides that row's R.id.view sideways and shows its R.id.btn_delete. Releasing after more
 * than 50px left pins the row open at -100px. Any later move closes an open row. The method sends
 * synthetic cancel events to itself so its own swipe handling stops.
 */
package com.calrolix.cheyihui.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.calrolix.cheyihui.R;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.nineoldandroids.view.ViewHelper;

public class SlideExpandListView extends ExpandableListView {

    private boolean isOpened = false;
    private boolean isMoved = false;
    private boolean isSwipeBack = false;
    private int downX;
    private int downPosition;
    private View downView;
    private View openedView;

    public SlideExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, so MAX_VALUE >> 2 is the largest size
        // that fits. With AT_MOST, the list sizes to all its rows instead of scrolling.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                // If no row is under the finger, pointToPosition returns INVALID_POSITION, and
                // getChildAt returns null for the out-of-range index. The branches below all check
                // for null.
                downPosition = super.pointToPosition((int) event.getX(), (int) event.getY());
                downView = getChildAt(downPosition - getFirstVisiblePosition());
                LogUtil.log("devlog", "downX--"+downPosition);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogUtil.log("devlog", "ACTION_UP");
                // 左滑超过50像素时展开删除按钮
                if (event.getX() - downX < -50 && !isOpened) {
                    LogUtil.log("devlog", "event.getX()-downX="+(event.getX()-downX));
                    if (downView != null) {
                        View view = downView.findViewById(R.id.view);
                        Button button = (Button) downView.findViewById(R.id.btn_delete);
                        if (view != null) {
                            // The pinned open offset is a fixed -100px, regardless of how far the
                            // finger travelled.
                            ViewHelper.setTranslationX(view, -100);
                        }
                        if (button != null) {
                            button.setVisibility(View.VISIBLE);
                        }
                        isOpened = true;
                        openedView = downView;
                    } else {
                        isOpened = false;
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Any move while a row is open snaps it closed and runs a synthetic cancel through
                // this method.
                if(isOpened && openedView != null) {
                    Button button = (Button) openedView.findViewById(R.id.btn_delete);
                    View view = openedView.findViewById(R.id.view);
                    if (view != null) {
                        ViewHelper.setTranslationX(view, 0);
                    }
                    if (button != null) {
                        button.setVisibility(View.GONE);
                    }
                    MotionEvent motionEvent = MotionEvent.obtain(event);
                    motionEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_ID_SHIFT));
                    isOpened = false;
                    onTouchEvent(motionEvent);
                    motionEvent.recycle();
                    isOpened = false;
                } else {
                    isOpened = false;
                }


                // A rightward drag resets the touched row. After 30px, a synthetic cancel is also
                // sent.
                float left = event.getX()-downX;
                if(left > 0) {
                    isSwipeBack = true;
                    if (downView != null) {
                        View view = downView.findViewById(R.id.view);
                        Button button = (Button) downView.findViewById(R.id.btn_delete);
                        if (view != null) {
                            ViewHelper.setTranslationX(view, 0);
                        }
                        if (button != null) {
                            button.setVisibility(View.GONE);
                        }
                    }
                    if(left > 30){
                        MotionEvent motionEvent = MotionEvent.obtain(event);
                        motionEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_ID_SHIFT));
                        onTouchEvent(motionEvent);
                        motionEvent.recycle();
                    }
                    break;
                } else if(downView != null && left < -50) {
                    View view = downView.findViewById(R.id.view);
                    Button button = (Button) downView.findViewById(R.id.btn_delete);
                    if (view != null) {
                        ViewHelper.setTranslationX(view, left);
                    }
                    if (button != null) {
                        button.setVisibility(View.VISIBLE);
                    }
                    MotionEvent motionEvent = MotionEvent.obtain(event);
                    motionEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_ID_SHIFT));
                    onTouchEvent(motionEvent);
                    motionEvent.recycle();
                }
                break;
        }
        // The original event still goes to ExpandableListView after any synthetic cancel has been
        // handled.
        return super.onTouchEvent(event);

    }
}
