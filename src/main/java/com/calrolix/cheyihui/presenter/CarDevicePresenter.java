/*
 * Drives the car screen: it loads user type configs, fetches the device list, picks one car to
 * show, and keeps re-fetching the list on a one-second countdown run by a Handler. Construction
 * calls loadUserTypes, whose hook onUserTypesLoaded starts either loadCarList or loadCarInfo. Both
 * of those end by posting message 1, which shows the car and then loads home data. Message 2 is
 * the countdown tick: startCountdown or resetCountdown start it and stopCountdown stops it. State
 * is shared through AppPreferences: loadCarList clears or sets the stored user value, which
 * setOilPrice and loadHomeData then send as the customer id.
 */
package com.calrolix.cheyihui.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.enums.MainMenuEnum;
import com.calrolix.cheyihui.entity.CarInfoConverter;
import com.calrolix.cheyihui.request.DeviceListRequest;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.view.CarView;
import com.calrolix.cheyihui.view.DismissListener;
import com.calrolix.cheyihui.view.act.CarTreeListAct;
import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.example.ZhongxingLib.api.DeviceListApi2;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.DeviceListByCustomId;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;
import com.example.ZhongxingLib.request.HomeDataRequest;
import com.example.ZhongxingLib.request.OilPriceRequest;
import com.example.ZhongxingLib.utils.AppUtils;
import com.example.ZhongxingLib.utils.DeviceUtils;
import com.example.ZhongxingLib.utils.SessionUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 车辆信息Presenter
 */
public class CarDevicePresenter extends UserTypePresenter {

