package com.calrolix.ffb.desnutilslib.dialog;

import android.content.Context;

/**
 * 确认对话框，同 {@link com.calrolix.ffb.desnutilslib.util.ConfirmDialog}。
 */
public class ConfirmDialog extends com.calrolix.ffb.desnutilslib.util.ConfirmDialog {

    public ConfirmDialog(Context context, String title) {
        super(context, title);
    }

    public ConfirmDialog(Context context, String title, String message) {
        super(context, title, message);
    }
}
