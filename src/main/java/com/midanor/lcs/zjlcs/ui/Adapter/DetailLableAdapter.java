package com.midanor.lcs.zjlcs.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.LableDetailBean;

import java.util.List;

/**
 * 详情页的自定义标签：每行一个标签字段名和它选中的标签（以顿号连接）。
 */
public class DetailLableAdapter extends BaseAdapter {

    private List<LableDetailBean> list;
    private Context context;

    public DetailLableAdapter(List<LableDetailBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LableDetailBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_competingactivity_lable, null);
            holder = new ViewHolder();
            holder.tv_labletype = (TextView) convertView.findViewById(R.id.tv_labletype);
            holder.tv_lablename = (TextView) convertView.findViewById(R.id.tv_lablename);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LableDetailBean bean = list.get(position);
        holder.tv_labletype.setText(StringUtils.clearNull(bean.getLabletypename()));
        StringBuilder names = new StringBuilder();
        if (bean.getLables() != null) {
            for (String name : bean.getLables()) {
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(name);
            }
        }
        holder.tv_lablename.setText(names.toString());
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_labletype;
        TextView tv_lablename;
    }
}
