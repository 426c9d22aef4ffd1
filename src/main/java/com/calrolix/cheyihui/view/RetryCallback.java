/*
 * Single callback with no arguments, fired to request a retry.
 */
package com.calrolix.cheyihui.view;

public interface RetryCallback {
    void onRetry();
}
