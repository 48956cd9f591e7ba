// Stand-in for the AMap SDK (maps: the map renderer). A marker on the map: it keeps its position,
// title, icon and attached object; remove() takes it off its map and showInfoWindow() has the map
// build its info window through the caller's InfoWindowAdapter. The placeholder map does not draw
// it.
package com.amap.api.maps.model;

import java.util.function.Consumer;

/**
 * A marker added by AMap.addMarker.
 */
public final class Marker {

    private final Consumer<Marker> onRemove;
    private final Consumer<Marker> onShowInfoWindow;
    private LatLng position;
    private BitmapDescriptor icon;
    private final String title;
    private Object object;

    /** Made by the map, which passes what remove() and showInfoWindow() do on it. */
    public Marker(MarkerOptions options, Consumer<Marker> onRemove, Consumer<Marker> onShowInfoWindow) {
        this.onRemove = onRemove;
        this.onShowInfoWindow = onShowInfoWindow;
        position = options.position;
        icon = options.icon;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void remove() {
        onRemove.accept(this);
    }

    public void showInfoWindow() {
        onShowInfoWindow.accept(this);
    }
}
