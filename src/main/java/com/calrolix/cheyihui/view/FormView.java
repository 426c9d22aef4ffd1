package com.calrolix.cheyihui.view;

/**
 * Supplies phone and name input and handles the detail action.
 */
public interface FormView {
    String getPhone();

    String getName3();

    void onAlarmDetail();
}
