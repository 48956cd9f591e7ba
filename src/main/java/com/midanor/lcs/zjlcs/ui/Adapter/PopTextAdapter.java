package com.midanor.lcs.zjlcs.ui.Adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;

import java.util.List;

/**
 * 下拉弹窗（ListPopupWindow）的选项列表：每行一个文字，由子类给出每项显示的文字。
 */
public abstract class PopTextAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * The caller's list itself, so callers read the picked row from their own list by position.
     */
    protected List<T> list;

    public PopTextAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /** 该项显示的文字 */
    protected abstract String getText(T item);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            float density = context.getResources().getDisplayMetrics().density;
            textView = new TextView(context);
            textView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (15 * density);
            textView.setPadding(padding, 0, padding, 0);
            textView.setSingleLine(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(context.getResources().getColor(R.color.new_grey1));
            textView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        textView.setText(getText(list.get(position)));
        return textView;
    }
}
