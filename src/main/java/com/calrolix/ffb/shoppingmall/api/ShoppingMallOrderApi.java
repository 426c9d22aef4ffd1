package com.calrolix.ffb.shoppingmall.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.shoppingmall.entity.BaseBalance;
import com.calrolix.ffb.shoppingmall.entity.SellBatchExtensionResult;

/**
 * 商城下单与账户余额接口。
 */
public class ShoppingMallOrderApi {

    /**
     * 用平台余额为车辆购买一个展期选项，结果列表中只有一个 SellBatchExtensionResult。
     * 不显示进度对话框：调用方自己显示处理中的提示。
     */
    public static void sellBatchExtension(Context context, String carId, String accessWareId, String price, int index,
                                          NetCallback.Listener listener) {
        String url = MallApi.GET_DATE + "SellBatchExtension&carId=" + MallApi.encode(carId)
                + "&accessWareId=" + MallApi.encode(accessWareId)
                + "&price=" + MallApi.encode(price)
                + "&index=" + index;
        MallApi.get(context, url, true, SellBatchExtensionResult.class, listener);
    }

    /**
     * 获取当前登录账户的平台余额，结果列表中只有一个 BaseBalance。
     */
    public static void getPlatformBalance(Context context, NetCallback.Listener listener) {
        String url = MallApi.GET_DATE + "GetPlatformBalance";
        MallApi.get(context, url, false, BaseBalance.class, listener);
    }
}
