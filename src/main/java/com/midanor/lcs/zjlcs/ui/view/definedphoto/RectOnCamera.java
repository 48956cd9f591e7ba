package com.midanor.lcs.zjlcs.ui.view.definedphoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent layer over the camera preview: a tap draws a focus circle at that point for a moment
 * and asks the host activity (an IAutoFocus) to focus.
 */
public class RectOnCamera extends View {
    private static final int CIRCLE_RADIUS_DP = 40;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCenterX = -1;
    private float mCenterY = -1;
    private IAutoFocus mIAutoFocus;

    /**
     * Implemented by the activity holding this view; called on each tap.
     */
    public interface IAutoFocus {
        void autoFocus();
    }

    public RectOnCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        if (context instanceof IAutoFocus) {
            mIAutoFocus = (IAutoFocus) context;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mCenterX = event.getX();
            mCenterY = event.getY();
            invalidate();
            if (mIAutoFocus != null) {
                mIAutoFocus.autoFocus();
            }
            // 一秒后收起对焦框
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCenterX = -1;
                    mCenterY = -1;
                    invalidate();
                }
            }, 1000);
        }
        // 不消费事件，双指缩放交给 Activity
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCenterX >= 0 && mCenterY >= 0) {
            canvas.drawCircle(mCenterX, mCenterY, CIRCLE_RADIUS_DP * getResources().getDisplayMetrics().density, mPaint);
        }
    }
}
