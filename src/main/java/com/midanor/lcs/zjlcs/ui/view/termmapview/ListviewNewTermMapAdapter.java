/*
 * Binds a list of NotMeStoreBean records to list rows that show a store name, its address with a
 * remark appended, and a distance in meters. The list is held by reference, and refersh swaps it
 * for another. Rows are recycled: a ViewHolder caches each inflated row's text views in the view's
 * tag.
 */
package com.midanor.lcs.zjlcs.ui.view.termmapview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;

import com.midanor.lcs.zjlcs.R;

import java.util.List;

public class ListviewNewTermMapAdapter extends BaseAdapter {

    private Context mContext;

    private List<NotMeStoreBean> mList;

    public ListviewNewTermMapAdapter(Context mContext, List<NotMeStoreBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged, so the list view asks getCount and
     * getView again against the new list.
     */
    public void refersh(List<NotMeStoreBean> mlist){
        this.mList = mlist;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id names a different record after refersh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getContentView(position, convertView, parent);
    }

    private View getContentView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no recycled row, the layout is inflated and its holder stored in the tag; a
        // recycled row is cast back from that tag, so every row must come from this method.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_addterm_map_content, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name_tv.setText(mList.get(position).getStorename());
        // Only the remark goes through StringUtils.clearNull; the address is concatenated as is.
        holder.address_tv.setText(mList.get(position).getAddress() + StringUtils.clearNull(mList.get(position).getAddressremark()));
        // For example, a distance of 350 is shown as 350m.
        holder.distance_tv.setText(mList.get(position).getDistance()+"m");
        return convertView;
    }

    private void setHeights(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    class ViewHolder {
        TextView name_tv;
        TextView address_tv;
        TextView distance_tv;
        LinearLayout layout_ll;

        public ViewHolder(View item) {
            name_tv = (TextView) item.findViewById(R.id.title_name_tv);
            address_tv = (TextView) item.findViewById(R.id.title_address_tv);
            distance_tv = (TextView) item.findViewById(R.id.title_distance_tv);
            layout_ll = (LinearLayout) item.findViewById(R.id.layout_ll);
            // Sets the row container to 120 pixels once per inflated row, not on each rebind.
            setHeights(layout_ll, 120);
        }
    }
}
