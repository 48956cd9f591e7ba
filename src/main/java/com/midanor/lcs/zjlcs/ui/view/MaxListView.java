/*
 * ListView whose height can be capped. onMeasure replaces the incoming height spec with an AT_MOST
 * spec of listViewMaxHeight whenever that value is zero or more, and passes the parent's spec
 * through when it is negative.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 高度不超过 listViewMaxHeight 的 ListView
 */
public class MaxListView extends ListView {

    private int listViewMaxHeight;

    public int getMaxListViewHeight() {
        return listViewMaxHeight;
    }

    /**
     * Read only in onMeasure, so a new value applies on the next measure pass.
     */
    public void setMaxListViewHeight(int listViewMaxHeight) {
        this.listViewMaxHeight = listViewMaxHeight;
    }
 
    public MaxListView(Context context) {
        super(context);
    }
 
    public MaxListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
 
    public MaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

 
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a max of 400, the list measures to its content height but no more than 400 pixels;
        // with -1, the parent's spec is kept unchanged.
        int expandSpec = heightMeasureSpec;
        if (listViewMaxHeight > -1) {
            int maxHeight = View.MeasureSpec.makeMeasureSpec(listViewMaxHeight, View.MeasureSpec.AT_MOST);
            expandSpec = maxHeight;
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
