/*
 * Fills a popup list of organisations, one TextView per row showing the entry's name. Each entry
 * is a map that must hold non-null "id" and "name" values. The row whose id, as a string, equals
 * currorgid is drawn in the header colour, and every other row uses the title font colour. Rows
 * reuse recycled views through a ViewHolder kept in the view's tag.
 */
package com.midanor.lcs.zjlcs.ui.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CompanyAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, Object>> list;
	private String currorgid;
	
	public CompanyAdapter(Activity activity, ArrayList<HashMap<String, Object>> list, String currorgid) {
		this.activity = activity;
		this.list = list;
		this.currorgid = currorgid;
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
		ViewHolder holder = null;
		// Inflate and look up the TextView only for a new row; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_popwindow2, null);
			holder = new ViewHolder();
			holder.itemTextView = (TextView) convertView.findViewById(R.id.itemtext);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//判断ID过滤高亮显示
		boolean isSameID = false;
		if (list.get(position).get("id").toString().equals(currorgid)) {
			isSameID = true;
		} 
		
		// Both branches set a colour because a recycled row may still carry the highlight from an
		// earlier position.
		if (isSameID) {
			holder.itemTextView.setTextColor(activity.getResources().getColor(R.color.header_bg_color));
		} else {
			holder.itemTextView.setTextColor(activity.getResources().getColor(R.color.title_font_color));
		}
		holder.itemTextView.setText(list.get(position).get("name").toString());
		return convertView;
	}

	private class ViewHolder {
		TextView itemTextView;
	}
}
