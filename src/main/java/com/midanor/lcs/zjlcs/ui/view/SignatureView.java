/*
 * Records a handwritten signature as one Path built from touch events and draws it in black.
 * onTouchEvent extends the path and invalidates, onDraw paints it, and reset empties it.
 * SaveBitmapToFile draws the same path onto a white bitmap the size of the view and writes it as a
 * PNG in the app cache.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名板：手指划过处画黑色笔迹，reset 清空，SaveBitmapToFile 把签名存成 PNG 文件。
 */
public class SignatureView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * The previous touch point. It is the control point of the next curve segment.
     */
    private float lastX, lastY;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Six dp in pixels, for example 18 pixels at density 3.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a new sub-path in the same Path, so earlier strokes stay
                // on screen.
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Smooths the stroke with a curve through the midpoints.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                // Example: last (10,10), now (20,30) draws a curve to (15,20) with control point
                // (10,10), then stores (20,30) for the next move.
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // A straight line to the lift point covers the gap left after the last midpoint.
                path.lineTo(x, y);
                break;
            default:
                // Other actions such as cancel are not handled, so they return false and skip the
                // redraw.
                return false;
        }
        invalidate();
        // Returning true for ACTION_DOWN is what keeps the following MOVE and UP events coming to
        // this view.
        return true;
    }

    /**
     * 清空签名，重新书写
     */
    public void reset() {
        path.reset();
        invalidate();
    }

    /**
     * Draws the signature on white and writes it to a PNG in the cache directory.
     *
     * @return the file's Uri, or null if it could not be written
     */
    public Uri SaveBitmapToFile() {
        // Math.max avoids a zero size, which createBitmap rejects. Before layout the export is a
        // 1x1 white image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill keeps the background from being saved as transparent pixels in the PNG.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        // A timestamp name gives each export its own file instead of overwriting the last one.
        File file = new File(getContext().getCacheDir(), "signature_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The finally block still runs before the Uri reaches the caller, so the bitmap is
            // recycled and the stream closed in either case.
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Frees the bitmap's pixels. Only the written file is kept.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
