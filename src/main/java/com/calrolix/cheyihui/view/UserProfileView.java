package com.calrolix.cheyihui.view;

import com.calrolix.ffb.desnnetlib.entity.User;

/**
 * Reads the account and password and writes the user name, password, service name and login type.
 */
public interface UserProfileView {
    void onLoginSuccess(User user);

    String getPassword();

    void setPassword(String password);

    void setUserName(String userName);

    String getAccount();

    void setLoginType(String loginType);

    void setServiceName(String serviceName);
}
