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
 * 筛选下拉列表：每行一个 ZjBaseSelectBean 的名称，setSelectedItem 指定的那一项高亮。
 */
public class SelectListAdapter extends BaseAdapter {

    private Context context;
    private List<ZjBaseSelectBean> list;
    private ZjBaseSelectBean selectedItem;

    public SelectListAdapter(Context context, List<ZjBaseSelectBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ZjBaseSelectBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Highlights the row equal to this bean (same object, or same id and name, since callers
     * rebuild their lists). null highlights nothing.
     */
    public void setSelectedItem(ZjBaseSelectBean selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    private boolean isSelected(ZjBaseSelectBean bean) {
        if (selectedItem == null) {
            return false;
        }
        if (selectedItem == bean) {
            return true;
        }
        return String.valueOf(selectedItem.getId()).equals(String.valueOf(bean.getId()))
                && String.valueOf(selectedItem.getName()).equals(String.valueOf(bean.getName()));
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
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        ZjBaseSelectBean bean = list.get(position);
        textView.setText(bean.getName());
        // Both colours are set because a recycled row keeps the colour of its previous row.
        textView.setTextColor(context.getResources().getColor(isSelected(bean) ? R.color.v_blue : R.color.new_grey1));
        return textView;
    }
}
