package com.midanor.lcs.zjlcs.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * BaseGridViewAdapter 的通用行持有者：复用 convertView 上挂的持有者，没有时按布局新建一行。
 */
public class MyViewHolder {

    private final View mConvertView;

    private MyViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * Reuses the holder tagged on convertView, or inflates layoutId when there is none. position
     * is not needed to find the row.
     */
    public static MyViewHolder getViewHolder(Context context, View convertView, ViewGroup parent,
                                             int layoutId, int position) {
        if (convertView == null) {
            return new MyViewHolder(context, parent, layoutId);
        }
        return (MyViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }
}
