/*
 * Requests the device list for a customer id and map type. The response body is handed to
 * DeviceListApi.requestDeviceList, which decides between onSuccess and onFailure, while transport
 * errors go straight to callback.onFailure. maxTime is passed through as the third argument of
 * NetRequester.get.
 */
package com.example.ZhongxingLib.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.DataCallback;
import com.calrolix.ffb.desnnetlib.net.NetRequester;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;

public class DeviceListApi2 {
    public static void fetchDeviceListByCustomId(final Context context, String customid, String mapType, final boolean maxTime, final DataCallback callback) {
        // customid and mapType are concatenated as given, with no encoding.
        String urlBase = "/GetDateServices.asmx/GetDate?method=getDeviceListByCustomId&id=" + customid + "&mapType=" + mapType;

        NetRequester netRequester = new NetRequester(context);
        netRequester.get(urlBase, true, maxTime, false, new ResponseListener() {
            @Override
            public void onResponse(String ret) {
                DeviceListApi.requestDeviceList(context, ret, callback);
            }

            @Override
            public void onError(NetworkReasonEnums networkReasonEnums, String message) {
                callback.onFailure(networkReasonEnums, message);
            }
        });
    }
}
