package com.calrolix.ffb.shoppingmall.entity;

/**
 * A billing record in the mall's billing list: the same record as the platform's
 * com.example.ZhongxingLib.entity.cloudsmarttrip.Billing.
 */
public class Billing extends com.example.ZhongxingLib.entity.cloudsmarttrip.Billing {

    public Billing() {
    }

    public Billing(com.example.ZhongxingLib.entity.cloudsmarttrip.Billing billing) {
        this.Time = billing.Time;
        this.Amount = billing.Amount;
        this.Content = billing.Content;
    }
}
