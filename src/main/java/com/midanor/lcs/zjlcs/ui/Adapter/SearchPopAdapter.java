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
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;

import java.util.List;

/**
 * 搜索栏类型下拉框（ListPopupWindow）的选项列表：每行居中显示一个 ZjBaseSelectBean 的名称。
 */
public class SearchPopAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself, so callers read the picked row from their own list by position.
     */
    private List<ZjBaseSelectBean> list;

    public SearchPopAdapter(Context context, List<ZjBaseSelectBean> list) {
        this.context = context;
        this.list = list;
    }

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
            textView.setGravity(Gravity.CENTER);
            int padding = (int) (10 * density);
            textView.setPadding(padding, 0, padding, 0);
            textView.setSingleLine(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(context.getResources().getColor(R.color.new_grey1));
            textView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        textView.setText(list.get(position).getName());
        return textView;
    }
}
