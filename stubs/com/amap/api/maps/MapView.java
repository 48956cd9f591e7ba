// Stand-in for the AMap SDK (maps: the map renderer). Instead of map tiles it draws a plain
// placeholder — a solid background with a small "map" label. It owns the AMap that keeps the
// callers' markers, camera and listeners, turns taps into marker clicks and one-finger drags into
// camera moves, and saves/restores the camera with the activity's state.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Map view; the activity forwards its lifecycle to it.
 */
public class MapView extends View {

    private static final String KEY_CAMERA = "com.amap.api.maps.MapView.camera";
    private static final int BACKGROUND = Color.rgb(0xE9, 0xE6, 0xDF);
    private static final int LABEL = Color.rgb(0x9E, 0x9E, 0x9E);

    private final AMap map = new AMap(this);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(LABEL);
        labelPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera saved by onSaveInstanceState, if any. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CAMERA)) {
            double[] camera = savedInstanceState.getDoubleArray(KEY_CAMERA);
            map.restoreCamera(new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2]));
        }
    }

    /** Drawing resumes: the placeholder is drawn again. */
    public void onResume() {
        invalidate();
    }

    /** Drawing pauses; the placeholder keeps nothing running. */
    public void onPause() {
    }

    /** Releases the map: overlays, listeners and pending listener calls. */
    public void onDestroy() {
        map.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCamera();
        outState.putDoubleArray(KEY_CAMERA, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        float pad = 8 * getResources().getDisplayMetrics().density;
        canvas.drawText("map", pad, pad - labelPaint.ascent(), labelPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (!dragging && Math.hypot(dx, dy) < touchSlop) {
                    return true;
                }
                dragging = true;
                map.panBy(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.panEnd();
                } else {
                    performClick();
                    map.tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }
}
