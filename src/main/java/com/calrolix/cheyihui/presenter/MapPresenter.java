/*
 * Drives the map screen. On construction it loads user-type marker settings through the parent and
 * shows them. A once-a-second countdown then refreshes the active car's position: startCountdown
 * queues a tick at once, and each tick moves the counter, reloads the car marker when it reaches
 * zero, shows the counter and queues the next tick a second later. loadCarMarker fetches GPS info
 * for the current user and active car and shows the first result as a marker. loadJoinIn fetches
 * nearby franchisees and shows them when any are returned.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrolix.cheyihui.entity.CarInfoConverter;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.MarkerView;
import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.api.GpsInfoApi;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.request.GetFranchiseeApi;
import com.example.ZhongxingLib.utils.CarInfoUtils;
import com.example.ZhongxingLib.utils.SessionUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MapPresenter extends UserTypePresenter {
    private final MarkerView view;
    private final Context context;
    /**
     * Seconds left before the next car refresh. It starts at 5 and is reset to the stored location
     * interval whenever it falls outside 1 to that interval.
     */
    private int countdown = 5;

    public MapPresenter(Context context, MarkerView view) {
        super(context);
        this.view = view;
        this.context = context;
        loadUserTypes();
    }

    @Override
    void onUserTypesLoaded(List<HashMap<String, BMUserTypeConfig>> list) {
        view.showMarkers(list);
    }

    public void startCountdown() {
        handler.removeMessages(2);
        Message message = new Message();
        message.what = 2;
        message.arg1 = 0;
        handler.sendMessage(message);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 2:
                    // The immediate tick from startCountdown carries 0 and every delayed tick
                    // carries 1. resetCountdown sets the counter to 1, so that immediate tick
                    // reaches zero and loads with force false.
                    final int isForce = message.arg1;
                    int defaultTime = AppPreferences.getLocTime(context);
                    // With an interval of 10 and the counter at 1, a tick drops it to 0 and loads
                    // the car. The next tick sees 0, which is out of range, and resets it to 10. A
                    // counter above a newly lowered interval is reset in the same way.
                    if (countdown > 0 && countdown <= defaultTime) {
                        countdown--;
                        if (countdown == 0) {
                            loadCarMarker(isForce);
                        }
                    } else {
                        countdown = defaultTime;
                    }
                    view.showMessage(countdown + "");
                    Message msgDelayed = new Message();
                    msgDelayed.what = 2;
                    msgDelayed.arg1 = 1;
                    handler.sendMessageDelayed(msgDelayed, 1000);
                    break;
            }
        }
    };

    public void loadCarMarker(int isForce) {
        // 1 means force true; any other value, including the 0 of an immediate tick, means false.
        boolean force = isForce == 1 ? true : false;
        User user = SessionUtils.getUser(context);
        // Nothing is requested when there is no logged-in user or no active car.
        if (user != null) {
            CarInfo activeCar = CarInfoUtils.getCarInfo(context);
            if (activeCar != null) {
                String macId = activeCar.getSim_id();
                // The variable named simId holds the map type and is sent in that position; the
                // device id goes as the trailing argument.
                String simId = MapSettings.currentMapType;

                GpsInfoApi.fetchGpsInfoByMacsUtc(context, user.getUserId(), force, simId, new RequestCallback() {
                    @Override
                    public void onFailure(NetworkReasonEnums status, String message) {
                        showToast(context, message);
                    }

                    @Override
                    public void onSuccess(List items) {
                        Iterator iterator = items.iterator();
                        if (iterator.hasNext()) {
                            final MarkerDataEntity entity = CarInfoConverter.toMarkerData((CarInfo) iterator.next());
                            view.showMarker(entity);
                        }
                    }
                }, macId);
            }
        }
    }


    public void loadJoinIn(String lat, String lng) {
        AppPreferences.getLocationInfo(context);
        String mapType = MapSettings.currentMapType;
        // The type list, coordinates, map type and "10000" are sent as given. An empty result
        // leaves the view unchanged.
        GetFranchiseeApi.getFranchisees(context, "0,1,2", lat, lng, mapType, "10000", new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums status, String message) {
                showToast(context, message);
            }

            @Override
            public void onSuccess(List items) {
                if (items.size() > 0) {
                    view.showJoinIns(items);
                    LogUtil.d("setJoinInList", "joinInses==" + items);
                }
            }
        });
    }

    /**
     * Each tick queues the next, so removing the queued ticks stops the cycle; the counter keeps
     * its value.
     */
    public void stopCountdown() {
        handler.removeMessages(2);
    }

    public void resetCountdown() {
        countdown = 1;
        startCountdown();
    }


}
