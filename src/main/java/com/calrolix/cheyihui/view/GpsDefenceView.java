/*
 * Single callback that hands the screen one GpsUserDefence instance to show.
 */
package com.calrolix.cheyihui.view;

import com.example.ZhongxingLib.entity.GpsUserDefence;

public interface GpsDefenceView {
    void showGpsDefence(GpsUserDefence newInstance);
}
