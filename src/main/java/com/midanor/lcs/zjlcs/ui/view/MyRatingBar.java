/*
 * Shows a row of star ImageViews that setStarCount rebuilds and setStar lights. Each star's click
 * handler sets the rating to that star's 1-based position and reports it to the listener, but only
 * while the bar itself is clickable. The rating is kept in the star field, so rebuilding the row
 * applies it again to the new stars.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.midanor.lcs.zjlcs.R;

/**
 * 星级评分条：一行星星（每颗一个子 ImageView），点第 n 颗评 n 星并回调 onRatingChange；不可点击时只显示。
 */
public class MyRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }

    private OnRatingChangeListener onRatingChangeListener;
    /**
     * Current rating; only its integer part decides which stars light.
     */
    private float star;

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Five stars by default; star is still 0 here, so all of them start grey.
        setStarCount(5);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    /**
     * Rebuilds the row with this many stars and keeps the current rating.
     */
    public void setStarCount(int count) {
        removeAllViews();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        // Stars are 28 dp squares with a quarter-size gap on the right; at density 2 that is 56 px
        // and 14 px.
        int margin = size / 4;
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click handler keeps its own index.
            final int index = i;
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = margin;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bar's own clickable flag decides, and a LinearLayout is not clickable
                    // unless made so in code or XML, so taps are ignored until then.
                    if (!isClickable()) {
                        return;
                    }
                    // Clicking the third star sets star to 3 and reports 3.0.
                    setStar(index + 1);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(index + 1);
                    }
                }
            });
            addView(iv, lp);
        }
        // Applies the kept rating to the new children.
        setStar(star);
    }

    /**
     * Lights the first (int) starCount stars.
     */
    public void setStar(float starCount) {
        // The cast truncates, so 3.7 lights three stars and 0.9 lights none.
        star = starCount;
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < (int) starCount ? R.drawable.icon_star_orange : R.drawable.icon_star_grey);
        }
    }
}
