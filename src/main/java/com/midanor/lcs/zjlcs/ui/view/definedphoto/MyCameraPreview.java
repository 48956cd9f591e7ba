/*
 * Holds the camera for the life of its drawing surface. It opens the camera and starts the preview
 * when the surface is created, restarts the preview when the surface changes, and releases the
 * camera when the surface is destroyed. mCamera is the shared state: it is null before the surface
 * exists, after a failed open and after release, and the zoom, focus and picture actions return
 * early while it is null. Zoom moves one index at a time within the camera's range. takePicture
 * gives the JPEG bytes to a callback that writes a file, resumes the preview and reports the path.
 */
package com.midanor.lcs.zjlcs.ui.view.definedphoto;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.midanor.lcs.zjlcs.ui.TakePhotoActivity;
import com.midanor.lcs.zjlcs.util.ZjPhotographUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Back-camera preview surface of TakePhotoActivity: shows the preview, zooms, focuses and saves
 * each shot as a jpg (its path is added to TakePhotoActivity.photoList).
 */
public class MyCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "MyCameraPreview";
    /**
     * Set only in surfaceCreated and cleared only by releaseCamera.
     */
    private Camera mCamera;

    /**
     * Called on the main thread with the saved file's path after a shot.
     */
    public interface TakePhotoFinish {
        void finish(String path);
    }

    public MyCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this view for its own surface events, which drive the camera's open and
        // release.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Without an argument this opens the first back-facing camera. It returns null if
            // there is none, which the catch below then handles.
            mCamera = Camera.open();
            // Rotates only the on-screen preview 90 degrees. The JPEG bytes from takePicture are
            // not rotated by this.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "open camera failed", e);
            // Releases after any failure so a half-opened camera is not held. Later calls then see
            // null and do nothing.
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null) {
            return;
        }
        try {
            // The preview is stopped, pointed at the holder and started again for the new surface
            // size or format.
            mCamera.stopPreview();
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "restart preview failed", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Stops the preview before release, then clears the field so no call reaches a
            // released camera.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 放大一级
     */
    public void zoomOut() {
        setZoomBy(1);
    }

    /**
     * 缩小一级
     */
    public void zoomIn() {
        setZoomBy(-1);
    }

    /**
     * Works only with an open camera that supports zoom. Otherwise it does nothing.
     */
    private void setZoomBy(int step) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        int zoom = parameters.getZoom() + step;
        // Steps outside the range are dropped, not clamped. Example: at max 30 a +1 step gives 31
        // and is ignored; at 0 a -1 step is also ignored.
        if (zoom < 0 || zoom > parameters.getMaxZoom()) {
            return;
        }
        parameters.setZoom(zoom);
        mCamera.setParameters(parameters);
    }

    /**
     * 对焦一次
     */
    public void setAutoFocus() {
        if (mCamera == null) {
            return;
        }
        try {
            // A null callback means the focus result is not reported. A RuntimeException, for
            // example when the preview is not running, is only logged.
            mCamera.autoFocus(null);
        } catch (RuntimeException e) {
            Log.e(TAG, "auto focus failed", e);
        }
    }

    /**
     * Takes a picture, writes it to the album folder, adds its path to TakePhotoActivity.photoList
     * and restarts the preview before calling back.
     */
    public void takePicture(final TakePhotoFinish takePhotoFinish) {
        if (mCamera == null) {
            return;
        }
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The file name is built from the current time in milliseconds.
                String path = ZjPhotographUtils.getInstance().getDCIMaddresTo(String.valueOf(System.currentTimeMillis()));
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(path);
                    out.write(data);
                } catch (IOException e) {
                    Log.e(TAG, "save photo failed", e);
                    // Returning here still runs the finally block, so the preview restarts, but
                    // the path is not recorded and the callback is not called.
                    return;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                    // The camera stops its preview after a picture, so the preview is restarted
                    // here on both the success and failure paths.
                    camera.startPreview();
                }
                // The static list is shared with TakePhotoActivity, and the path is added before
                // the callback runs.
                TakePhotoActivity.photoList.add(path);
                takePhotoFinish.finish(path);
            }
        });
    }
}
