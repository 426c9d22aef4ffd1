package com.calrolix.cheyihui.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可展开、收起的面板：第一个子视图是把手，其余子视图是内容。点击把手切换展开状态。
 */
public class Panel extends LinearLayout {

    /**
     * 面板展开、收起的回调(CarTreeListAct 实现它，但没有谁把它交给面板)
     */
    public interface PanelListener {
        void onPanelOpen(Panel panel);

        void onPanelClose(Panel panel);
    }

    private boolean open = true;

    public Panel(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation});
        if (!a.hasValue(0)) {
            setOrientation(VERTICAL);
        }
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View handle = getChildAt(0);
        if (handle != null) {
            handle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOpen(!open);
                }
            });
        }
    }

    /**
     * 展开或收起内容
     */
    public void setOpen(boolean open) {
        if (this.open == open) {
            return;
        }
        this.open = open;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(open ? VISIBLE : GONE);
        }
    }
}
