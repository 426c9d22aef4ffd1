/*
 * Drives the alarm list screen. On construction it counts alarms for the user's enabled push
 * types. Later calls delete one alarm, clear a push type or fetch a page of alarm records. Each is
 * a network request whose callback either toasts the failure message or hands the result to the
 * AlarmListView. The push-type filter is rebuilt from the bundled PushTip.xml asset, parsed for
 * the device type stored in preferences, and the context and view fixed at construction are shared
 * by every callback.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.entity.PushTipSettings;
import com.calrolix.cheyihui.parser.PushTipSettingsParser;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.util.StreamCache;
import com.calrolix.cheyihui.view.AlarmListView;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.entity.cloudcarnanny.Alarm;
import com.example.ZhongxingLib.alarm.AlarmClassifyRequest;
import com.example.ZhongxingLib.alarm.AlarmCountRequest;
import com.example.ZhongxingLib.alarm.AlarmHandleRequest;
import com.example.ZhongxingLib.alarm.AlarmListRequest;
import com.example.ZhongxingLib.utils.AppUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * 报警列表
 */

public class AlarmListPresenter extends BasePresenter {
    private final Context context;
    private final AlarmListView view;

    public AlarmListPresenter(Context context, AlarmListView view) {
        this.context = context;
        this.view = view;
        loadPushSettings();
    }

    /**
     * Joins the pushType of each parsed entry with commas and no trailing comma, so three entries
     * with types 1, 2 and 5 give "1,2,5". Any exception is printed and the text built so far is
     * returned, which is "" when the asset cannot be opened or parsed.
     */
    private String buildPushTypes(Context context) {
        String pushTypes = "";
        String obdDevice = AppPreferences.getOBDDevice(context);
        // The parser is built on each call from the stored OBD device value, so the list follows
        // the device setting at the time of the call.
        PushTipSettingsParser psp = new PushTipSettingsParser(obdDevice);
        try {

            InputStream is = context.getAssets().open("PushTip.xml");

            List list = psp.parse(new StreamCache(is).openStream());
            for (int i = 0; i < list.size(); ++i) {
                pushTypes += ((PushTipSettings) list.get(i)).pushType;
                if (i != list.size() - 1) {
                    pushTypes += ",";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushTypes;
    }

    /**
     * Runs from the constructor, so the count request starts as soon as the presenter exists. The
     * view receives only the first element of the result list.
     */
    private void loadPushSettings() {
        String userId = AppUtils.getUserId(context);
        String pushTypes = buildPushTypes(context);
        AlarmCountRequest.requestAlarmCount(context, false, userId, pushTypes, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(context, msg);
            }

            @Override
            public void onSuccess(List list) {
                view.showData(list.get(0));
            }
        });
    }

    /**
     * Takes the user id from AppPreferences.getUserValue, while the other requests in this class
     * use AppUtils.getUserId.
     */
    public void deleteAlarm(Alarm alarm) {
        String id = AppPreferences.getUserValue(context);
        String pTime = "";
        try {
            // The alarm time is URL-encoded before sending. UTF-8 is a standard charset in Java,
            // so the catch leaves pTime as "" only if that encoding were missing.
            pTime = URLEncoder.encode(alarm.ptime, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AlarmHandleRequest.requestHandleAlarm(context, id, alarm.id, pTime, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(context, msg);
            }

            @Override
            public void onSuccess(List list) {
                // The view is told first, then the success toast is shown.
                view.onAlarmDeleted();
                showToast(context, context.getString(R.string.str_del_success));
            }
        });
    }

    /**
     * Clears every alarm of one push type for the user. On success the view refreshes and the same
     * delete-success toast as deleteAlarm is shown.
     */
    public void clearAlarms(String pushType) {
        String userId = AppUtils.getUserId(context);
        AlarmClassifyRequest.requestSetAlarmClassify(context, userId, pushType, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(context, msg);
            }

            @Override
            public void onSuccess(List list) {
                view.onAlarmsCleared();
                showToast(context, context.getString(R.string.str_del_success));
            }
        });
    }

    /**
     * Requests up to "10" alarm records of one push type and passes the current map type from
     * MapSettings. ptime is turned into a string, so a null ptime is sent as "null".
     */
    public void fetchAlarmDetail(String pushType, String ptime) {
        String id = AppUtils.getUserId(context);
        AppPreferences.getLocationInfo(context);
        String faultName = MapSettings.currentMapType;
        AlarmListRequest.requestAlarmList(context, false, id, pushType, faultName, "" + ptime, "10", new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(context, msg);
            }

            @Override
            public void onSuccess(List list) {
                // The first result element is expected to be a HashMap and is passed to the view
                // unchanged.
                HashMap alarms = (HashMap) list.get(0);
                view.showAlarms(alarms);
            }
        });
    }
}
