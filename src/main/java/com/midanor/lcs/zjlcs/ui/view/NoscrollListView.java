/*
 * A ListView whose onMeasure replaces the parent's height limit with a very large one, so its
 * height covers all rows and an enclosing ScrollView does the scrolling.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不自己滚动的 ListView：高度按全部行展开，用在表格（外层 ScrollView）里。
 */
public class NoscrollListView extends ListView {

    public NoscrollListView(Context context) {
        super(context);
    }

    public NoscrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoscrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * MAX_VALUE >> 2 is the largest size that fits in the 30-bit size field of a MeasureSpec; a
     * larger value would spill into the two mode bits.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大可用高度 AT_MOST 测量，列表展开全部行
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec passes through unchanged; only the height spec is replaced.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
