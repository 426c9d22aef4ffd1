package com.calrolix.cheyihui.view.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calrolix.cheyihui.R;

/**
 * 无标题、透明底的对话框，内容是调用者给的 View，由 Builder 创建。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 以 contentView 为内容创建对话框，点对话框外可取消
         */
        public CustomDialog create(View contentView) {
            CustomDialog dialog = new CustomDialog(context, R.style.alarm_custom_dialog);
            dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
