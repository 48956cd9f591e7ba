/*
 * Draws a bitmap inside a square on screen that the user can drag, and turns quick taps into a
 * callback. The constructor reads the display size and places the square near the bottom-right
 * corner. onTouchEvent records the finger's offset on press, moves and clamps the square on drag,
 * and on release fires the listener for a short tap and then pushes the square to the nearer side
 * edge. onDraw only paints the bitmap at the square's current corner, so rect is the state that
 * touch handling changes and drawing reads.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.midanor.lcs.zjlcs.R;

import java.util.Date;

/**
 * 左右滑动的View
 */
public class PointView extends View {
    private static Paint paint = new Paint();
    private Bitmap imgDraw;
    private Rect rect;
    private boolean isClickDown = false;
    /**
     * Press time in milliseconds, compared on release to tell a tap from a drag.
     */
    private long lastTime = 0;
    private int WIDTH;
    /**
     * Offset of the touch point from the square's top-left corner at press time, kept so that
     * dragging moves the square without it jumping under the finger.
     */
    private int deltaX, deltaY;
    /**
     * Static, so each new instance overwrites the display size that all instances share; the
     * clamping and edge-snapping bounds read it.
     */
    private static int screenWidth;
    private static int screenHeight;
    private OnMyClickListener myClickListener;

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        myClickListener = null;
        paint = new Paint();
        paint.setColor(Color.RED);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        imgDraw = BitmapFactory.decodeResource(this.getResources(), R.drawable.img_shortcut);
        WIDTH = imgDraw.getWidth();
        // The side length is the bitmap width on both axes, so the bitmap is treated as square;
        // with a 1080x1920 display and a 100 px bitmap the square spans left 970, top 1600, right
        // 1070, bottom 1700, which is 10 px from the right edge and 220 px above the bottom.
        rect = new Rect(screenWidth - WIDTH - 10, screenHeight - WIDTH - 220, screenWidth - 10, screenHeight - 220);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(imgDraw, rect.left, rect.top, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a press outside the square means the view gets no further
                // events of that gesture, so drags that start elsewhere pass through.
                if (rect.contains(x, y)) {
                    deltaX = x - rect.left;
                    deltaY = y - rect.top;
                } else {
                    return false;
                }
                isClickDown = true;
                lastTime = new Date().getTime();
                break;
            case MotionEvent.ACTION_MOVE:
                // The old bounds are copied first so that the later union with the new bounds
                // repaints both the area left behind and the area now covered.
                Rect invalidateRect = new Rect(rect);
                rect.left = x - deltaX;
                rect.top = y - deltaY;
                rect.right = rect.left + WIDTH;
                rect.bottom = rect.top + WIDTH;
                // Clamps the square to a band 10 px from each side, 130 px below the top and 200
                // px above the bottom; each clamp resets both opposite edges so the square keeps
                // its size.
                if (rect.left < 10) {
                    rect.left = 10;
                    rect.right = WIDTH + 10;
                }
                if (rect.right > screenWidth - 10) {
                    rect.left = screenWidth - 10 - WIDTH;
                    rect.right = screenWidth - 10;
                }
                if (rect.top < 130) {
                    rect.top = 130;
                    rect.bottom = WIDTH + 130;
                }
                if (rect.bottom > screenHeight - 200) {
                    rect.top = screenHeight - WIDTH - 200;
                    rect.bottom = screenHeight - 200;
                }
                invalidateRect.union(rect);
                invalidate(invalidateRect);
                break;
            case MotionEvent.ACTION_UP:
                long thisTime = new Date().getTime();
                long period = thisTime - lastTime;
                // A tap is a press that started inside the square and ended within 200 ms; the
                // flag is cleared before notifying, and the call assumes a listener has been set.
                if (isClickDown && period < 200) {
                    isClickDown = false;
                    myClickListener.onClick();
                }
                // Snaps to the nearer side using the midpoint (screenWidth - WIDTH) / 2, which is
                // 490 for 1080 and 100: a left of 300 steps down to 10, a left of 700 steps up to
                // 970, and a left of exactly 490 stays where it is.
                if (rect.left < (screenWidth - WIDTH) / 2) {//向左移动直到贴边
                    for (int i = rect.left; i > 10; i--) {
                        rect.left--;
                        rect.right = rect.left + WIDTH - 1;
                        invalidate(rect);
                    }
                }
                if (rect.left > (screenWidth - WIDTH) / 2) {//向右移动直到贴边
                    for (int i = rect.left; i < screenWidth - WIDTH - 10; i++) {
                        rect.left++;
                        rect.right = rect.left + WIDTH + 1;
                        invalidate(rect);
                    }
                }

                break;
            default:
                break;
        }
        return true;
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        this.myClickListener = listener;
    }

    public interface OnMyClickListener {
        public void onClick();
    }
}
