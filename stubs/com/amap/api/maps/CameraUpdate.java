// Stand-in for the AMap SDK (maps: the map renderer). A camera change made by CameraUpdateFactory:
// a new centre, a new zoom, both, or a box to fit; AMap applies it to its camera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.LatLng;

/**
 * One camera change. Null target / NaN zoom keep the current value.
 */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
