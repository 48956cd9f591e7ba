/*
 * Generic grid adapter that keeps a list of items and leaves per-cell binding to subclasses.
 * getView gets a MyViewHolder from its static factory, passing the recycled view, parent, layout
 * id and position. It then hands that holder, the whole list and the position to the abstract
 * convert before returning the holder's view. refersh swaps in a new list and removeDate deletes
 * one entry, and both call notifyDataSetChanged so the grid redraws.
 */
package com.midanor.lcs.zjlcs.ui.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 网格适配器基类
 *
 * @param <T> 数据类型
 */
public abstract class BaseGridViewAdapter<T> extends BaseAdapter {
    /**
     * Held by reference, so removeDate also removes the item from the list the caller passed in.
     */
    private List<T> mData;
    private Context context;
    private int layoutId;
    private int imgCount;

    public BaseGridViewAdapter(List<T> mData, Context context, int layoutId) {
        super();
        this.mData = mData;
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setImageCount(int size) {
        imgCount = size;

    }

    public int getImageCount() {
        return imgCount;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = MyViewHolder.getViewHolder(context, convertView, parent, layoutId, position);
        convert(holder, mData, position);
        return holder.getConvertView();
    }

    /**
     * Receives the full list rather than the single item, so implementations look the item up by
     * position.
     */
    public abstract void convert(MyViewHolder holder, List<T> mData, int position);


    public void refersh(List<T> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public void removeDate(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

}
