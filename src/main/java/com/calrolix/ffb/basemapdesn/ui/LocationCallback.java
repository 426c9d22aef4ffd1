/*
 * Callback receiving a single Android Location fix.
 */
package com.calrolix.ffb.basemapdesn.ui;

import android.location.Location;

public interface LocationCallback {
	public void onLocation(Location location);
}
