/*
 * Draws one small dot per ViewPager page, centered in the view, plus a filled dot that follows the
 * pager's position. It listens to the pager for scroll events and to the adapter for data changes.
 * currentPage and pageOffset together hold the fractional position. Every page event is also
 * forwarded to an optional second listener.
 */
package com.midanor.lcs.zjlcs.ui.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示器：每页一个空心色圆点，当前页的实心圆点随翻页滑动。
 */
public class CirclePageIndicator extends View implements PageIndicator, ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius and gap are set from density in the constructor, at 3.5 dp and 6 dp.
     */
    private float radius;
    private float gap;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;
    /**
     * Last scroll state from the pager; onPageSelected moves the dot only when it is idle.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * Pages can be added or removed after binding; the dots follow.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3.5f * density;
        gap = 6 * density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(Color.parseColor("#66FFFFFF"));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        // Detaches from the previous pager and its adapter so they stop driving this view.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
            viewPager.getAdapter().unregisterDataSetObserver(dataSetObserver);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        // The pager must already have an adapter when it is bound.
        viewPager.getAdapter().registerDataSetObserver(dataSetObserver);
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0;
        requestLayout();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getPageCount() {
        // Returns 0 before a pager is bound, so measuring and drawing give an empty view.
        return viewPager == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float step = 2 * radius + gap;
        float total = count * 2 * radius + (count - 1) * gap;
        // At density 2 with 3 pages and no padding, radius is 7, gap 12, step 26 and total 66; in
        // a 200 px wide view the first center is at 74.
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float startX = getPaddingLeft() + (contentWidth - total) / 2 + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, cy, radius, pagePaint);
        }
        // The filled dot slides with the swipe; after a page is removed it stays on the last dot.
        float position = Math.min(currentPage + pageOffset, count - 1);
        // At page 1 with offset 0.4, the filled dot is at 74 + 1.4 x 26 = 110.4.
        canvas.drawCircle(startX + position * step, cy, radius, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // The extra 1 makes up for truncating the float size to int.
        int desiredWidth = (int) (getPaddingLeft() + getPaddingRight()
                + count * 2 * radius + Math.max(0, count - 1) * gap + 1);
        int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        // resolveSize uses the desired size unless the parent's spec limits or fixes it.
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left page and positionOffset is its fraction toward the next page, so
        // the dot moves smoothly.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While a swipe is running onPageScrolled already moves the dot.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            pageOffset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Kept so that onPageSelected knows whether a swipe is running.
        scrollState = state;
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
