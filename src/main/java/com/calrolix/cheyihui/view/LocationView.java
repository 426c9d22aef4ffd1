package com.calrolix.cheyihui.view;

/**
 * Provides coordinates and address fields, and save is called without arguments.
 */
public interface LocationView {
    double getPlate();

    double getLongitude();

    void setAddress(String address);

    String getDetail();

    String getProvince();

    String getCity();

    String getZipCode();

    String onAlarmDetail();

    void save();
}
