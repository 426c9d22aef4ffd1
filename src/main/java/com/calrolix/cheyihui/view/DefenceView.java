/*
 * Shows one user's defence data and switches the defence control on or off.
 */
package com.calrolix.cheyihui.view;

import com.example.ZhongxingLib.entity.GpsUserDefence;

public interface DefenceView {
    void showUserDefence(GpsUserDefence defence);

    void setDefenceEnabled(boolean isEnabled);
}
