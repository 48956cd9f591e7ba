/*
 * Shows a paged list of approval records fetched from the server, filtered by whichever entries
 * are checked in the host activity's static typelist, statelist and operationlist. Pulling down
 * reloads page one, and stopping a scroll at the last row requests the next page. pageindex and
 * isAddAll track paging between requests. mDataList is the same list instance the adapter reads,
 * so each response edits it in place and then notifies the adapter. Each row is coloured by audit
 * status, and tapping a row opens ApprovalDetailsActivity with the record id.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ApprovalTypeBean;
import com.midanor.lcs.zjlcs.bean.BeOverApprovalBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.ApprovalDetailsActivity;
import com.midanor.lcs.zjlcs.ui.MyApprovalManagementActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApprovalManagementFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {

	private View view;
	private TextView text_totalnum;//总数
	private TextView text_screen;//筛选
	private PullToRefreshView pull_refresh_distribution;
	private LinearLayout ll_nodata;
	private ListView lv_distribution;
	private ListAdapter adapter;
	/**
	 * Shared by reference with ListAdapter, so it must only be cleared or appended to, never
	 * reassigned, or the adapter would keep showing the old list.
	 */
	private List<BeOverApprovalBean> mDataList = new ArrayList<>();
	private List<BeOverApprovalBean> tempDataList = new ArrayList<BeOverApprovalBean>();
	private LoadingDailog mLoadingDailog;
	/**
	 * Read from the arguments and passed to the API; getView and the click handlers use 0 to allow
	 * revoking and 1 to show my own opinion icon.
	 */
	private int type;//被审核0 还是审核1
	/**
	 * Selects this fragment's slot in MyApprovalManagementActivity.isFresh.
	 */
	private int index;
	/**
	 * Set once mDataList reaches the server's totalcount; blocks further load-more requests until
	 * a refresh resets it.
	 */
	private boolean isAddAll;//是否加载全部
	/**
	 * One-based page number of the next request; it advances only after a successful response that
	 * leaves records still unloaded.
	 */
	private int pageindex=1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_approvalmanagement, null);
		// getArguments() must be non-null here; a missing "type" or "index" key reads as 0.
		type = getArguments().getInt("type");
		index = getArguments().getInt("index");
		text_totalnum = (TextView)view.findViewById(R.id.text_totalnum);
		text_screen = (TextView)view.findViewById(R.id.text_screen);
		text_screen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyApprovalManagementActivity.mDrawerLayout.setDrawerLockMode(2);//锁定为打开状态
				// Works through the activity's static mDrawerLayout, so the host must be
				// MyApprovalManagementActivity and already created.
				MyApprovalManagementActivity.mDrawerLayout.openDrawer(Gravity.RIGHT);
			}
		});
		pull_refresh_distribution = (PullToRefreshView) view.findViewById(R.id.pull_refresh_distribution);
		ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
		lv_distribution = (ListView) view.findViewById(R.id.lv_distribution);
		pull_refresh_distribution.setOnHeaderRefreshListener(this);
		adapter = new ListAdapter(getActivity(), mDataList);
		lv_distribution.setAdapter(adapter);
		mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
		// Loads the next page once scrolling stops with the last visible row at or beyond the
		// final item. For example, with 20 rows, a last visible position of 19 satisfies 19 >= 19
		// and triggers initData(true,false).
		lv_distribution.setOnScrollListener(new AbsListView.OnScrollListener() { // 滚动监听  
			  
			private int lastVisibleItemPosition;//上次最后可见位置
			
		    @Override  
		    public void onScrollStateChanged(AbsListView view, int scrollState) {  
		        //最后可见位置到达列表末尾且滚动停止时，表示已经滑到最底部
		        if (view.getCount() > 0) {//如果列表不为空
		        	if(scrollState == SCROLL_STATE_IDLE&&this.lastVisibleItemPosition>=view.getCount()-1){
			        	initData(true,false);//加载更多数据
			        }  
				}
		    } 
		      
		    @Override  
		    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) { 
		    	// The position is cached here because onScrollStateChanged is not given visible
		    	// positions.
		    	this.lastVisibleItemPosition = lv_distribution.getLastVisiblePosition();
		    } 
		}); 
		// The first load shows the dialog and starts from page one.
		initData(true,true);
		return view;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// No dialog here, because the pull header already shows progress; isRefresh restarts
		// paging at page one.
		initData(false,true);
	}

	public void notifyDataSetChanged(){
		setNoData();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Reloads only if the host flagged this tab. The flag is cleared as soon as the request is
	 * sent, not when it succeeds, so a failed reload is not repeated by the next call.
	 */
	public void onRefresh(){
		if(MyApprovalManagementActivity.isFresh[index]){
			initData(true,true);
			MyApprovalManagementActivity.isFresh[index]=false;
		}
	}
	
	/**
	 * isShowDialog controls the loading dialog; isRefresh restarts at page one and replaces the
	 * list instead of appending to it.
	 */
	private void initData(final boolean isShowDialog,final boolean isRefresh) {
		JSONArray approvaltypelist = new JSONArray();
		JSONArray approvalstatuslist = new JSONArray();
		JSONArray myapprovalstatuslist = new JSONArray();
		for (ApprovalTypeBean bean : MyApprovalManagementActivity.typelist) {
			if (bean.ischecked())
				approvaltypelist.put(bean.getTypeid());
		}
		for (ApprovalTypeBean bean : MyApprovalManagementActivity.statelist) {
			if (bean.ischecked())
				approvalstatuslist.put(bean.getTypeid());
		}
		for (ApprovalTypeBean bean : MyApprovalManagementActivity.operationlist) {
			if (bean.ischecked())
				myapprovalstatuslist.put(bean.getTypeid());
		}
		// An empty filter is sent as the single value -100, so the request never carries an empty
		// array.
		if (approvaltypelist.length() == 0) approvaltypelist.put(-100);
		if (approvalstatuslist.length() == 0) approvalstatuslist.put(-100);
		if (myapprovalstatuslist.length() == 0) myapprovalstatuslist.put(-100);
		// This reset runs before the isAddAll check, so a refresh always goes through even after
		// every page has been loaded.
		if (isRefresh) {
			isAddAll=false;
			pageindex=1;
		}
		if (isAddAll) {//如果全部加载完则停止
			ToastUtil.showMessage(getActivity(), "已加载全部数据！");
			return;
		}
		if(isShowDialog){
			if(mLoadingDailog!=null && !mLoadingDailog.isShowing()){
				mLoadingDailog.show();
			}
		}

		// The request is asynchronous, and both callbacks dismiss the dialog and end the header
		// refresh, so neither stays stuck whatever the outcome.
		Api.getapprovallistv2(type,pageindex,approvaltypelist,approvalstatuslist,myapprovalstatuslist, appContext, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(isShowDialog){
					if (mLoadingDailog.isShowing()) {
						mLoadingDailog.dismiss();
					}
				}
				pull_refresh_distribution.onHeaderRefreshComplete();
				try {
					if (TextUtils.isEmpty(response.toString())) {
						return;
					}
					String result = response.getString("result");
					// Result "107" shows the server message and sends the user back to login. Any
					// other value except "0" shows the message only and leaves the list and paging
					// unchanged.
					if (result.equals("107")) {
						ToastUtil.showMessage(activity, response.getString("descr"));
						ZjUtils.ExitAndtoLogin(getActivity());
						return;
					}
					if (!result.equals("0")) {
						ToastUtil.showMessage(getActivity(), response.getString("descr"));
						return;
					}
					text_totalnum.setText(Html.fromHtml("共计<font color='#FF4559'>"+response.getInt("totalcount")+"条</font>"));
					tempDataList.clear();
					tempDataList = MyJsonUtils.jsonToListClass(response.getString("approvallist"), BeOverApprovalBean.class);
					// The old rows are cleared only after a successful response, so on failure the
					// previous list stays visible.
					if (isRefresh) {
						mDataList.clear();
					}
					if (tempDataList.size() > 0) {
						mDataList.addAll(tempDataList);
					} 
					setNoData();
					adapter.notifyDataSetChanged();
					
					// For example, with totalcount 45 and pages of 20, pageindex becomes 2 and
					// then 3. After the third page 45 < 45 is false, so isAddAll is set and
					// further scrolling only shows the toast.
					if (mDataList.size() < response.getInt("totalcount")) {
						pageindex++;//加载更多，页码+1
					} else {
						isAddAll = true;
					}
				} catch (Exception e) {
				} finally{
					if(isShowDialog){
						if (mLoadingDailog.isShowing()) {
							mLoadingDailog.dismiss();
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(isShowDialog){
					if (mLoadingDailog.isShowing()) {
						mLoadingDailog.dismiss();
					}
				}
				pull_refresh_distribution.onHeaderRefreshComplete();
				// pageindex is not advanced on error, so the next scroll to the bottom requests
				// the same page again.
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}
	
	/**
	 * 设置没有数据时默认为可见
	 */
	public void setNoData(){
		// ll_nodata is null until onCreateView runs, so this check lets the method be called
		// before then.
		if(ll_nodata!=null){
			if (mDataList.size() == 0) {
				ll_nodata.setVisibility(View.VISIBLE);
			} else {
				ll_nodata.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 列表数据适配器
	 * 
	 */
	private class ListAdapter extends BaseAdapter {
		private Context mContext;
		private List<BeOverApprovalBean> nmDataList;

		public ListAdapter(Context argContext, List<BeOverApprovalBean> argData) {
			mContext = argContext;
			// Keeps the caller's list reference rather than a copy, so changes to mDataList show
			// up after notifyDataSetChanged.
			nmDataList = argData;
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
			MyViewHolder mHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_approvalmanagement_fragment, null);
				mHolder = new MyViewHolder(convertView);
				convertView.setTag(mHolder);
			} else {
				// Recycled rows reuse their cached holder, so every visibility and listener below
				// is set again on each bind.
				mHolder = (MyViewHolder) convertView.getTag();
			}

			final BeOverApprovalBean bean = nmDataList.get(position);
			mHolder.text_approvalname.setText(bean.getApprovaltype());//审批类型
			mHolder.text_title.setText(bean.getTitle());//标题
			mHolder.text_type.setText(bean.getAuditstatusdesc());//状态描述
			// Hidden first because views are recycled; otherwise a button left visible by a
			// previous row would remain.
			mHolder.btn_approval.setVisibility(View.GONE);
			
			if(bean.getAuditstatus()==0){//审批中
				mHolder.text_type.setTextColor(getResources().getColor(R.color.new_orange));
				mHolder.image_state.setImageResource(R.drawable.ongoing_icon);
				// The button appears only when the record is in progress, my own status is 0, and
				// the current approver id equals the logged-in member id. Integer.parseInt throws
				// if the stored member id is not numeric.
				if(bean.getMyauditstatus()==0&&Integer.parseInt(ZjSQLUtil.getInstance().getMemberId())==bean.getCurrentapprovalmemberid()){//我的审核状态为待审核且当前人等于自己
					mHolder.btn_approval.setVisibility(View.VISIBLE);
				}
			}
			if(bean.getAuditstatus()==1){//已通过
				mHolder.text_type.setTextColor(getResources().getColor(R.color.new_green));
				mHolder.image_state.setImageResource(R.drawable.ok_icon);
			}
			if(bean.getAuditstatus()==-2){//已撤销
				mHolder.text_type.setTextColor(getResources().getColor(R.color.new_grey2));
				mHolder.image_state.setImageResource(R.drawable.revoke_icon);
			}
			// A status outside 0, 1, -2 and -1 keeps the text colour and icon from the view's
			// previous binding.
			if(bean.getAuditstatus()==-1){//未通过
				mHolder.text_type.setTextColor(getResources().getColor(R.color.new_red));
				mHolder.image_state.setImageResource(R.drawable.not_icon);
			}
			
			// Reset for the same recycling reason before the type==1 checks decide whether to show
			// it.
			mHolder.image_myopinion.setVisibility(View.GONE);
			if(type==1){//我审核的，显示审批意见
				if(bean.getMyauditstatus()==1){
					mHolder.image_myopinion.setVisibility(View.VISIBLE);
					mHolder.image_myopinion.setImageResource(R.drawable.i_agree);//同意
				}
				if(bean.getMyauditstatus()==-1){
					mHolder.image_myopinion.setVisibility(View.VISIBLE);
					mHolder.image_myopinion.setImageResource(R.drawable.i_refuse);//拒绝
				}
			}
			mHolder.text_time.setText(bean.getCreatetime());//时间
			mHolder.text_approvalperson.setText(bean.getCurrentapprovalmembername());//当前审核人
			// The button and the whole row open the same detail screen. isCanRevoke is added only
			// when type is 0 and the status is 0.
			mHolder.btn_approval.setOnClickListener(new View.OnClickListener() {//点击审核
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ApprovalDetailsActivity.class);
					intent.putExtra("id", bean.getId());
					if(bean.getAuditstatus()==0&&type==0){
						intent.putExtra("isCanRevoke", true);
					}
					startActivity(intent);
				}
			});
			// A new listener is set on each bind so that it captures the bean for this position,
			// not the recycled row's earlier one.
			convertView.setOnClickListener(new View.OnClickListener() {//进入详情
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ApprovalDetailsActivity.class);
					intent.putExtra("id", bean.getId());
					if(bean.getAuditstatus()==0&&type==0){//我发起的，审核中，可以撤销
						intent.putExtra("isCanRevoke", true);
					}
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		/**
		 * Caches the findViewById lookups once per inflated row so that getView does not repeat
		 * them.
		 */
		private class MyViewHolder {
			private TextView text_approvalname;//审批名字
			private TextView text_type;//审批状态
			private ImageView image_state;
			private ImageView image_myopinion;//审批意见
			private Button btn_approval;//审核按钮
			private TextView text_title;//标题
			private TextView text_ordernumber;//订单编号
			private TextView text_time;//时间
			private TextView text_approvalperson;//审核人

			public MyViewHolder(View argView) {
				text_approvalname = (TextView)argView.findViewById(R.id.text_approvalname);
				text_type = (TextView)argView.findViewById(R.id.text_type);
				image_state =(ImageView)argView.findViewById(R.id.image_state);
				image_myopinion = (ImageView)argView.findViewById(R.id.image_myopinion);
				btn_approval = (Button)argView.findViewById(R.id.btn_approval);
				text_title = (TextView)argView.findViewById(R.id.text_title);
				text_ordernumber = (TextView)argView.findViewById(R.id.text_ordernumber);
				text_time = (TextView)argView.findViewById(R.id.text_time);
				text_approvalperson = (TextView)argView.findViewById(R.id.text_approvalperson);
			}
		}
	}

}
