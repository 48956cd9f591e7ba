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
 * 消息筛选下拉框（ListPopupWindow）的选项列表：每行一个 ZjBaseSelectBean 的名称，选中项用蓝色显示。
 */
public class SelectionPopAdapter extends BaseAdapter {

    private Context context;
    /** 调用者自己的列表，选中状态由调用者在点击时修改 */
    private List<ZjBaseSelectBean> list;

    public SelectionPopAdapter(Context context, List<ZjBaseSelectBean> list) {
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
            textView.setSingleLine(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        ZjBaseSelectBean bean = list.get(position);
        textView.setText(bean.getName());
        // 选中项蓝色，其余灰色；复用的行每次都重设
        textView.setTextColor(context.getResources().getColor(
                bean.ischecked() ? R.color.new_blue : R.color.new_grey1));
        return textView;
    }
}
