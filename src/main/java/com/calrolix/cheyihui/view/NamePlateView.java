/*
 * Single callback that shows a user's full name and plate number data.
 */
package com.calrolix.cheyihui.view;

import com.example.ZhongxingLib.entity.GpsUserFullNameAndPlateNumber;

public interface NamePlateView {
    void showNameAndPlate(GpsUserFullNameAndPlateNumber info);
}
