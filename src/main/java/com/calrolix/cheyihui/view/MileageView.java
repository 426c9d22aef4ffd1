/*
 * Single callback that receives mileage entries together with a separate thisTrip string.
 */
package com.calrolix.cheyihui.view;

import com.example.ZhongxingLib.entity.Mileage;

import java.util.List;

/**
 * 里程接口
 */

public interface MileageView {

    void showMileage(List<Mileage> list, String thisTrip);
}
