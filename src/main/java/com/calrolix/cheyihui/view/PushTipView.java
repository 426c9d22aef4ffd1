package com.calrolix.cheyihui.view;

/**
 * Supplies the registration form fields, shows the chosen service name and returns to login.
 */
public interface PushTipView {

    void setServiceName(String serviceName);

    String getPhone();

    String getEnteredDeviceId();

    String getCarNumber();

    String getPassword();

    String getConfirmPassword();

    void returnToLogin();

    String getServiceType();
}