    /**
     * Only used by setOilPrice, which dismisses it once the price is saved.
     */
    private final DismissListener carInfoView;
    private final CarView view;
    private final Context context;
    /**
     * Seconds left until the next list reload. The constructor and resetCountdown set it to 1 so
     * the first tick reloads at once; after that, ticks refill it from
     * AppPreferences.getIndexTime.
     */
    private int countdown = 10;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the presenter. The worker thread in loadCarList posts message 1 here, so showCarInfo
     * runs on that thread. Message 2 is a tick and message 1 carries a CarInfo.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    // arg1 is 0 on the first tick from startCountdown and 1 on every rescheduled
                    // tick, so only later reloads ask for a refresh.
                    int type = msg.arg1;
                    int currentCountDownTime = AppPreferences.getIndexTime(context);
                    // 倒计时归零时重新加载车辆列表，超出范围时重置倒计时
                    if (countdown > 0 && countdown <= currentCountDownTime) {
                        countdown--;
                        // Example with an index time of 10 and countdown 1: this tick reaches 0
                        // and loads. The next tick finds 0 out of range and refills to 10, and ten
                        // more ticks count down to the next load, so reloads come 11 seconds
                        // apart.
                        if (countdown == 0) {
                            loadCarList(type);
                        }
                    } else {
                        countdown = currentCountDownTime;
                    }
                    // The tick always reschedules itself, whether it loaded or reset, so it keeps
                    // running until stopCountdown or startCountdown removes it.
                    Message msg1 = new Message();
                    msg1.what = 2;
                    msg1.arg1 = 1;
                    handler.sendMessageDelayed(msg1, 1000);
                    break;
                }
                case 1: {
                    // A null car is ignored, and then no home data is loaded either.
                    CarInfo carInfo = (CarInfo) msg.obj;
                    if (carInfo != null) {
                        view.showCarInfo(carInfo);
                        loadHomeData();
                    }
                    break;
                }
            }
        }
    };
    /**
     * True until the first onUserTypesLoaded for a non-USER type, which then uses loadCarList
     * instead of loadCarInfo.
     */
    private boolean firstLoad = false;

    public CarDevicePresenter(CarView view, DismissListener carInfoView, Context context) {
        super(context);
        this.view = view;
        this.carInfoView = carInfoView;
        this.context = context;
        countdown = 1;
        firstLoad = true;
        // loadUserTypes answers asynchronously into onUserTypesLoaded, which reads firstLoad, so
        // firstLoad is set before this call.
        loadUserTypes();
    }

    public void startCountdown() {
        // Both message kinds are dropped so that a restart leaves a single tick chain and no car
        // queued from an earlier load gets shown.
        handler.removeMessages(2);
        handler.removeMessages(1);
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    /**
     * Only ticks are removed; a car already posted as message 1 is still shown.
     */
    public void stopCountdown() {
        handler.removeMessages(2);
    }

    public void resetCountdown() {
        // Setting 1 makes the very next tick reach zero and reload right away.
        countdown = 1;
        startCountdown();
    }

    public void loadCarList(final int type) {
        // Only type 1 asks the API for a refresh; the countdown passes 0 on its first tick and 1
        // after that.
        boolean refresh = false;
        if (type == 1) {
            refresh = true;
        }
        String userId = AppPreferences.getId(context);
        // When position 0 is selected in CarTreeListAct, the logged-in session user replaces the
        // stored id, and that id is saved for later calls.
        if (CarTreeListAct.selectedPosition == 0) {
            userId = SessionUtils.getUser(context).getUserId();
            AppPreferences.saveId(context, userId);
        }
        AppPreferences.getLocationInfo(context);
        String mapType = MapSettings.currentMapType;

        DeviceListApi2.fetchDeviceListByCustomId(context, userId, mapType, refresh,
                new RequestCallback() {
                    @Override
                    public void onError(NetworkReasonEnums reasonEnums, final String message) {
                        showToast(context, message);
                    }

                    @Override
                    public void onSuccess(final List list) {
                        // An empty response clears the stored car and user value, and nothing is
                        // shown.
                        if (list.size() == 0) {
                            AppUtils.clearCarInfo(context);
                            AppPreferences.clearUserValue(context);
                        } else {

                            // Parsing and preference writes run on a new thread; the chosen car
                            // reaches the view through the handler as message 1.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {


                                    // Only the first element is read; it carries both the map car
                                    // list and the plain car list.
                                    DeviceListByCustomId customId = (DeviceListByCustomId) list.get(0);
                                    final List<CarInfo> cars = customId.getMoreCarToMap();
                                    // With no cars for the map, the stored state is cleared and
                                    // the first entry of getCarInfos is used instead, if there is
                                    // one.
                                    if (cars.size() == 0) {
                                        AppUtils.clearCarInfo(context);
                                        AppPreferences.clearUserValue(context);
                                        AppPreferences.peekInstance().clearShoppingMall(context);
                                        List<CarInfo> carInfos = customId.getCarInfos();
                                        if (carInfos.size() == 0) {
                                            showToast(context, context.getString(R.string.str_no_device));
                                            return;
                                        } else {
                                            CarInfo carInfo = carInfos.get(0);
                                            if (carInfo != null) {
                                                AppUtils.saveCarInfo(context, carInfo);
                                                // The sim id becomes the user value that setOilPrice
                                                // and loadHomeData read later.
                                                AppPreferences.saveUserValue(context, carInfo.getSim_id());
                                                AppPreferences.peekInstance().openShoppingCar(context, carInfo);
                                                // An expired car asks for a recharge on the UI
                                                // thread, and only when the context is an Activity;
                                                // a disabled car only shows a toast. This fallback
                                                // path never posts message 1.
                                                if (carInfo.isExpire() == true) {
                                                    if (context instanceof Activity) {
                                                        Activity activity = (Activity) (context);
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                view.showMessage("");
                                                                MainMenuEnum.showIsRechargeDialog(context);
                                                            }
                                                        });
                                                    }
                                                } else if (carInfo.isEnable() == false) {
                                                    showToast(context, context.getString(R.string.str_cur_weiqiyong));
                                                    return;
                                                }
                                            }
                                        }
                                    } else {
                                        final List<MarkerDataEntity> entities = CarInfoConverter.toMarkerDataList(cars);
                                        view.showCars(entities);
                                        // Defaults to the first car. If a sim id is stored, the
                                        // loop switches to the car whose sim id matches and keeps
                                        // the first car when none matches. Both branches post the
                                        // same message.
                                        CarInfo car = cars.get(0);
                                        Message msg1 = new Message();
                                        msg1.what = 1;
                                        msg1.obj = car;

                                        String old_sim_id = DeviceUtils.getSimId(context);
                                        if (!TextUtils.isEmpty(old_sim_id)) {
                                            for (CarInfo carInfo : cars) {
                                                if (carInfo.getSim_id().equals(old_sim_id)) {
                                                    car = carInfo;
                                                    msg1.obj = car;
                                                    break;
                                                }
                                            }
                                            handler.sendMessage(msg1);
                                        } else {
                                            handler.sendMessage(msg1);
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
                });
    }

    /**
     * Posts only the first car of the list as message 1, and an empty list posts nothing. Unlike
     * loadCarList, it leaves the stored user values untouched.
     */
    public void loadCarInfo(int type) {
        boolean refresh = type == 1;
        AppPreferences.getLocationInfo(context);
        String mapType = MapSettings.currentMapType;

        DeviceListRequest.requestList(context, refresh, mapType,
                new RequestCallback() {
                    @Override
                    public void onError(NetworkReasonEnums reasonEnums, String message) {
                        showToast(context, message);
                    }

                    @Override
                    public void onSuccess(List list) {
                        for (Object o : list) {
                            CarInfo car = (CarInfo) o;
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = car;
                            handler.sendMessage(msg);
                            break;
                        }
                    }
                });
    }

    /**
     * The oil price is sent as its double string, e.g. 7 becomes "7.0". The stored mac id is used as
     * the customer id.
     */
    public void setOilPrice(double oilPrice) {
        // The customer id is the stored user value, which loadCarList sets to a sim id or clears.
        String customId = AppPreferences.getUserValue(context);
        OilPriceRequest.requestSetOilPrice(context, false, customId, oilPrice + "",
                new RequestCallback() {
                    @Override
                    public void onError(NetworkReasonEnums reasonEnums, String message) {
                        showToast(context, message);
                    }

                    @Override
                    public void onSuccess(List list) {

                        // 设置成功后关闭车辆信息框并提示
                        carInfoView.onDismiss();
                        showToast(context, context.getString(R.string.set_sucess));
                    }
                });
    }

    /**
     * Non-USER accounts get the full list through loadCarList on the first load only. Later loads
     * and USER accounts use loadCarInfo, and every path requests a refresh.
     */
    @Override
    void onUserTypesLoaded(List<HashMap<String, BMUserTypeConfig>> userTypes) {
        view.showUserTypeConfigs(userTypes);
        if (!AppConstants.userType.equals("USER")) {
            if (firstLoad) {
                firstLoad = false;
                loadCarList(1);
            } else {
                loadCarInfo(1);
            }
        } else {
            loadCarInfo(1);
        }
    }

    public void loadHomeData() {
        String customer_id = AppPreferences.getUserValue(context);
        // A stored value of "0" skips the request, so no home data is shown.
        if (!customer_id.equals("0")) {
            HomeDataRequest.requestHomeData(context, customer_id, new RequestCallback() {
                @Override
                public void onError(NetworkReasonEnums reasonEnums, String message) {
                    showToast(context, message);
                }

                @Override
                public void onSuccess(List list) {
                    // Only the first element is read, as HomeData.
                    HomeData homeData = (HomeData) list.get(0);
                    view.showHome(homeData);
                }
            });
        }
    }

}
