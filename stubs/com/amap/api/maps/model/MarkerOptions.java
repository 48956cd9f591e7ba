// Stand-in for the AMap SDK (maps: the map renderer). What a new marker is made of; AMap.addMarker
// turns it into a Marker.
package com.amap.api.maps.model;

/**
 * Settings of a marker to add: position, icon, title, draggable.
 */
public class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    String title;
    boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
