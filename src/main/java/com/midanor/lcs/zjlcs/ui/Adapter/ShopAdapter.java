/*
 * Binds a list of Shop records to the rows of a ListView, one item_shop row per shop showing name,
 * duration and promotion text. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.midanor.lcs.zjlcs.ui.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.Shop;

import java.util.List;

/**
 * 店铺促销活动列表：每行显示商品名称、活动时段和促销内容
 */
public class ShopAdapter extends BaseAdapter {
    private List<Shop> list;
    private Activity activity;

    public ShopAdapter(List<Shop> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return list == null ? 0 : list.size();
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
        ViewHolder holder;
        // Row views are found only when a row is first inflated; a recycled row brings back its
        // holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_shop, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_shop_duration);
            holder.tv_promotion = (TextView) convertView.findViewById(R.id.tv_shop_promotion);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Shop shop = list.get(position);
        // All three fields are set on every bind, so a reused row never keeps the previous shop's
        // text.
        holder.tv_name.setText(shop.getName());
        holder.tv_duration.setText(shop.getDuration());
        holder.tv_promotion.setText(shop.getSalePromotion());
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_name;
        TextView tv_duration;
        TextView tv_promotion;
    }
}
