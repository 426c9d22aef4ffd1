/*
 * Edit field that shows a clear icon in its right drawable slot while it has focus and holds text,
 * and empties itself when that icon is tapped. init picks the right drawable supplied in layout,
 * or a built-in fallback, fixes its bounds, hides it and registers the view as its own focus and
 * text listener. Visibility is changed by swapping only the right slot, so the other three
 * drawables are kept. A static helper also builds a horizontal shake animation.
 */
package com.calrolix.cheyihui.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.calrolix.cheyihui.R;

/**
 * 带清除按钮的EditText
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener,
		TextWatcher {

	/**
	 * 控件的图片
	 */
	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Compound drawables come back as left, top, right, bottom, so index 2 is the right slot.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(
					R.drawable.emotionstore_progresscancelbtn);
		}

		// Bounds are required because setCompoundDrawables, unlike the intrinsic-bounds variant,
		// draws the drawable at its current bounds.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
				clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		// Android keeps a single focus listener, so a caller's setOnFocusChangeListener would
		// replace this one and stop the icon from hiding on blur.
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// A non-null right slot means the icon is showing; a hidden icon cannot clear the text.
		if (getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The hit area is the icon's width just inside the right padding; for width 300,
				// padding 10 and icon 40, a release at x between 250 and 290 clears the text.
				boolean touchable = event.getX() > (getWidth()
						- getPaddingRight() - clearDrawable.getIntrinsicWidth())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					setText("");
				}
			}
		}

		// The event still goes to the normal handling, so cursor placement and focus keep working
		// after a clear.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	public void setShakeAnimation() {
		this.setAnimation(createShakeAnimation(5));
	}

	public static Animation createShakeAnimation(int counts) {
		// Moves 10 px to the right and back, with CycleInterpolator repeating that swing counts
		// times within 1000 ms; setShakeAnimation uses 5.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Runs for every edit, including the setText("") from a tap, which hides the icon again.
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
