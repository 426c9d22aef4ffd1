/*
 * Keeps the vehicle map current: a once-a-second handler counts down the configured refresh
 * interval and then fetches the device list, a worker thread merges the cars into carInfoMap, and
 * pushCarList sends them to the view as a JavaScript object of markers with HTML info windows. A
 * broadcast carrying a macId redraws all known cars with that one selected. The receiver
 * registered in the constructor must be released with unregisterReceiver.
 */
package com.calrolix.ffb.desngooglemapjs.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desngooglemapjs.utils.SessionManager;
import com.calrolix.ffb.desngooglemapjs.view.GoogleMapView;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.NetCallback;
import com.example.ZhongxingLib.api.DeviceListApi2;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.DeviceListByCustomId;
import com.example.ZhongxingLib.utils.AppUtils;
import com.example.ZhongxingLib.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainPresenter extends MarkerInfoPresenter {

    private final GoogleMapView view;
    private final Context context;
    private MarkerDataReceiver receiver;

    public MainPresenter(GoogleMapView view, Context context) {
        super(context);
        this.view = view;
        this.context = context;
        // Field initializers run before this body, so this 1 replaces the 10 below and the first
        // tick loads at once.
        refreshCountdown = 1;
        registerReceiver(context);
        loadUserTypeConfig();
    }

    private int refreshCountdown = 10;

    /**
     * With an interval of 10, the tick taking the countdown from 1 to 0 loads, the next finds 0
     * and resets it to 10, and ten more reach 0, so loads are 11 ticks apart; a countdown above a
     * shortened interval is reset too.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 2:
                    // Only the tick posted by startRefreshTimer carries 0; every rescheduled one
                    // carries 1, which loadCarList reads as refreshAll.
                    int type = msg.arg1;
                    int time = AppUtils.getRefreshInterval(context);
                    if (refreshCountdown > 0 && refreshCountdown <= time) {
                        refreshCountdown--;
                        if (refreshCountdown == 0) {
                            loadCarList(type);
                        }
                    } else {
                        // 重置倒计时
                        refreshCountdown = time;
                    }
                    // A new Message is needed because the delivered one is recycled once
                    // handleMessage returns.
                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = 1;
                    refreshHandler.sendMessageDelayed(message, 1000);
                    // 1秒走一次，再次发送
                    break;
            }
        }
    };

    public class MarkerDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String macId = intent.getStringExtra("macId");
            if (!TextUtils.isEmpty(macId)) {
                // Redraws every accumulated car, not just the one named, with that car
                // preselected.
                pushCarList(carInfoMap,macId,true);
            }
        }
    }

    /**
     * Cars seen since construction, by macId; fetches merge into it and nothing here removes
     * entries.
     */
    HashMap<String, CarInfo> carInfoMap = new HashMap<>();

    /**
     * Picks the car to centre: a non-empty selectedMacId, else the first iterated car in motion
     * state 1 or 2, else the first key; a key equal to the user id overrides all. E.g. with no
     * selection and A (state 0) then B (state 2), B wins. Synchronized so the merge in loadCarList
     * waits while carInfoMap is iterated.
     */
    private synchronized void pushCarList(HashMap<String, CarInfo> carInfoList, String selectedMacId, boolean isFromMarker) {
        Iterator<Map.Entry<String, CarInfo>> iterator = carInfoList.entrySet().iterator();
        StringBuilder sb = new StringBuilder();
        List<String> carList = new ArrayList<>();
        sb.append("{");
        String firstCar = "";
        String userId = PrefsUtils.getUserId(context);
        while (iterator.hasNext()) {
            Map.Entry<String, CarInfo> entry = iterator.next();
            String key = entry.getKey();
            if (TextUtils.isEmpty(firstCar)) {
                firstCar = key;
            }
            CarInfo carInfo = entry.getValue();
            // Makes buildInfoWindow append the track, playback and setting links.
            carInfo.setMore(true);
            if (TextUtils.isEmpty(selectedMacId) && (carInfo.getMotionState().equals("1") || carInfo.getMotionState().equals("2"))) {
                selectedMacId = key;
            }
            // 自己位置中心点
            if (key.equals(userId)) {
                selectedMacId = userId;
            }
            try {
                // The entry string is complete before append, so a failure formatting one car
                // skips only that car.
                sb.append("'"+escapeJs(key) +"'"+ ":" + "{'macId':'" + escapeJs(key) + "','info':'" + escapeJs(buildInfoWindow(carInfo)) + "','lat':'" + escapeJs(carInfo.getLat()) + "','lng':'"
                        + escapeJs(carInfo.getLng()) + "'}," );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Drops the last entry's comma; an empty map yields {} and an empty firstCar.
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("}");
        carList.add(sb.toString());
        if (!TextUtils.isEmpty(selectedMacId)) {
            firstCar = selectedMacId;
        }
        selectCar(firstCar);
        view.updateMarkers(carList, firstCar, isFromMarker);
    }

    /**
     * Escapes what would end a single-quoted JavaScript string or line, e.g. O'Neil becomes
     * O\'Neil; null becomes the text null.
     */
    private static String escapeJs(Object value) {
        String s = String.valueOf(value);
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': out.append("\\\\"); break;
                case '\'': out.append("\\'"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\u2028': out.append("\\u2028"); break;
                case '\u2029': out.append("\\u2029"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Removing queued ticks first keeps only one tick chain running if this is called twice.
     */
    public void startRefreshTimer() {
        refreshHandler.removeMessages(2);
        Message message = new Message();
        message.what = 2;
        message.arg1 = 0;
        refreshHandler.sendMessage(message);
    }

    /**
     * Only 1 requests the full list. An empty result is ignored; otherwise parsing and drawing run
     * on a new thread.
     */
    public void loadCarList(final int message) {
        boolean refreshAll = false;
        if (message == 1) {
            refreshAll = true;
        }
        LoginSession.getLastLoginUser(context).getUserId();
        String sessionId = SessionManager.getSessionId(context);
        final String mapType = MapSettings.currentMapType;
        // 获取车辆信息
        DeviceListApi2.fetchDeviceListByCustomId(context, sessionId, mapType, refreshAll,
                new NetCallback() {

                    @Override
                    public void onFailure(NetworkReasonEnums failureReason, String msg) {

                        showError(context, msg);
                    }

                    @Override
                    public void onSuccess(final List list) {


                        if (list.size() == 0) return;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DeviceListByCustomId listByCustomId = (DeviceListByCustomId) list.get(0);
                                HashMap<String, CarInfo> carInfoList = listByCustomId.getCarInfoHashMap();
                                // Same lock as pushCarList; only the freshly fetched cars are
                                // drawn, with no preselection.
                                synchronized (MainPresenter.this) {
                                    carInfoMap.putAll(carInfoList);
                                }
                                // 加载车辆信息

                                pushCarList(carInfoList, "", false);
                            }
                        }).start();
                    }

                });

    }

    public void registerReceiver(Context context) {
        receiver = new MarkerDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("markerDataEntity");
        context.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver() {
        context.unregisterReceiver(receiver);
    }

    /**
     * Saves carId as the current mac id together with its CarInfo, which is null for an id not in
     * carInfoMap, such as the empty one.
     */
    public void selectCar(String carId) {
        SessionManager.getInstance().showMessage(context, carId);
        PrefsUtils.saveCarInfo(context, carInfoMap.get(carId));
    }

    public void stopRefreshTimer() {
        refreshHandler.removeMessages(2);
    }

    public void resetRefresh() {
        refreshCountdown = 1;
        startRefreshTimer();

    }
}
