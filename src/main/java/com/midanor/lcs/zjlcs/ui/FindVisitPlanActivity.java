/*
 * Shows a paged, pull-to-refresh list of visit plans, filtered by time range, status,
 * executed-or-created and sort order, chosen from a four-tab popup title bar. Each filter choice
 * updates the fields that hold the query, then calls headerRefreshing on the pull view.
 * onHeaderRefresh reloads page 1 through loadData, and load-more appends the next page. A
 * broadcast with action updateKey triggers the same refresh from other screens. MyListAdapter
 * renders each plan with a visit progress percentage and a status icon and color, and a tap opens
 * that plan's details.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.FindVisitPlanBean;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.view.titles.MyPopupWindow;
import com.midanor.lcs.zjlcs.ui.view.titles.MyTitleView;
import com.midanor.lcs.zjlcs.ui.view.titles.PopupWindowItemClickListener;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.TimeUtil;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 拜访计划
 */
public class FindVisitPlanActivity extends BaseFragmentActivity implements PullToRefreshView.OnHeaderRefreshListener {
	@ViewInject(R.id.pull_refresh_view) 
	private PullToRefreshView pull_refresh_view ;
	
	@ViewInject(R.id.mListViews)  
	private ListView mListViews;
	
	@ViewInject(R.id.title_selete) 
	private MyTitleView mTitleView ;
	
	private MyPopupWindow popupWindow;
	/**
	 * Tab captions, in the same order as itemList1 to itemList4 and as the tab index 0 to 3
	 * handled in the popup click listener.
	 */
	private String[] arrTitle = new String[]{"时间","状态", "我执行的", "默认排序"};
	
	private List<String> itemList1 ;
	private List<String> itemList2 ;
	private List<String> itemList3 ;
	private List<String> itemList4 ;
	private int UPDATE_REQUEST_CODE = 36;
	private int planlisttype = 1 ;		// 数据类型(1：我执行的；2:我创建的)
	/**
	 * -255 stands for all statuses; the popup maps the other choices to 0, 1, 2, 3 and -1, the
	 * same codes that setDatas styles.
	 */
	private int planstatus = -255;		// 计划状态
	/**
	 * Stays empty until the time callback in chooseTime supplies a range.
	 */
	private String starttime = "";		// 开始时间
	private String endtime = "" ;		// 结束时间
	@ViewInject(R.id.image_right)
	private ImageView image_right ;
	
	@ViewInject(R.id.image_right_search)
	private ImageView image_right_search ;
	
	private int sorttype = 0 ;			// 排序字段（0：默认排序，2:开始时间，3结束时间）
	/**
	 * With sorttype 2 or 3, 0 is paired with the early-to-late items and 1 with the late-to-early
	 * items; the default sort uses 1.
	 */
	private int direction = 1 ;		// 排序方式
	/**
	 * Next page to request. It is reset to 1 by a pull-down refresh and incremented only when a
	 * page returns at least one item.
	 */
	private int pageindex = 1 ;
	private int pagesize = 10 ;
	/**
	 * Set when a page returns fewer than 10 items, so later load-more calls end without a request
	 * until a pull-down refresh clears it.
	 */
	private boolean isAddAll ;
	
	private List<FindVisitPlanBean> mList ;
	private MyListAdapter adapter ;
	
	private LoadingDailog mLoadingDailog ;
	
