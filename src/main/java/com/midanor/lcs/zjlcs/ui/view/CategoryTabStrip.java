/*
 * Builds a horizontally scrolling row of text tabs, one per page of a bound ViewPager, and keeps
 * it in step with that pager. setViewPager has to come first. It stores the pager, registers a
 * PageListener and builds the tabs, and every later method reads that pager field. The listener
 * feeds currentPosition and currentPositionOffset, which onDraw uses to slide the underline
 * between tabs during a swipe. Selecting a page recolours the tabs and scrolls the chosen one
 * toward the centre. notifyDataSetChanged can be called again whenever the adapter's titles
 * change.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;

/**
 * 可横向滚动的分类标签栏：标签取自 ViewPager 适配器的 getPageTitle，选中项高亮并带下划线，
 * 点击标签切换页面，翻页时标签跟随。
 */
public class CategoryTabStrip extends HorizontalScrollView {

    /**
     * Holds one TextView per page in page order, so child index equals page index; onDraw,
     * updateTabStyles and scrollToChild all rely on that.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition's tab toward the next one, as reported
     * by onPageScrolled; 0 means the underline sits exactly under currentPosition.
     */
    private float currentPositionOffset;
    /**
     * Horizontal padding of each tab in px; onDraw also insets the underline by it, so the line
     * spans the text rather than the whole tab.
     */
    private final int tabPadding;
    private final int indicatorHeight;
    private final int colorNormal;
    private final int colorSelected;

    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport lets the container stretch to the strip's width when the tabs are fewer
        // than fit. setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default,
        // and without it the underline would never appear.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tabPadding = dp(15);
        indicatorHeight = dp(2);
        colorNormal = getResources().getColor(R.color.new_grey2);
        colorSelected = getResources().getColor(R.color.v_blue);
        indicatorPaint.setColor(colorSelected);
    }

    /**
     * Converts dp to whole px, truncating; at density 3, dp(15) gives 45 and dp(2) gives 6.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Binds the strip to the pager, whose adapter must already be set.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the adapter's current titles.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // Clamps to the last tab, and to 0 for an empty adapter, so onDraw's getChildAt stays in
        // range; current item 4 with 3 titles gives 2.
        currentPosition = Math.min(pager.getCurrentItem(), Math.max(count - 1, 0));
        currentPositionOffset = 0f;
        updateTabStyles();
        invalidate();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the page makes the pager call PageListener, which then restyles the
                // tabs and scrolls the strip.
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Colour follows pager.getCurrentItem() rather than currentPosition, because during a
            // swipe currentPosition tracks the page being dragged from, not the selected one.
            tab.setTextColor(i == pager.getCurrentItem() ? colorSelected : colorNormal);
        }
    }

    /**
     * Scrolls so that the selected tab stays in view.
     */
    private void scrollToChild(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // The target x centres the tab: a 200 px tab at left 500 in a 600 px strip gives 500 -
            // (600 - 200) / 2 = 300, and smoothScrollTo keeps the result within the scrollable
            // range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        // The underline moves with the page offset between the current tab and the next one.
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Interpolation runs only when a next tab exists, so on the last tab the offset is
        // ignored. With left 100, next left 300 and offset 0.25, left becomes 150.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = left + (next.getLeft() - left) * currentPositionOffset;
            right = right + (next.getRight() - right) * currentPositionOffset;
        }
        int height = getHeight();
        // Draws the bar in the bottom indicatorHeight px of the strip, narrowed by tabPadding on
        // both sides.
        canvas.drawRect(left + tabPadding, height - indicatorHeight, right - tabPadding, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabStyles();
            scrollToChild(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once scrolling stops, resets to the selected item with zero offset so the
                // underline settles squarely under it.
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                invalidate();
            }
        }
    }
}
