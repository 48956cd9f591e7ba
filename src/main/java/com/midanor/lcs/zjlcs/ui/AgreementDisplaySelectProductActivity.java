/*
 * Shows the products of a display agreement, passed in as the "requirelist" extra, and lets the
 * user return one of them when the agreement accepts any single product. onCreate reads
 * isanyproduct and productid from the Intent; the row whose product id equals productid is drawn
 * checked. In any-product mode a row click returns the clicked bean as "selectProduct" with
 * RESULT_OK and finishes. Otherwise checkboxes are hidden and clicks do nothing.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.AgreenmentDisplayGiftBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AgreementDisplaySelectProductActivity extends BaseActivity {
	@ViewInject(R.id.pull_refresh_display)
	private PullToRefreshView pull_refresh_display;
	@ViewInject(R.id.lv_product)
	private ListView lv_product;
	private MyListAdapter adapter;
	private boolean isAnyProduct;
	/**
	 * Overwritten in onCreate; when the extra is absent it becomes -1, which matches no row unless
	 * a product has id -1.
	 */
	private int productid=0;
	private ArrayList<AgreenmentDisplayGiftBean> dataList = new ArrayList<AgreenmentDisplayGiftBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement_display_select_product);
		x.view().inject(this);
		pull_refresh_display.setHeadRefreshUsable(false);
		isAnyProduct = getIntent().getBooleanExtra("isanyproduct", false);
		productid=getIntent().getIntExtra("productid",-1);
		setTitle();
		initData();
	}
	private void setTitle(){
		setHeaderTitle("选择协议产品");
	}

	public void initData(){
		// The list comes only from the Intent, with no network call; it must be present, because
		// getCount reads it directly.
		dataList = (ArrayList<AgreenmentDisplayGiftBean>) getIntent().getSerializableExtra("requirelist");

		adapter = new MyListAdapter(appContext, dataList);
		lv_product.setAdapter(adapter);
		// The end-of-list footer is added unconditionally, even for an empty list.
		lv_product.addFooterView(LayoutInflater.from(this).inflate(R.layout.refresh_to_the_end, null));
	}

	//自定义adapter
	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		private List<AgreenmentDisplayGiftBean> nmDataList;


		public MyListAdapter(Context context, List<AgreenmentDisplayGiftBean> data) {
			this.mContext = context;
			this.nmDataList = data;

		}

		@Override
		public int getCount() {
			return nmDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return nmDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyViewHolder myViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_agreement_product, null);
				myViewHolder = new MyViewHolder();
				x.view().inject(myViewHolder, convertView);
				convertView.setTag(myViewHolder);
		}else {
				myViewHolder = (MyViewHolder)convertView.getTag();
		}

			final AgreenmentDisplayGiftBean bean = nmDataList.get(position);

			// The check mark follows the productid passed in by the caller, not clicks, since a
			// click closes the screen.
			if (bean.getProductId()==productid){
				myViewHolder.tv_checked_bg.setBackgroundResource(R.drawable.app_checkbox_checked);
		}else {
				myViewHolder.tv_checked_bg.setBackgroundResource(R.drawable.app_checkbox_normal);
		}
			// When all products are required there is nothing to choose, so the checkbox is
			// hidden.
			if (isAnyProduct) {
				myViewHolder.tv_checked_bg.setVisibility(View.VISIBLE);

            } else {
				myViewHolder.tv_checked_bg.setVisibility(View.GONE);
	}
			ZjImageLoad.getInstance().loadImage(bean.getImages(),myViewHolder.img_product,0,R.drawable.img_default_product);
			myViewHolder.tv_product_name.setText(bean.getProductName());
			// saleUnit 0 shows num bottles; saleUnit 1 multiplies by packSize, e.g. num 3 and
			// packSize 12 give "36瓶".
			if (bean.getSaleUnit() == 0) {
				myViewHolder.tv_product_num.setText(bean.getNum()+"瓶");
			}else if (bean.getSaleUnit() == 1) {
				myViewHolder.tv_product_num.setText(bean.getNum()*bean.getPackSize()+"瓶");
			}
			myViewHolder.ll_contacts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// bean is the final row item captured at bind time, so the result is the
					// product of the clicked row.
					if (isAnyProduct) {
						Intent intent=new Intent();
						intent.putExtra("selectProduct",bean);
						setResult(RESULT_OK,intent);
						finish();
					}
				}
			});
			return convertView;
        }
		private class MyViewHolder {
			@ViewInject(R.id.tv_checked_bg)
			private TextView tv_checked_bg;
			@ViewInject(R.id.ll_contacts)
			private LinearLayout ll_contacts;
			@ViewInject(R.id.img_product)
			private ImageView img_product;
			@ViewInject(R.id.tv_product_name)
			private TextView tv_product_name;
			@ViewInject(R.id.tv_product_num)
			private TextView tv_product_num;
		}
	}
}