	/**
	 * Broadcast action that any sender can use to make this list reload.
	 */
	public static String updateKey = "com.midanor.lcs.zjlcs.ui.FindVisitPlanActivity" ;
	private UpdateListDataReceive receive ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_find_visit_plan);
		x.view().inject(this);
		
		// Order matters: initView creates the list and adapter that the refresh path uses, and
		// initTabDate fills the item lists that initTitleView hands to the popup.
		initHeader();
		initView() ;
		initTabDate() ;
		initTitleView();
		// Starts the first load: the time callback stores today's range and then refreshes.
		chooseTime("今天");
		
		IntentFilter  intf = new IntentFilter(updateKey);
		receive = new UpdateListDataReceive();
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(receive, intf);
	}
	
	private void initView(){
		mList = new ArrayList<FindVisitPlanBean>() ;
		adapter = new MyListAdapter() ;
		mListViews.setAdapter(adapter);
		pull_refresh_view.setOnHeaderRefreshListener(this);
		
		// Load-more passes false for isDownRefesh, so pageindex is kept and results are appended.
		pull_refresh_view.setOnLoadMoreListener(mListViews,new PullToRefreshView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadData(false, false);
			}
		});
		
	}
	
	private void initHeader(){
		setHeaderTitle("拜访计划");
		image_right.setVisibility(View.VISIBLE);
		image_right_search.setVisibility(View.VISIBLE);
	}

	private void initTabDate() {
		itemList1 = new ArrayList<String>();
		itemList1.add("全部计划时间");
		itemList1.add("今天");
		itemList1.add("本周");
		itemList1.add("本月");
		itemList1.add("本年");
		itemList1.add("自定义");

		itemList2 = new ArrayList<String>();
		itemList2.add("全部");
		itemList2.add("未开始");
		itemList2.add("未完成");
		itemList2.add("已完成");
		itemList2.add("已逾期");
		itemList2.add("已中止");

		itemList3 = new ArrayList<String>();
		itemList3.add("我执行的");
		itemList3.add("我创建的");

		itemList4 = new ArrayList<String>();
		itemList4.add("默认排序");
		itemList4.add("开始时间从早到晚");
		itemList4.add("开始时间从晚到早");
		itemList4.add("结束时间从早到晚");
		itemList4.add("结束时间从晚到早");
	}

	/**
	 * xUtils binds clicks on both header images to this method through the annotation.
	 */
	@Event({R.id.image_right_search,R.id.image_right})
	private void titleClicks(View v){
		switch (v.getId()) {
		case R.id.image_right_search:// 搜索
			Intent searchIntent = new Intent(FindVisitPlanActivity.this,VisitPlanManagementSearchActiviy.class);
			startActivity(searchIntent);
			break;
		case R.id.image_right:// 添加
			Intent createPlan = new Intent(FindVisitPlanActivity.this,CreateVisitPlanActivity.class);
			createPlan.putExtra("isFromFindVisitPlanActivity", true);
			startActivity(createPlan);
			break;
		default:
			break;
		}
	}

	private void initTitleView() {
		mTitleView.setTitleText(arrTitle);
		popupWindow = new MyPopupWindow(FindVisitPlanActivity.this, mTitleView);
		popupWindow.setTitleList(itemList1, itemList2, itemList3, itemList4);
		popupWindow.setOnPopupWindowItemClick(new PopupWindowItemClickListener() {
			@Override
			public void OnPopupWindowItemClick(int index, int i, String text) {
				// index is the tab (0 time, 1 status, 2 executor, 3 sort), i is the item's
				// position in that tab and text is its label. The time tab returns early because
				// chooseTime refreshes from its own callback; the other tabs fall through to
				// headerRefreshing below.
				switch (index) {
				case 0://时间
					chooseTime(text);
					return;
				case 1://状态
					// Matched on the label text; an unknown label leaves planstatus unchanged but
					// still refreshes.
					switch (text) {
					case "全部":
						planstatus = -255 ;
						break;
					case "未开始":
						planstatus = 0 ;
						break;
					case "未完成":
						planstatus = 1 ;
						break;
					case "已完成":
						planstatus = 2 ;
						break;
					case "已逾期":
						planstatus = 3 ;
						break;	
					case "已中止":
						planstatus = -1 ;
						break;	
					default:
						break;
					}
					break;
				case 2://我执行
					switch (i) {
					case 0:
						planlisttype = 1 ;
						break;
					case 1:
						planlisttype = 2 ;
						break;
					default:
						break;
					}
					break;
				case 3://排序
					// Example: position 3, "结束时间从早到晚", gives sorttype 3 with direction 0.
					switch (i) {
					case 0:
						sorttype = 0 ;		// 排序字段（0：默认排序，2:开始时间，3结束时间）
						direction = 1 ;
						break;
					case 1:
						sorttype = 2 ;
						direction = 0 ;
						break;
					case 2:
						sorttype = 2 ;
						direction = 1 ;
						break;
					case 3:
						sorttype = 3 ;
						direction = 0 ;
						break;
					case 4:
						sorttype = 3 ;
						direction = 1 ;
						break;
					default:
						break;
					}
					break;
				}
				pull_refresh_view.headerRefreshing();
			}
		});
		// Shows "今天" and highlights item 1 of tab 0, to match the chooseTime("今天") call in
		// onCreate.
		mTitleView.setTitleName("今天", false);
		popupWindow.setChangeItemColor(0, 1);
	}
	
	private void chooseTime(final String str){
		 TimeUtil.getInstance().getSelectTime(FindVisitPlanActivity.this, str, false, new TimeUtil.TimeCallBack(){
			@Override
			public void callBack(String starttime, String endtime) {
				// A start that is only " 00:00:00" or an end that is only " 23:59:59" has no date
				// part. It is ignored: the filters stay unchanged and no refresh happens.
				if (" 00:00:00".equals(starttime)  || " 23:59:59".equals(endtime)) {
					return;
				}else {
					FindVisitPlanActivity.this.starttime = starttime;
					FindVisitPlanActivity.this.endtime = endtime ;
					// Only the custom choice relabels the time tab here.
					if(str.equals("自定义"))
						mTitleView.setTitleName("自定义", false);
					
					pull_refresh_view.headerRefreshing();
				}
			}
		});
	}
	
	public class UpdateListDataReceive extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			pull_refresh_view.headerRefreshing();
		}
	}
	
	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy, balancing the registration in onCreate.
		unregisterReceiver(receive);
		super.onDestroy();
	}
	
	private void loadData(boolean isProgressShow,final boolean isDownRefesh) {
		// A pull-down refresh starts over from page 1 and clears the end-of-list flag, so new
		// filters take effect from the first page.
		if(isDownRefesh){
			isAddAll = false ;
			pageindex = 1 ;
		}
		
		// Once the last page has arrived, load-more completes at once and shows the end view
		// without calling the server.
		if(isAddAll){
			pull_refresh_view.onLoadMoreComplete();
			pull_refresh_view.showTheEndView();
			return ;
		}
		
		Api.getplanlist(planlisttype, planstatus, "", starttime, endtime, sorttype, direction, pageindex,
			pagesize, appContext, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// Both completions are called, since either gesture may have started this
					// request.
					pull_refresh_view.onHeaderRefreshComplete();
					pull_refresh_view.onLoadMoreComplete();
					try {
						if(TextUtils.isEmpty(response.toString())) return ;
						String result = response.getString("result");
						 
						// "107" shows the server's descr, then exits to login. Any other value
						// except "0" only shows descr, and "0" is success.
						if (result.equals("107")) {
							ToastUtil.showMessage(FindVisitPlanActivity.this, response.getString("descr"));
							ZjUtils.ExitAndtoLogin(FindVisitPlanActivity.this);
						}else if(!result.equals("0")){//失败
							ToastUtil.showMessage(FindVisitPlanActivity.this, response.getString("descr"));
						}else{//成功
							List<FindVisitPlanBean> items = MyJsonUtils.jsonToListClass(response.getString("list"), FindVisitPlanBean.class);
							// The list is cleared only on a pull-down and only after a successful
							// reply, so the old rows stay visible until their replacement arrives.
							if(isDownRefesh){
								mList.clear();
							}
							if(items.size()>0){
								mList.addAll(items);
								pageindex ++ ;
							}
							// Example: with pagesize 10, a page of 7 items is appended, pageindex
							// advances and isAddAll becomes true, so the next load-more stops at
							// the check above.
							if(items.size()<10){//设置上拉刷新标识
								pull_refresh_view.dismissNoDataView();
								isAddAll = true ;
							}
						}
						
					} catch (Exception e) {
						// A parse failure, for example a missing "list" key, ends the header
						// refresh and shows a generic failure toast.
						pull_refresh_view.onHeaderRefreshComplete() ;
						try {
							ToastUtil.showMessage(FindVisitPlanActivity.this, "获取信息失败");
						} catch (Exception e1) {
						}
					} finally{
						// Runs after every path through the try, including the early return, so
						// the empty view and the adapter always match mList.
						if(mList.size()==0){
	                        pull_refresh_view.showNoDataView() ;
	                    }else{
	                    	pull_refresh_view.dismissNoDataView() ;
	                    }
						adapter.notifyDataSetChanged();
					}
				}
			},
	
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) { 
					// A network error only ends the refresh spinners and shows a toast; mList and
					// pageindex stay as they were.
					pull_refresh_view.onHeaderRefreshComplete();
					pull_refresh_view.onLoadMoreComplete();
					ToastUtil.showMessage(appContext, "网络异常");
				}
		});
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down handler: reloads page 1 and replaces the list.
		loadData(false, true) ;
	}

	public class MyListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled through the ViewHolder stored in the view's tag, so every field
			// below must be set on each bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FindVisitPlanActivity.this).inflate(R.layout.listview_task_visitplan_management_item,null);
				holder.tv_taskname = (TextView) convertView.findViewById(R.id.tv_taskname);
				holder.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
				holder.tv_starttime = (TextView) convertView.findViewById(R.id.tv_starttime);
				holder.tv_endtime = (TextView) convertView.findViewById(R.id.tv_endtime);
				holder.tv_foundername = (TextView) convertView.findViewById(R.id.tv_foundername);
				holder.tv_founderphone = (TextView) convertView.findViewById(R.id.tv_founderphone);
				holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progressBar);
				holder.tv_progress = (TextView)convertView.findViewById(R.id.tv_progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv_taskname.setText(mList.get(position).getTitle());
			
			// The creation time is shown as a relative distance string built by TimeDistance.
			TimeDistance timeDistance = new TimeDistance(mList.get(position).getCreatetime()) ;
			String distance = timeDistance.getTimeDistanceString() ;
			holder.tv_createtime.setText(distance);
			holder.tv_starttime.setText(ZjUtils.getFormateDateByType(mList.get(position).getStarttime(), 4)+" 开始");
			holder.tv_endtime.setText(ZjUtils.getFormateDateByType(mList.get(position).getEndtime(), 4)+" 结束");
			holder.tv_foundername.setText(mList.get(position).getCreator());
			holder.tv_founderphone.setText(mList.get(position).getCreatorphonenumber());
			
			// VISIBLE is set explicitly because a recycled row may have been hidden by an earlier
			// bind.
			if(StringUtils.isNotEmpty(mList.get(position).getRemark())){
				holder.tv_remark.setText(mList.get(position).getRemark());
				holder.tv_remark.setVisibility(View.VISIBLE);
			}else{
				holder.tv_remark.setVisibility(View.GONE);
			}
			holder.tv_state.setText(mList.get(position).getStatusdescrnew());
			
			// The zero check avoids dividing by planvisitcount. Integer division truncates: 2
			// visited of 3 planned gives 200/3 = 66%.
			if(mList.get(position).getPlanvisitcount()==0){
				holder.tv_progress.setText(0+"%");
				holder.progressBar.setProgress(0);
			}
			else{
				holder.tv_progress.setText(mList.get(position).getVisitedcount()*100/mList.get(position).getPlanvisitcount()+"%");
				holder.progressBar.setProgress(mList.get(position).getVisitedcount()*100/mList.get(position).getPlanvisitcount());
			}
			
			int newStatus = mList.get(position).getStatusnew();
			// Re-styles the status on every bind, since a recycled row keeps the colors of its
			// earlier plan.
			setDatas(newStatus,holder.tv_state,holder.tv_progress);
			
			// The listener is replaced on each bind so that a recycled row opens the plan at its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FindVisitPlanActivity.this, VisitPlanDetailsActivtiy.class);
					intent.putExtra("planid", mList.get(position).getPlanid());
					intent.putExtra("timingstartdate", mList.get(position).getStartdate());
					
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
		
		private class ViewHolder{
		    private TextView tv_taskname ;			// 计划名称
		    private ProgressBar progressBar ;		// 百分比进度条
			private TextView tv_progress ;			// 进度
			private TextView tv_state ;				// 状态
			private TextView tv_createtime ;		// 创建时间
			private TextView tv_starttime ;			// 开始时间
			private TextView tv_endtime ;			// 结束时间
			private TextView tv_foundername ;		// 创建人
			private TextView tv_founderphone ;		// 创建人号码
			private TextView tv_remark ;			// 备注
			
			
		}
	}
	
	/*
	 * 设置状态
	 */
	private void setDatas(int newStatus,TextView tv_state,TextView tv_progress){
		// Starts from grey so a recycled green row is reset. Statuses -1, 0 and 3 stay grey, and 1
		// and 2 turn green.
		tv_state.setTextColor(getResources().getColor(R.color.new_grey2));
		tv_progress.setTextColor(getResources().getColor(R.color.new_grey2));
		
		switch (newStatus) {
		case -1:// 已中止
			setDrawableLeft(tv_state, R.drawable.v2_state_discontinued);
			break;
		case 0:// 未开始
			setDrawableLeft(tv_state, R.drawable.v2_state_notbegain);
			break;
		case 1:// 未完成
			setDrawableLeft(tv_state, R.drawable.v2_state_notcomplete);
			tv_state.setTextColor(getResources().getColor(R.color.v_green));
			tv_progress.setTextColor(getResources().getColor(R.color.v_green));
			break;
		case 2:// 已完成
			setDrawableLeft(tv_state, R.drawable.v2_state_completed);
			tv_state.setTextColor(getResources().getColor(R.color.v_green));
			tv_progress.setTextColor(getResources().getColor(R.color.v_green));
			break;

		case 3:// 已逾期
			setDrawableLeft(tv_state, R.drawable.v2_overdue);
			break;
		}
	}

	private void setDrawableLeft(TextView textView,int drawableId){
		Drawable drawableL = getResources().getDrawable(drawableId);
		// setCompoundDrawables draws nothing sized unless bounds are set, so the drawable's
		// minimum width and height are used.
		drawableL.setBounds(0, 0, drawableL.getMinimumWidth(),drawableL.getMinimumHeight());
		textView.setCompoundDrawables(drawableL, null, null, null);
	}
}
