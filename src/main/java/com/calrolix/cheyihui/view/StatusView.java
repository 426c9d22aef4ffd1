package com.calrolix.cheyihui.view;

/**
 * Reads the new and old password and shows the result of changing it.
 */
public interface StatusView {
    void showPasswordError(String message);

    String getNewPassword();

    String getOldPassword();

    void onPasswordChanged();
}
