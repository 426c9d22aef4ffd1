/*
 * Supplies coordinates and shop details entered on the screen, accepts a user type string and
 * exposes a save call.
 */
package com.calrolix.cheyihui.view;

public interface LocationView {
    double getLatitude();

    double getLongitude();

    void setUserType(String userType);

    String getFacadePic();

    String getShopName();

    String getPhone();

    String getFranchiseeType();

    String getShopAddress();

    void save();
}
