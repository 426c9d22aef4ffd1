/*
 * An alphabet index bar that draws A to Z and "#" stacked vertically. Touch position maps to an
 * index, and the listener is told whenever the touched letter changes. An optional hint TextView
 * shows the letter while touching. setPaint lets code highlight a letter from outside and briefly
 * show the hint, which hideHandler hides after 1.5 s. selectedIndex tracks the finger and
 * currentLetter tracks the external highlight; onDraw highlights both.
 */
package com.calrolix.cheyihui.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calrolix.cheyihui.R;

/**
 * 字母索引View
 */

public class SideBar extends View {
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * The 27 entries split the view's height into equal slots. Touch mapping and drawing both
     * index into this array.
     */
    public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;

    /**
     * A value of -1 means no letter is under the finger.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView hintView;
    private String currentLetter = "";

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelected = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // Maps y to a slot. With height 540 and y 100, 100 / 540 * 27 = 5.0, giving "F". Values of
        // y at or below the bottom give 27 or more and are ignored by the range check below.
        final int c = (int) (y / getHeight() * LETTERS.length);
        switch (action) {
            // Lifting the finger clears the background, the selection and the hint.
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(View.INVISIBLE);

                }
                break;
            default:
                setBackgroundResource(R.drawable.sidebar_background);
                // The listener and hint update only when the slot changes, so moving within one
                // letter fires once.
                if (oldSelected != c) {
                    if (c >= 0 && c < LETTERS.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(LETTERS[c]);
                        }
                        if (hintView != null) {
                            hintView.setText(LETTERS[c]);
                            hintView.setVisibility(View.VISIBLE);
                        }
                        selectedIndex = c;
                        invalidate();
                    }
                }
                break;
        }
        // Always returning true keeps the whole gesture here, regardless of where it started.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Slot height uses integer division, and each letter's baseline sits at the bottom of its
        // slot. With height 540, letter i is drawn at y = 20 * (i + 1).
        int singleHeight = height / LETTERS.length;

        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(Color.rgb(33, 65, 98));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(20);
            float widthCenter = (width / 2) - (paint.measureText(LETTERS[i]) / 2);
            float pointY = singleHeight * i + singleHeight;


            // A selected letter is drawn as a blue circle with white text over it. The
            // unconditional draw that follows repeats it with the white paint still set.
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
                canvas.drawCircle(widthCenter + 5, pointY - 5, 20, paint);
                paint.setColor(Color.parseColor("#ffffff"));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setAntiAlias(true);
                paint.setTextSize(20);
                canvas.drawText(LETTERS[i], widthCenter, pointY, paint);
            }
            canvas.drawText(LETTERS[i], widthCenter, pointY, paint);
            // The externally set letter gets the same circle highlight. It is drawn after the
            // normal text so it covers it.
            if (currentLetter.equals(LETTERS[i])) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
                canvas.drawCircle(widthCenter + 5, pointY - 5, 20, paint);
                paint.setColor(Color.parseColor("#ffffff"));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setAntiAlias(true);
                paint.setTextSize(20);
                canvas.drawText(LETTERS[i], widthCenter, pointY, paint);
            }
            // The highlight branches change the paint's colour and bold setting, so the paint is
            // reset for the next letter.
            paint.reset();
        }
    }


    /**
     * Message 0 hides the hint view. It is posted by setPaint with a delay.
     */
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (hintView != null) {
                    hideHandler.removeMessages(0);
                    hintView.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setPaint(String letter, boolean showHint) {
        currentLetter = letter;
        if (hintView != null) {
            hintView.setText(letter);
            if (showHint) {
                hintView.setVisibility(View.VISIBLE);
                // The hint is hidden 1500 ms later, unless a touch sets it visible again first.
                hideHandler.sendEmptyMessageDelayed(0, 1500);
            }
        }

        invalidate();
    }

    public void setTextView(TextView textView) {
        hintView = textView;
    }
}
