package com.example.Command.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrolix.ffb.desnutilslib.util.ToastUtil;

public abstract class BasePresenter {


    private Context context;

    /**
     * 统一的显示Toast位置
     */
    private Handler toastHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String message = (String) msg.obj;
            ToastUtil.show(context, message);

        }


    };

    public void showToast(Context context, final String message) {
        this.context = context;
        Message msg = new Message();
        msg.obj = message;
        toastHandler.sendMessage(msg);
    }
}
