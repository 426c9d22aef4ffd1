package com.calrolix.cheyihui.view.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * 可手势缩放的图片控件：单指拖动(放大后)、双指缩放、双击放大/还原、惯性滑动，单击交给 OnClickListener。
 * 图片先按 FIT_CENTER 放进控件(内部矩阵)，手势和动画只改变叠加在其上的外部矩阵；
 * 另有一个可动画的遮罩矩形，绘制时只显示遮罩以内的部分(用于从缩略图放大出来的效果)。
 */
public class PinchImageView extends ImageView {

    /** 没有手势 */
    public static final int PINCH_MODE_FREE = 0;
    /** 单指拖动 */
    public static final int PINCH_MODE_SCROLL = 1;
    /** 双指缩放 */
    public static final int PINCH_MODE_SCALE = 2;

    /** 最大放大倍数(相对 FIT_CENTER) */
    private static final float MAX_SCALE = 4f;
    /** 双击放大的倍数 */
    private static final float DOUBLE_TAP_SCALE = 2f;
    private static final long SCALE_ANIMATOR_DURATION = 200;
    private static final long FLING_DURATION = 600;

    /** 叠加在 FIT_CENTER 之上的矩阵；在父类构造期间可能还是 null */
    private Matrix outerMatrix = new Matrix();
    /** 绘制遮罩，null 表示不遮挡 */
    private RectF mask;
    private int pinchMode = PINCH_MODE_FREE;

    private ValueAnimator matrixAnimator;
    private ValueAnimator maskAnimator;
    private ValueAnimator flingAnimator;

    private final PointF lastMovePoint = new PointF();
    /** 双指缩放开始时，两指中点在外部矩阵作用之前的坐标 */
    private final PointF scaleCenter = new PointF();
    /** 缩放倍数与两指距离之比，缩放时 倍数 = scaleBase * 距离 */
    private float scaleBase = 0;

