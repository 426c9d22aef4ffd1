/*
 * Single callback with no arguments, fired to move on to the next step.
 */
package com.calrolix.cheyihui.view;

public interface NextStepCallback {

    void onNext();
}
