package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

/**
 * 账户余额与单价(GetBalance 返回的一项)
 */
public class Balance implements Serializable {
    /**
     * 余额(元)
     */
    public String Balance;
    /**
     * 电话报警单价
     */
    public String PhoneUnitPrice;
    /**
     * 短信报警单价
     */
    public String SMSUnitPrice;
    /**
     * 服务费
     */
    public String ServicePrice;
}
