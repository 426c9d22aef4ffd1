package com.calrolix.cheyihui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一个车轮的胎压显示：左边画一个轮胎，右边是胎压、胎温和漏气状态(带警告图标)。
 * 文字由调用者通过 getTv_tire 等取出后设置；轮胎按这些文字的状态着色：
 * 警告图标可见或胎压/胎温文字为红色时轮胎画成红色。
 */
public class MyWheelTirePressureView extends LinearLayout {

    private static final int NORMAL_COLOR = 0xff444444;
    private static final int ALARM_COLOR = Color.RED;

    private TireView tireView;
    private TextView tv_tire;
    private TextView tv_temperature;
    private TextView tv_aerify_status;
    private ImageView iv_warning;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    public MyWheelTirePressureView(Context context) {
        super(context);
        init(context);
    }

    public MyWheelTirePressureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);

        tireView = new TireView(context);
        addView(tireView, new LayoutParams(dp(36), dp(64)));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        LayoutParams columnParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        columnParams.leftMargin = dp(12);
        addView(column, columnParams);

        tv_tire = newText(context, 18);
        tv_tire.setText("--");
        column.addView(tv_tire);

        tv_temperature = newText(context, 14);
        tv_temperature.setText("--");
        column.addView(tv_temperature);

        LinearLayout statusRow = new LinearLayout(context);
        statusRow.setOrientation(HORIZONTAL);
        statusRow.setGravity(Gravity.CENTER_VERTICAL);
        column.addView(statusRow);

        iv_warning = new ImageView(context);
        iv_warning.setImageResource(android.R.drawable.ic_dialog_alert);
        iv_warning.setVisibility(GONE);
        statusRow.addView(iv_warning, new LayoutParams(dp(16), dp(16)));

        tv_aerify_status = newText(context, 13);
        tv_aerify_status.setTextColor(ALARM_COLOR);
        tv_aerify_status.setVisibility(GONE);
        LayoutParams statusParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        statusParams.leftMargin = dp(4);
        statusRow.addView(tv_aerify_status, statusParams);

        // 文字颜色和图标可见性的变化不会让轮胎重画，所以每次绘制前检查一次状态
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tireView.setAlarm(isAlarm());
                return true;
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

    private TextView newText(Context context, int sp) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(Color.BLACK);
        return textView;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * 警告图标可见，或胎压/胎温显示为红色
     */
    private boolean isAlarm() {
        return iv_warning.getVisibility() == VISIBLE
                || tv_tire.getCurrentTextColor() == ALARM_COLOR
                || tv_temperature.getCurrentTextColor() == ALARM_COLOR;
    }

    public TextView getTv_tire() {
        return tv_tire;
    }

    public TextView getTv_temperature() {
        return tv_temperature;
    }

    public TextView getTv_aerify_status() {
        return tv_aerify_status;
    }

    public ImageView getIv_warning() {
        return iv_warning;
    }

    /**
     * 画一个竖着的轮胎：圆角外胎、横向胎纹和轮毂
     */
    private static class TireView extends View {
        private final Paint tirePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint treadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint hubPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private boolean alarm = false;

        TireView(Context context) {
            super(context);
            tirePaint.setStyle(Paint.Style.FILL);
            treadPaint.setStyle(Paint.Style.STROKE);
            treadPaint.setColor(0xffbbbbbb);
            hubPaint.setStyle(Paint.Style.FILL);
            hubPaint.setColor(0xffdddddd);
        }

        void setAlarm(boolean alarm) {
            if (this.alarm != alarm) {
                this.alarm = alarm;
                invalidate();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float w = getWidth();
            float h = getHeight();
            if (w <= 0 || h <= 0) {
                return;
            }
            float corner = w * 0.35f;
            rect.set(0, 0, w, h);
            tirePaint.setColor(alarm ? ALARM_COLOR : NORMAL_COLOR);
            canvas.drawRoundRect(rect, corner, corner, tirePaint);

            treadPaint.setStrokeWidth(Math.max(1f, w * 0.05f));
            int treads = 7;
            for (int i = 1; i < treads; i++) {
                float y = h * i / treads;
                canvas.drawLine(w * 0.12f, y, w * 0.3f, y, treadPaint);
                canvas.drawLine(w * 0.7f, y, w * 0.88f, y, treadPaint);
            }

            rect.set(w * 0.36f, h * 0.3f, w * 0.64f, h * 0.7f);
            canvas.drawRoundRect(rect, w * 0.1f, w * 0.1f, hubPaint);
        }
    }
}
