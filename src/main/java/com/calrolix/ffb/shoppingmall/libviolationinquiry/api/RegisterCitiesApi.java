package com.calrolix.ffb.shoppingmall.libviolationinquiry.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.shoppingmall.api.MallApi;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.entity.RegisterCities;

/**
 * 违章查询可登记的省份与城市。
 */
public class RegisterCitiesApi {

    /**
     * 结果为 RegisterCities 列表，每个省份带其城市。
     */
    public static void getRegisterCities(Context context, NetCallback.Listener listener) {
        MallApi.get(context, MallApi.GET_DATE + "GetRegisterCities", false, RegisterCities.class, listener);
    }
}
