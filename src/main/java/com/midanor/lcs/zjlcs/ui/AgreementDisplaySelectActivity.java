/*
 * Lets the user pick one display activity template for a store and pass it on to the add screen.
 * onCreate reads storeid and visitresultid from the launching Intent, then loadData posts storeid
 * to the template-list endpoint and parses the "templist" array into dataList, which the inner
 * adapter renders. Row clicks in the adapter keep at most one bean checked and toggle each bean's
 * expanded state, then redraw the list. A click on txt_right runs nextStep, which forwards the
 * checked bean with both ids.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.api.HttpApiClient;
import com.midanor.lcs.zjlcs.bean.AgreementDisplayBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AgreementDisplaySelectActivity extends BaseActivity {
	@ViewInject(R.id.pull_refresh_display)
	private PullToRefreshView pull_refresh_display;
	@ViewInject(R.id.lv_display)
	private ListView lv_display;
	@ViewInject(R.id.txt_right)
	private TextView txt_right;
	/**
	 * Created on each successful load; the row click listeners also use it to redraw the list.
	 */
	private MyListAdapter adapter;
	/**
	 * Both ids default to 0 when the Intent lacks them and are passed unchanged to the next
	 * screen.
	 */
	private int storeid;
	private int visitresultid;
	/**
	 * Replaced by the parsed list in loadData; the adapter holds that same list, so checked flags
	 * set by row clicks are what nextStep reads.
	 */
	private ArrayList<AgreementDisplayBean> dataList = new ArrayList<AgreementDisplayBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement_display_select);
		// Injection must run after setContentView so the @ViewInject fields find their views, and
		// before any of them is used below.
		x.view().inject(this);
		storeid = getIntent().getIntExtra("storeid", 0);
		visitresultid = getIntent().getIntExtra("visitresultid", visitresultid);
		// Pull-down refresh is turned off, so the list is loaded once, from onCreate.
		pull_refresh_display.setHeadRefreshUsable(false);
		setTitle();
		loadData();

	}

	private void setTitle() {
		setHeaderTitle("选择陈列活动");
		setHeaderLeftText();
		setHeaderRightBule("下一步");
	}

	public void loadData() {
		HashMap<String, Object> parms = new HashMap<>();
		parms.put("storeid", storeid);
		// The only request parameter is storeid; the result arrives in the listener callbacks.
		Api.postRequest(this, Api.GETVIVIDTEMPLIST(), parms, new HttpApiClient.OnRequestListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// dataList is reassigned rather than refilled, which is why a new adapter is
					// built on the next line.
					dataList = (ArrayList<AgreementDisplayBean>) MyJsonUtils
							.jsonToListClass(jsonObject.getString("templist"), AgreementDisplayBean.class);

					adapter = new MyListAdapter(appContext, dataList);
					lv_display.setAdapter(adapter);
					// An empty list hides the next-step text and shows the empty view, so a GONE
					// txt_right cannot start nextStep; a non-empty list gets an end-of-list footer
					// instead.
					if (dataList.size() == 0) {
						txt_right.setVisibility(View.GONE);
						pull_refresh_display.showNoDataView();
					} else {
						lv_display.addFooterView(LayoutInflater.from(AgreementDisplaySelectActivity.this).inflate(R.layout.refresh_to_the_end, null));
					}
				} catch (JSONException e) {
					// A missing or non-string "templist" value lands here, before dataList is
					// reassigned, so the list keeps its previous contents.
					ToastUtil.showMessage(appContext, "网络异常");
				}
			}
			@Override
			public void onError(VolleyError error) {

			}
		});

	}
	@Event(R.id.txt_right)
	private void nextStep(View view) {
		// Takes the first checked bean; row clicks keep at most one checked, so this is the user's
		// selection.
		AgreementDisplayBean agreementDisplayBean = null;
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).isChecked()) {
				agreementDisplayBean = dataList.get(i);
				break;
			}
		}
		if (agreementDisplayBean==null){
			ToastUtil.showMessage(appContext,"请选择陈列活动");return;
		}
		// storeid and visitresultid go through unchanged alongside the chosen bean.
		Intent intent=new Intent(appContext,AgreementDisplayAddActivity.class);
		intent.putExtra("storeid",storeid);
		intent.putExtra("agreementDisplayBean",agreementDisplayBean);
		intent.putExtra("visitresultid",visitresultid);
		startActivity(intent);
	}

	//自定义adapter
	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		private List<AgreementDisplayBean> nmDataList;


		public MyListAdapter(Context context, List<AgreementDisplayBean> data) {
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
			// Rows are recycled: a new row is inflated and injected once, and later binds reuse
			// the holder stored in its tag.
			MyViewHolder myViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_agreement_display, null);
				myViewHolder = new MyViewHolder();
				x.view().inject(myViewHolder, convertView);
				convertView.setTag(myViewHolder);
			}else {
				myViewHolder = (MyViewHolder)convertView.getTag();
			}

			final AgreementDisplayBean bean = nmDataList.get(position);

			if (bean.isChecked()){
				myViewHolder.tv_checked_bg.setBackgroundResource(R.drawable.app_checkbox_checked);
			}else {
				myViewHolder.tv_checked_bg.setBackgroundResource(R.drawable.app_checkbox_normal);
			}

			myViewHolder.tv_display_name.setText(bean.getTitle());
			myViewHolder.tv_display_type.setText(bean.getVividtype());
			// Start and end dates are joined with "~".
			myViewHolder.tv_display_time.setText(bean.getStartdate()+"~"+bean.getEnddate());
			if (bean.isIsanyproduct()){
				myViewHolder.tv_display_product_title.setText("陈列商品（任一）");
			}else {
				myViewHolder.tv_display_product_title.setText("陈列商品（全部）");
			}
			// Each requirement becomes "name count瓶", joined by full-width commas; with a nonzero
			// saleUnit the count is num times packSize, e.g. num 2 and packSize 6 give "12瓶",
			// while saleUnit 0 shows num as is. The same text fills both product views.
			if (bean.getRequirelist() != null && bean.getRequirelist().size() > 0) {
				StringBuilder productName = new StringBuilder();
				for (int i = 0; i < bean.getRequirelist().size(); i++) {
					if (bean.getRequirelist().get(i).getSaleUnit() == 0) {
						productName.append(bean.getRequirelist().get(i).getProductName());
						productName.append(" ");
						productName.append(bean.getRequirelist().get(i).getNum());
						productName.append("瓶");
					}else {
						productName.append(bean.getRequirelist().get(i).getProductName());
						productName.append(" ");
						productName.append(bean.getRequirelist().get(i).getNum()*bean.getRequirelist().get(i).getPackSize());
						productName.append("瓶");
					}
					if (i < bean.getRequirelist().size() - 1) {
						productName.append("，");
					}
				}
				myViewHolder.tv_display_product.setText(productName);
				myViewHolder.tv_display_product2.setText(productName);
			} else {
				myViewHolder.tv_display_product.setText("");
				myViewHolder.tv_display_product2.setText("");
			}

			myViewHolder.tv_display_proposal.setText(bean.getProposal());
			// The cash line shows only when bonus is non-empty and not the text "0.00"; the test
			// compares strings, not numbers.
			if (!TextUtils.isEmpty(bean.getBonus())&&!TextUtils.equals(bean.getBonus(),"0.00")){
				myViewHolder.tv_cash.setVisibility(View.VISIBLE);
			}else {
				myViewHolder.tv_cash.setVisibility(View.GONE);
			}
			if (bean.getGiftlist()!=null&&bean.getGiftlist().size()!=0){
				myViewHolder.tv_product.setVisibility(View.VISIBLE);
			}else {
				myViewHolder.tv_product.setVisibility(View.GONE);
			}
			myViewHolder.tv_cash.setText("现金："+bean.getBonus());

			// Gift text follows the same unit rule as the requirements; with no gifts it stays
			// empty and its row was hidden above.
			StringBuilder productName = new StringBuilder();
			if (bean.getGiftlist() != null && bean.getGiftlist().size() > 0) {

				for (int i = 0; i < bean.getGiftlist().size(); i++) {
					if (bean.getGiftlist().get(i).getSaleUnit() == 0) {
						productName.append(bean.getGiftlist().get(i).getProductName());
						productName.append(" ");
						productName.append(bean.getGiftlist().get(i).getNum());
						productName.append("瓶");
					}else {
						productName.append(bean.getGiftlist().get(i).getProductName());
						productName.append(" ");
						productName.append(bean.getGiftlist().get(i).getNum()*bean.getGiftlist().get(i).getPackSize());
						productName.append("瓶");
					}
					if (i < bean.getGiftlist().size() - 1) {
						productName.append("，");
					}
				}
			}
			myViewHolder.tv_product.setText("商品："+productName);

			myViewHolder.tv_rule.setText("规则："+bean.getSettlementrule());

			// Expanded rows show the detail block and hide the collapsed product line; the arrow
			// and label switch between "收起" and "展开".
			if (bean.isExpand()) {
				//获取指定drawable
				myViewHolder.ll_contacts_more.setVisibility(View.VISIBLE);
				myViewHolder.tv_display_product.setVisibility(View.GONE);
				Drawable drawable = getResources().getDrawable(R.drawable.img_arrows_up);
				// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
				// set to its minimum size here.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				myViewHolder.tv_bottom_more.setCompoundDrawables(null, null, drawable, null);
				myViewHolder.tv_bottom_more.setText("收起");
			} else {

				myViewHolder.ll_contacts_more.setVisibility(View.GONE);
				myViewHolder.tv_display_product.setVisibility(View.VISIBLE);
				//获取指定drawable
				Drawable drawable = getResources().getDrawable(R.drawable.img_arrows_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				myViewHolder.tv_bottom_more.setCompoundDrawables(null, null, drawable, null);
				myViewHolder.tv_bottom_more.setText("展开");
			}


			// Listeners are set on every bind so a recycled row never keeps a click handler tied
			// to the bean it showed before.
			myViewHolder.ll_display_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing every flag before setting this one keeps the selection single.
					for (int i=0;i<nmDataList.size();i++){
						nmDataList.get(i).setChecked(false);
					}
					bean.setChecked(true);
					// adapter is the activity's current adapter, this same instance, so the whole
					// list redraws with the new checkbox states.
					adapter.notifyDataSetChanged();
				}
			});
			myViewHolder.ll_bottom_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The expanded state lives on the bean, not the view, so it survives scrolling
					// and row reuse.
					bean.setExpand(!bean.isExpand());
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * Fields are filled by xUtils injection from the inflated row by their view ids.
		 */
		private class MyViewHolder {
			@ViewInject(R.id.tv_checked_bg)
			private TextView tv_checked_bg;
			@ViewInject(R.id.ll_display_title)
			private LinearLayout ll_display_title;
			@ViewInject(R.id.tv_display_name)
			private TextView tv_display_name;
			@ViewInject(R.id.tv_display_type)
			private TextView tv_display_type;
			@ViewInject(R.id.tv_display_time)
			private TextView tv_display_time;
			@ViewInject(R.id.tv_display_product_title)
			private TextView tv_display_product_title;
			@ViewInject(R.id.tv_display_product)
			private TextView tv_display_product;
			@ViewInject(R.id.tv_display_product2)
			private TextView tv_display_product2;
			@ViewInject(R.id.tv_display_proposal)
			private TextView tv_display_proposal;
			@ViewInject(R.id.ll_contacts_more)
			private LinearLayout ll_contacts_more;
			@ViewInject(R.id.tv_cash)
			private TextView tv_cash;
			@ViewInject(R.id.tv_product)
			private TextView tv_product;
			@ViewInject(R.id.tv_rule)
			private TextView tv_rule;
			@ViewInject(R.id.ll_bottom_more)
			private LinearLayout ll_bottom_more;
			@ViewInject(R.id.tv_bottom_more)
			private TextView tv_bottom_more;

		}
	}
}
