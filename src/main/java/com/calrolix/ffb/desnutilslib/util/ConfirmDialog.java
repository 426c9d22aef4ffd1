package com.calrolix.ffb.desnutilslib.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：标题、内容与至多三个按钮（取消、中间、确定）。取消与中间按钮设置后才显示；
 * 确定按钮默认显示"确定"并关闭对话框。按钮的点击交给调用方设置的监听，由调用方决定是否关闭。
 */
public class ConfirmDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final Button negativeButton;
    private final Button middleButton;
    private final Button positiveButton;

    public ConfirmDialog(Context context, String title) {
        this(context, title, "");
    }

    public ConfirmDialog(Context context, String title, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = addButton(buttons, context);
        middleButton = addButton(buttons, context);
        positiveButton = addButton(buttons, context);
        root.addView(buttons);
        setContentView(root);

        setTitle(title);
        setMessage(message);
        negativeButton.setVisibility(View.GONE);
        middleButton.setVisibility(View.GONE);
        positiveButton.setText(android.R.string.ok);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private static Button addButton(LinearLayout parent, Context context) {
        Button button = new Button(context);
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
    }

    public void setMiddleButton(String text, View.OnClickListener listener) {
        setButton(middleButton, text, listener);
    }

    /**
     * 只留一个按钮。
     */
    public void setButton(String text, View.OnClickListener listener) {
        negativeButton.setVisibility(View.GONE);
        middleButton.setVisibility(View.GONE);
        setButton(positiveButton, text, listener);
    }

    public void hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
    }

    private static void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
