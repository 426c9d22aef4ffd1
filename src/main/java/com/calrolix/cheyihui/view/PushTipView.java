package com.calrolix.cheyihui.view;

/**
 * Supplies user, car and contact fields, and takes error text back.
 */
public interface PushTipView {

    void showError(String response);

    String getUserName();

    String getToken();

    String getPhone();

    String getCarId();

    String getName2();

    void hideLoading();

    String getAddress();
}
