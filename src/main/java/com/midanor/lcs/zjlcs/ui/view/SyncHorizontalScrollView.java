/*
 * Copies its own horizontal scroll position onto one other view after each scroll change. Setting
 * each view of a pair as the other's target keeps the two in step.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 同步滚动的 HorizontalScrollView：自己横向滚动时，让 setScrollView 设置的另一个跟着滚到同一位置（表头和表体）。
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

    /**
     * Null until setScrollView is called, and no syncing happens while it is null.
     */
    private View mView;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 设置要跟随滚动的另一个视图 */
    public void setScrollView(View view) {
        mView = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 对方已在同一位置时不再 scrollTo，两边互相设置也不会来回触发
        if (mView != null && mView.getScrollX() != l) {
            // Passes this view's vertical offset t as well, so the target's vertical scroll is
            // also set to match.
            mView.scrollTo(l, t);
        }
    }
}
