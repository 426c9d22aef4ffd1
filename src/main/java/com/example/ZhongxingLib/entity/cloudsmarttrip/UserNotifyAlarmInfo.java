package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;
import java.util.List;

/**
 * 电话/短信报警通知的设置(GetUserNotifyAlarmInfo 的 data)
 */
public class UserNotifyAlarmInfo implements Serializable {
    /**
     * 接收通知的号码
     */
    public String TelephoneNumber;
    /**
     * 余额
     */
    public String Balance;
    /**
     * 是否开启通知："true"/"false"
     */
    public String IsOpen;
    /**
     * 余额不足时是否提醒："true"/"false"
     */
    public String IsLowerOpen;
    /**
     * 接收通知的报警类型
     */
    public List<String> AcceptWarns;

    public UserNotifyAlarmInfo(String telephoneNumber, String balance, String isOpen, String isLowerOpen,
                               List<String> acceptWarns) {
        TelephoneNumber = telephoneNumber;
        Balance = balance;
        IsOpen = isOpen;
        IsLowerOpen = isLowerOpen;
        AcceptWarns = acceptWarns;
    }

    @Override
    public String toString() {
        return "UserNotifyAlarmInfo{TelephoneNumber='" + TelephoneNumber + "', Balance='" + Balance
                + "', IsOpen='" + IsOpen + "', IsLowerOpen='" + IsLowerOpen + "', AcceptWarns=" + AcceptWarns + "}";
    }
}
