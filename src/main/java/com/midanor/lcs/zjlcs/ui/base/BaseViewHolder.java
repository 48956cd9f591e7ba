/*
 * Plain RecyclerView holder that wraps any item view; BaseLinearLayoutView.getViewHolder uses it.
 */
package com.midanor.lcs.zjlcs.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
