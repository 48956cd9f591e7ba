/*
 * ListView that, on every scroll, finds its nearest ScrollLayout ancestor and passes it the top of
 * its first visible child, or 0 when the list has no children.
 */
package com.midanor.lcs.zjlcs.ui.view.termmapview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

/**
 * ScrollLayout 面板里的列表：滚动时把第一项的顶部位置告诉外层 ScrollLayout；
 * ScrollLayout 据它是否滚到顶决定下拉是滚列表还是拖面板。
 */
public class ContentListView extends ListView {

    public ContentListView(Context context) {
        super(context);
    }

    public ContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        ViewParent parent = getParent();
        // Walks up through any wrapping views; if there is no ScrollLayout above, nothing is
        // reported.
        while (parent != null && !(parent instanceof ScrollLayout)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            // getChildAt(0) is the first visible row, not item 0 of the adapter.
            View first = getChildAt(0);
            ((ScrollLayout) parent).onChildScroll(first == null ? 0 : first.getTop());
        }
    }
}
