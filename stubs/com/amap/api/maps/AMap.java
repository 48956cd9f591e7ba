// Stand-in for the AMap SDK (maps: the map renderer). No tiles are loaded or drawn (MapView shows a
// placeholder); the map keeps what callers give it — markers, lines, camera, UI settings, listeners —
// and calls their listeners where a map would: camera-change listeners after moveCamera /
// animateCamera change the camera (posted on the main looper) and while a drag pans the map;
// the marker-click listener and the info-window adapter when a marker is tapped.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of one {@link MapView}.
 */
public class AMap {

    /** Tapped when a marker is tapped; true means the tap was handled, false shows its info window. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Told while the camera moves and when it has stopped. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    /** Builds a marker's info window: the whole window, or else just its contents. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** AMap's starting camera: Tian'anmen, zoom 10. */
    private static final CameraPosition START = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private static final float MIN_ZOOM = 3f;
    private static final double EARTH_RADIUS = 6378137;
    /** Touch box of a marker, in dp: this wide, this high above its point. */
    private static final int MARKER_TOUCH_DP = 40;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = START;
    private float maxZoom = 19f;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    /** The marker whose info window is shown, and the window the adapter built for it. */
    private Marker infoWindowMarker;
    private View infoWindow;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(apply(update));
    }

    /** As moveCamera; the placeholder has no animation to show. */
    public void animateCamera(CameraUpdate update) {
        changeCamera(apply(update));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::removeMarker, this::showInfoWindow);
        markers.add(marker);
        return marker;
    }

    /** Adds all; with moveToCenter the camera then fits them all. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (MarkerOptions option : options) {
            Marker marker = addMarker(option);
            added.add(marker);
            bounds.include(marker.getPosition());
        }
        if (moveToCenter && !added.isEmpty()) {
            moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 0));
        }
        return added;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes all markers and lines and hides the info window; the camera stays. */
    public void clear() {
        markers.clear();
        polylines.clear();
        hideInfoWindow();
    }

    /** The markers whose point is inside the view at the current camera. */
    public List<Marker> getMapScreenMarkers() {
        Projection projection = getProjection();
        List<Marker> shown = new ArrayList<>();
        for (Marker marker : markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            if (p.x >= 0 && p.x <= viewWidth() && p.y >= 0 && p.y <= viewHeight()) {
                shown.add(marker);
            }
        }
        return shown;
    }

    public Projection getProjection() {
        return new Projection(camera, viewWidth(), viewHeight());
    }

    /** Metres per screen pixel at the camera's centre. */
    public float getScalePerPixel() {
        double worldSize = Projection.TILE_SIZE * Math.pow(2, camera.zoom);
        return (float) (2 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(camera.target.latitude)) / worldSize);
    }

    // ---- used by MapView ----

    /** Camera restored from saved state, without telling listeners. */
    void restoreCamera(CameraPosition position) {
        camera = position;
    }

    CameraPosition getCamera() {
        return camera;
    }

    /** A one-finger drag moved by (dx, dy) pixels: the map follows the finger. */
    void panBy(float dx, float dy) {
        Projection projection = getProjection();
        LatLng target = projection.fromScreenLocation(
                new Point(Math.round(viewWidth() / 2f - dx), Math.round(viewHeight() / 2f - dy)));
        camera = new CameraPosition(target, camera.zoom);
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
        }
    }

    /** The drag has ended. */
    void panEnd() {
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /** A tap: the topmost marker under it is clicked; a tap on the bare map hides the info window. */
    void tap(float x, float y) {
        Projection projection = getProjection();
        float box = MARKER_TOUCH_DP * mapView.getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            if (Math.abs(x - p.x) <= box / 2 && y <= p.y && y >= p.y - box) {
                boolean handled = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
                if (!handled) {
                    showInfoWindow(marker);
                }
                return;
            }
        }
        hideInfoWindow();
    }

    /** Lets go of everything when the view is destroyed; pending listener calls are dropped. */
    void destroy() {
        clear();
        handler.removeCallbacksAndMessages(null);
        onMarkerClickListener = null;
        onCameraChangeListener = null;
        infoWindowAdapter = null;
    }

    // ---- internals ----

    private CameraPosition apply(CameraUpdate update) {
        if (update.bounds != null) {
            return fit(update.bounds, update.padding);
        }
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        return new CameraPosition(target, clampZoom(zoom));
    }

    /** Centre of the box (in projected space) at the largest zoom that fits it inside the padding. */
    private CameraPosition fit(LatLngBounds bounds, int padding) {
        double west = Projection.x(bounds.southwest.longitude);
        double east = Projection.x(bounds.northeast.longitude);
        double north = Projection.y(bounds.northeast.latitude);
        double south = Projection.y(bounds.southwest.latitude);
        LatLng center = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude((west + east) / 2));
        double spanX = (east - west) * Projection.TILE_SIZE;
        double spanY = (south - north) * Projection.TILE_SIZE;
        double roomX = Math.max(1, viewWidth() - 2 * padding);
        double roomY = Math.max(1, viewHeight() - 2 * padding);
        double scale = Math.min(spanX > 0 ? roomX / spanX : Double.MAX_VALUE, spanY > 0 ? roomY / spanY : Double.MAX_VALUE);
        float zoom = (float) (Math.log(scale) / Math.log(2));
        return new CameraPosition(center, clampZoom(zoom));
    }

    private float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(maxZoom, zoom));
    }

    /** Takes the new camera if it differs, then tells the listener on the main looper. */
    private void changeCamera(final CameraPosition next) {
        if (next.zoom == camera.zoom && next.target.latitude == camera.target.latitude
                && next.target.longitude == camera.target.longitude) {
            return;
        }
        camera = next;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(next);
                    onCameraChangeListener.onCameraChangeFinish(next);
                }
            }
        });
    }

    private void removeMarker(Marker marker) {
        markers.remove(marker);
        if (marker == infoWindowMarker) {
            hideInfoWindow();
        }
    }

    /** Has the adapter build the marker's window (the whole window, else its contents). */
    private void showInfoWindow(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        infoWindowMarker = marker;
        infoWindow = window;
    }

    private void hideInfoWindow() {
        infoWindowMarker = null;
        infoWindow = null;
    }

    /** The view's size, or the screen's while the view is not laid out yet. */
    private int viewWidth() {
        int width = mapView.getWidth();
        return width > 0 ? width : mapView.getResources().getDisplayMetrics().widthPixels;
    }

    private int viewHeight() {
        int height = mapView.getHeight();
        return height > 0 ? height : mapView.getResources().getDisplayMetrics().heightPixels;
    }
}
