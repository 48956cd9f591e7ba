/*
 * Draws a circular progress ring with text inside a GridView subclass. The setters store the
 * ring's color resource, start angle, stroke width, maximum, progress string and hint texts.
 * onDraw reads that state on every pass: it draws a full light grey ring, then a colored arc sized
 * by progress over maximum, then the progress text with "%" in the middle, optional extra text
 * beside it, and optional hints above and below. Only the two progress setters request a redraw,
 * so the other setters show their effect on the next draw.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.GridView;

import com.midanor.lcs.zjlcs.R;

public class CircleProgressView extends GridView {

    private final static String TAG = "CircleProgressBar";

    private final Context mContext;

    //圆环画笔
    private final Paint mPaint;

    //圆环外切正方形
    private final RectF mRectF;

    //最大进度
    private int mMaxProgress = 100;

    //当前进度
    private String mProgress = "0.00";

    //每个进度圆环的颜色
    private int color = R.color.circleprogressview_color_red;

    //圆环开始位置
    private int start = 0;

    //每个进度圆环的宽度
    private int mCircleLineStrokeWidth = 8;

    //每个进度条内的标题字(ex:积分)
    private String mTxtHint1;

    /**
     * Extra text drawn just right of the progress value, only when non-empty.
     */
    private String mPercentage;

    //每个进度条内的内容数据
    private String mTxtHint2;


    private final int mTxtStrokeWidth = 1;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        mRectF = new RectF();
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();

        //这里不对的话 圆看起来是椭圆
        if (width != height) {
            // The square is anchored at the top-left, not centered: a 200x150 view draws in the
            // 150x150 area at its left.
            width = Math.min(width, height);
            height = width;
        }


        //设置画笔相关属性
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.rgb(233, 233, 233));
        canvas.drawColor(Color.TRANSPARENT);
        mPaint.setStrokeWidth(mCircleLineStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);

        //位置
        mRectF.left = mCircleLineStrokeWidth / 2;
        // The stroke is centered on the oval's edge, so the inset of half a stroke keeps it inside
        // the view: stroke 8 on width 150 gives 4..146.
        mRectF.top = mCircleLineStrokeWidth / 2;
        //为了防止超出边界
        mRectF.right = width - mCircleLineStrokeWidth / 2;
        mRectF.bottom = height - mCircleLineStrokeWidth / 2;
        //绘制圆圈，进度条背景
        canvas.drawArc(mRectF, -90, 360, false, mPaint);
        // color holds a resource id, so it is resolved to a color value here on each draw.
        mPaint.setColor(getResources().getColor(color));

        // The sweep is progress over maximum times 360, e.g. "25.5" of 100 gives 91.8 degrees. It
        // starts at start degrees, where 0 is three o'clock, while the background starts at -90.
        // mProgress must parse as a float.
        canvas.drawArc(mRectF, start, Float.parseFloat(mProgress) / mMaxProgress * 360, false, mPaint);

        mPaint.setStrokeWidth(mTxtStrokeWidth);



        //绘制中间进度文字
        String progressStr = mProgress + "%";
        int textHeight = height / 5;
        mPaint.setColor(getResources().getColor(R.color.new_grey1));
        mPaint.setTextSize(textHeight);
        int textWidth = (int) mPaint.measureText(progressStr, 0, progressStr.length());
        mPaint.setStyle(Paint.Style.FILL);
        // A baseline half a text size below center roughly centers the text: height 150 gives size
        // 30 and baseline 90.
        canvas.drawText(progressStr, width / 2 - (textWidth / 2), height / 2 + textHeight / 2, mPaint);

        if (!TextUtils.isEmpty(mPercentage)) {
            mPaint.setStrokeWidth(mTxtStrokeWidth);
            String percentage = mPercentage;
            int percentageSize = height / 6;
            mPaint.setTextSize(percentageSize);
            mPaint.setColor(getResources().getColor(R.color.new_grey1));
            mPaint.setStyle(Paint.Style.FILL);
            // Integer steps: textWidth 70 gives 70/7*3 = 30 pixels right of center.
            canvas.drawText(percentage, width / 2 + textWidth / 7 * 3, height / 2 + percentageSize / 7 * 3, mPaint);
        }

        //在中间字体上面绘制标题
        if (!TextUtils.isEmpty(mTxtHint1)) {
            mPaint.setStrokeWidth(mTxtStrokeWidth);
            int txtHint1Size = height / 8;
            mPaint.setTextSize(txtHint1Size);
            mPaint.setColor(getResources().getColor(R.color.new_grey1));
            mPaint.setStyle(Paint.Style.FILL);
            // The title is left-aligned with the progress text rather than centered on its own
            // width.
            canvas.drawText(mTxtHint1, width / 2 - textWidth / 2, height / 4 + txtHint1Size / 2, mPaint);
        }

        if (!TextUtils.isEmpty(mTxtHint2)) {
            mPaint.setStrokeWidth(mTxtStrokeWidth);
            int txtHintSize2 = height / 8;
            mPaint.setTextSize(txtHintSize2);
            mPaint.setColor(getResources().getColor(R.color.new_grey1));
            int txtHint2Width = (int) mPaint.measureText(mTxtHint2, 0, mTxtHint2.length());
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(mTxtHint2, width / 2 - txtHint2Width / 2, height * 3 / 4 + txtHintSize2 / 2, mPaint);
        }
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public void setMaxProgress(int mMaxProgress) {
        this.mMaxProgress = mMaxProgress;
    }

    /**
     * Calls invalidate, so it must run on the UI thread.
     */
    public void setProgress(String progress){
        mProgress = progress;
        invalidate();
    }

    public void setProgressViewColor(int color){
        this.color = color;
    }

    public void setmCircleLineStrokeWidth(int mCircleLineStrokeWidth) {
        this.mCircleLineStrokeWidth = mCircleLineStrokeWidth;
    }

    public void setProgressViewStart(int start){
        this.start = start;
    }

    /**
     * postInvalidate lets a thread other than the UI thread request the redraw.
     */
    public void setProgressNotInUiThread(String progress){
        mProgress = progress;
        postInvalidate();
    }

    public String getmTxtHint1() {
        return mTxtHint1;
    }

    public void setmTxtHint1(String mTxtHint1) {
        this.mTxtHint1 = mTxtHint1;
    }

    public String getmTxtHint2() {
        return mTxtHint2;
    }

    public void setmTxtHint2(String mTxtHint2) {
        this.mTxtHint2 = mTxtHint2;
    }
}
