/*
 * Builds a horizontally scrollable row of text tabs from a ViewPager's page titles. It draws a
 * sliding underline and turns tab taps into page changes. setViewPager creates the tabs and
 * registers a PageListener on the pager. That listener stores the scroll position and offset in
 * currentPosition and currentPositionOffset, scrolls the strip, and triggers onDraw to place the
 * line. It also recolours tabs on selection and forwards every event to the screen's own listener.
 * currentPosition and currentPositionOffset are the state shared between the listener,
 * scrollToChild and onDraw.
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
 * 可横向滑动的页签条：按 ViewPager 的页标题排出页签，指示线随翻页滑动，点页签切换页面。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The single child of this scroll view. Tabs are added here, so child indexes equal page
     * positions.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * The screen's listener; the strip listens to the pager itself and passes every event on.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * The page at the left of the current scroll. During a drag it can differ from the selected
     * page.
     */
    private int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next page. It is used only
     * to place the indicator.
     */
    private float currentPositionOffset = 0f;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final int tabPadding;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the tab row stretch to the strip's width when the tabs are narrower than the
        // screen.
        setFillViewport(true);
        // Without this, a scroll view skips onDraw and the indicator would never be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(getResources().getColor(R.color.v_blue));
        indicatorHeight = dp(2);
        tabPadding = dp(12);
    }

    /**
     * Only one delegate is held. A later call replaces the earlier one, and null stops forwarding.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Builds one tab per page title of the pager's adapter (set the adapter first).
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new PageListener());
        // Clears tabs from any earlier setup so the rebuilt row matches the current adapter.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the index, so each click listener captures its own tab's page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Equal shares of the width; fillViewport stretches them when all tabs fit.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Seeds the indicator and colours from the pager's current page, so both are right before
        // any scroll event arrives.
        currentPosition = pager.getCurrentItem();
        updateTabStyles(currentPosition);
    }

    /**
     * Colours the tab at the given index blue and every other tab grey. An index outside the tab
     * range leaves all tabs grey.
     */
    private void updateTabStyles(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(getResources().getColor(i == selected ? R.color.v_blue : R.color.new_grey2));
        }
    }

    private void scrollToChild(int position, int offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Keeps the current tab roughly centred while paging.
        int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        // Math.max stops the first tabs from asking for a negative scroll.
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        // The indicator starts out under the current tab's exact edges.
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // With no offset, or on the last tab where next is null, the line stays under the current
        // tab. Example: offset 0.25, current 0–100, next 100–200 gives a line from 25 to 125.
        if (currentPositionOffset > 0f && next != null) {
            // The line slides toward the next tab in proportion to the scroll offset.
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        // Drawn along the bottom edge of the strip, indicatorHeight pixels tall, in this view's
        // scrolled coordinates.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    /**
     * Converts dp to pixels, truncating toward zero.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Updates the strip first and then forwards the same arguments to delegatePageListener, so the
     * screen sees every pager event unchanged.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // The pixel offset is the same fraction of the current tab's width, so the strip's
                // scroll follows the moving indicator.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            // Redraws so onDraw places the line at the new position and offset.
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Text colours change only when a page is selected, not during a drag.
            updateTabStyles(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once scrolling stops, recentres on the settled page with zero offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
