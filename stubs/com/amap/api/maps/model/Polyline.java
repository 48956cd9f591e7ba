// Stand-in for the AMap SDK (maps: the map renderer). A line on the map, kept by AMap until clear();
// the placeholder map does not draw it.
package com.amap.api.maps.model;

/**
 * A line added by AMap.addPolyline.
 */
public final class Polyline {

    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
