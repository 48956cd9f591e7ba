/*
 * Forwards two ScrollView callbacks to one optional ScrollViewListener. One reports every change
 * of scroll position; the other reports each over-scroll call, with whether the vertical position
 * was clamped at an edge. The framework's own handling runs first in both, and nothing is sent
 * while no listener is set.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动的 ScrollView：每次滚动位置变化回调 onScrollChanged，滚到顶或底再也滚不动时回调 onScrollStop。
 */
public class MyScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ScrollView view, int l, int t, int oldl, int oldt);

        /**
         * clampedY: the scroll was held at the top or bottom edge.
         */
        void onScrollStop(boolean clampedY);
    }

    /**
     * At most one listener; setting another replaces it, and setting null stops the callbacks.
     */
    private ScrollViewListener scrollViewListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first, so the listener sees the view already scrolled to t.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // ScrollView calls onOverScrolled during ordinary scrolling as well, so onScrollStop fires
        // often, with clampedY true only when the requested y lay beyond the top or bottom.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollStop(clampedY);
        }
    }
}
