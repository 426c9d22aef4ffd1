package com.calrolix.ffb.shoppingmall.entity;

import java.io.Serializable;

/**
 * The account's platform balance. Proportion turns a price into balance units: the balance needed
 * for an item is Price / Proportion.
 */
public class BaseBalance implements Serializable {
    public String Balance;
    public String Proportion;
}
