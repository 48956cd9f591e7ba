/*
 * Reports when a vertical scroll reaches the bottom of the content. onScrollChanged ignores upward
 * or unchanged scrolls and compares the visible bottom edge with the first child's measured
 * height. On a match it calls the single registered listener.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动到底部时通知监听者的 ScrollView（用于上拉加载更多）。
 */
public class ScrollBottomScrollView extends ScrollView {

    /** 滚到底部的回调 */
    public interface OnScrollBottomListener {
        void srollToBottom();
    }

    private OnScrollBottomListener mListener;

    public ScrollBottomScrollView(Context context) {
        super(context);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Holds one listener. A new call replaces the old one, and null turns notifications off.
     */
    public void registerOnScrollViewScrollToBottom(OnScrollBottomListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Leaves early when nobody listens, there is no content, or the scroll did not move down
        // (t <= oldt).
        if (mListener == null || getChildCount() == 0 || t <= oldt) {
            return;
        }
        // Only the first child is checked, since a ScrollView holds one content child.
        View child = getChildAt(0);
        // 内容底边已到可见区域底边：到底了
        if (t + getHeight() >= child.getMeasuredHeight()) {
            // Example: view height 800 and content 2000 fire once t reaches 1200. Every later
            // downward scroll change at or past that point fires again.
            mListener.srollToBottom();
        }
    }
}
