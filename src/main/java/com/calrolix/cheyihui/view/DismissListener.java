/*
 * Single callback with no arguments, fired when something is dismissed.
 */
package com.calrolix.cheyihui.view;

public interface DismissListener {
    void onDismiss();
}
