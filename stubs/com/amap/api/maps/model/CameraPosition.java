// Stand-in for the AMap SDK (maps: the map renderer). Where the map's camera looks: the centre
// point and the zoom level, handed to camera-change listeners.
package com.amap.api.maps.model;

/**
 * The camera: centre of the map and zoom level.
 */
public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
