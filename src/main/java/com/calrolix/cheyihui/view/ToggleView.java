/*
 * Single setter that switches one control between enabled and disabled.
 */
package com.calrolix.cheyihui.view;

/**
 * 单个开关切换
 */

public interface ToggleView {

    void setEnabled(boolean isEnabled);
}