    private GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        super(context);
        init(context);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (pinchMode == PINCH_MODE_SCROLL || pinchMode == PINCH_MODE_FREE) {
                    doubleTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (pinchMode == PINCH_MODE_FREE && !isAnimating()) {
                    fling(velocityX, velocityY);
                }
                return true;
            }
        });
    }

    ////////////////////////////////////////////////////////////////
    // 对外接口
    ////////////////////////////////////////////////////////////////

    /**
     * 当前手势模式：PINCH_MODE_FREE、PINCH_MODE_SCROLL 或 PINCH_MODE_SCALE
     */
    public int getPinchMode() {
        return pinchMode;
    }

    /**
     * 图片当前在控件中的位置；还没有图片或尺寸时返回 null
     */
    private RectF getImageBound(RectF bound) {
        if (bound == null) {
            bound = new RectF();
        }
        if (!isReady()) {
            bound.setEmpty();
            return null;
        }
        Drawable drawable = getDrawable();
        bound.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = getCurrentImageMatrix(new Matrix());
        matrix.mapRect(bound);
        return bound;
    }

    /**
     * 外部矩阵以动画方式变到 matrix；duration 为 0 时立即生效
     */
    public void animateMatrixTo(Matrix matrix, long duration) {
        if (matrix == null) {
            return;
        }
        cancelAnimators();
        if (duration <= 0) {
            outerMatrix.set(matrix);
            applyMatrix();
            return;
        }
        final float[] start = new float[9];
        final float[] end = new float[9];
        final float[] current = new float[9];
        outerMatrix.getValues(start);
        matrix.getValues(end);
        matrixAnimator = ValueAnimator.ofFloat(0f, 1f);
        matrixAnimator.setDuration(duration);
        matrixAnimator.setInterpolator(new DecelerateInterpolator());
        matrixAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                for (int i = 0; i < 9; i++) {
                    current[i] = start[i] + (end[i] - start[i]) * fraction;
                }
                outerMatrix.setValues(current);
                applyMatrix();
            }
        });
        matrixAnimator.start();
    }

    /**
     * 遮罩以动画方式变到 rect；duration 为 0 时立即生效。没有遮罩时从整个控件开始变化
     */
    public void animateMaskTo(RectF rect, long duration) {
        if (rect == null) {
            return;
        }
        if (maskAnimator != null) {
            maskAnimator.cancel();
            maskAnimator = null;
        }
        if (duration <= 0 || mask == null && (getWidth() == 0 || getHeight() == 0)) {
            mask = new RectF(rect);
            invalidate();
            return;
        }
        final RectF start = mask != null ? new RectF(mask) : new RectF(0, 0, getWidth(), getHeight());
        final RectF end = new RectF(rect);
        if (mask == null) {
            mask = new RectF(start);
        }
        maskAnimator = ValueAnimator.ofFloat(0f, 1f);
        maskAnimator.setDuration(duration);
        maskAnimator.setInterpolator(new DecelerateInterpolator());
        maskAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                mask.set(start.left + (end.left - start.left) * fraction,
                        start.top + (end.top - start.top) * fraction,
                        start.right + (end.right - start.right) * fraction,
                        start.bottom + (end.bottom - start.bottom) * fraction);
                invalidate();
            }
        });
        maskAnimator.start();
    }

    /**
     * 回到初始状态(FIT_CENTER、无遮罩、无手势)，供重复使用
     */
    public void reset() {
        cancelAnimators();
        if (maskAnimator != null) {
            maskAnimator.cancel();
            maskAnimator = null;
        }
        outerMatrix.reset();
        mask = null;
        pinchMode = PINCH_MODE_FREE;
        applyMatrix();
        invalidate();
    }

    ////////////////////////////////////////////////////////////////
    // 绘制与矩阵
    ////////////////////////////////////////////////////////////////

    @Override
    public void setScaleType(ScaleType scaleType) {
        // 缩放完全由矩阵控制
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        applyMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mask != null) {
            canvas.save();
            canvas.clipRect(mask);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    private boolean isReady() {
        Drawable drawable = getDrawable();
        return drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0;
    }

    /**
     * 把图片按 FIT_CENTER 放进控件的矩阵
     */
    private Matrix getInnerMatrix(Matrix matrix) {
        matrix.reset();
        if (isReady()) {
            Drawable drawable = getDrawable();
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, getWidth(), getHeight());
            matrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        return matrix;
    }

    private Matrix getCurrentImageMatrix(Matrix matrix) {
        getInnerMatrix(matrix);
        matrix.postConcat(outerMatrix);
        return matrix;
    }

    private void applyMatrix() {
        // 父类构造时(设置 src)字段还没初始化
        if (outerMatrix == null) {
            return;
        }
        if (isReady()) {
            setImageMatrix(getCurrentImageMatrix(new Matrix()));
        }
        invalidate();
    }

    private float getOuterScale() {
        float[] values = new float[9];
        outerMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private boolean isAnimating() {
        return matrixAnimator != null && matrixAnimator.isRunning()
                || flingAnimator != null && flingAnimator.isRunning();
    }

    private void cancelAnimators() {
        if (matrixAnimator != null) {
            matrixAnimator.cancel();
            matrixAnimator = null;
        }
        if (flingAnimator != null) {
            flingAnimator.cancel();
            flingAnimator = null;
        }
    }

    ////////////////////////////////////////////////////////////////
    // 手势
    ////////////////////////////////////////////////////////////////

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (pinchMode == PINCH_MODE_SCALE) {
            return true;
        }
        RectF bound = getImageBound(null);
        if (bound == null || bound.isEmpty()) {
            return false;
        }
        if (direction > 0) {
            return bound.right > getWidth() + 0.5f;
        } else {
            return bound.left < -0.5f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pinchMode == PINCH_MODE_SCALE) {
                scaleEnd();
            }
            pinchMode = PINCH_MODE_FREE;
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            if (pinchMode == PINCH_MODE_SCALE) {
                if (event.getPointerCount() > 2) {
                    // 抬起一指后仍有两指，用剩下的两指继续缩放
                    int up = event.getActionIndex();
                    int first = up == 0 ? 1 : 0;
                    int second = up == 0 || up == 1 ? 2 : 1;
                    saveScaleContext(event.getX(first), event.getY(first), event.getX(second), event.getY(second));
                } else {
                    scaleEnd();
                    pinchMode = PINCH_MODE_FREE;
                }
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            if (!isAnimating()) {
                cancelAnimators();
                pinchMode = PINCH_MODE_SCROLL;
                lastMovePoint.set(event.getX(), event.getY());
            } else if (flingAnimator != null && flingAnimator.isRunning()) {
                // 按下即停止惯性滑动
                flingAnimator.cancel();
                flingAnimator = null;
                pinchMode = PINCH_MODE_SCROLL;
                lastMovePoint.set(event.getX(), event.getY());
            }
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            cancelAnimators();
            if (event.getPointerCount() >= 2) {
                pinchMode = PINCH_MODE_SCALE;
                saveScaleContext(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (!isAnimating()) {
                if (pinchMode == PINCH_MODE_SCROLL) {
                    scrollBy(event.getX() - lastMovePoint.x, event.getY() - lastMovePoint.y);
                    lastMovePoint.set(event.getX(), event.getY());
                } else if (pinchMode == PINCH_MODE_SCALE && event.getPointerCount() > 1) {
                    float distance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    float midX = (event.getX(0) + event.getX(1)) / 2f;
                    float midY = (event.getY(0) + event.getY(1)) / 2f;
                    scale(scaleBase * distance, midX, midY);
                }
            }
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 记下缩放开始时的倍数/距离比和两指中点(外部矩阵之前的坐标)
     */
    private void saveScaleContext(float x1, float y1, float x2, float y2) {
        float distance = distance(x1, y1, x2, y2);
        if (distance <= 0) {
            distance = 1;
        }
        scaleBase = getOuterScale() / distance;
        float[] point = new float[]{(x1 + x2) / 2f, (y1 + y2) / 2f};
        Matrix inverse = new Matrix();
        if (outerMatrix.invert(inverse)) {
            inverse.mapPoints(point);
        }
        scaleCenter.set(point[0], point[1]);
    }

    /**
     * 外部矩阵设为 scale 倍，并让缩放中心落在 (x, y)
     */
    private void scale(float scale, float x, float y) {
        if (!isReady()) {
            return;
        }
        // 手势中允许暂时缩小到 0.5 倍或放大到最大倍数的 1.5 倍，松手后再回弹
        scale = Math.max(0.5f, Math.min(MAX_SCALE * 1.5f, scale));
        outerMatrix.setScale(scale, scale);
        outerMatrix.postTranslate(x - scaleCenter.x * scale, y - scaleCenter.y * scale);
        applyMatrix();
    }

    /**
     * 拖动图片；只在图片超出控件的方向上移动，且不让图片边缘离开控件边缘。返回是否移动了
     */
    private boolean scrollBy(float dx, float dy) {
        RectF bound = getImageBound(null);
        if (bound == null) {
            return false;
        }
        float width = getWidth();
        float height = getHeight();
        if (bound.width() <= width) {
            dx = 0;
        } else if (bound.left + dx > 0) {
            dx = bound.left < 0 ? -bound.left : 0;
        } else if (bound.right + dx < width) {
            dx = bound.right > width ? width - bound.right : 0;
        }
        if (bound.height() <= height) {
            dy = 0;
        } else if (bound.top + dy > 0) {
            dy = bound.top < 0 ? -bound.top : 0;
        } else if (bound.bottom + dy < height) {
            dy = bound.bottom > height ? height - bound.bottom : 0;
        }
        if (dx == 0 && dy == 0) {
            return false;
        }
        outerMatrix.postTranslate(dx, dy);
        applyMatrix();
        return true;
    }

    /**
     * 缩放结束：倍数回到 1~MAX_SCALE 之间，并修正位置使图片居中或铺满
     */
    private void scaleEnd() {
        if (!isReady()) {
            return;
        }
        float scale = getOuterScale();
        float target = Math.max(1f, Math.min(MAX_SCALE, scale));
        Matrix matrix = new Matrix(outerMatrix);
        if (target != scale) {
            matrix.postScale(target / scale, target / scale, lastScaleX(), lastScaleY());
        }
        fitBound(matrix);
        animateMatrixTo(matrix, SCALE_ANIMATOR_DURATION);
    }

    private float lastScaleX() {
        float[] point = new float[]{scaleCenter.x, scaleCenter.y};
        outerMatrix.mapPoints(point);
        return point[0];
    }

    private float lastScaleY() {
        float[] point = new float[]{scaleCenter.x, scaleCenter.y};
        outerMatrix.mapPoints(point);
        return point[1];
    }

    /**
     * 修正外部矩阵的平移：图片比控件小的方向居中，比控件大的方向不留空白
     */
    private void fitBound(Matrix outer) {
        Drawable drawable = getDrawable();
        RectF bound = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = getInnerMatrix(new Matrix());
        matrix.postConcat(outer);
        matrix.mapRect(bound);
        float width = getWidth();
        float height = getHeight();
        float dx = 0;
        float dy = 0;
        if (bound.width() <= width) {
            dx = (width - bound.width()) / 2f - bound.left;
        } else if (bound.left > 0) {
            dx = -bound.left;
        } else if (bound.right < width) {
            dx = width - bound.right;
        }
        if (bound.height() <= height) {
            dy = (height - bound.height()) / 2f - bound.top;
        } else if (bound.top > 0) {
            dy = -bound.top;
        } else if (bound.bottom < height) {
            dy = height - bound.bottom;
        }
        outer.postTranslate(dx, dy);
    }

    /**
     * 双击：已放大则还原，否则以点击处为中心放大
     */
    private void doubleTap(float x, float y) {
        if (!isReady()) {
            return;
        }
        Matrix matrix = new Matrix();
        if (getOuterScale() < DOUBLE_TAP_SCALE * 0.99f) {
            matrix.set(outerMatrix);
            float scale = getOuterScale();
            matrix.postScale(DOUBLE_TAP_SCALE / scale, DOUBLE_TAP_SCALE / scale, x, y);
            fitBound(matrix);
        }
        animateMatrixTo(matrix, SCALE_ANIMATOR_DURATION);
    }

    /**
     * 惯性滑动：速度逐帧衰减，碰到边缘的方向停止
     */
    private void fling(float velocityX, float velocityY) {
        if (!isReady()) {
            return;
        }
        final float[] velocity = new float[]{velocityX / 60f, velocityY / 60f};
        flingAnimator = ValueAnimator.ofFloat(0f, 1f);
        flingAnimator.setDuration(FLING_DURATION);
        flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                boolean moved = scrollBy(velocity[0], velocity[1]);
                velocity[0] *= 0.9f;
                velocity[1] *= 0.9f;
                if (!moved || Math.abs(velocity[0]) < 1f && Math.abs(velocity[1]) < 1f) {
                    animation.cancel();
                }
            }
        });
        flingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flingAnimator = null;
            }
        });
        flingAnimator.start();
    }

    /**
     * 矩阵和矩形的计算工具
     */
    public static class MatrixHelper {

        /**
         * 计算把 from 映射到 to 的矩阵(两者宽高比相同时即缩放加平移)
         */
        public static Matrix computeRectMatrix(RectF from, RectF to, Matrix result) {
            if (result == null) {
                result = new Matrix();
            }
            if (from == null || to == null || from.isEmpty()) {
                result.reset();
                return result;
            }
            result.setRectToRect(from, to, Matrix.ScaleToFit.FILL);
            return result;
        }

        /**
         * 计算宽 width 高 height 的图片按 scaleType 放进 container 后所占的矩形(可超出 container)
         */
        public static RectF computeScaledRect(RectF container, int width, int height,
                                              ScaleType scaleType, RectF result) {
            if (result == null) {
                result = new RectF();
            }
            if (container == null) {
                result.setEmpty();
                return result;
            }
            if (width <= 0 || height <= 0 || scaleType == null || scaleType == ScaleType.FIT_XY) {
                result.set(container);
                return result;
            }
            float containerWidth = container.width();
            float containerHeight = container.height();
            float fitScale = Math.min(containerWidth / width, containerHeight / height);
            float scale;
            if (scaleType == ScaleType.CENTER_CROP) {
                scale = Math.max(containerWidth / width, containerHeight / height);
            } else if (scaleType == ScaleType.CENTER || scaleType == ScaleType.MATRIX) {
                scale = 1f;
            } else if (scaleType == ScaleType.CENTER_INSIDE) {
                scale = Math.min(1f, fitScale);
            } else {
                scale = fitScale;
            }
            float scaledWidth = width * scale;
            float scaledHeight = height * scale;
            float left;
            float top;
            if (scaleType == ScaleType.FIT_START || scaleType == ScaleType.MATRIX) {
                left = container.left;
                top = container.top;
            } else if (scaleType == ScaleType.FIT_END) {
                left = container.right - scaledWidth;
                top = container.bottom - scaledHeight;
            } else {
                left = container.left + (containerWidth - scaledWidth) / 2f;
                top = container.top + (containerHeight - scaledHeight) / 2f;
            }
            result.set(left, top, left + scaledWidth, top + scaledHeight);
            return result;
        }
    }
}
