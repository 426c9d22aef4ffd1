package com.calrolix.ffb.shoppingmall.view;

/**
 * A screen that pays from the account's platform balance.
 */
public interface ExtensionSelectView {

    /**
     * The account's balance (a BaseBalance). May be called off the main thread.
     */
    <T> void onBalanceLoaded(T balance);

    /**
     * The balance covers the amount that was checked; balance is the BaseBalance it was checked
     * against.
     */
    <T> void onBalanceChecked(T balance);

    /**
     * The balance does not cover the amount that was checked ({@link CarOrderView#ERROR_NOT_BALANCE}).
     */
    void onRequestError(int error);
}
