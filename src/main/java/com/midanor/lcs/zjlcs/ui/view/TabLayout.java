/*
 * Lays out one equal-width text tab per ViewPager page, colours the selected one, underlines it,
 * and keeps the selection in step with the pager. A tap on another tab moves the pager, and the
 * pager's onPageSelected then calls select. select recolours the tabs, redraws the underline, and
 * notifies the listener with unselect before select. A tap on the already selected tab only fires
 * onTabReselected. The selected field, with -1 meaning none, is the state shared by the click
 * handlers, select and dispatchDraw.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;

/**
 * 顶部页签条：按 ViewPager 适配器的页标题平分一行，选中页高亮并在下方画指示线，点页签切换页面。
 */
public class TabLayout extends LinearLayout {

    /**
     * 页签选中状态变化的回调
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * 一个页签：位置和标题
     */
    public static class Tab {
        private final int position;
        private final CharSequence text;

        Tab(int position, CharSequence text) {
            this.position = position;
            this.text = text;
        }

        public int getPosition() {
            return position;
        }

        public CharSequence getText() {
            return text;
        }
    }

    private ViewPager viewPager;
    private OnTabSelectedListener listener;
    /**
     * Reset to -1 on each setup, so the first select always runs and reports.
     */
    private int selected = -1;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(getResources().getColor(R.color.v_blue));
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
    }

    /**
     * Builds one tab per page title of the pager's adapter (set the adapter first) and keeps tabs
     * and pages in step both ways.
     */
    public void setupWithViewPager(ViewPager pager) {
        this.viewPager = pager;
        removeAllViews();
        selected = -1;
        PagerAdapter adapter = pager.getAdapter();
        // A missing adapter gives no tabs and no initial selection.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tv = new TextView(getContext());
            tv.setText(adapter.getPageTitle(i));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == selected) {
                        if (listener != null) {
                            listener.onTabReselected(tabAt(position));
                        }
                    } else {
                        // Only moves the pager. Colours and callbacks change later, when the pager
                        // reports the selected page.
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly, for example three tabs in 900 pixels
            // get 300 each.
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        if (count > 0) {
            // Example: the pager on page 2 gives old -1, so only onTabSelected(2) fires. A
            // listener set after this call does not receive that first report.
            select(pager.getCurrentItem());
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a new Tab on each call, so Tabs have no identity and should be compared by
     * getPosition.
     */
    private Tab tabAt(int position) {
        return new Tab(position, ((TextView) getChildAt(position)).getText());
    }

    private void select(int position) {
        int old = selected;
        // Selecting the same position again does nothing, so no duplicate callbacks fire.
        if (old == position) {
            return;
        }
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(
                    i == position ? R.color.v_blue : R.color.new_grey1));
        }
        invalidate();
        if (listener != null) {
            // There is no unselect call for the first selection, when old is -1.
            if (old >= 0) {
                listener.onTabUnselected(tabAt(old));
            }
            listener.onTabSelected(tabAt(position));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Skips drawing when nothing is selected or the index is outside the current tabs.
        if (selected >= 0 && selected < getChildCount()) {
            View tab = getChildAt(selected);
            // The underline spans the selected tab's left and right edges along the bottom of this
            // layout.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
