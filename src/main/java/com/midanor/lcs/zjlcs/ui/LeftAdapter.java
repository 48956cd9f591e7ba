/*
 * Provides the left column of a table. Each string becomes one centered TextView whose height,
 * text size and color come from ExcelUtils, with alternating backgrounds. Recycled rows are found
 * through a ViewHolder stored as the view's tag, so setup runs only when a row is first created.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 表格左侧的Adapter,只有一个TextView
 */

class LeftAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is kept as given, not copied. A change to it shows only after notifyDataSetChanged.
     */
    private List<String> mListData;

    public LeftAdapter(Context context, List<String> listData) {
        this.context = context;
        this.mListData = listData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int i) {
        return mListData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The TextView itself is the whole row, so the holder and the returned view refer to
            // the same object.
            convertView = viewHolder.tvLeft = new TextView(context);
            viewHolder.tvLeft.setHeight(ExcelUtils.formHeight);
            viewHolder.tvLeft.setTextSize(ExcelUtils.textSize);
            viewHolder.tvLeft.setTextColor(ExcelUtils.textDataColor);
            viewHolder.tvLeft.setGravity(Gravity.CENTER);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 隔行换色，复用的View也要按当前位置设置
        if (i % 2 == 0) {
            viewHolder.tvLeft.setBackgroundColor(Color.WHITE);
        } else {
            // Even rows are white and odd rows are a light grey, so rows 0 and 2 are white and
            // rows 1 and 3 are grey.
            viewHolder.tvLeft.setBackgroundColor(0xfffafafa);
        }
        viewHolder.tvLeft.setText(mListData.get(i));
        return viewHolder.tvLeft;
    }

    class ViewHolder {
        TextView tvLeft;
    }
}
