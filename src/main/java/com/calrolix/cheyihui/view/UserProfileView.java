package com.calrolix.cheyihui.view;

import com.calrolix.ffb.desnnetlib.entity.User;

/**
 * Reads the nickname and account and writes the nickname, phone and email.
 */
public interface UserProfileView {
    void showUser(User user);

    String getNickname();

    void setNickname(String nickname);

    void showMessage(String message);

    String getAccount();

    void setPhone(String phone);

    void setEmail(String email);
}
