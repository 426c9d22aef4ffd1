package com.calrolix.cheyihui.view;

/**
 * Both shows and reads a status string, and onDelete takes no arguments.
 */
public interface StatusView {
    void showStatus(String status);

    String getStatus();

    String getMessage();

    void onDelete();
}
