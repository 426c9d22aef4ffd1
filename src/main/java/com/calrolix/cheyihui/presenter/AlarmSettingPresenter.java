/*
 * Sends alarm notification settings for the AlarmNotifyView: it reads the notify-alarm info, saves
 * a notify setting, and saves single user fields. applyOption maps a checkbox index to a server
 * field name and its current state before saving. Each request reports failure as a toast and
 * success through one view callback. The two index maps are instance state that is refilled on
 * every applyOption call.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.view.AlarmNotifyView;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.entity.cloudsmarttrip.UserNotifyAlarmInfo;
import com.example.ZhongxingLib.request.UserInfoRequest;
import com.example.ZhongxingLib.request.UserNotifyAlarmInfoRequest;
import com.example.ZhongxingLib.request.UserNotifyAlarmRequest;

import java.util.HashMap;
import java.util.List;

/**
 * 接收警告设置
 */

public class AlarmSettingPresenter extends BasePresenter {
    private final Context context;
    private final AlarmNotifyView view;
    /**
     * Maps an index to a field name; entries are written in applyOption, so the map is empty until
     * the first call.
     */
    private HashMap<Integer, String> keyNames = new HashMap<>();
    /**
     * Maps an index to a switch state, refilled from the view on each applyOption call.
     */
    private HashMap<Integer, String> valueNames = new HashMap<>();

    public AlarmSettingPresenter(Context context, AlarmNotifyView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * checkKey 0 sends the key "isOpen" with the all-alarm state, and 1 sends "isLowerOpen" with
     * the lower-alarm state. Any other checkKey finds nothing in either map, so null is passed
     * for both.
     */
    public void applyOption(int checkKey, String value) {
        // States are read fresh from the view on every call, so the map holds the values current
        // at this moment.
        String allAlarmState = view.getAllAlarmState();
        String lowerAlarmState = view.getLowerAlarmState();

        keyNames.put(0, "isOpen");
        keyNames.put(1, "isLowerOpen");

        valueNames.put(0, allAlarmState);
        valueNames.put(1, lowerAlarmState);

        setUserInfo(keyNames.get(checkKey), valueNames.get(checkKey), value);
    }

    /**
     * Loads the notify-alarm info for cid. An empty result is ignored; otherwise only the first
     * element is shown and logged.
     */
    public void fetchAlarmInfo(String cid) {
        UserNotifyAlarmInfoRequest.requestUserNotifyAlarmInfo(context, false, cid, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(context, msg);
            }

            @Override
            public void onSuccess(List list) {
                if (list.size() > 0) {
                    UserNotifyAlarmInfo userNotifyAlarmInfo = (UserNotifyAlarmInfo) list.get(0);
                    view.showAlarmInfo(userNotifyAlarmInfo);
                    LogUtil.d("setUserNotifyAlarmInfo", "userNotifyAlarmInfo==" + userNotifyAlarmInfo);
                }
            }
        });
    }

    /**
     * On success the view is told to mark the setting as read, and no result data is used.
     */
    public void updateSetting(String id, String timeId) {
        UserNotifyAlarmRequest.requestSetUserNotifyAlarmInfo(context, id, timeId, false, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(context, msg);
            }

            @Override
            public void onSuccess(List list) {
                view.markRead();
            }
        });
    }

    /**
     * Generic field update; applyOption passes its own value argument here as type.
     */
    public void setUserInfo(String fieldName, String fieldValue, String type) {
        UserInfoRequest.requestSetUserInfo(context, fieldName, fieldValue, type, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(context, msg);
            }

            @Override
            public void onSuccess(List list) {
                view.onSettingSaved();
            }
        });
    }
}
