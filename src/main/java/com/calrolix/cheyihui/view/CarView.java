/*
 * Callbacks that pass the screen car details, an untyped car list, home data, untyped user type
 * configs or a message text.
 */
package com.calrolix.cheyihui.view;

import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;

import java.util.List;

public interface CarView {

    void showCarInfo(CarInfo result);

    void showCars(List data);

    void showHome(HomeData home);

    void showUserTypeConfigs(List userTypeConfigs);

    void showMessage(String message);
}
