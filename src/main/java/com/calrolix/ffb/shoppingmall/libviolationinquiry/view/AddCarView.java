/*
 * Contract for a car-registration screen: it receives the city list and a success signal, and
 * hands back its four entered values.
 */
package com.calrolix.ffb.shoppingmall.libviolationinquiry.view;

import com.calrolix.ffb.shoppingmall.libviolationinquiry.entity.RegisterCities;

import java.util.List;

public interface AddCarView {

    void showCities(List<RegisterCities> cities);

    void onRegisterSuccess();

    String getCityCode();

    String getPlateNumber();

    String getEngineNumber();

    String getVinNumber();
}
