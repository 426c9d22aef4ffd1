/*
 * Callback handing over an address text and the TextView it belongs to.
 */
package com.calrolix.ffb.basemapdesn.ui;

import android.widget.TextView;

/**
 * 地址view回调
 */
public interface AddressViewCallback {
	public void setAddressText(String result, TextView view);
}
