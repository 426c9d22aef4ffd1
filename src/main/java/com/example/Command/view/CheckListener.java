/*
 * Callback that reports a new checked state as a boolean.
 */
package com.example.Command.view;

public interface CheckListener {
    void onCheckedChanged(boolean isChecked);
}
