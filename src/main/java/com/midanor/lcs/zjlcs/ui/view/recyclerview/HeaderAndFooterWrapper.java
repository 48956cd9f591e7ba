/*
 * Wraps another RecyclerView adapter and appends extra footer views after its items. Positions
 * below the inner adapter's count go straight to the inner adapter. Positions from that count on
 * map to footer views, each with its own view type, so view creation and binding can tell the two
 * apart. Footers are kept in the order they were added.
 */
package com.midanor.lcs.zjlcs.ui.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 给 RecyclerView.Adapter 包一层：在原有条目之后追加脚部 View（如"查看更多"），其余条目交给原 adapter
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer view types start here, and the k-th footer gets this value plus k, so these values
     * must not collide with the inner adapter's own view types.
     */
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private final RecyclerView.Adapter mInnerAdapter;
    private final Context mContext;
    private final List<View> mFootViews = new ArrayList<>();

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter, Context context) {
        mInnerAdapter = adapter;
        mContext = context;
    }

    /** 追加一个脚部 View，显示在所有条目之后 */
    public void addFootView(View view) {
        mFootViews.add(view);
    }

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }

    private boolean isFooterViewPos(int position) {
        return position >= getRealItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterViewPos(position)) {
            // With 5 inner items, position 6 is the second footer and gets type 200001.
            return BASE_ITEM_TYPE_FOOTER + position - getRealItemCount();
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= BASE_ITEM_TYPE_FOOTER && viewType < BASE_ITEM_TYPE_FOOTER + mFootViews.size()) {
            View footView = mFootViews.get(viewType - BASE_ITEM_TYPE_FOOTER);
            if (footView.getLayoutParams() == null) {
                // A footer with no layout params gets wrap-content width and full height as
                // RecyclerView layout params.
                footView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return new RecyclerView.ViewHolder(footView) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isFooterViewPos(position)) {
            // Footer views are shown as given, and nothing is bound to them.
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return getRealItemCount() + mFootViews.size();
    }
}
