package com.calrolix.ffb.shoppingmall.api;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetCallback;

/**
 * 展期结果查询接口。
 */
public class ShoppingMallDelayApi {

    /**
     * 查询展期订单的处理状态，结果列表的第一项是状态文本："Success"、"Failure"，其余表示仍在处理。
     * 会被反复轮询，所以不显示进度对话框。
     */
    public static void queryDelayResult(Context context, String orderId, NetCallback.Listener listener) {
        String url = MallApi.GET_DATE + "GetDelayResult&orderId=" + MallApi.encode(orderId);
        MallApi.get(context, url, true, String.class, listener);
    }
}
