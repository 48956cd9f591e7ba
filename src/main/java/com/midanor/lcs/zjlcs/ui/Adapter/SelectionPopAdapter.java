/*
 * Supplies the row text for a ListPopupWindow of ZjBaseSelectBean filter options by giving
 * PopTextAdapter each item's name, then recolours the row that the base class builds to mark the
 * checked option.
 */
package com.midanor.lcs.zjlcs.ui.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;

import java.util.List;

/**
 * 消息筛选下拉框（ListPopupWindow）的选项列表：每行一个 ZjBaseSelectBean 的名称，选中项用蓝色显示。
 * 选中状态由调用者在点击时修改。
 */
public class SelectionPopAdapter extends PopTextAdapter<ZjBaseSelectBean> {

    public SelectionPopAdapter(Context context, List<ZjBaseSelectBean> list) {
        super(context, list);
    }

    @Override
    protected String getText(ZjBaseSelectBean item) {
        return item.getName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class builds or reuses the row; the cast relies on it being a plain TextView.
        // context and list are inherited fields.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        // 选中项蓝色，其余灰色；复用的行每次都重设
        textView.setTextColor(context.getResources().getColor(
                list.get(position).ischecked() ? R.color.new_blue : R.color.new_grey1));
        return textView;
    }
}
