package com.calrolix.cheyihui.view;

import com.calrolix.ffb.desnnetlib.entity.User;

/**
 * Reads the password and account and writes the password, phone and email.
 */
public interface UserProfileView {
    void showUser(User user);

    String getPassword();

    void setPassword(String password);

    void showMessage(String message);

    String getAccount();

    void setPhone(String phone);

    void setEmail(String email);
}
