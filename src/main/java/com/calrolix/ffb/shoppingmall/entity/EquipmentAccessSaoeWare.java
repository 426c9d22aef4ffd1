package com.calrolix.ffb.shoppingmall.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The platform access software of a device and the extension options it offers.
 */
public class EquipmentAccessSaoeWare implements Serializable {
    public String Id;
    public List<SpecificItem> SpecificItems;
}
