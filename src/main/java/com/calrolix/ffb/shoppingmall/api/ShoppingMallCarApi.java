package com.calrolix.ffb.shoppingmall.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.shoppingmall.entity.EquipmentAccessSaoeWare;

/**
 * 车辆（设备）相关的商城接口。
 */
public class ShoppingMallCarApi {

    /**
     * 获取设备的平台接入软件及其展期选项，结果列表中只有一个 EquipmentAccessSaoeWare。
     */
    public static void getAccessWare(Context context, String userId, String deviceId, NetCallback.Listener listener) {
        String url = MallApi.GET_DATE + "GetEquipmentAccessSaoeWare&userId=" + MallApi.encode(userId)
                + "&deviceId=" + MallApi.encode(deviceId);
        MallApi.get(context, url, false, EquipmentAccessSaoeWare.class, listener);
    }
}
