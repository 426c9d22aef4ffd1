package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

/**
 * GetDataAndPlaceOrder 的结果：生成的订单号及其微信支付参数。
 */
public class DataAndPlaceOrder implements Serializable {
    public String orderId;
    public Payment payment;
}
