package com.midanor.lcs.zjlcs.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.Area;

import java.util.ArrayList;

/**
 * 区域选择列表（城镇/地区）：按城市 id 高亮已选中的区域
 */
public class AreaAdapter extends BaseAdapter {
    /**
     * Binds a list of Area items to single-text rows and shows the chosen area in purple and all
     * others in grey. The list and the selection can each be replaced, and both setters redraw at
     * once.
     */
    private ArrayList<Area> areaList;
    private Area area;//选中的区域

    public AreaAdapter(ArrayList<Area> areaList) {
        this.areaList = areaList;
    }

    /**
     * The new list replaces the current one by reference and the rows are redrawn.
     */
    public void setAndUpdate(ArrayList<Area> areaList) {
        this.areaList = areaList;
        this.notifyDataSetChanged();
    }

    /**
     * A null area clears the highlight, since getView then paints every row grey.
     */
    public void setSelectedArea(Area area) {
        this.area = area;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return areaList.size();
    }

    @Override
    public Area getItem(int position) {
        return areaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_area_name;
        if (convertView == null) {
            // The TextView itself is stored as the tag, because a row has only that one view to
            // cache.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false);
            tv_area_name = (TextView) convertView.findViewById(R.id.tv_area_name);
            convertView.setTag(tv_area_name);
        } else {
            tv_area_name = (TextView) convertView.getTag();
        }
        tv_area_name.setText(areaList.get(position).getCityName());
        // 同一 id 的区域算作选中（如多个 "-2" 不限项）
        int color = R.color.new_grey1;
        // Matching is by city id with equals rather than by object identity, so a different Area
        // instance with the same id is still highlighted.
        if (area != null && areaList.get(position).getCityId().equals(area.getCityId())) {
            color = R.color.new_purple;
        }
        // The colour is set on every bind, so a reused row that was highlighted goes back to grey.
        tv_area_name.setTextColor(parent.getContext().getResources().getColor(color));
        return convertView;
    }
}
