/*
 * Shows a paged list of orders, fetched with Api.sendorderlist using type 0, inside a
 * PullToRefreshView, and lets each row start delivery of its order. A pull-down refresh resets
 * paging to page 1 and replaces the list once the reply arrives. Load-more appends the next page
 * until the list length reaches the server's ordercount, after which isAddAll stops further
 * requests. A row button calls sendOrder, which on result "0" reloads from page 1. A result of
 * "107" from either request logs the user out. A row tap opens MyOrderDetailActivity2.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjOrderInfoGoodsBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.MyOrderDetailActivity2;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:	订单配送fragment
 */
public class OrderNotDistributionFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener{
	private View view;
	private ZjDistributionListAdapter adapter;
	private LoadingDailog mLoadingDailog;
	/**
	 * True once every order has been loaded; load-more then returns at once until a refresh or a
	 * row button click clears it.
	 */
	private boolean isAddAll;
	private ListView lv_distribution;
	private PullToRefreshView pull_refresh_distribution;
	private String mToken;
	/**
	 * Set to this instance each time its view is created, so it holds the most recently created
	 * one.
	 */
	public static OrderNotDistributionFragment fragment;
	private final int BACK_CODE=1000;
	
	/**
	 * The same list object the adapter reads, so it is cleared and appended in place and never
	 * reassigned.
	 */
	private List<ZjOrderInfoGoodsBean> mDataList=new ArrayList<ZjOrderInfoGoodsBean>();
	/**
	 * Holds only the page parsed from the latest successful reply; reassigned on each one.
	 */
	private List<ZjOrderInfoGoodsBean> tempDataList=new ArrayList<ZjOrderInfoGoodsBean>();
	private int type=0;
	/**
	 * Next 1-based page to request; reset to 1 on refresh and advanced only while the list is
	 * still shorter than ordercount.
	 */
	private int pageindex=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragment=this;
		view = inflater.inflate(R.layout.fragment_ordernotdistribution, null);
		pull_refresh_distribution=(PullToRefreshView) view.findViewById(R.id.pull_refresh_distribution);
		lv_distribution=(ListView) view.findViewById(R.id.lv_distribution);
		// The token is read once here and reused by every list request.
		mToken = ZjSQLUtil.getInstance().getToken();


