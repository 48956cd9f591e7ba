// Stand-in for the AMap SDK (location: the phone's position as a device). The listener the
// location client reports to; see AMapLocationClient for where the position comes from.
package com.amap.api.location;

/**
 * Receives each location result of an {@link AMapLocationClient}, on the main thread.
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
