/*
 * Fills a list with strings using item_area rows, painting the row at checkItem in font_blue and
 * every other row in new_grey2; refersh swaps in a new list and checked position.
 */
package com.midanor.lcs.zjlcs.ui.view.titles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;

import java.util.List;

public class MyListAdapter extends BaseAdapter{
    private Context context;
    private List<String> mList;
    /**
     * Position to highlight; a value outside the list's range leaves every row grey.
     */
    private int checkItem;

    public MyListAdapter(Context context, int checkItem, List<String> mList) {
        this.context = context;
        this.mList = mList;
        this.checkItem = checkItem;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they carry no identity across a refersh.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is given, caching its TextView in the tag so
        // reused rows skip findViewById.
        ViewHolder holder=null;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_area,parent,false);
            holder=new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.tv_area_name);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }

        // Colour is set on every bind, including reused rows, so a recycled highlighted row does
        // not stay blue.
        if (checkItem==position){
            holder.text.setTextColor(context.getResources().getColor(R.color.font_blue));
        }else {
            holder.text.setTextColor(context.getResources().getColor(R.color.new_grey2));
        }
        holder.text.setText(mList.get(position));

        return convertView;
    }

    /**
     * Replaces both the highlighted position and the list, then asks the ListView to rebind all
     * rows.
     */
    public void refersh(int checkItem, List<String> mList) {
        this.checkItem = checkItem;
        this.mList = mList;
        notifyDataSetChanged();
    }


    class ViewHolder {
        TextView text;
    }
}
