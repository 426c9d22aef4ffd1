/*
 * Draws a pie-shaped progress wedge inside a square whose side is twice the configured radius. The
 * constructor reads the styled attributes once and builds the paints. setProgress stores a new
 * value and invalidates the view. onDraw then sweeps the wedge clockwise from the top in
 * proportion to progress / max.
 */
package com.calrolix.cheyihui.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calrolix.cheyihui.R;

public class ProgressView extends View {
    private Paint ringPaint, innerPaint, arcPaint, textPaint,pointPaint;

    private int progress = 0;
    int offset = 0;
    private int arcColor;          // 扇形颜色
    private int innerColor;        // 内环颜色
    private int ringColor;         // 外环颜色
    private float ringWidth;        //外环宽度
    private float radius;         // 扇形半径
    private int max = 100;         //最大进度
    private int height;
    private int width;
    private RectF bounds;
    private int textBaseline;

    private RectF arcRect;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    /**
     * 获取attrs
     */
    private void initAttrs(Context context, AttributeSet attrs) {

        // Attributes are read by index into the progress_view styleable, so these indices must
        // match the order in which its attributes are declared.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.progress_view); //所有的自定义属性
        // The default radius is 60dp, while the default ring width is a raw 70 pixels with no
        // density scaling.
        radius = typedArray.getDimension(0, dpToPx(getContext(), 60f));
        ringColor = typedArray.getColor(1, 0xffd4d5d9);

        ringWidth = typedArray.getDimension(2, 70f);
        innerColor = typedArray.getColor(3, 0xffffffff);
        arcColor = typedArray.getColor(4, 0x3cffffff);
        progress = typedArray.getInt(6, 0);
        max = typedArray.getInt(5, 100);
        typedArray.recycle();

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setColor(innerColor);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(arcColor);
        // The arc is drawn in a box anchored at the view's top-left corner, which matches the 2 *
        // radius size that onMeasure forces.
        arcRect = new RectF(0, 0, radius*2, radius*2);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(arcColor);
        textPaint.setTextSize(28f);
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(0xffff8c2f);

        height = this.getHeight();
        width = this.getWidth();
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        bounds = new RectF(0, 0, width, height);
        // Centres the text vertically in bounds by placing the baseline so that the font's
        // top-to-bottom span is split evenly. The result depends on the view size read just above.
        textBaseline = (int) (bounds.top + (bounds.bottom - bounds.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top);
    }

    public int dpToPx(Context context, float dp) {
        //获取屏幕密度
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 60dp at density
        // 1.5 gives 90.5, which becomes 90.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The drawing starts at 270 degrees (12 o'clock) and sweeps clockwise; useCenter true
        // closes it into a wedge. Integer math is used, so progress 25 with max 100 gives 90
        // degrees, and progress 1 with max 400 gives 0. A max of 0 throws ArithmeticException.
        canvas.drawArc(arcRect, 270, progress * 360 / max, true, arcPaint);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The size ignores the parent's measure specs. The cast applies before the doubling, so a
        // radius of 60.7 gives 120 pixels.
        setMeasuredDimension((int)radius*2, (int)radius*2);
    }
}
