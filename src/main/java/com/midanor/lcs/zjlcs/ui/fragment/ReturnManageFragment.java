/*
 * Shows a paged, pull-to-refresh list of return orders for one status `type`, loaded from
 * `Api.getorderstatuslist` with the agent and date filters read from static fields of
 * `ReturnsManagementActivity`. The fragment at index 0 loads itself in `onCreate`; other loads
 * come from `onRefresh`, a pull-down gesture or load-more. Each successful response adds one page
 * to `mDataList`, which `MyAdapter` shares by reference. `pageindex` advances only while every
 * page was full; otherwise `isAddAll` blocks further load-more until a refresh. Each row shows at
 * most two products, the price split at its decimal point, and a status label chosen from `type`;
 * tapping a row opens the return-order detail screen.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjOrderInfoDetailProductsBean;
import com.midanor.lcs.zjlcs.bean.ZjOrderInfoGoodsBean;
import com.midanor.lcs.zjlcs.ui.ReturnGoodsOrderDetailActivity;
import com.midanor.lcs.zjlcs.ui.ReturnsManagementActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the header-refresh listener so that a pull-down gesture reaches onHeaderRefresh.
 */
public class ReturnManageFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {

	private int index;// 第几个fragment
	private PullToRefreshView pull_refresh_distribution;
	private ListView listview;
	private View view;
	/**
	 * Page numbers start at 1. pagecount is not sent to the server; it is only the full-page size
	 * that the response handler compares against to detect the last page.
	 */
	private int pageindex = 1;// 第几页
	private int pagecount = 10;// 每页多少条
	
	private MyAdapter adapter;
	/**
	 * The same list object is handed to MyAdapter, so it is only ever cleared and appended in
	 * place; assigning a new list here would leave the adapter showing the old one.
	 */
	private List<ZjOrderInfoGoodsBean> mDataList = new ArrayList<>();
	/**
	 * Holds just the most recently parsed page and is replaced on every successful response.
	 */
	private List<ZjOrderInfoGoodsBean> tempDataList = new ArrayList<>();
	
	/**
	 * Set once a short page arrives; while true, load-more returns at once, and only a refresh
	 * (isRefresh true) clears it.
	 */
	private boolean isAddAll;
	/**
	 * Status filter passed as the first request argument; getView also uses it to pick each row's
	 * status label.
	 */
	private int type;
	private LoadingDailog mLoadingDailog;
	
