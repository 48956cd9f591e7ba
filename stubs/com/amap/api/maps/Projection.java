// Stand-in for the AMap SDK (maps: the map renderer). Turns screen pixels of the map view into
// latitude/longitude and back, with the Web Mercator projection at the camera of the moment
// (256 px world at zoom 0, doubling per zoom level, camera target at the view's centre).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Screen-to-map conversion for one camera position and view size.
 */
public class Projection {

    /** World size in pixels at zoom 0. */
    static final double TILE_SIZE = 256;

    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        worldSize = TILE_SIZE * Math.pow(2, camera.zoom);
        centerX = x(camera.target.longitude) * worldSize;
        centerY = y(camera.target.latitude) * worldSize;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        double wx = centerX + point.x - width / 2.0;
        double wy = centerY + point.y - height / 2.0;
        return new LatLng(latitude(wy / worldSize), longitude(wx / worldSize));
    }

    Point toScreenLocation(LatLng latLng) {
        double sx = x(latLng.longitude) * worldSize - centerX + width / 2.0;
        double sy = y(latLng.latitude) * worldSize - centerY + height / 2.0;
        return new Point((int) Math.round(sx), (int) Math.round(sy));
    }

    /** Longitude as a fraction of the world width, 0 at 180°W. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the world height, 0 at the top. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