		pull_refresh_distribution.setOnHeaderRefreshListener(this);
		adapter=new ZjDistributionListAdapter(getActivity(),mDataList);
		lv_distribution.setAdapter(adapter);
		mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
		// Load-more continues from the current pageindex without a dialog and without clearing the
		// list.
		pull_refresh_distribution.setOnLoadMoreListener(lv_distribution,new PullToRefreshView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				initData(false,false);
			}
		});
		// Puts the view into its refreshing state on creation; no initData call is made directly
		// in this method.
		pull_refresh_distribution.headerRefreshing();
		return view;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down refresh resets paging and replaces the list, with no loading dialog.
		initData(false,true);
	}

	/**
	 * Updates the empty-list view before redrawing, for callers that changed mDataList themselves.
	 */
	public void notifyDataSetChanged(){
		setNoData();
		adapter.notifyDataSetChanged();
	}
	/**
	 * This method never shows the dialog; isShowDialog only lets it dismiss one already shown, as
	 * sendOrder does. isRefresh resets paging before the end check, so a refresh always reaches
	 * the server.
	 */
	public void initData(final boolean isShowDialog, final boolean isRefresh){
		if(isRefresh){
			isAddAll = false;
			pageindex = 1;
		}
		if(isAddAll){
			pull_refresh_distribution.onLoadMoreComplete();
			return;
		}

		Api.sendorderlist(type, pageindex, mToken, appContext, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				if(isShowDialog){
					if(mLoadingDailog.isShowing()){
						mLoadingDailog.dismiss();
					}
				}
				// Both completions are signalled whichever gesture started the request.
				pull_refresh_distribution.onHeaderRefreshComplete();
				pull_refresh_distribution.onLoadMoreComplete();
				try {
					if (TextUtils.isEmpty(jsonObject.toString())) {
						return;
					} else {
						String result = jsonObject.getString("result");
						// "107" logs the user out; any other result except "0" just shows the
						// server's descr.
						if (result.equals("107")) {
							ToastUtil.showMessage(activity, jsonObject.getString("descr"));
							ZjUtils.ExitAndtoLogin(getActivity());// 重新登录
						} else if (!result.equals("0")) {
							ToastUtil.showMessage(getActivity(), jsonObject.getString("descr"));
						} else {
							tempDataList=MyJsonUtils.jsonToListClass(jsonObject.getString("orderstatuslist"), ZjOrderInfoGoodsBean.class);
							// Clearing happens only after the new page arrives, so old rows stay
							// visible during a refresh.
							if(isRefresh){
								mDataList.clear();
							}
							if(tempDataList.size()>0){
								mDataList.addAll(tempDataList);
							}
							setNoData();
							adapter.notifyDataSetChanged();

							// Example: if the server returns 10 orders per page and ordercount is
							// 25, pages 1 and 2 leave 10 and 20 rows, so pageindex becomes 2 and
							// then 3; page 3 brings 25 rows, so isAddAll is set and the end view
							// shown.
							if(mDataList.size()<jsonObject.getInt("ordercount")){ //数据未拉完
								pageindex+=1;
							} else { //数据已拉完
								isAddAll=true;
								pull_refresh_distribution.showTheEndView();
							}
						}
					}
				} catch (Exception e) {

				}finally {
					// Runs also after the early return or a parsing exception, so a dialog is not
					// left on screen.
					if(isShowDialog){
						if(mLoadingDailog.isShowing()){
							mLoadingDailog.dismiss();
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if(isShowDialog){
					if(mLoadingDailog.isShowing()){
						mLoadingDailog.dismiss();
					}
				}
				pull_refresh_distribution.onHeaderRefreshComplete();
				pull_refresh_distribution.onLoadMoreComplete();
				ToastUtil.showMessage(appContext,"网络异常");
			}
		});
	}

	/**
	 * 确认配送
	 * @param bean
	 */
	private void sendOrder(final ZjOrderInfoGoodsBean bean) {
		// A new dialog replaces the field, so any later dismiss in initData acts on this instance.
		mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
		mLoadingDailog.show();
		// Only the order id varies; the other arguments are fixed.
		Api.sendorder("", "" + bean.getOrderid(), "0", "", "", appContext, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				mLoadingDailog.dismiss();
				try {
					if (TextUtils.isEmpty(response.toString())) {
						return;
					} else {
						String result = response.getString("result");
						if (result.equals("107")) {
							ToastUtil.showMessage(activity, response.getString("descr"));
							ZjUtils.ExitAndtoLogin(getActivity());// 重新登录
						} else if (!result.equals("0")) {
							ToastUtil.showMessage(getActivity(), response.getString("descr"));
						} else {
							ToastUtil.showMessage(getActivity(), "开始配送");
							//重新初始化数据
							initData(true, true);
						}
					}
				} catch (JSONException e) {
					// A reply missing the expected keys is reported as a failed delivery.
					ToastUtil.showMessage(getActivity(), "配送失败");
				} finally {
					if (mLoadingDailog.isShowing()) {
						mLoadingDailog.dismiss();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mLoadingDailog.dismiss();
				ToastUtil.showMessage(getActivity(), "网络异常");
			}
		});
	}

	/**
	 * Chooses the no-data view from the list size alone.
	 */
	public void setNoData() {
		if (mDataList.size() == 0) {
			pull_refresh_distribution.showNoDataView();
		} else {
			pull_refresh_distribution.dismissNoDataView();
		}
	}


	/**
	 * 订单配送Adapter
	 */
	private class ZjDistributionListAdapter extends BaseAdapter{
		private Context mContext;
		private List<ZjOrderInfoGoodsBean> nmDataList;

		/**
		 * Keeps the caller's list reference, so changes to mDataList appear after
		 * notifyDataSetChanged.
		 */
		public ZjDistributionListAdapter(Context context, List<ZjOrderInfoGoodsBean> dataList) {
			this.mContext = context;
			this.nmDataList = dataList;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyViewHolder holder = null;
			// Inflates a row only when none is recycled and caches its views in a holder kept in
			// the tag.
			if (convertView == null) {
				convertView=LayoutInflater.from(mContext).inflate(R.layout.listview_ordernotdistribution_fragment,null);
				holder = new MyViewHolder(convertView);
				convertView.setTag(holder);
			} else
				holder = (MyViewHolder) convertView.getTag();
			final ZjOrderInfoGoodsBean bean=nmDataList.get(position);
			holder.text_shopname.setText(bean.getStorename());
			TimeDistance timeDistance = new TimeDistance(bean.getOrdertime());
			holder.text_datetime.setText(timeDistance.getTimeDistanceString());
			holder.text_contacts.setText(bean.getTruename());
			holder.text_callnumber.setText(bean.getMobile());
			holder.text_address.setText(bean.getFulladdress());

			// The button is enabled only when the order's isEnablesent flag is set.
			if(bean.isEnablesent()){ //是否可以点击
				holder.btn_besure.setEnabled(true);
			}else{
				holder.btn_besure.setEnabled(false);
				holder.btn_besure.setTextColor(getResources().getColor(R.color.new_white));
			}
			// Listeners are rebound on every call so they capture this row's bean, not a recycled
			// row's.
			holder.btn_besure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view){
					//设置标示符为false。获取后台后台数据
					isAddAll=false;
					sendOrder(bean);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent=new Intent(getActivity(), MyOrderDetailActivity2.class);
					// Looks the order up by position in mDataList at click time and opens the
					// detail screen with status 1.
					intent.putExtra("orderid",mDataList.get(position).getOrderid());
					intent.putExtra("status",1);
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * All list view components
		 */
		private class MyViewHolder {
			private TextView text_shopname,text_datetime,text_contacts,text_callnumber,text_address;
			private Button btn_besure;
			public MyViewHolder(View convertView) {
				text_shopname=(TextView) convertView.findViewById(R.id.text_shopname);
				text_datetime=(TextView) convertView.findViewById(R.id.text_datetime);
				text_contacts=(TextView) convertView.findViewById(R.id.text_contacts);
				text_callnumber=(TextView) convertView.findViewById(R.id.text_callnumber);
				text_address=(TextView) convertView.findViewById(R.id.text_address);
				btn_besure=(Button) convertView.findViewById(R.id.btn_besure);
			}
		}
	}
}
