/*
 * RecyclerView subclass that sets a vertical LinearLayoutManager, adds a horizontal LinearLayout
 * as a direct child, and keeps a list of objects and a WheelAdapter given by the caller.
 */
package com.midanor.lcs.zjlcs.ui.weget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class WheelListView extends RecyclerView {
    /**
     * Objects added through setObjectList; created empty in every constructor, so it is never
     * null.
     */
    private List list;
    private WheelAdapter adapter;
    private LinearLayout rootView;
    private View views;

    public WheelListView(Context context) {
        super(context);
        list = new ArrayList();
        setInit();
    }

    public WheelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ArrayList();
        setInit();
    }

    public WheelListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        list = new ArrayList();
        setInit();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    private void setInit() {

        rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams rootViewP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Added in the constructor, before any adapter exists. The layout manager set first turns
        // rootViewP into RecyclerView params, which a RecyclerView without one cannot do.
        setLayoutManager(new LinearLayoutManager(getContext()));
        addView(rootView, rootViewP);

    }

    /**
     * Takes a WheelAdapter, so this is an overload beside RecyclerView.setAdapter; it only stores
     * the adapter and does not attach it to the RecyclerView.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Appends rather than replaces, so repeated calls add up; a null list is ignored.
     */
    public void setObjectList(List list) {
        if (list != null) {
            this.list.addAll(list);
        }
    }

    private int visibilityCount;


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Supplies the ordinary and the center item views and binds one data object to each kind.
     */
    public interface WheelAdapter {

        public View getView();

        public View getCenterView();

        public void bindDataView(View view, Object object);

        public void bindCenterView(View view, Object object);

    }
}
