/*
 * Callback interface through which a LocationInfo is delivered to onLocation.
 */
package com.calrolix.ffb.basemapdesn.listener;

import com.calrolix.ffb.basemapdesn.entity.LocationInfo;

public interface LocationListener2 {
	public void onLocation(final LocationInfo locationInfo);
}
