/*
 * Gives every presenter a showToast that can be called from any thread: the text is sent as a
 * message to a Handler created with the presenter and shown there through ToastUtil.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrolix.ffb.desnutilslib.util.ToastUtil;

public abstract class BasePresenter {

    private Context context;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String body = (String)msg.obj;
            ToastUtil.show(context, body);
        }
    };

    public void showToast(Context context, String message) {
        // The context is kept in a shared field and read only when the message is handled, so two
        // quick calls with different contexts both show with the later one.
        this.context = context;
        Message msg = new Message();
        msg.obj = message;
        handler.sendMessage(msg);
    }
}
