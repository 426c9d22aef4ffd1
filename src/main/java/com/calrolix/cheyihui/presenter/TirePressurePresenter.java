/*
 * Shows and saves a vehicle's tire pressure settings for the device id from AppUtils. A countdown
 * of one-second ticks, run by the handler, reloads the pressure each time it reaches zero, and the
 * first returned record is shown. Saving sends the given settings and on success calls
 * resetCountdown, so a reload follows at once. startCountdown queues the first tick and
 * stopCountdown removes pending ticks. Failures of either request show the server message.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrolix.cheyihui.view.TirePressureView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.cloudsmarttrip.TirePressure;
import com.example.ZhongxingLib.request.TirePressureRequest;
import com.example.ZhongxingLib.request.TirePressureRequest2;
import com.example.ZhongxingLib.utils.AppUtils;

import java.util.List;

public class TirePressurePresenter extends BasePresenter {
    private final TirePressureView view;
    /**
     * Seconds until the next reload; it counts down from 10 and is reset to 10 after reaching 0.
     */
    private int countdown = 10;
    private final Context context;

    public TirePressurePresenter(Context context, TirePressureView view) {

        this.context = context;
        this.view = view;
    }

    public void startCountdown() {
        handler.removeMessages(2);
        Message message = new Message();
        message.what = 2;
        message.arg1 = 0;
        handler.sendMessage(message);
    }

    /**
     * An isForce of 1 forces the request. A 0 comes only from the immediate tick queued by
     * startCountdown.
     */
    public void loadTirePressure(int isForce) {
        boolean force = isForce == 1 ? true : false;
        String macId = AppUtils.getMacId(context);

        TirePressureRequest2.requestTirePressure(context,force,macId,new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums status, String message) {
                showToast(context,message);
            }

            @Override
            public void onSuccess(List items) {
                // A null or empty result, or a null first record, leaves the view unchanged.
                if (items != null && items.size() > 0){
                    TirePressure tirePressure = (TirePressure) items.get(0);
                    if (tirePressure!=null){
                        view.showTirePressure(tirePressure);
                    }
                }
            }
        });
    }



    public void saveTirePressure(TirePressure tirePressure) {
        String macId = AppUtils.getMacId(context);
        TirePressureRequest.requestSetPressureParam(context,macId,tirePressure,new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums status, String message) {
                showToast(context,message);
            }

            @Override
            public void onSuccess(List items) {
                if (items != null && items.size() > 0){
                    TirePressure tirePressure = (TirePressure) items.get(0);
                    if (tirePressure !=null){}
                }
                // Restarting with the counter at 1 makes the immediate tick reach zero, so the
                // pressure reloads right after a save, with force false.
                resetCountdown();
            }
        });
    }



    public void stopCountdown() {
        handler.removeMessages(2);
    }
    public void resetCountdown() {
        countdown = 1;
        startCountdown();
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 2:
                    final int isForce = message.arg1;
                    // Starting from 10, nine ticks bring the counter to 1 and the tenth brings it
                    // to 0, which loads. The next tick sees 0 and resets it to 10, so loads come
                    // every eleven seconds.
                    if (countdown > 0 && countdown <= 10) {
                        countdown--;
                        if (countdown == 0) {
                            loadTirePressure(isForce);
                        }
                    } else {
                        countdown = 10;
                    }
                    // Every tick queues the next one with force 1, so the cycle runs until
                    // stopCountdown removes it.
                    Message msgDelayed = new Message();
                    msgDelayed.what = 2;
                    msgDelayed.arg1 = 1;
                    handler.sendMessageDelayed(msgDelayed, 1000);
                    break;
            }
        }
    };
}
