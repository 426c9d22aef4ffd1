package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

/**
 * 账单记录：GetBill 返回的一条消费或充值记录。
 */
public class Billing implements Serializable {
    /**
     * 时间，毫秒数的文本
     */
    public String Time;
    /**
     * 金额，带符号，如 "-5"、"20"
     */
    public String Amount;
    /**
     * 内容，如 "短信提醒"、"电话提醒"、"平台使用费"
     */
    public String Content;
}
