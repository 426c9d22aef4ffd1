/*
 * Fetches a user's GPS device list and delivers it through ResultDispatcher rather than straight
 * to the caller. On success the caller's callback is registered under the calling context's class
 * name and the list is posted, so it arrives later on the main thread and only if that screen is
 * still open. Failures go to the callback directly, without the dispatcher.
 */
package com.calrolix.cheyihui.request;

import android.content.Context;

import com.calrolix.cheyihui.callback.ResultDispatcher;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.ZhongxingLib.api.UserGpsInfoRequest;

import java.util.List;

public class DeviceListRequest extends UserGpsInfoRequest {

    public static void requestList(final Context context, boolean isLoading, String user,
                                   final NetCallback listener) {

        fetchUserGpsInfo(context, isLoading, user, new NetCallback.Listener() {
            @Override
            public void onSuccess(List list) {
                ResultDispatcher dispatcher = ResultDispatcher.getInstance(context);
                dispatcher.addListener(context.getClass().getName(), listener);
                dispatcher.postResults(list);
            }

            @Override
            public void onFailure(NetworkReasonEnums state, String errorString) {
                listener.onFailure(state, errorString);
            }
        });
    }
}
