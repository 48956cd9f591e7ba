/*
 * Measures a RecyclerView from all of its items instead of only those on screen, so it can wrap
 * its content inside a scrolling parent. onMeasure creates each item view from the recycler and
 * measures it unbounded along the scroll axis and within the parent's spec across it. It sums
 * sizes along the axis, keeps the largest across it, adds padding and then fits the totals to the
 * incoming specs.
 */
package com.midanor.lcs.zjlcs.ui.view.SwipeMenu;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 测量全部条目的 LinearLayoutManager：RecyclerView 在 ScrollView 里用 wrap_content 时，尺寸按所有条目算，而不只是可见的几条。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Off, so RecyclerView asks onMeasure below for its size.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // The incoming mode and size are used twice: to build each child's spec across the axis,
        // and to clamp the final result.
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();

        // Vertical: heights add up and the widest row sets the width. Horizontal: the other way.
        int width = 0;
        int height = 0;
        // Every adapter item is created, bound and measured on each pass, so the cost grows with
        // the item count. An empty adapter measures as padding only.
        int count = state.getItemCount();
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int childWidthSpec;
            int childHeightSpec;
            if (getOrientation() == HORIZONTAL) {
                // Along the scroll axis an UNSPECIFIED parent lets the child take its natural size
                // or its fixed layout size. Across the axis, getChildMeasureSpec subtracts the
                // padding from the incoming spec.
                childWidthSpec = ViewGroup.getChildMeasureSpec(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, lp.width);
                childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, paddingV, lp.height);
            } else {
                childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, paddingH, lp.width);
                childHeightSpec = ViewGroup.getChildMeasureSpec(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, lp.height);
            }
            child.measure(childWidthSpec, childHeightSpec);
            // Margins are counted so the totals match the space the laid-out items take.
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Hands the measured view back to the recycler's pool for reuse in layout.
            recycler.recycleView(child);
            if (getOrientation() == HORIZONTAL) {
                width += childWidth;
                height = Math.max(height, childHeight);
            } else {
                height += childHeight;
                width = Math.max(width, childWidth);
            }
        }
        // Padding is added once, after all items are summed.
        width += paddingH;
        height += paddingV;

        // EXACTLY uses the given size, AT_MOST caps the content size, and UNSPECIFIED keeps it.
        // Example: three vertical rows of 100 with 10 margin each, plus 20 padding, give 380;
        // AT_MOST 300 gives 300.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == View.MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == View.MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }
}
