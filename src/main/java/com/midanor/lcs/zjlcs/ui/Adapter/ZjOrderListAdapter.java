/*
 * Shows the full order list as rows of store name, order time, contact, phone, address, amount and
 * the order-state tip, reading each row from a ZjOrderInfoGoodsBean. The adapter holds the
 * caller's list without a copy, so the screen edits that list and then calls notifyDataSetChanged
 * to redraw. Each row caches its seven TextViews in a ViewHolder kept in the view's tag.
 */
package com.midanor.lcs.zjlcs.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ZjOrderInfoGoodsBean;
import com.midanor.lcs.zjlcs.util.TimeDistance;

import java.util.List;

/**
 * 全部订单列表的适配器：每行显示店铺、下单时间、联系人、电话、地址、金额和订单状态提示。
 */
public class ZjOrderListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list itself, so rows follow what the screen adds or changes before
     * notifyDataSetChanged.
     */
    private List<ZjOrderInfoGoodsBean> mDataList;

    public ZjOrderListAdapter(Context mContext, List<ZjOrderInfoGoodsBean> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        // The count is read live from the shared list, so rows added or removed by the screen
        // appear after the next notifyDataSetChanged.
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its ViewHolder looks up the views once; a recycled row gets
        // its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_beoverorder_fragment, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ZjOrderInfoGoodsBean bean = mDataList.get(position);
        // Joining with an empty string gives the amount as text, so setText receives a
        // CharSequence whatever type the getter returns.
        holder.tv_price.setText(bean.getPayamount() + "");
        holder.text_shopname.setText(bean.getStorename());
        // The raw order time is handed to TimeDistance, and the row shows the string from
        // getTimeDistanceString rather than the time itself.
        holder.text_datetime.setText(new TimeDistance(bean.getOrdertime()).getTimeDistanceString());
        // Every field is rewritten on each bind, so a recycled row never shows text left over from
        // another order.
        holder.text_contacts.setText(bean.getTruename());
        holder.text_callnumber.setText(bean.getMobile());
        holder.text_address.setText(bean.getFulladdress());
        // The screen rewrites ordertip (e.g. "已取消") after a cancel, so the row shows it as is.
        holder.text_orderstate.setText(bean.getOrdertip());
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_price;//金额
        TextView text_shopname;//店铺名称
        TextView text_datetime;//下单时间
        TextView text_contacts;//联系人
        TextView text_callnumber;//电话
        TextView text_address;//地址
        TextView text_orderstate;//订单状态

        /**
         * The seven views are looked up once per inflated row, so later binds only set text.
         */
        ViewHolder(View view) {
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            text_shopname = (TextView) view.findViewById(R.id.text_shopname);
            text_datetime = (TextView) view.findViewById(R.id.text_datetime);
            text_contacts = (TextView) view.findViewById(R.id.text_contacts);
            text_callnumber = (TextView) view.findViewById(R.id.text_callnumber);
            text_address = (TextView) view.findViewById(R.id.text_address);
            text_orderstate = (TextView) view.findViewById(R.id.text_orderstate);
        }
    }
}
