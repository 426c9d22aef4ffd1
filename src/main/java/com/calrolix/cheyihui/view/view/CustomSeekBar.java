/*
 * Seek bar that shows a floating bubble with the current value above the thumb while it is
 * dragged. Overriding setOnSeekBarChangeListener wraps any caller's listener in an internal one
 * that moves the bubble, redraws it and then forwards each event, and init installs the wrapper
 * with null so the bubble works with no listener at all. Starting a drag shows the popup or
 * cancels a pending hide. Ending a drag schedules a message that fades the bubble out over 400 ms
 * after a 500 ms delay, and the fade dismisses the popup when it ends. onMeasure sets the track
 * range that drives the bubble's x offset inside one wide popup.
 */
package com.calrolix.cheyihui.view.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.calrolix.cheyihui.R;

@SuppressLint("NewApi")
public class CustomSeekBar extends SeekBar {
    /**
     * Bubble image decoded once in init; its size sets the popup height and the bubble's draw
     * position.
     */
    private Bitmap bubbleBitmap;
    private int bubbleWidth, bubbleHeight; // 气泡尺寸
    /**
     * Written by the progress listener and read by the bubble's onDraw, which is why the listener
     * invalidates the bubble after each change.
     */
    private int displayProgress, bubbleOffsetX;
    private Context context;
    private View bubbleView;
    private PopupWindow bubblePopup;
    private ValueAnimator fadeAnimator;
    private float density;
    private int thumbWidth;
    /**
     * Width the thumb can travel, set in onMeasure; the bubble offset is a fraction of it, so it
     * is 0 until the first measure.
     */
    private int trackRange;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomSeekBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        // Installs the wrapping listener even before any caller sets one, so the bubble logic is
        // always in place.
        setOnSeekBarChangeListener(null);

        bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.popover);
        bubbleHeight = bubbleBitmap.getHeight();
        bubbleWidth = bubbleBitmap.getWidth();

        density = getResources().getDisplayMetrics().density;

        bubblePopup = new PopupWindow();
        bubblePopup.setHeight(bubbleHeight);
        // The popup gets a transparent background, and the interceptor consumes ACTION_OUTSIDE
        // touches, which keeps the popup from closing on an outside touch, so it stays until the
        // fade ends.
        bubblePopup.setBackgroundDrawable(new ColorDrawable(Color.alpha(0)));
        bubblePopup.setOutsideTouchable(true);
        bubblePopup.setFocusable(false);
        bubblePopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        bubbleView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                canvas.drawBitmap(bubbleBitmap, bubbleOffsetX, 0, paint);
                paint.setTextSize(30);
                // Text starts 8 px left of the bubble's center per digit; with bubble width 80 and
                // offset 100, the value 250 is drawn at x 100 + 40 - 24 = 116, with its baseline
                // at half the bubble height.
                canvas.drawText("" + displayProgress, bubbleOffsetX + bubbleWidth / 2 - (int) String.valueOf(displayProgress).length() * 8, bubbleHeight / 2, paint);
            }
        };
        bubblePopup.setContentView(bubbleView);
    }

    /**
     * Each call replaces fadeAnimator, so only the latest fade can be cancelled later.
     */
    private void animateBubbleAlpha(float startAlpha, float endAlpha, int duration) {
        fadeAnimator = ValueAnimator.ofFloat(startAlpha, endAlpha);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                bubbleView.setAlpha(value);
                bubbleView.invalidate();
            }
        });
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs both when the fade finishes and when it is cancelled, since a cancelled
                // animator also reports its end.
                if (bubblePopup.isShowing()) {
                    bubblePopup.dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        fadeAnimator.setDuration(duration);
        fadeAnimator.setInterpolator(new DecelerateInterpolator());
        fadeAnimator.start();
    }

    /**
     * Message 1 is the delayed hide; it is posted on a drag stop and removed on a new drag start
     * or on detach.
     */
    private Handler hideHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    animateBubbleAlpha(1f, 0f, 400);
                    break;
            }
        }

        ;
    };

    @SuppressLint("NewApi")
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: measured width 600 and thumb 40 give a range of 560, and the popup becomes 560
        // plus the bubble width wide, so the bubble can be drawn at any offset inside it.
        thumbWidth = getThumb().getIntrinsicWidth();
        // 存储SeekBar的可移动的区域范围
        trackRange = getMeasuredWidth() - thumbWidth;
        bubblePopup.setWidth(trackRange + bubbleWidth);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the pending hide, the fade and the popup so none of them outlives the view's
        // window.
        hideHandler.removeMessages(1);
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (bubblePopup.isShowing()) {
            bubblePopup.dismiss();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bubble shows progress plus 200; progress 50 of max 100 on a 560 px range
                // displays 250 at offset 280.
                displayProgress = progress + 200;
                bubbleOffsetX = (int) (trackRange * progress * 1f / seekBar.getMax());
                bubbleView.invalidate();
                if (listener != null) {
                    listener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            ;

            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancelling a running fade also triggers its end callback, which dismisses the
                // popup, so the branch below shows it again instead of only removing the hide
                // message.
                if (fadeAnimator != null) {
                    fadeAnimator.cancel();
                }
                bubbleView.setAlpha(1f);
                if (bubblePopup.isShowing()) {
                    hideHandler.removeMessages(1);
                } else {
                    // x centers the bubble over the thumb at progress 0 and y puts it one bubble
                    // height above the bar; later movement comes only from bubbleOffsetX inside
                    // the popup.
                    int x = (thumbWidth - bubbleWidth) / 2;
                    int y = -bubbleHeight;
                    showBubbleAt(seekBar, x, y);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(seekBar);
                }
            }

            ;

            public void onStopTrackingTouch(SeekBar seekBar) {
                if (bubblePopup.isShowing()) {
                    // The hide is only scheduled if a bubble is showing.
                    hideHandler.sendEmptyMessageDelayed(1, 500);
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(seekBar);
                }
            }

            ;

            // Converts the bar's on-screen position into absolute popup coordinates, since
            // NO_GRAVITY places the popup at the given screen x and y.
            public void showBubbleAt(View bubbleView, int offsetX, int offsetY) {
                int[] location = new int[2];
                bubbleView.getLocationOnScreen(location);
                int rawX = location[0];
                int rawY = location[1];
                bubblePopup.showAtLocation(bubbleView, Gravity.NO_GRAVITY, rawX + offsetX, rawY + offsetY);
            }

            ;
        };
        super.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }
}
