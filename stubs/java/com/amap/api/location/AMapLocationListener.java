// Stand-in for the AMap location SDK's AMapLocationListener: the callback that gets each fix.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
