// Stand-in for the AMap SDK (services: AMap's search servers). A point in a search query or answer.
package com.amap.api.services.core;

import java.io.Serializable;

/**
 * Latitude/longitude of a search point. Serializable so tips can travel in a Bundle.
 */
public class LatLonPoint implements Serializable {

    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
