/*
 * Gives presenters a showMessage that shows a toast from any thread, by posting the text to a
 * main-looper Handler.
 */
package com.calrolix.ffb.shoppingmall.presenter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrolix.ffb.desnutilslib.util.ToastUtil;

public abstract class MessagePresenter {

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message = (String) msg.obj;
            ToastUtil.show(context, message);
        }
    };

    private Context context;

    public void showMessage(Context context, String msg) {
        // Only the latest context is kept, so messages still queued are shown with whichever
        // context was passed last.
        this.context = context;

        Message message = new Message();
        message.obj = msg;
        handler.sendMessage(message);
    }
}
