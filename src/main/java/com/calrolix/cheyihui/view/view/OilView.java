package com.calrolix.cheyihui.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 车况仪表盘：中间是车速表(0~240 km/h，指针)，左下是水温表(50~130 ℃)，右下是油量表(0~100 %)。
 * 只画调用者给的三个值，不做动画。
 */
public class OilView extends View {

    private static final float SPEED_MAX = 240f;
    private static final int TEMP_MIN = 50;
    private static final int TEMP_MAX = 130;
    private static final int PERCENT_MAX = 100;

    /** 主表盘起始角度和扫过的角度(从左下 150° 顺时针到右下 30°) */
    private static final float DIAL_START = 150f;
    private static final float DIAL_SWEEP = 240f;
    /** 小表盘的起始角度和扫过的角度(上半圆) */
    private static final float SMALL_START = 180f;
    private static final float SMALL_SWEEP = 180f;

    private float pointerValue = 0f;
    private int oilLevel = TEMP_MIN;
    private int percent = 0;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valueArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float density;

    public OilView(Context context) {
        super(context);
        init(context);
    }

    public OilView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OilView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;

        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xffd4d5d9);

        valueArcPaint.setStyle(Paint.Style.STROKE);
        valueArcPaint.setStrokeCap(Paint.Cap.ROUND);

        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(0xff666666);

        textPaint.setColor(0xff333333);
        textPaint.setTextAlign(Paint.Align.CENTER);

        pointerPaint.setStyle(Paint.Style.FILL);
        pointerPaint.setColor(0xffb23b2e);
    }

    /**
     * 车速，指针位置(0~240)
     */
    public void setPointerValue(float value) {
        pointerValue = Math.max(0f, Math.min(SPEED_MAX, value));
        invalidate();
    }

    /**
     * 水温表的值(50~130)
     */
    public void setOilLevel(int level) {
        oilLevel = Math.max(TEMP_MIN, Math.min(TEMP_MAX, level));
        invalidate();
    }

    /**
     * 剩余油量百分比(0~100)
     */
    public void setPercent(int value) {
        percent = Math.max(0, Math.min(PERCENT_MAX, value));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize((int) (300 * density), widthMeasureSpec);
        int wanted = width * 3 / 4;
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        // 主表盘半径：宽度的 0.4 或高度的 0.55，取小者
        float radius = Math.min(width * 0.4f, height * 0.55f);
        float cy = getPaddingTop() + radius + 8 * density;

        drawSpeedDial(canvas, cx, cy, radius);

        float smallRadius = radius * 0.32f;
        float smallCy = getPaddingTop() + height - smallRadius * 0.4f - 4 * density;
        float leftCx = getPaddingLeft() + smallRadius + 6 * density;
        float rightCx = getPaddingLeft() + width - smallRadius - 6 * density;
        drawSmallGauge(canvas, leftCx, smallCy, smallRadius,
                (oilLevel - TEMP_MIN) / (float) (TEMP_MAX - TEMP_MIN),
                oilLevel + "℃", "C", "H", oilLevel >= 110 ? Color.RED : 0xff3a8ee6);
        drawSmallGauge(canvas, rightCx, smallCy, smallRadius,
                percent / (float) PERCENT_MAX,
                percent + "%", "E", "F", percent <= 10 ? Color.RED : 0xff4caf50);
    }

    private void drawSpeedDial(Canvas canvas, float cx, float cy, float radius) {
        float stroke = radius * 0.08f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        arcPaint.setStrokeWidth(stroke);
        canvas.drawArc(arcRect, DIAL_START, DIAL_SWEEP, false, arcPaint);

        float fraction = pointerValue / SPEED_MAX;
        valueArcPaint.setStrokeWidth(stroke);
        valueArcPaint.setColor(0xffff8c2f);
        if (fraction > 0) {
            canvas.drawArc(arcRect, DIAL_START, DIAL_SWEEP * fraction, false, valueArcPaint);
        }

        // 刻度：每 10 一小格，每 40 一大格并标数字
        textPaint.setTextSize(radius * 0.11f);
        for (int speed = 0; speed <= SPEED_MAX; speed += 10) {
            boolean major = speed % 40 == 0;
            double angle = Math.toRadians(DIAL_START + DIAL_SWEEP * speed / SPEED_MAX);
            float outer = radius - stroke;
            float inner = outer - (major ? radius * 0.12f : radius * 0.06f);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            tickPaint.setStrokeWidth(major ? 2.5f * density : 1f * density);
            canvas.drawLine(cx + outer * cos, cy + outer * sin, cx + inner * cos, cy + inner * sin, tickPaint);
            if (major) {
                float textRadius = inner - radius * 0.12f;
                float tx = cx + textRadius * cos;
                float ty = cy + textRadius * sin - (textPaint.ascent() + textPaint.descent()) / 2f;
                canvas.drawText(String.valueOf(speed), tx, ty, textPaint);
            }
        }

        // 指针
        canvas.save();
        canvas.rotate(DIAL_START + DIAL_SWEEP * fraction, cx, cy);
        float pointerLength = radius * 0.72f;
        float halfWidth = radius * 0.035f;
        Path path = new Path();
        path.moveTo(cx + pointerLength, cy);
        path.lineTo(cx, cy - halfWidth);
        path.lineTo(cx - radius * 0.12f, cy);
        path.lineTo(cx, cy + halfWidth);
        path.close();
        canvas.drawPath(path, pointerPaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius * 0.06f, pointerPaint);

        // 中间的车速读数
        textPaint.setTextSize(radius * 0.22f);
        canvas.drawText(String.valueOf((int) pointerValue), cx, cy + radius * 0.45f, textPaint);
        textPaint.setTextSize(radius * 0.1f);
        canvas.drawText("km/h", cx, cy + radius * 0.6f, textPaint);
    }

    private void drawSmallGauge(Canvas canvas, float cx, float cy, float radius, float fraction,
                                String valueText, String minLabel, String maxLabel, int color) {
        fraction = Math.max(0f, Math.min(1f, fraction));
        float stroke = radius * 0.15f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        arcPaint.setStrokeWidth(stroke);
        canvas.drawArc(arcRect, SMALL_START, SMALL_SWEEP, false, arcPaint);
        valueArcPaint.setStrokeWidth(stroke);
        valueArcPaint.setColor(color);
        if (fraction > 0) {
            canvas.drawArc(arcRect, SMALL_START, SMALL_SWEEP * fraction, false, valueArcPaint);
        }

        textPaint.setTextSize(radius * 0.3f);
        canvas.drawText(minLabel, cx - radius, cy + radius * 0.4f, textPaint);
        canvas.drawText(maxLabel, cx + radius, cy + radius * 0.4f, textPaint);
        textPaint.setTextSize(radius * 0.38f);
        canvas.drawText(valueText, cx, cy, textPaint);
    }
}
