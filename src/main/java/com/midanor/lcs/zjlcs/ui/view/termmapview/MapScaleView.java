/*
 * Draws a map scale bar: a distance label, with a nine-patch bar beneath it whose pixel width
 * matches that distance at the map's current zoom. refreshScaleView reads the scale per pixel from
 * an AMap, picks a label from a fixed ladder of distances and sets the bar width, then requests
 * layout and a redraw. onMeasure and onDraw read the same label, width, text size and spacing
 * fields, so the measured size follows the latest refresh. Until the first refresh, the label is
 * 10km and the bar is 150 pixels wide.
 */
package com.midanor.lcs.zjlcs.ui.view.termmapview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.AMap;
import com.midanor.lcs.zjlcs.R;

public class MapScaleView extends View {

    /**
     * Vertical gap between the label and the bar, set equal to the bar height.
     */
    private int scaleSpaceText;
    /**
     * Bar width in pixels, which is also the width the view asks for when its width is not exact.
     */
    private int scaleWidth;
    private int scaleHeight;
    private String text;
    private int textSize;

    private Paint mPaint;
    private Rect scaleRect;
    /**
     * Decoded bar image, kept between draws.
     */
    private Bitmap scaleIcon;

    public MapScaleView(Context context) {
        this(context, null);
    }

    public MapScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MapScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVariables();
    }

    private void initVariables() {

        scaleWidth = 150;
        scaleHeight = ScreenUtil.dip2px(getContext(), 3);
        text = "10km";
        textSize = ScreenUtil.sp2px(getContext(), 11);


        scaleSpaceText = scaleHeight;

        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(textSize);

        scaleRect = new Rect();

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int width;

        // Without an exact width the view asks for scaleWidth, capped under AT_MOST. For example,
        // a width of 125 with a 100-pixel limit measures 100, and the 125-pixel bar then runs past
        // the view's width.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = scaleWidth;
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        } else {
            width = widthSize;
        }

        int height = getHeightSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }


    private int getHeightSize(int measureSpec) {
        int result;
        int heightMode = MeasureSpec.getMode(measureSpec);
        int heightSize = MeasureSpec.getSize(measureSpec);
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                // Wrap_content
                result = textSize + scaleSpaceText + scaleHeight;
                break;
            case MeasureSpec.UNSPECIFIED:
                // The view takes the larger of the content height (label, gap and bar) and the
                // size carried in the spec.
                result = Math.max(textSize + scaleSpaceText + scaleHeight, heightSize);
                break;

            case MeasureSpec.EXACTLY:
                // Match_parent or fill_parent
                result = heightSize;
                break;
            default:
                result = 0;
                break;
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textWidth = mPaint.measureText(text);
        // The label's baseline is at x 10 and y textSize, so the bar's top at textSize plus the
        // gap sits below the text.
        canvas.drawText(text, 10, textSize, mPaint);
        // The bar starts at x 0 and spans scaleWidth pixels, the value from the last refresh.
        scaleRect.set(0, textSize + scaleSpaceText, scaleWidth, textSize + scaleSpaceText + scaleHeight);
        drawNinePath(canvas, scaleRect);

    }

    /* 绘制NinePath */
    private void drawNinePath(Canvas canvas, Rect rect) {
        Bitmap scaleBitmap = getScaleIconBitmap();
        // The chunk decoded with the bitmap tells NinePatch which parts stretch to fill the
        // rectangle.
        NinePatch ninePatch = new NinePatch(scaleBitmap, scaleBitmap.getNinePatchChunk(), null);
        ninePatch.draw(canvas, rect);
    }


    private Bitmap getScaleIconBitmap() {
        // The bitmap is decoded again only if it was never loaded or has been recycled.
        if (scaleIcon == null || scaleIcon.isRecycled()) {
            scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.map_scale_icon);
        }
        return scaleIcon;
    }

    // 刷新比例尺
    public void refreshScaleView(AMap aMap) {

        if (aMap == null) {
            return;
        }


        // a is the scale per pixel times 100. Each branch divides the labelled distance times 100
        // by a, so scaleWidth is the labelled distance divided by the per-pixel scale. For
        // example, 0.4 per pixel gives a of 40, which falls in the 50m band, and a width of 5000 /
        // 40 = 125.
        float a = aMap.getScalePerPixel();
        a *= 100;


        // Bands are tested in ascending order, so each covers the range above the previous bound.
        // If a is above 1000000, no band matches and the label and width keep their previous
        // values.
        if (a > 0.00 && a <= 14) {
            text = "10m";
            scaleWidth = (int) (1000.0 / a);
        } else if (a <= 25) {
            text = "25m";
            scaleWidth = (int) (2500.0 / a);
        } else if (a <= 50) {
            text = "50m";
            scaleWidth = (int) (5000.0 / a);
        } else if (a <= 95) {
            text = "100m";
            scaleWidth = (int) (10000.0 / a);
        } else if (a <= 190) {
            text = "200m";
            scaleWidth = (int) (20000.0 / a);
        } else if (a <= 370) {
            text = "500m";
            scaleWidth = (int) (50000.0 / a);
        } else if (a <= 730) {
            text = "1km";
            scaleWidth = (int) (100000.0 / a);
        } else if (a <= 1470) {
            text = "2km";
            scaleWidth = (int) (200000.0 / a);
        } else if (a <= 3000) {
            text = "5km";
            scaleWidth = (int) (500000.0 / a);
        } else if (a <= 6000) {
            text = "10km";
            scaleWidth = (int) (1000000.0 / a);
        } else if (a <= 11500) {
            text = "20km";
            scaleWidth = (int) (2000000.0 / a);
        } else if (a <= 22000) {
            text = "30km";
            scaleWidth = (int) (3000000.0 / a);
        } else if (a <= 45000) {
            text = "50km";
            scaleWidth = (int) (5000000.0 / a);
        } else if (a <= 85000) {
            text = "100km";
            scaleWidth = (int) (10000000.0 / a);
        } else if (a <= 150000) {
            text = "200km";
            scaleWidth = (int) (20000000.0 / a);
        } else if (a <= 236000) {
            text = "500km";
            scaleWidth = (int) (50000000.0 / a);
        } else if (a <= 1000000) {
            text = "1000km";
            scaleWidth = (int) (100000000.0 / a);
        }

        // scaleWidth drives the measured width, so layout is requested as well as a redraw;
        // invalidate alone would keep the old measured width.
        requestLayout();
        invalidate();

    }

}
