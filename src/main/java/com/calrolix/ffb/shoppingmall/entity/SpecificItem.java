package com.calrolix.ffb.shoppingmall.entity;

import java.io.Serializable;

/**
 * One extension option of a device's access software, e.g. Name "1年", Price "60". Index is its
 * position on the server, sent back when it is bought.
 */
public class SpecificItem implements Serializable {
    public int Index;
    public String Name;
    public String Price;
}
