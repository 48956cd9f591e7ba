/*
 * Shows a store's coupons as a list that is fetched from Api.getStoreCouponList ten at a time.
 * onCreateView binds the adapter to mDataList and reads storeid, type and index from the
 * arguments. It fetches the first page only when MyCouponsActivity.isFirstInitData[index] is set,
 * and onRefresh does the same against isFresh[index]. Pull-down refresh and stopping on the last
 * row both call initData, which resets or advances pageindex and isAddAll. The response handler
 * fills mDataList and switches between the list and the empty view, and the adapter styles each
 * row by coupon status.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.MyCouponsBean;
import com.midanor.lcs.zjlcs.bean.MyCouponsItemBean;
import com.midanor.lcs.zjlcs.ui.MyCouponsActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCouponFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener{

	private View view;
	private LinearLayout ll_no_task;
	private PullToRefreshView pull_refresh_distribution;
	private ListView lv_distribution;

	/**
	 * The adapter holds this same reference, so the list is only cleared and appended in place,
	 * never reassigned.
	 */
	private List<MyCouponsItemBean> mDataList = new ArrayList<MyCouponsItemBean>();
	/**
	 * Holds the most recent page; each successful response replaces it with the parsed bean's
	 * coupon list.
	 */
	private ArrayList<MyCouponsItemBean> tempDataList = new ArrayList<MyCouponsItemBean>();
	/**
	 * One-based page sent with the next request; reset to 1 on refresh and incremented only after
	 * a full page of 10.
	 */
	private int pageindex = 1;
	private LoadingDailog mLoadingDailog;
	private MyListAdapter adapter;

	/**
	 * Set once a page shorter than 10 arrives; it blocks further loads until a refresh resets it.
	 */
	private boolean isAddAll ;
	private int storeid;
	/**
	 * Selects this fragment's slot in the activity's static isFirstInitData and isFresh arrays.
	 */
	private int index;
	private int type;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mycoupons, null);

		pull_refresh_distribution = (PullToRefreshView)view.findViewById(R.id.pull_refresh_distribution);
		lv_distribution = (ListView)view.findViewById(R.id.lv_distribution);
		ll_no_task = (LinearLayout)view.findViewById(R.id.ll_no_task);
		pull_refresh_distribution.setOnHeaderRefreshListener(this);

		// Keys missing from the arguments read as 0.
		storeid = getArguments().getInt("storeid");
		type = getArguments().getInt("type");
		index = getArguments().getInt("index");
		
		adapter = new MyListAdapter(getActivity(), mDataList);
		lv_distribution.setAdapter(adapter);
		mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");

		// The flag is cleared after the fetch, so a later onCreateView for the same slot skips
		// fetching and shows whatever mDataList already holds.
		if(MyCouponsActivity.isFirstInitData[index]){
			mDataList.clear();
			initData(true,true);
			MyCouponsActivity.isFirstInitData[index] = false;
		}

		lv_distribution.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastVisibleItemPosition;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once scrolling stops at the last item
				if (view.getCount() > 0) {
					// Example: with 25 rows, a stop while position 24 is the last visible row
					// requests the next page with the dialog shown and without clearing.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& lastVisibleItemPosition >= view.getCount() - 1)
						initData(true,false);
				}
			}

			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Recorded on every scroll so the idle check above can see where scrolling
				// stopped.
				lastVisibleItemPosition = lv_distribution
						.getLastVisiblePosition();
			}
		});
		return view;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down reloads page 1 without the loading dialog.
		initData(false,true);
	}

	/**
	 * Reloads only when the activity has marked this slot in isFresh, and the flag is consumed so
	 * a second call does nothing.
	 */
	public void onRefresh(){
		if(MyCouponsActivity.isFresh[index]){
			initData(true,true);
			MyCouponsActivity.isFresh[index] = false;
		}
	}

	/**
	 * Redraws rows from the current mDataList without fetching.
	 */
	public void notifyDataSetChanged(){
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * isShowDialog controls the loading dialog, and isRefresh restarts paging at page 1 and
	 * replaces the list instead of appending to it.
	 */
	private void initData(final boolean isShowDialog,final boolean isRefresh) {

		
		// Resetting before the isAddAll check means a refresh always proceeds, even after every
		// page has loaded.
		if (isRefresh) {
			isAddAll = false;
			pageindex = 1;
		}
		
		// When exhausted, no request is sent and no dialog is shown.
		if(isAddAll){
			ToastUtil.showMessage(getActivity(), "已加载全部数据");
			return ;
		}
		
		if (mLoadingDailog == null) {
			mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
		}
		if (isShowDialog && !mLoadingDailog.isShowing())
			mLoadingDailog.show();

		// The page size 10 here must match the size check in the response handler, or paging stops
		// early or never stops.
		Api.getStoreCouponList(appContext, storeid, type, pageindex, 10, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (isShowDialog && mLoadingDailog.isShowing()) {
					mLoadingDailog.dismiss();
				}
				// Called on every response, including scroll-triggered loads that never started
				// the header animation.
				pull_refresh_distribution.onHeaderRefreshComplete();
				try {
					if (!TextUtils.isEmpty(response.toString())) {

						String result = response.getString("result");

						// Result "107" shows the server's descr and passes control to
						// ZjUtils.ExitAndtoLogin, leaving the list untouched.
						if (result.equals("107")) {
							ToastUtil.showMessage(activity,response.getString("descr"));
							ZjUtils.ExitAndtoLogin(getActivity());
						} else if (result.equals("0")) {

							tempDataList.clear();
							MyCouponsBean bean = MyJsonUtils.jsonToBean(response.toString(), MyCouponsBean.class);
							tempDataList = bean.getCouponlist();

							// Clearing only after a successful parse means a refresh that fails
							// keeps the old rows on screen.
							if (isRefresh) {
								mDataList.clear();
							}

							if(tempDataList.size()>0) {
								mDataList.addAll(tempDataList);
							}

							if(mDataList.size()>0) {
								pull_refresh_distribution.setVisibility(View.VISIBLE);
								ll_no_task.setVisibility(View.GONE);
							}else{
								pull_refresh_distribution.setVisibility(View.GONE);
								ll_no_task.setVisibility(View.VISIBLE);
							}

							adapter.notifyDataSetChanged();

							// a full page means more data may follow
							if(tempDataList.size()==10){
								// Example: pages of 10, 10 and 3 rows advance pageindex to 3 and
								// set isAddAll on the third. A total that is an exact multiple of
								// 10 needs one more request that returns fewer rows before loading
								// stops.
								pageindex++;
							}else{
								isAddAll = true;
							}
						} else {
							// Any other result code only shows descr, and paging state stays
							// unchanged.
							ToastUtil.showMessage(getActivity(), response.getString("descr"));
						}
					}
				} catch (Exception e) {
					// Reached when a key such as "result" is missing or the bean parse throws; the
					// failure toast is itself guarded so that an exception from it is swallowed.
					if (isShowDialog && mLoadingDailog.isShowing()) {
						mLoadingDailog.dismiss();
					}
					try {
						ToastUtil.showMessage(getActivity(), "获取信息失败");
					} catch (Exception e1) {
					}
				} finally {
					// Runs on every path, so the dialog is dismissed whether the response was
					// handled or not.
					if (isShowDialog && mLoadingDailog.isShowing()) {
						mLoadingDailog.dismiss();
					}

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isShowDialog && mLoadingDailog.isShowing()) {
					mLoadingDailog.dismiss();
				}
				// A network error hides the list and shows the empty view only when no pages
				// are loaded yet.
				if (mDataList.isEmpty()) {
					pull_refresh_distribution.setVisibility(View.GONE);
					ll_no_task.setVisibility(View.VISIBLE);
				}
				// Ending the header refresh here lets the user pull again to retry.
				pull_refresh_distribution.onHeaderRefreshComplete();
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}
	
	
	/**
	 * Reads directly from the fragment's mDataList, so changes appear after notifyDataSetChanged.
	 */
	private class MyListAdapter extends BaseAdapter {

		private Context mContext;
		private List<MyCouponsItemBean> nmDataList;

		public MyListAdapter(Context mContext, List<MyCouponsItemBean> nmDataList) {
			this.mContext = mContext;
			this.nmDataList = nmDataList;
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
			// Ids are positions, so they change when rows are inserted before them.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyViewHolder mViewHolder = null;
			// Reuses the recycled row and its cached holder when one is available, and inflates
			// and tags a new one otherwise.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mycoupons, null);
				mViewHolder = new MyViewHolder(convertView);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (MyViewHolder) convertView.getTag();
			}
			
			MyCouponsItemBean myCouponsItemBean = nmDataList.get(position);

			// Status 0 gets blue text and no badge, 1 and 2 get grey text with different badges,
			// and any other value keeps the recycled row's previous styling.
			if(myCouponsItemBean.getCouponstatus() == 0){
				mViewHolder.ll_coupon.setBackgroundResource(R.drawable.img_coupon_useable);
				mViewHolder.tv_coupon_tag.setTextColor(getResources().getColor(R.color.coupon_blue));
				mViewHolder.tv_money_amount.setTextColor(getResources().getColor(R.color.coupon_blue));
				mViewHolder.tv_coupon.setTextColor(getResources().getColor(R.color.coupon_blue));
				mViewHolder.tv_coupon_name.setTextColor(getResources().getColor(R.color.black));
				mViewHolder.tv_storename.setTextColor(getResources().getColor(R.color.coupon_blue));
				mViewHolder.tv_couponstatus.setVisibility(View.GONE);
			}else if(myCouponsItemBean.getCouponstatus() == 1){
				mViewHolder.ll_coupon.setBackgroundResource(R.drawable.img_coupon_history);
				mViewHolder.tv_coupon_tag.setTextColor(getResources().getColor(R.color.coupon_grey));
				mViewHolder.tv_money_amount.setTextColor(getResources().getColor(R.color.coupon_grey));
				mViewHolder.tv_coupon.setTextColor(getResources().getColor(R.color.coupon_grey));
				mViewHolder.tv_coupon_name.setTextColor(getResources().getColor(R.color.coupon_grey));
				mViewHolder.tv_storename.setTextColor(getResources().getColor(R.color.coupon_grey));
				mViewHolder.tv_couponstatus.setVisibility(View.VISIBLE);
				mViewHolder.tv_couponstatus.setBackgroundResource(R.drawable.img_coupon_be_used);
			}else if(myCouponsItemBean.getCouponstatus() == 2){
				mViewHolder.ll_coupon.setBackgroundResource(R.drawable.img_coupon_history);
				mViewHolder.tv_coupon_tag.setTextColor(getResources().getColor(R.color.coupon_grey));
				mViewHolder.tv_money_amount.setTextColor(getResources().getColor(R.color.coupon_grey));
				mViewHolder.tv_coupon.setTextColor(getResources().getColor(R.color.coupon_grey));
				mViewHolder.tv_coupon_name.setTextColor(getResources().getColor(R.color.coupon_grey));
				mViewHolder.tv_storename.setTextColor(getResources().getColor(R.color.coupon_grey));
				mViewHolder.tv_couponstatus.setVisibility(View.VISIBLE);
				mViewHolder.tv_couponstatus.setBackgroundResource(R.drawable.img_coupon_over_time);
			}
			mViewHolder.tv_money_amount.setText(myCouponsItemBean.getAmount());
			mViewHolder.tv_coupon_name.setText(myCouponsItemBean.getCouponname());
			mViewHolder.tv_storename.setText(myCouponsItemBean.getScalename());
			// Only the text before the first space of each time is shown, and a value without a
			// space is shown whole.
			mViewHolder.tv_used_time.setText("使用期限："+myCouponsItemBean.getStarttime().split(" ")[0]+"~"+myCouponsItemBean.getEndtime().split(" ")[0]);
			return convertView;
		}

		/**
		 * Caches the row's child views so getView does not repeat findViewById for recycled rows.
		 */
		private class MyViewHolder {
			private LinearLayout ll_coupon;
			private TextView tv_coupon_tag;
			private TextView tv_money_amount;
			private TextView tv_coupon;
			private TextView tv_coupon_name;
			private TextView tv_storename;
			private TextView tv_used_time;
			private TextView tv_couponstatus;

			public MyViewHolder(View itemView) {
				ll_coupon = (LinearLayout)itemView.findViewById(R.id.ll_coupon);
				tv_coupon_tag = (TextView)itemView.findViewById(R.id.tv_coupon_tag);
				tv_money_amount = (TextView)itemView.findViewById(R.id.tv_money_amount);
				tv_coupon = (TextView)itemView.findViewById(R.id.tv_coupon);
				tv_coupon_name = (TextView)itemView.findViewById(R.id.tv_coupon_name);
				tv_storename = (TextView)itemView.findViewById(R.id.tv_storename);
				tv_used_time = (TextView)itemView.findViewById(R.id.tv_used_time);
				tv_couponstatus = (TextView)itemView.findViewById(R.id.tv_couponstatus);
			}
		}

	}
}
