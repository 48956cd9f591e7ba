/*
 * Lists the line items of an order passed in the fragment arguments under "orderInfoBean", showing
 * each item's image, name, count with unit, and line total. The bean is read once in onCreateView,
 * and the adapter reads its details list directly for both the row count and each row's contents.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.OrderNotificationDetailBean;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.util.BigDecimalUtil;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;

public class GoodsDetailFragment extends BaseFragment{
	
	private View view;
	private GoodsAdapter adapter;
	private OrderNotificationDetailBean orderInfoBean;
	private ListView listview;
	
	/**
	 * Returns whatever was stored under "orderInfoBean"; a null result gives an empty list through
	 * getCount.
	 */
	private OrderNotificationDetailBean getOrderInfoBean(){
		return (OrderNotificationDetailBean) getArguments().getSerializable("orderInfoBean");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_goodsdetail, null);
		orderInfoBean = getOrderInfoBean();
		initView();
		return view;
	}
	
	private void initView() {
		listview = (ListView) view.findViewById(R.id.listview);
		adapter = new GoodsAdapter();
		listview.setAdapter(adapter);
	}
	
	private class GoodsAdapter extends BaseAdapter{
		
		class ViewHolder{
			public ImageView imv_activity;
			public ImageView imv_goods;
			public TextView text_goodsname;
			public TextView text_goodsnumber;
			public TextView text_ordertotalpay;
		}

		@Override
		public int getCount() {
			// Zero rows when the bean or its details list is null or empty, so getView is never
			// reached in those cases.
			if(orderInfoBean!=null&&orderInfoBean.getDetails()!=null&&orderInfoBean.getDetails().size()>0){
				return orderInfoBean.getDetails().size();
			}
			return 0;
		}

		/**
		 * getItem and getItemId always return 0, so neither can identify a row.
		 */
		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_goodsdetail_item, null);
				holder.imv_goods = (ImageView) convertView.findViewById(R.id.imv_goods);
				holder.imv_activity = (ImageView) convertView.findViewById(R.id.imv_activity);
				holder.text_goodsname = (TextView) convertView.findViewById(R.id.text_goodsname);
				holder.text_goodsnumber = (TextView) convertView.findViewById(R.id.text_goodsnumber);
				holder.text_ordertotalpay = (TextView) convertView.findViewById(R.id.text_ordertotalpay);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both branches set visibility, so a recycled row never keeps a stale gift badge.
			if (orderInfoBean.getDetails().get(position).getIsgift()) {
				holder.imv_activity.setVisibility(View.VISIBLE);
			}else {
				holder.imv_activity.setVisibility(View.GONE);
			}
			// Without product info, the image and text fields are not set, so a recycled row keeps
			// what it last showed.
			if (orderInfoBean.getDetails().get(position).getProductinfo()!=null) {
				ZjImageLoad.getInstance().loadImage(orderInfoBean.getDetails().get(position).getProductinfo().getMainimage(),
						holder.imv_goods,0,R.drawable.default_list_100_100);
				holder.text_goodsname.setText(orderInfoBean.getDetails().get(position).getProductinfo().getProductname());
				// The count and the unit are joined into one string, count first.
				holder.text_goodsnumber.setText(orderInfoBean.getDetails().get(position).getProductcount()+orderInfoBean.getDetails().get(position).getUnit());
				// The string forms of the sale price and the product count are passed to
				// BigDecimalUtil.multiply, and its result is shown as the line total.
				holder.text_ordertotalpay.setText(BigDecimalUtil.multiply(String.valueOf(orderInfoBean.getDetails().get(position).
						getProductinfo().getSaleprice()),String.valueOf(orderInfoBean.getDetails().get(position).getProductcount())));
			}
			return convertView;
		}
		
	}
}
