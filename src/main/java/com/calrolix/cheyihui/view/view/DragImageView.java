/*
 * Image view that is dragged with one finger and pinch-zoomed with two by moving and resizing its
 * own frame. onTouchEvent routes a first touch to startDrag, which records the finger's raw
 * position and offset, a second finger to startZoom, and each move to moveOrZoom; lifting a finger
 * ends the gesture. Each zoom step grows or shrinks the frame around its center through setFrame
 * and recomputes whether the frame overflows the screen on each axis. Dragging only moves the view
 * along an axis that overflows and keeps the image edges from moving inside the screen.
 * setImageBitmap sets the size limits, and the activity and statusBarHeight must be set for the
 * screen checks.
 */
package com.calrolix.cheyihui.view.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

public class DragImageView extends ImageView {

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Reads the current display width in pixels on every call, through the window manager of the
	 * context given.
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}

	private enum MODE {
		NONE, DRAG, ZOOM
	};

	/**
	 * Current gesture; moves are ignored while it is NONE.
	 */
	private MODE mode = MODE.NONE;

	/**
	 * Updated after each applied zoom step, so each scale is relative to the previous step rather
	 * than to the start of the pinch.
	 */
	private float startDistance;
	private float currentDistance;

	private float scale;

	/**
	 * Raw screen position from the last handled event; the next drag step positions the view from
	 * it.
	 */
	private int lastRawX, lastRawY;

	/**
	 * Finger position relative to the view's left and top edges, kept so the view does not jump
	 * under the finger.
	 */
	private int touchOffsetX, touchOffsetY;
	private int origTop = -1, origRight = -1, origBottom = -1, origLeft = -1;

	/**
	 * Set in setImageBitmap: the image may grow while its width is at most five times the bitmap
	 * width and shrink until it is below a fifth of it.
	 */
	private int bitmapWidth, bitmapHeight;
	private int maxZoomWidth;
	private int maxZoomHeight;
	private int minZoomWidth;
	private int minZoomHeight;
	private int frameLeft, frameTop, frameRight, frameBottom;

	/**
	 * True when the frame covers the whole screen on that axis; only then can it be dragged along
	 * it.
	 */
	private boolean overflowsVertically = false;
	private boolean overflowsHorizontally = false;
	private boolean hasZoomedOut = false;

	/**
	 * Set by the caller; subtracted from the screen height in all vertical checks.
	 */
	public int statusBarHeight = 0;
	private Activity activity;

	void startDrag(MotionEvent event) {
		mode = MODE.DRAG;
		lastRawX = (int) event.getRawX();
		lastRawY = (int) event.getRawY();

		touchOffsetX = (int) event.getX(); // 需要根据触摸的位置计算offset
		// Y is derived from the raw y minus the view's top, while X uses the view-local x.
		touchOffsetY = lastRawY - getTop();

	}

	void startZoom(MotionEvent event) {
		// Pinch zoom only starts when exactly two fingers are down.
		if (event.getPointerCount() == 2) {
			mode = MODE.ZOOM;
			startDistance = spacing(event);
		}
	}

	void moveOrZoom(MotionEvent event) {
		if (mode == MODE.DRAG) {

			// New edges put the touched point under the position recorded at the previous event,
			// keeping the current width and height.
			int newLeft = lastRawX - touchOffsetX, newRight = lastRawX
					+ this.getWidth() - touchOffsetX, newTop = lastRawY
					- touchOffsetY, newBottom = (lastRawY - touchOffsetY)
					+ this.getHeight();

			// Clamp example with a 1080 px screen and a 1500 px wide view: a left edge of 20 is
			// pulled back to 0 (right 1500), and a right edge of 1000 is pushed to 1080 (left
			// -420).
			if (overflowsHorizontally) {
				if (newLeft >= 0) {
					newLeft = 0;
					newRight = this.getWidth();
				}
				if (newRight <= getScreenWidth(activity)) {
					newRight = getScreenWidth(activity);
					newLeft = getScreenWidth(activity) - this.getWidth();
				}
			} else {
				newLeft = this.getLeft();
				newRight = this.getRight();
			}

			if (overflowsVertically) {
				if (newTop >= 0) {
					newTop = 0;
					newBottom = this.getHeight();
				}
				if (newBottom <= getScreenHeight(activity) - statusBarHeight) {
					newBottom = getScreenHeight(activity) - statusBarHeight;
					newTop = getScreenHeight(activity) - statusBarHeight
							- this.getHeight();
				}
			} else {
				newTop = this.getTop();
				newBottom = this.getBottom();
			}

			// The view is only laid out again when at least one axis can move; the raw position is
			// still updated either way.
			if (overflowsHorizontally || overflowsVertically)
				layoutAt(newLeft, newTop, newRight, newBottom);
			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();

		} else if (mode == MODE.ZOOM) {
			currentDistance = spacing(event);
			// Changes of 5 px or less are ignored to damp jitter; from 200 to 220 the step scale
			// is 1.1, and 220 becomes the new baseline.
			if (Math.abs(currentDistance - startDistance) > 5) {
				scale = currentDistance / startDistance;
				setScale(scale);
				startDistance = currentDistance;
			}
		}
	}

	/**
	 * Distance between the first two pointers; callers need at least two pointers down.
	 */
	float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (origTop == -1) { // 设置原始坐标
			origTop = top;
			origLeft = left;
			origBottom = bottom;
			origRight = right;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking removes the pointer index bits so secondary finger down and up events match
		// their cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startDrag(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startZoom(event);
			break;
		case MotionEvent.ACTION_MOVE:
			moveOrZoom(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = MODE.NONE;
			if (hasZoomedOut) {
			}
			break;
		case MotionEvent.ACTION_UP:
			mode = MODE.NONE;
			break;
		}
		// Always consumes the event so the view keeps receiving the rest of the gesture.
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (bm != null) {
			bitmapWidth = bm.getWidth();
			bitmapHeight = bm.getHeight();
			maxZoomWidth = 5 * bitmapWidth;
			maxZoomHeight = 5 * bitmapHeight;
			minZoomWidth = bitmapWidth / 5;
			minZoomHeight = bitmapHeight / 5;
		}
	}

	void setScale(float scale) {
		// Each edge moves by a quarter of the width times the change; width 400 at scale 1.1 gives
		// 40 / 4 = 10 px per side, so the view grows to 420.
		float calScale = Math.abs(1 - scale);
		int deltaW = (int) (this.getWidth() * calScale) / 4;
		int deltaH = (int) (this.getHeight() * calScale) / 4;
		// The limit is checked before growing, so one step can carry the width a little past five
		// times the bitmap width.
		if (scale > 1 && this.getWidth() <= maxZoomWidth) {
			frameLeft = this.getLeft() - deltaW;
			frameTop = this.getTop() - deltaH;
			frameRight = this.getRight() + deltaW;
			frameBottom = this.getBottom() + deltaH;
			this.setFrame(frameLeft, frameTop, frameRight, frameBottom);
			/*
			 * 更新缩放之后的坐标界限
			 */
			if (frameTop <= 0
					&& frameBottom >= getScreenHeight(activity)
							- statusBarHeight) {
				overflowsVertically = true;
			} else {
				overflowsVertically = false;
			}
			if (frameLeft <= 0 && frameRight >= getScreenWidth(activity)) {
				overflowsHorizontally = true;
			} else {
				overflowsHorizontally = false;
			}

		} else if (scale < 1) {
			// Shrinking stops once the width is below a fifth of the bitmap width.
			if (this.getWidth() < minZoomWidth) {
				return;
			}
			frameLeft = this.getLeft() + deltaW;
			frameTop = this.getTop() + deltaH;
			frameRight = this.getRight() - deltaW;
			frameBottom = this.getBottom() - deltaH;

			/*
			 * 检测是否需要调整缩小时的坐标,如果overflowsVertically且缩小之后图片仍超过屏幕高度
			 * ,则将frameBottom指定为下缘坐标，反之进行调整
			 */
			if (overflowsVertically && frameTop > 0) {
				frameTop = 0;
				frameBottom = this.getBottom() - deltaH * 2;
				if (frameBottom < getScreenHeight(activity) - statusBarHeight) {
					frameBottom = getScreenHeight(activity) - statusBarHeight;
					overflowsVertically = false;
				}
			}
			if (overflowsVertically
					&& frameBottom < getScreenHeight(activity)
							- statusBarHeight) {
				frameBottom = getScreenHeight(activity) - statusBarHeight;
				frameTop = deltaH * 2 + this.getTop();
				if (frameTop > 0) {
					frameTop = 0;
					overflowsVertically = false;
				}

			}
			// The same pinning as the vertical case, for left and right against the screen width.
			if (overflowsHorizontally && frameLeft >= 0) {
				frameLeft = 0;
				frameRight = this.getRight() - deltaW * 2;
				if (frameRight <= getScreenWidth(activity)) {
					frameRight = getScreenWidth(activity);
					overflowsHorizontally = false;
				}
			}
			if (overflowsHorizontally
					&& frameRight <= getScreenWidth(activity)) {
				frameRight = getScreenWidth(activity);
				frameLeft = deltaW * 2 + this.getLeft();
				if (frameLeft >= 0) {
					frameLeft = 0;
					overflowsHorizontally = false;
				}

			}
			if (!overflowsHorizontally && !overflowsVertically) {
				setFrame(frameLeft, frameTop, frameRight, frameBottom);
				// Set only when a shrink step leaves the frame within the screen on both axes.
				hasZoomedOut = true;
			} else {
				setFrame(frameLeft, frameTop, frameRight, frameBottom);
			}
		}
	}

	/**
	 * Uses layout to move the view, while zoom steps resize it through setFrame.
	 */
	private void layoutAt(int left, int top, int right, int bottom) {
		// frame设定图片显示区域，有别于layout
		layout(left, top, right, bottom);
	}

	/**
	 * Must be called before any zoom step or overflowing drag, since the screen size lookups use
	 * this activity.
	 */
	public void setmActivity(Activity mActivity) {
		this.activity = mActivity;
	}
}
