package com.calrolix.ffb.shoppingmall.libviolationinquiry.entity;

import java.io.Serializable;

/**
 * 一条违章记录（GetViolations 的一项）：时间、地点、行为、罚款与扣分。
 */
public class Violation implements Serializable {
    private String Time;
    private String Address;
    private String Reason;
    private String Fine;
    private String Points;

    public String getTime() {
        return Time;
    }

    public String getAddress() {
        return Address;
    }

    public String getReason() {
        return Reason;
    }

    public String getFine() {
        return Fine;
    }

    public String getPoints() {
        return Points;
    }
}
