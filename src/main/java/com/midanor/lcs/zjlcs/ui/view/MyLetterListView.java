/*
 * Draws a vertical column of index labels, each getting an equal share of the padded height, and
 * maps touches on that column to a label. dispatchTouchEvent turns the touch y into an index.
 * changeChoose stores that index in choose and notifies the listener, and onDraw highlights it and
 * tints the background while a finger is down. setLetter replaces the labels and clears the
 * selection.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖排字母索引条：触摸或滑过某个字母时回调 OnTouchingLetterChangedListener。默认 A-Z 加 #，可用 setLetter 换成列表里实有的字母。
 */
public class MyLetterListView extends View {

    /**
     * Labels from top to bottom; its size sets the number of equal cells used both for drawing and
     * for hit-testing.
     */
    private List<String> letters = new ArrayList<String>();
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the letter under the finger, or -1 when not touching.
     */
    private int choose = -1;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while it is set, onDraw paints a
     * translucent dark background.
     */
    private boolean showBackground = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public MyLetterListView(Context context) {
        super(context);
        init();
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(String.valueOf(c));
        }
        letters.add("#");
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Shows exactly these letters, top to bottom. The list is copied.
     */
    public void setLetter(List<String> letter) {
        letters = new ArrayList<String>(letter);
        choose = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBackground) {
            canvas.drawColor(Color.parseColor("#40000000"));
        }
        int count = letters.size();
        if (count == 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Cell height: 27 labels in 540 px of padded height gives 20 px each.
        float singleHeight = (float) height / count;
        // The text fits the cell, but never grows past 14sp.
        float maxText = 14 * getResources().getDisplayMetrics().scaledDensity;
        // With a 20 px cell the text is 16 px, unless 14sp comes to less.
        paint.setTextSize(Math.min(maxText, singleHeight * 0.8f));
        for (int i = 0; i < count; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3F8EF5") : Color.parseColor("#666666"));
            String text = letters.get(i);
            float x = (width - paint.measureText(text)) / 2;
            // Ascent is negative, so (cell - ascent - descent) / 2 is the baseline offset that
            // centres the glyph box vertically in its cell.
            float y = getPaddingTop() + singleHeight * i + (singleHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(text, x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int count = letters.size();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Index is the y relative to the top padding, times count over height: y 250 in 540 px
        // with 27 labels gives 12. A y past the bottom gives 27 or more, and a y more than one
        // cell above the top gives a negative value; changeChoose ignores both.
        int index = count == 0 || height <= 0 ? -1
                : (int) ((event.getY() - getPaddingTop()) / height * count);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                showBackground = true;
                changeChoose(index);
                break;
            case MotionEvent.ACTION_MOVE:
                changeChoose(index);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showBackground = false;
                choose = -1;
                invalidate();
                break;
        }
        // Returning true consumes every event, so the view keeps receiving MOVE and UP for the
        // whole gesture.
        return true;
    }

    /**
     * Calls the listener only when the finger reaches a different letter inside the bar.
     */
    private void changeChoose(int index) {
        // Moving within the same cell or outside the bar notifies no one, but the view still
        // redraws.
        if (index != choose && index >= 0 && index < letters.size()) {
            choose = index;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters.get(index));
            }
        }
        invalidate();
    }
}
