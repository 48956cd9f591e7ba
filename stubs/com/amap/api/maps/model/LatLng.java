// Stand-in for the AMap SDK (maps: the map renderer). A geographic point, as the SDK's value type.
package com.amap.api.maps.model;

/**
 * A point given by latitude and longitude in degrees.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
