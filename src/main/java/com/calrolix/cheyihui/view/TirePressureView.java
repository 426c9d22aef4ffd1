/*
 * Single callback that hands the screen one TirePressure reading to show.
 */
package com.calrolix.cheyihui.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.TirePressure;

/**
 * 胎压接口
 */

public interface TirePressureView {
    void showTirePressure(TirePressure tirePressure);
}
