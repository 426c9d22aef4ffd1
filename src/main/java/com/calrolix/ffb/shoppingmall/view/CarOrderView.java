package com.calrolix.ffb.shoppingmall.view;

import com.calrolix.ffb.shoppingmall.entity.EquipmentAccessSaoeWare;
import com.calrolix.ffb.shoppingmall.entity.SpecificItem;

/**
 * A screen that buys an option for the stored car. The presenter's names showAccessWare,
 * displayItem and onNotBalance hand on to the screen's onItemsLoaded, onItemChosen and
 * onRequestError.
 */
public interface CarOrderView {

    /**
     * The account's balance does not cover the order.
     */
    int ERROR_NOT_BALANCE = 1;

    /**
     * The options the car's access software offers. May be called off the main thread.
     */
    void onItemsLoaded(EquipmentAccessSaoeWare items);

    /**
     * The user chose this option (a SpecificItem). May be called off the main thread.
     */
    <T> void onItemChosen(T item);

    /**
     * The mall refused a request for the account, e.g. ERROR_NOT_BALANCE.
     */
    void onRequestError(int error);

    default void showAccessWare(EquipmentAccessSaoeWare accessWare) {
        onItemsLoaded(accessWare);
    }

    default <T> void displayItem(T item) {
        onItemChosen(item);
    }

    default void onNotBalance(SpecificItem item) {
        onRequestError(ERROR_NOT_BALANCE);
    }
}
