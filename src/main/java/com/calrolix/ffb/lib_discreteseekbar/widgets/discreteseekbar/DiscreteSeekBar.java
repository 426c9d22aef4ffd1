package com.calrolix.ffb.lib_discreteseekbar.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 带数值提示的整数滑动条：上面一行显示当前值(经 NumericTransformer 换算后的)，下面是滑动条。
 * 进度范围 0..max。
 */
public class DiscreteSeekBar extends LinearLayout {

    /**
     * 把进度换算成显示的数值，默认原样显示
     */
    public static abstract class NumericTransformer {
        public abstract int transform(int value);
    }

    /**
     * 进度变化的监听
     */
    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private final TextView valueText;
    private final SeekBar seekBar;
    private NumericTransformer numericTransformer = new NumericTransformer() {
        @Override
        public int transform(int value) {
            return value;
        }
    };
    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        addView(valueText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                updateValueText();
                if (listener != null) {
                    listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(DiscreteSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(DiscreteSeekBar.this);
                }
            }
        });
        updateValueText();
    }

    public void setMax(int max) {
        seekBar.setMax(max);
        updateValueText();
    }

    public void setProgress(int progress) {
        seekBar.setProgress(Math.max(0, Math.min(progress, seekBar.getMax())));
        updateValueText();
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        if (transformer != null) {
            numericTransformer = transformer;
        }
        updateValueText();
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    private void updateValueText() {
        valueText.setText(String.valueOf(numericTransformer.transform(seekBar.getProgress())));
    }
}