	/**
	 * index and type travel in the arguments Bundle so that they survive fragment re-creation;
	 * onCreate reads them back.
	 */
	public static ReturnManageFragment newInstance(int index,int type) {
		ReturnManageFragment fragment = new ReturnManageFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		index = getArguments().getInt("index");
		type = getArguments().getInt("type");
		// Created before initData can run, because initData may show it.
		mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
		// 等于0表示是第一个fragment，主动进行初始化加载数据
		if (index == 0) {
			initData(true,true);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_myorder, null);
		pull_refresh_distribution =  view.findViewById(R.id.pull_refresh_distribution);
		pull_refresh_distribution.setOnHeaderRefreshListener(this);
		listview = view.findViewById(R.id.listview);
		adapter = new MyAdapter(getActivity(), mDataList);
		listview.setAdapter(adapter);
		// 加载更多监听
		pull_refresh_distribution.setOnLoadMoreListener(listview, new PullToRefreshView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Load-more keeps pageindex and honours isAddAll, and shows no dialog.
				initData(false,false);
			}
		});
		return view;
	}
	
	/**
	 * 获取模块列表数据
	 */
	private void initData(final boolean isShowDialog,final boolean isRefresh) {
		// A refresh resets paging before the isAddAll check, so it always reaches the server; a
		// load-more after the last page never does.
		if (isRefresh) {
			isAddAll = false;
			pageindex = 1;
		}
		// Nothing more to fetch: only the load-more indicator is closed and no request is sent.
		if (isAddAll) {
			pull_refresh_distribution.onLoadMoreComplete();
			return;
		}
		// The dialog is shown only when the caller asks for it and it is not already visible.
		if (isShowDialog && mLoadingDailog != null && !mLoadingDailog.isShowing()){
			mLoadingDailog.show();
		}
		// The agent, starttime and endtime static fields of ReturnsManagementActivity must be set
		// before this call. pageindex picks the page; the other literals are passed through
		// unchanged.
		Api.getorderstatuslist(type, 6, pageindex, 0, "", ReturnsManagementActivity.agent, ReturnsManagementActivity.starttime, ReturnsManagementActivity.endtime,
				appContext, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The dialog is dismissed here and again in finally; both checks test isShowing,
				// so the second dismiss does nothing.
				if (isShowDialog && mLoadingDailog.isShowing()){
					mLoadingDailog.dismiss();
				}
				// Both indicators are closed whichever gesture started the load.
				pull_refresh_distribution.onHeaderRefreshComplete();
				pull_refresh_distribution.onLoadMoreComplete();
				try {
					if (!TextUtils.isEmpty(response.toString())) {
						String result = response.getString("result");
						// Result "107" shows the server's descr and then calls
						// ZjUtils.ExitAndtoLogin. Any other result except "0" only shows descr.
						// Only "0" touches the list.
						if(result.equals("107")){
							ToastUtil.showMessage(activity, response.getString("descr"));
							ZjUtils.ExitAndtoLogin(ReturnManageFragment.this.getActivity());
						}else if (!result.equals("0")) {
							ToastUtil.showMessage(getActivity(), response.getString("descr"));
						} else {
							// 获取所有列表数据
							tempDataList = MyJsonUtils.jsonToListClass(response.getString("orderstatuslist"), ZjOrderInfoGoodsBean.class);
							if (isRefresh) {
								// The old rows are cleared only after a successful response, so a
								// failed refresh leaves the previous list on screen.
								mDataList.clear();
							}
							if (tempDataList.size() > 0) {
								mDataList.addAll(tempDataList);
							}
							setNoData();
							adapter.notifyDataSetChanged();
							// The total size is compared, not the page size. Example with
							// pagecount 10: page 1 returns 10 rows, 10 == 10*1, so pageindex
							// becomes 2. Page 2 returns 4 rows, 14 != 20, so isAddAll is set.
							if (mDataList.size() == pagecount * pageindex) {
								pageindex++;
							} else {
								isAddAll = true;
								// The end marker appears only when more than two rows are listed.
								if (mDataList.size() > 2) {
                                    pull_refresh_distribution.showTheEndView();
                                }
							}
						}
					}
				} catch (Exception e) {
				} finally {
					// Runs even when parsing throws, so the dialog still closes.
					if (isShowDialog && mLoadingDailog.isShowing()){
						mLoadingDailog.dismiss();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// pageindex and the list are left as they were, so the next attempt asks for the
				// same page.
				if (isShowDialog && mLoadingDailog.isShowing()){
					mLoadingDailog.dismiss();
				}
				pull_refresh_distribution.onHeaderRefreshComplete();
				pull_refresh_distribution.onLoadMoreComplete();
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}
	
	/**
	 * 刷新数据
	 */
	public void onRefresh(){
		// Full reload from page 1 with the loading dialog shown.
		initData(true,true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Waits 1000 ms, then reloads page 1 without the dialog; the header indicator is closed in
		// the response callbacks.
		pull_refresh_distribution.postDelayed(new Runnable() {

			@Override
			public void run() {
				initData(false,true);
			}
		}, 1000);
	}

	/**
	 * Binds rows of the shared order list, reusing row views through a MyViewHolder stored in each
	 * view's tag.
	 */
	private class MyAdapter extends BaseAdapter {
		private Context mContext;
		private List<ZjOrderInfoGoodsBean> nmDataList;

		public MyAdapter(Context context, List<ZjOrderInfoGoodsBean> dataList) {
			mContext = context;
			nmDataList = dataList;
		}

		@Override
		public int getCount() {
			// nmDataList is the same object as mDataList, so the count follows every load at once.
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
		public View getView(final int position, View convertView, ViewGroup arg2) {
			MyViewHolder holder;
			// A new row is inflated only when there is no view to recycle; a recycled view already
			// carries its holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_order_item, null);
				holder = new MyViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (MyViewHolder) convertView.getTag();
			}

			final ZjOrderInfoGoodsBean bean = mDataList.get(position);
			// Every optional part is hidden at the start of each bind, because a recycled row may
			// still show another row's state; only type 200 turns ll_button1 and btline back on.
			holder.ll_button1.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
			holder.ll_button2.setVisibility(View.GONE);
			holder.btline.setVisibility(View.GONE);
			// The separator is hidden on the first row only.
			if(position == 0){
				holder.line_b2.setVisibility(View.GONE);
			}else{
				holder.line_b2.setVisibility(View.VISIBLE);
			}
			holder.tv_shopname.setText(bean.getStorename());
			holder.tv_ordernumber.setText(bean.getOrdercode());
			holder.ordertime.setText(bean.getOrdertime());
			
			// At most two products are shown. With 3 products, pruductnum becomes 2 and the second
			// block is visible; with 1, the second block is hidden; with 0, the loop fills
			// nothing.
			int pruductnum = bean.getProductlist().size();
			if(bean.getProductlist().size()>=2){
				holder.rl_product2.setVisibility(View.VISIBLE);
				pruductnum = 2;
			}else{
				holder.rl_product2.setVisibility(View.GONE);
			}
			for(int i=0;i<pruductnum;i++){
				if(i==0){
					setProductdata(bean, i, holder.image_product1, holder.tv_productname1,
							holder.tv_content1, holder.tv_productmodle1, holder.tv_productnumber1);
				}else{
					setProductdata(bean, i, holder.image_product2, holder.tv_productname2,
							holder.tv_content2, holder.tv_productmodle2, holder.tv_productnumber2);
				}
			}
			holder.tv_productspecies.setText("" + bean.getSkunum());
			// The formatted price must contain a '.'. For example, "12.50" puts "12" in tv_money
			// and ".50", dot included, in tv_smallchange.
			String tempPrice = ZjUtils.getFormatPrice(bean.getPayamount());
			holder.tv_money.setText("" + tempPrice.substring(
					0, tempPrice.indexOf(".")));
			holder.tv_smallchange.setText("" + tempPrice.substring(tempPrice.indexOf(".")));

			// For type -1 the label comes from the order's own orderstatustip; values other than
			// 1, 2, 3, 10 and -100 leave the label text and colour unchanged.
			if(type==-1){
				switch (bean.getOrderstatustip()) {
				case 1:
					holder.tv_ordertype.setText("待审批");
					holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_yellow));
					break;
				case 2:
					holder.tv_ordertype.setText("待取货");
					holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_yellow));
					break;
				case 3:
					holder.tv_ordertype.setText("取货中");
					holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_green));
					break;
				case 10:
					holder.tv_ordertype.setText("已完成");
					holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_black_content));
					break;
				case -100:
					holder.tv_ordertype.setText("异常单");
					holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_red));
					break;
				}
			}else{
				// For the other types the label depends on type alone, except 700. Type 200 also
				// prefixes the courier's name and shows the dial button.
				if(type==0){
					holder.tv_ordertype.setText("待取货");
					holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_yellow));
				}else if(type==200){
					holder.tv_ordertype.setText(bean.getSendmembername()+"取货中");
					holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_green));
					holder.btline.setVisibility(View.VISIBLE);
					holder.ll_button1.setVisibility(View.VISIBLE);
					holder.tv_button1.setText("联系配送员");
					setDrawableLeft(holder.tv_button1,R.drawable.map_pop_phone_icon);
				}else if(type==300){
					holder.tv_ordertype.setText("已完成");
					holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_black_content));
				}else if(type==700){
					// The label follows ordersstatus; the colour is red for every order, and a
					// status outside the five listed keeps the previous text.
					if(bean.getOrdersstatus()==-100) {
						holder.tv_ordertype.setText("取消订单");
					}
					if(bean.getOrdersstatus()==-200) {
						holder.tv_ordertype.setText("客户拒收");
					}
					if(bean.getOrdersstatus()==-300) {
						holder.tv_ordertype.setText("错单");
					}
					if(bean.getOrdersstatus()==-400) {
						holder.tv_ordertype.setText("审批未通过");
					}
					if(bean.getOrdersstatus()==-500) {
						holder.tv_ordertype.setText("冻结中");
					}
					holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_red));
				} else if (type == -100) {
					holder.tv_ordertype.setText("审批中");
					holder.tv_ordertype.setTextColor(getResources().getColor(R.color.v_yellow));
				}
			}
			
			// A new listener is set on every bind so that the captured bean matches this row.
			// ACTION_DIAL only opens the dialer with the number and places no call; an empty phone
			// does nothing.
			holder.ll_button1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(StringUtils.isNotEmpty(bean.getSendmemberphone())){
						Uri uri = Uri.parse("tel:" + bean.getSendmemberphone());
						// 系统拨号
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						activity.startActivity(intent);
					}
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The detail screen receives the order id and a fixed status value of 9.
					Intent orderinfoitent = new Intent(getActivity(),ReturnGoodsOrderDetailActivity.class);
					orderinfoitent.putExtra("orderid", mDataList.get(position).getOrderid());
					orderinfoitent.putExtra("status", 9);
					startActivity(orderinfoitent);
				}
			});

			return convertView;
		}

		/**
		 * Caches every view of one row so that findViewById runs only once per inflated row.
		 */
		private class MyViewHolder {
			private View line_b2;
			private TextView tv_shopname;
			private TextView tv_ordertype;
			private TextView tv_ordernumber;
			private TextView ordertime;
			
			private ImageView image_product1;
			private TextView tv_productname1;
			private TextView tv_content1;
			private TextView tv_productmodle1;
			private TextView tv_productnumber1;
			
			private RelativeLayout rl_product2;
			private ImageView image_product2;
			private TextView tv_productname2;
			private TextView tv_content2;
			private TextView tv_productmodle2;
			private TextView tv_productnumber2;
			
			private TextView tv_productspecies;
			private TextView tv_money;
			private TextView tv_smallchange;
			
			private LinearLayout ll_button1;
			private TextView tv_button1;
			
			private View line;
			
			private View btline;
			private LinearLayout ll_button2;
			private TextView tv_button2;
			
			public MyViewHolder(View convertView) {
				line_b2 = convertView.findViewById(R.id.line_b2);
				tv_shopname = convertView.findViewById(R.id.tv_shopname);
				tv_ordertype = convertView.findViewById(R.id.tv_ordertype);
				tv_ordernumber = convertView.findViewById(R.id.tv_ordernumber);
				ordertime = convertView.findViewById(R.id.ordertime);
				
				image_product1 = convertView.findViewById(R.id.image_product1);
				tv_productname1 = convertView.findViewById(R.id.tv_productname1);
				tv_content1 = convertView.findViewById(R.id.tv_content1);
				tv_productmodle1 = convertView.findViewById(R.id.tv_productmodle1);
				tv_productnumber1 = convertView.findViewById(R.id.tv_productnumber1);
				
				rl_product2 = convertView.findViewById(R.id.rl_product2);
				image_product2 = convertView.findViewById(R.id.image_product2);
				tv_productname2 = convertView.findViewById(R.id.tv_productname2);
				tv_content2 = convertView.findViewById(R.id.tv_content2);
				tv_productmodle2 = convertView.findViewById(R.id.tv_productmodle2);
				tv_productnumber2 = convertView.findViewById(R.id.tv_productnumber2);
				
				tv_productspecies = convertView.findViewById(R.id.tv_productspecies);
				tv_money = convertView.findViewById(R.id.tv_money);
				tv_smallchange = convertView.findViewById(R.id.tv_smallchange);
				
				ll_button1 = convertView.findViewById(R.id.ll_button1);
				tv_button1 = convertView.findViewById(R.id.tv_button1);
				
				line = convertView.findViewById(R.id.line);
				
				btline = convertView.findViewById(R.id.btline);
				ll_button2 = convertView.findViewById(R.id.ll_button2);
				tv_button2 = convertView.findViewById(R.id.tv_button2);
			}
		}
		
		/**
		 * Fills one product block from productlist[i]; i must be below the list size.
		 */
		private void setProductdata(ZjOrderInfoGoodsBean bean,int i, ImageView image_product, 
				TextView tv_productname, TextView tv_content, TextView tv_productmodle, TextView tv_productnumber){
			ZjImageLoad.getInstance().loadImage(bean.getProductlist().get(i).getMainimage(), image_product, 0,
					R.drawable.img_default_product);
			tv_productname.setText(bean.getProductlist().get(i).getProductname());
			tv_content.setText(ZjUtils.getFormatPrice(bean.getProductlist().get(i).getPrice()));
			// The quantity defaults to the integer format; bulk items sold by kilogram overwrite
			// it below with the price format, which keeps decimals.
			tv_productnumber.setText("x" + ZjUtils.getFormatInt2(bean.getProductlist().get(i).getNum()));
			// Four cases. Loose liquor by kilogram; loose liquor per barrel of packsize kg; single
			// bottle with an optional capacity; and full case, shown as capacity*packsize bottles,
			// or packsize alone when capacity is empty.
			if (bean.getProductlist().get(i).isIsbulk()) {// true散装
				if (bean.getProductlist().get(i).getSaleunit() == 0) {// 0公斤
					tv_productmodle.setText("散酒（公斤）");
					tv_productnumber.setText("x" + ZjUtils.getFormatPrice(bean.getProductlist().get(i).getNum()));
				} else {
					tv_productmodle.setText("散酒（"+bean.getProductlist().get(i).getPacksize()+"公斤/桶）");
				}
				
			} else {// false 非散装
				if (bean.getProductlist().get(i).getSaleunit() == 0) {// 0 单瓶装
					if(StringUtils.isNotEmpty(bean.getProductlist().get(i).getCapacity())){
						tv_productmodle.setText("单瓶装（" + bean.getProductlist().get(i).getCapacity() + "）");
					}else{
						tv_productmodle.setText("单瓶装");
					}
				} else {
					if(StringUtils.isNotEmpty(bean.getProductlist().get(i).getCapacity())){
						tv_productmodle.setText("整箱装（" + bean.getProductlist().get(i).getCapacity() + "*"+
								bean.getProductlist().get(i).getPacksize()+"瓶）");
					}else{
						tv_productmodle.setText("整箱装（" + bean.getProductlist().get(i).getPacksize()+"瓶）");
					}
				}
			}
		}
		
		/**
		 * Puts the drawable to the left of the text, sized to its minimum width and height;
		 * setCompoundDrawables draws with the drawable's own bounds.
		 */
		private void setDrawableLeft(TextView textview,int drawableID){
			Drawable drawable = getResources().getDrawable(drawableID);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			textview.setCompoundDrawables(drawable, null, null, null);
		}
	}
	
	/**
	 * Cancels an order, sending position as the second argument. The dialog is created lazily in
	 * case onCreate has not set it.
	 */
	private void cancelorder(final int position){
		if (mLoadingDailog == null)
			mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
		mLoadingDailog.show();
		Api.cancelorder("", position, "", appContext, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The dialog is closed before parsing, whatever the outcome.
				mLoadingDailog.dismiss();
				try {
					if (!TextUtils.isEmpty(response.toString())) {
						String result = response.getString("result");
						if(result.equals("107")){
							ToastUtil.showMessage(ReturnManageFragment.this.getActivity(), response.getString("descr"));
							ZjUtils.ExitAndtoLogin(ReturnManageFragment.this.getActivity());
						}else if (!result.equals("0")) {
							ToastUtil.showMessage(ReturnManageFragment.this.getActivity(), response.getString("descr"));
						} else {
							// A missing cancelresult defaults to -1, which matches no branch, so
							// nothing is shown.
							int cancelresult = response.optInt("cancelresult", -1);
							if(cancelresult==0){//0-取消成功，1-部分商品已发货无法取消，2-商品已发货无法取消，3-商品已收货无法取消，4-订单不存在5—取消失败
								ToastUtil.showMessage(ReturnManageFragment.this.getActivity(), "订单取消成功");
								// On success a broadcast is sent through HomeFragment, and this
								// list reloads from page 1.
								HomeFragment.sendBroadcastMessageReceiver(ReturnManageFragment.this.getActivity());
								initData(true,true);
							}else if(cancelresult==1){
								ToastUtil.showMessage(ReturnManageFragment.this.getActivity(), "部分商品已发货无法取消");
							}else if(cancelresult==2){
								ToastUtil.showMessage(ReturnManageFragment.this.getActivity(), "商品已发货无法取消");
							}else if(cancelresult==3){
								ToastUtil.showMessage(ReturnManageFragment.this.getActivity(), "商品已收货无法取消");
							}else if(cancelresult==4){
								ToastUtil.showMessage(ReturnManageFragment.this.getActivity(), "订单不存在");
							}else if(cancelresult==5){
								ToastUtil.showMessage(ReturnManageFragment.this.getActivity(), "取消失败");
							}
						}
					}
				} catch (JSONException e) {
					// A malformed response is reported as a failed cancellation.
					ToastUtil.showMessage(ReturnManageFragment.this.getActivity(), "取消失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDailog.dismiss();
				ToastUtil.showMessage(ReturnManageFragment.this.getActivity(), "网络异常");
			}
		});
	}
	
	/**
	 * Toggles the empty-state view; it runs after each successful load, before the adapter is
	 * notified.
	 */
	public void setNoData() {
		if (mDataList.size()==0) {
			pull_refresh_distribution.showNoDataView();
		} else {
			pull_refresh_distribution.dismissNoDataView();
		}
	}
}
