/*
 * Drives a two-line status view for the current device's account: the title carries the GPS switch
 * state and the subtitle the defence state. The constructor fetches both states once.
 * setCarInvisible and sendDefenceCommand each send one remote change and, on success, update only
 * the line they affect. All three requests read the device id from AppPreferences at call time,
 * and every failure shows the server message as a toast.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.TextPairView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.NetCallback;
import com.example.ZhongxingLib.request.CommandRequest;
import com.example.ZhongxingLib.request.GpsSwitchRequest;
import com.example.ZhongxingLib.request.UserStatusRequest;
import com.ffb.voice.core.VoicePlayer;

import java.util.HashMap;
import java.util.List;

public class DefencePresenter2 extends BasePresenter {
    private final Context context;
    private final TextPairView view;

    public DefencePresenter2(Context context, TextPairView view) {
        this.context = context;
        this.view = view;
        loadUserStatus();
    }

    // 获取账号服务状态
    public void loadUserStatus() {
        String macId = AppPreferences.getUserValue(context);
        UserStatusRequest.requestUserStatus(context, macId, new NetCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                showToast(context, message);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(List data) {
                // Only the first map in the response is read, and its defenceStatus and gpsOnOff
                // values go to the view as returned.
                HashMap<String, String> map = (HashMap<String, String>) data.get(0);
                // An empty map leaves both lines of the view unchanged.
                if (map.size() != 0) {
                    String defenceStatus = map.get("defenceStatus");
                    String gpsOnOff = map.get("gpsOnOff");
                    view.setTitle(gpsOnOff);
                    view.setSubtitle(defenceStatus);
                }
            }
        });
    }
    
    // 远程关闭开启GPS
    public void setCarInvisible(final String status) {
        String macId = AppPreferences.getUserValue(context);
        // Concatenating with an empty string turns a null status into the text "null" rather than
        // passing null.
        GpsSwitchRequest.switchGps(context, macId, status + "", new NetCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                showToast(context, message);
            }

            @Override
            public void onSuccess(List data) {
                showToast(context, context.getString(R.string.home_peizhichenggong));
                // The title is set from the requested status, not from the response, so it mirrors
                // what was sent.
                view.setTitle(status);
            }
        });
    }


    // 远程设防
    public void sendDefenceCommand(final String command) {
        String macId = AppPreferences.getUserValue(context);
        CommandRequest.requestSendCommand(context, macId, command, new NetCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                showToast(context, message);
            }

            @Override
            public void onSuccess(List data) {
                String status;
                // The comparison is exact and case-sensitive: only "SAFEOFF" maps to subtitle "0",
                // and any other command string maps to "1". In each branch the same message is
                // both toasted and spoken.
                if (command.equals("SAFEOFF")) {
                    status = "0";
                    showToast(context, context.getString(R.string.str_cont_content));
                    VoicePlayer.getInstance(context).speak(context.getString(R.string.str_cont_content));
                } else {
                    status = "1";
                    showToast(context, context.getString(R.string.str_cont_shefang_content));
                    VoicePlayer.getInstance(context).speak(context.getString(R.string.str_cont_shefang_content));
                }
                // Only the subtitle changes, and the GPS title is left as it was.
                view.setSubtitle(status);
            }

        });
    }
}
