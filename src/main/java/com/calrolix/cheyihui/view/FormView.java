package com.calrolix.cheyihui.view;

/**
 * Supplies the new phone number and the verification code, and handles a successful change.
 */
public interface FormView {
    String getVerifyCode();

    String getPhone();

    void onNumberChanged();
}
