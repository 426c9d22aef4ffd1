package com.calrolix.ffb.shoppingmall.entity;

import java.io.Serializable;

/**
 * Answer to an extension purchase: the order to poll on success, otherwise the reason in errMag
 * (e.g. "NotBalance").
 */
public class SellBatchExtensionResult implements Serializable {
    public boolean success;
    public String OrderId;
    public String errMag;
}
