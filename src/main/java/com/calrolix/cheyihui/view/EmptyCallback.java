/*
 * Declares no methods, so implementing it adds no behaviour and no obligations.
 */
package com.calrolix.cheyihui.view;

public interface EmptyCallback {

}
