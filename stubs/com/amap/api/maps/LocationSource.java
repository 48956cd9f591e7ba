// Stand-in for the AMap SDK (maps: the map renderer). The interface a screen implements to feed the
// map's my-location layer; the callers here implement it but locate through AMapLocationClient.
package com.amap.api.maps;

/**
 * A source of the device's position for the map.
 */
public interface LocationSource {

    /** Called when the map starts wanting positions; positions go to the listener. */
    void activate(OnLocationChangedListener listener);

    /** Called when the map no longer wants positions. */
    void deactivate();

    /** Where a location source sends positions. */
    interface OnLocationChangedListener {
    }
}
