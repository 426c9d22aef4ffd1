/*
 * Receives an address result and the key of the search it answers.
 */
package com.calrolix.ffb.basemapdesn.ui;

public interface AddressCallback {
	public void onAddress(String result,String key);
}
