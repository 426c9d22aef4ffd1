/*
 * Loads a day's trips and a device's home data, and sets the oil price. The constructor computes
 * the start and end of today in epoch milliseconds from the device clock and loads the trips
 * between them, showing a loading state first. Only the first returned route is shown.
 * loadHomeData shows the first returned home-data record. setOilPrice sends the price and
 * dismisses the mileage view on success. Every failure shows the server message as a toast.
 */
package com.calrolix.cheyihui.presenter;

import android.content.Context;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.view.DismissListener;
import com.calrolix.cheyihui.view.HomeRouteView;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.RequestCallback;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;
import com.example.ZhongxingLib.request.HomeDataRequest;
import com.example.ZhongxingLib.request.OilPriceRequest;
import com.example.ZhongxingLib.request.StrokeRequest;

import java.util.Calendar;
import java.util.List;

public class TripPresenter extends BasePresenter {
    private final HomeRouteView tripView;
    private final DismissListener mileageView;
    private final Context context;
    private Calendar calendar;

    public TripPresenter(Context context, HomeRouteView tripView, DismissListener mileageView) {

        //获取当前日期0时0分0秒
        this.context = context;
        this.tripView = tripView;
        this.mileageView = mileageView;

        String strStartTime;
        String strEndTime;
        calendar = Calendar.getInstance();
        // Sets today's date with hours, minutes and seconds at zero. This six-argument set leaves
        // the millisecond field as it was, so at 14:03:07.412 the start becomes 00:00:00.412 local
        // time.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        strStartTime = String.valueOf(calendar.getTimeInMillis());
        // Uses the same date from the updated calendar, ending at 23:59:59 local time. Both bounds
        // are sent as decimal strings.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        strEndTime = String.valueOf(calendar.getTimeInMillis());
        loadTripList(strStartTime, strEndTime);
        LogUtil.d("tv_time_route", "strStartTime=" + strStartTime + "strEndTime=" + strEndTime);
    }

    /**
     * The oil price is sent as text: 7.5 becomes "7.5" and 8 becomes "8.0". On success the mileage
     * view is dismissed before the toast.
     */
    public void setOilPrice(double oilPrice) {
        String macId = AppPreferences.getUserValue(context);
        // The device id comes from preferences here, while loadHomeData takes it as an argument.
        OilPriceRequest.requestSetOilPrice(context, false, macId, oilPrice + "", new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums status, String message) {
                showToast(context, message);
            }

            @Override
            public void onSuccess(List items) {
                mileageView.onDismiss();
                showToast(context, context.getString(R.string.set_sucess));
            }
        });
    }

    public void loadHomeData(String macId) {
        HomeDataRequest.requestHomeData(context, macId, new RequestCallback() {
            @Override
            public void onFailure(NetworkReasonEnums status, String message) {
                showToast(context, message);
            }

            @Override
            public void onSuccess(List items) {
                // Only the first returned item is shown.
                HomeData homeData = (HomeData) items.get(0);
                tripView.showHomeData(homeData);
            }
        });
    }

    public void loadTripList(String strStartTime, String strEndTime) {
        // The loading state is shown before the request. An empty result shows no route.
        tripView.showLoading();
        String macId = AppPreferences.getUserValue(context);
        LogUtil.d("getTripList", "macId=" + macId);
        StrokeRequest.requestStrokes(context, false, macId, strStartTime, strEndTime, new RequestCallback() {

            @Override
            public void onFailure(NetworkReasonEnums status, String message) {
                showToast(context, message);
            }

            @Override
            public void onSuccess(List items) {
                if (items.size() > 0) {
                    Route route = (Route) items.get(0);
                    tripView.showRoute(route);
                    LogUtil.d("setTripList", "route==" + route);
                }
            }
        });
    }

}
