/*
 * Sends a command to the stored device and reports the result as a toast. The command is built
 * from the stored device id and the given type, content, GPS type and field. A failure shows the
 * server message through showToast. A success shows a long, centered toast whose text is enlarged
 * where the toast still has a view. One toast is kept in a field and reused: showCenteredToast
 * either creates it or posts a text update, then re-arms a 3-second delayed message whose handler
 * cancels the toast and clears the field, so the next call builds a new one.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.view.EmptyCallback;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.SendCommandEntity;
import com.example.ZhongxingLib.request.SendCommandRequest;

import java.util.List;

public class CommandPresenter extends BasePresenter {

    private final Context context;
    private final EmptyCallback view;
    /**
     * Null means no toast is showing; showCenteredToast sets it and the handler clears it.
     */
    private Toast toast = null;
    TextView textView;

    public CommandPresenter(Context context, EmptyCallback view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Bound to the looper of the thread that builds the presenter. Every message cancels the
     * current toast and clears the field, so showCenteredToast must have created a toast before a
     * message arrives.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            super.handleMessage(msg);
            toast.cancel();
            toast = null;
        }
    };

    public void sendCommand(String cmd_type, String cmd_content, String gps_type, String field) {
        String macId = AppPreferences.getUserValue(context);
        SendCommandEntity sendCommandEntity = new SendCommandEntity(macId, cmd_type, cmd_content, gps_type, field);
        SendCommandRequest.sendCommands(context, sendCommandEntity, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums status, String message) {
                showToast(context, message);
            }

            @Override
            public void onSuccess(List items) {
                showCenteredToast(context, context.getString(R.string.str_cmd_submit_success));
            }
        });
    }


    public void showCenteredToast(final Context mContext, final String text) {
        if (toast == null) {
            toast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0); //这里设置了它显示的位置
            // The default toast view is a LinearLayout whose first child is the TextView. Text
            // toasts of apps targeting API 30+ have no view and keep the system's text size.
            LinearLayout linearLayout = (LinearLayout) toast.getView(); //获取toast中的LinearLayout
            if (linearLayout != null) {
                textView = (TextView) linearLayout.getChildAt(0); //获取LinearLayout控件中的TextView
                textView.setTextSize(25); //设置字体大小
            }
        } else {
            //在主线程中更新已有Toast的文字
            handler.post(new Runnable() {
                @Override
                public void run() {
                    toast.setText(text);
                }
            });
        }
        // Removing the pending message before queuing a new one restarts the 3-second window: a
        // toast shown at 0 s and again at 2 s is cancelled at 5 s, not at 3 s.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 3000);
        toast.show(); //显示Toast
    }
}
