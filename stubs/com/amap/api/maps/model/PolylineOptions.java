// Stand-in for the AMap SDK (maps: the map renderer). What a new line is made of: its points, width
// and texture; AMap.addPolyline keeps it.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a line to add.
 */
public class PolylineOptions {

    final List<LatLng> points = new ArrayList<>();
    BitmapDescriptor customTexture;
    float width = 10f;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions setCustomTexture(BitmapDescriptor customTexture) {
        this.customTexture = customTexture;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }
}
