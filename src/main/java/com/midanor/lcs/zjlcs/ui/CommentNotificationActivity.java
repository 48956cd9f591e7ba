/*
 * Shows a paged list of comment and like notifications, filtered by a read-state option picked
 * from a popup. loadData is the single entry for requests: a refresh resets the paging cursor and
 * bumps a generation counter so that late answers to older requests are dropped, while load-more
 * sends the last row's notification id as the cursor. Tapping a row asks the server to mark it
 * read and opens a detail screen chosen by its message type. The "mark all read" button marks
 * every loaded row read once the server accepts. The popup, list callbacks and network listeners
 * all share datalist, startid, isAddAll, readtype and loadGeneration.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.CommentNotificationBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.Adapter.SelectionPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.TimeDistance;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import reactnative.ReactNativeActivity;

/*
 * 评论和点赞
 */
public class CommentNotificationActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {
	@ViewInject(R.id.ll_newstype)
	private LinearLayout ll_newstype;
	@ViewInject(R.id.pull_refresh_view)
	private PullToRefreshView pull_refresh_view;
	@ViewInject(R.id.listview)
	private ListView listview;
	private LoadingDailog loadingDailog;
	private ListAdapter adapter;
	@ViewInject(R.id.tv_newstype)
	private TextView tv_newstype;
	@ViewInject(R.id.txt_right)
	private TextView txt_right;
	private ListPopupWindow popWindow;
	@ViewInject(R.id.iv_bg)
	private ImageView iv_bg;
	/**
	 * Filter options for the popup, in display order: position 0 has id 0, position 1 has id 2 and
	 * position 2 has id 1. The chosen option's id is copied into readtype.
	 */
	private List<ZjBaseSelectBean> newstypeList = new ArrayList<ZjBaseSelectBean>();
	/**
	 * Backing list of the adapter. Pages are appended to it, and it is cleared only when a refresh
	 * answer parses successfully.
	 */
	private List<CommentNotificationBean> datalist = new ArrayList<CommentNotificationBean>();
	/**
	 * Holds the most recently parsed page before it is appended to datalist.
	 */
	private List<CommentNotificationBean> templist = new ArrayList<CommentNotificationBean>();

	/**
	 * Notification id of the last row in the last non-empty page, sent as the cursor on load-more.
	 * A refresh resets it to 0.
	 */
	private int startid;
	/**
	 * Set when a page comes back empty. Load-more then only stops its indicator without sending a
	 * request, until the next refresh clears the flag.
	 */
	private boolean isAddAll;
	private int readtype = 0;// 已读未读标识0所有1已读2未读
	/**
	 * Incremented by each refresh. Each request captures the value, and a success answer carrying
	 * an older value is ignored.
	 */
	private int loadGeneration = 0;
	/**
	 * Read from the "notifiType" extra, defaulting to 16, and sent when marking all notifications
	 * read.
	 */
	private int notiType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		// Views must be injected before anything below touches them.
		x.view().inject(this);
		notiType = this.getIntent().getIntExtra("notifiType",16);
		initHeader();
		settypedata();
		// The adapter is attached before the first load because each success answer calls
		// notifyDataSetChanged on it.
		adapter = new ListAdapter();
		listview.setAdapter(adapter);
		// First page, with the loading dialog shown, as a refresh so that the generation is
		// bumped.
		loadData(0, true, true);
		pull_refresh_view.setOnHeaderRefreshListener(this);
		pull_refresh_view.setOnLoadMoreListener(listview,
				new PullToRefreshView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// Continues from the cursor of the last loaded page, without the dialog
						// and without clearing rows.
						loadData(startid, false, false);
					}
				});
	}

	/**
	 * Builds the three filter options, with "all" pre-checked to match the initial readtype of 0.
	 */
	private void settypedata() {
		ll_newstype.setVisibility(View.VISIBLE);
		ZjBaseSelectBean bean = new ZjBaseSelectBean();
		bean.setId(0);
		bean.setIschecked(true);
		bean.setName("全部");
		newstypeList.add(bean);
		bean = new ZjBaseSelectBean();
		bean.setId(2);
		bean.setName("未读");
		newstypeList.add(bean);

		bean = new ZjBaseSelectBean();
		bean.setId(1);
		bean.setName("已读");
		newstypeList.add(bean);
	}

	private void initHeader() {
		setHeaderTitle("评论与点赞");
		txt_right.setVisibility(View.VISIBLE);
		txt_right.setText("全部已读");
	}

	/**
	 * Clicking the right header text marks every notification of notiType as read.
	 */
	@Event(value = { R.id.txt_right })
	private void setallread(View v) {
		// 消息全读
		setToRead(notiType);
	}

	@Event(value = { R.id.ll_newstype })
	private void newstype(View v) {
		// 显示是否查询已读
		setDrawableRight(tv_newstype, R.drawable.upicon);
		// A new popup is built on every click, so its width follows the current width of
		// ll_newstype.
		getPopWindow(tv_newstype, newstypeList);
		// ListPopupWindow exists only from Honeycomb on. On older devices the popup is built but
		// never shown.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			popWindow.show();
			// Shows the dimming background, which the dismiss listener hides again.
			iv_bg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置右侧箭头
	 * 
	 * @param textView
	 * @param id
	 */
	private void setDrawableRight(TextView textView, int id) {
		// Bounds are set by hand because setCompoundDrawables draws nothing for a drawable whose
		// bounds are empty.
		Drawable drawable = getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textView.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * Creates, configures and stores the popup in popWindow without showing it. The item listener
	 * reads the fields newstypeList and tv_newstype rather than the parameters.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getPopWindow(final TextView textView,
			final List<ZjBaseSelectBean> list) {
		popWindow = new ListPopupWindow(this);
		SelectionPopAdapter pop = new SelectionPopAdapter(this, list);
		popWindow.setAdapter(pop);
		popWindow.setBackgroundDrawable(null);
		popWindow.setAnchorView(ll_newstype);
		int w = ll_newstype.getWidth();
		popWindow.setWidth(w);
		popWindow.setModal(true);
		popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Unchecks every option first, so that exactly one is checked after the selection.
				for (ZjBaseSelectBean bean : newstypeList) {
					bean.setIschecked(false);
				}
				// For example, tapping position 1 sets readtype to 2. The list then reloads from
				// the first page with this filter.
				readtype = newstypeList.get(position).getId();
				tv_newstype.setText(newstypeList.get(position).getName());
				newstypeList.get(position).setIschecked(true);
				loadData(0, true, true);
				popWindow.dismiss();
			}
		});
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_bg.setVisibility(View.GONE);
				setDrawableRight(tv_newstype, R.drawable.downicon);
			}
		});
	}

	/**
	 * Loads one page. _id is the paging cursor (0 for the first page), showLoading decides whether
	 * the dialog appears, and isRefresh restarts paging and replaces the rows.
	 */
	private void loadData(int _id, final boolean showLoading,
			final boolean isRefresh) {

		// Resetting isAddAll here lets a refresh request data again after the end of the list was
		// reached.
		if (isRefresh) {
			loadGeneration++;
			isAddAll = false;
			startid = 0;
		}
		// Captured before the request so that the listener can compare it with the counter when
		// the answer arrives.
		final int generation = loadGeneration;
		// The end was already reached, so no request is sent and only the load-more indicator is
		// stopped.
		if (isAddAll) {
			pull_refresh_view.onLoadMoreComplete();
		} else {
			// The dialog is created once and reused by later loads.
			if (loadingDailog == null) {
				loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
			}
			if (showLoading) {
				loadingDailog.show();
			}
			Api.getmessagenitification(
					readtype,
					_id,
					appContext,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// An answer to a request sent before the latest refresh is dropped.
							if (generation != loadGeneration) {
								return;
							}
							if (loadingDailog.isShowing()){
								loadingDailog.dismiss();
							}
							// Both indicators are stopped whichever one started this load.
							pull_refresh_view.onHeaderRefreshComplete();
							pull_refresh_view.onLoadMoreComplete();
							try {
								if (TextUtils.isEmpty(response.toString())) {
									return;
								}
								// A missing key throws JSONException, which leads to the "加载失败"
								// toast in the catch block.
								String result = response.getString("result");
								Log.v("DIFDOMDFJ",">>>>  "+response.toString());
								// The "107" result shows the server's message and leaves for
								// login. The finally block still runs after the return.
								if (result.equals("107")) {
									ToastUtil.showMessage(
											CommentNotificationActivity.this,
											response.getString("descr"));
									ZjUtils.ExitAndtoLogin(CommentNotificationActivity.this);
									return;
								}
								// Any other non-zero result shows the server's message and leaves
								// the current rows unchanged.
								if (!result.equals("0")) {
									ToastUtil.showMessage(
											CommentNotificationActivity.this,
											response.getString("descr"));
								} else {
									templist.clear();
									templist = MyJsonUtils
											.jsonToListClass(
													response.getString("list"),
													CommentNotificationBean.class);
									// Old rows are cleared only after a successful parse, so a
									// failed refresh keeps the previous list on screen.
									if (isRefresh) {
										datalist.clear();
									}
									if (templist.size() > 0) {
										// Example: if a page holds ids 50 down to 41, startid
										// becomes 41, and the next load-more sends 41.
										startid = templist.get(
												templist.size() - 1)
												.getNotificationid();
										datalist.addAll(templist);
									} else {
										// An empty page marks the end. The end view is shown only
										// when at least 3 rows are loaded.
										isAddAll = true;
										if (datalist.size() >= 3) {
											pull_refresh_view.showTheEndView();
										}
									}
								}
							} catch (JSONException e) {
								ToastUtil.showMessage(
										CommentNotificationActivity.this,
										"加载失败");
								pull_refresh_view.onHeaderRefreshComplete();
								pull_refresh_view.onLoadMoreComplete();
							} finally {
								if (loadingDailog.isShowing()) {
									loadingDailog.dismiss();
								}
								if (datalist.size() == 0) {
									pull_refresh_view.showNoDataView();
								} else {
									pull_refresh_view.dismissNoDataView();
								}
								adapter.notifyDataSetChanged();
							}
						}
					}, new Response.ErrorListener() { // 当网络响应错误时执行该函数
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.showMessage(
									CommentNotificationActivity.this,
									"加载失败");
							pull_refresh_view.onHeaderRefreshComplete();
							pull_refresh_view.onLoadMoreComplete();
							if (loadingDailog.isShowing()) {
								loadingDailog.dismiss();
							}
						}
					});
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull refresh relies on the pull indicator, so no dialog is shown.
		loadData(0, false, true);
	}

	/**
	 * Asks the server to mark one notification read and, on success, updates the matching loaded
	 * row by its id.
	 */
	private void setmessageread(final int messageid,final int position) {
		Api.setmessageread(
				messageid,
				appContext,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (TextUtils.isEmpty(response.toString())) {
								return;
							}
							String result = response.getString("result");
							// The "107" result handling is the same as in loadData.
							if (result.equals("107")) {
								ToastUtil.showMessage(
										CommentNotificationActivity.this,
										response.getString("descr"));
								ZjUtils.ExitAndtoLogin(CommentNotificationActivity.this);
								return;
							}
							if (!result.equals("0")) {
								ToastUtil.showMessage(
										appContext,
										response.getString("descr"));
							} else {
								// On success the broadcast goes out first, then the row is marked
								// read locally. The row is found by its notification id, since the
								// list may have changed since the item was tapped.
								sendBroadcast(new Intent(
										"com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));
								for (int i = 0; i < datalist.size(); i++) {
									if (datalist.get(i).getNotificationid() == messageid) {
										datalist.get(i).setIsread(true);
										adapter.notifyDataSetChanged();
										onclick(i);
										break;
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() { // 当网络响应错误时执行该函数
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showMessage(CommentNotificationActivity.this,
								"网络加载失败");
					}
				});

	}

	/**
	 * Asks the server to mark all notifications of notiType read. On success, a broadcast is sent,
	 * and only the rows already loaded are flagged locally.
	 */
	private void setToRead(int msgtype) {
		Api.setmessagetyperead(
				notiType,
				appContext,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (TextUtils.isEmpty(response.toString())) {
								return;
							}
							String result = response.getString("result");
							if (result.equals("107")) {
								ToastUtil.showMessage(
										CommentNotificationActivity.this,
										response.getString("descr"));
								ZjUtils.ExitAndtoLogin(CommentNotificationActivity.this);
								return;
							}
							if (!result.equals("0")) {
								ToastUtil.showMessage(
										appContext,
										response.getString("descr"));
							} else {
								sendBroadcast(new Intent(
										"com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));
								// Rows not yet paged in come from the server on the next load.
								for (int i = 0; i < datalist.size(); i++) {
									datalist.get(i).setIsread(true);
								}
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() { // 当网络响应错误时执行该函数
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showMessage(
								CommentNotificationActivity.this,
								"网络加载失败");
					}
				});
	}

	/**
	 * Reads datalist directly, so notifyDataSetChanged is needed after every change to that list.
	 */
	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not notification ids.
			return position;
		}

		/**
		 * Reuses recycled rows through their holder, so every visible field is set again on each
		 * bind to clear values left from an earlier row.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(
						CommentNotificationActivity.this).inflate(
						R.layout.listview_messagecomment_item, null);
				holder = new MyViewHolder(convertView, position);
				convertView.setTag(holder);
			} else {
				holder = (MyViewHolder) convertView.getTag();
			}
			// createtime is turned into a String before being passed to TimeDistance, which
			// produces the relative time text.
			TimeDistance time = new TimeDistance(datalist.get(position)
					.getCreatetime() + "");
			holder.tv_time.setText(time.getTimeDistanceString());

			String messagefromavatarname = datalist.get(position)
					.getMessagefromavatar();
			ZjImageLoad
					.getInstance()
					.loadImage(messagefromavatarname, holder.iv_title, 300,
							R.drawable.weizhuce);
			holder.tv_typename.setText(datalist.get(position).getMessagetitle());
			// The unread dot is visible only while isIsread is false.
			if (datalist.get(position).isIsread()) {
				holder.image_noread.setVisibility(View.GONE);
			} else {
				holder.image_noread.setVisibility(View.VISIBLE);
			}
			// The comment block is hidden when there is no content or when the notification type
			// is 3.
			if (StringUtils.isEmpty(datalist.get(position).getMessagecontent())||datalist.get(position).getMessagenitificationtype()==3){
				holder.ll_comment.setVisibility(View.GONE);
			} else {
				holder.ll_comment.setVisibility(View.VISIBLE);
				// Only the label is wrapped in a colored font tag, and the content is also parsed
				// as HTML.
				holder.tv_comment.setText(Html
						.fromHtml("<font color='" + "#1f1f1f" + "'>评论内容："
								+ "</font>"
								+ datalist.get(position).getMessagecontent()));
			}

			// The listener is replaced on each bind, so it always uses this bind's position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The mark-read request is asynchronous, so the detail screen opens without
					// waiting for its answer.
					setmessageread(datalist.get(position).getNotificationid(),position);
					// Type 3 opens task details using the custom task parameters, with datastatus
					// 1.
					if (datalist.get(position).getMessagetype()==3){
						Intent _intent=new Intent(CommentNotificationActivity.this,MyTaskDetailsActivtiy.class);
						_intent.putExtra("taskid", datalist.get(position).
								getMessagepara().getCustomtaskpara().getCustaskid());
						_intent.putExtra("timingid",datalist.get(position).
								getMessagepara().getCustomtaskpara().getTimingid());
						_intent.putExtra("executeid",datalist.get(position).
								getMessagepara().getCustomtaskpara().getExecuteid());
						_intent.putExtra("datastatus", 1);
						startActivity(_intent);
					}else if (datalist.get(position).getMessagetype()==2){
						Intent _intent=new Intent(CommentNotificationActivity.this,MyTaskDetailsActivtiy.class);
						if (datalist.get(position).
								getMessagepara().getCustomtaskpara()!=null){
							_intent.putExtra("taskid", datalist.get(position).
									getMessagepara().getCustomtaskpara().getCustaskid());
							_intent.putExtra("timingid",datalist.get(position).
									getMessagepara().getCustomtaskpara().getTimingid());
							_intent.putExtra("executeid",datalist.get(position).
									getMessagepara().getCustomtaskpara().getExecuteid());
							_intent.putExtra("messageid", datalist.get(position).getMessageid());
							_intent.putExtra("type",2);
							_intent.putExtra("datastatus", 1);
							startActivity(_intent);
						}else {
							LogUtil.v("数据有问题");
						}
					}else if (datalist.get(position).getMessagetype()==1){
						Intent _intent=new Intent(CommentNotificationActivity.this,ReactNativeActivity.class);
						Bundle _b=new Bundle();
						_b.putString("start","approval-detail");
						_b.putInt("id",datalist.get(position).getBusinessid());
						_b.putInt("startId",datalist.get(position).getMessageid());
						_intent.putExtras(_b);
						startActivity(_intent);
					}else if (datalist.get(position).getMessagetype()==6){
						Intent _intent=new Intent(CommentNotificationActivity.this,ReactNativeActivity.class);
						Bundle _b=new Bundle();
						_b.putString("start","work-report");
						_b.putInt("memberid",datalist.get(position).getMessagepara().getWeekormonthstatpara().getMemberid());
						_b.putString("membername",datalist.get(position).getMessagepara().getWeekormonthstatpara().getMembername());
						_b.putInt("deptid", datalist.get(position).getMessagepara().getWeekormonthstatpara().getDepid());
						_b.putString("depname", datalist.get(position).getMessagepara().getWeekormonthstatpara().getDepname());
						_b.putString("startDate", ZjUtils.getFormateDateByType(datalist.get(position).getMessagepara().getWeekormonthstatpara().getStartdate(),5));
						_b.putString("endDate", ZjUtils.getFormateDateByType(datalist.get(position).getMessagepara().getWeekormonthstatpara().getEnddate(),5));
						_b.putInt("messageId", datalist.get(position).getMessageid());
						_b.putString("type","daily");//日志汇报 weekly=周报 monthly =月报 daily = 日报
						_intent.putExtras(_b);
						startActivity(_intent);
					}else if (datalist.get(position).getMessagetype()==7){
						Intent _intent=new Intent(CommentNotificationActivity.this,ReactNativeActivity.class);
						Bundle _b=new Bundle();
						_b.putString("start","work-report");
						_b.putInt("memberid",datalist.get(position).getMessagepara().getWeekormonthstatpara().getMemberid());
						_b.putString("membername",datalist.get(position).getMessagepara().getWeekormonthstatpara().getMembername());
						_b.putInt("deptid", datalist.get(position).getMessagepara().getWeekormonthstatpara().getDepid());
						_b.putString("depname", datalist.get(position).getMessagepara().getWeekormonthstatpara().getDepname());
						_b.putString("startDate", ZjUtils.getFormateDateByType(datalist.get(position).getMessagepara().getWeekormonthstatpara().getStartdate(),5));
						_b.putString("endDate", ZjUtils.getFormateDateByType(datalist.get(position).getMessagepara().getWeekormonthstatpara().getEnddate(),5));
						_b.putInt("messageId", datalist.get(position).getMessageid());
						_b.putString("type","weekly");//日志汇报 weekly=周报 monthly =月报 daily = 日报
						_intent.putExtras(_b);
						startActivity(_intent);
					}else if (datalist.get(position).getMessagetype()==8){
						Intent _intent=new Intent(CommentNotificationActivity.this,ReactNativeActivity.class);
						Bundle _b=new Bundle();
						_b.putString("start","work-report");
						_b.putInt("memberid",datalist.get(position).getMessagepara().getWeekormonthstatpara().getMemberid());
						_b.putString("membername",datalist.get(position).getMessagepara().getWeekormonthstatpara().getMembername());
						_b.putInt("deptid", datalist.get(position).getMessagepara().getWeekormonthstatpara().getDepid());
						_b.putString("depname", datalist.get(position).getMessagepara().getWeekormonthstatpara().getDepname());
						_b.putString("startDate", ZjUtils.getFormateDateByType(datalist.get(position).getMessagepara().getWeekormonthstatpara().getStartdate(),5));
						_b.putString("endDate", ZjUtils.getFormateDateByType(datalist.get(position).getMessagepara().getWeekormonthstatpara().getEnddate(),5));
						_b.putInt("messageId", datalist.get(position).getMessageid());
						_b.putString("type","monthly");//日志汇报 weekly=周报 monthly =月报 daily = 日报
						_intent.putExtras(_b);
						startActivity(_intent);
					}
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views so that findViewById runs once per inflated row.
		 */
		private class MyViewHolder {
			private TextView tv_time, tv_comment, tv_typename;
			private ImageView iv_title, image_noread;
			private LinearLayout ll_comment;

			public MyViewHolder(View itemview, int position) {
				tv_time = (TextView) itemview.findViewById(R.id.tv_time);
				iv_title = (ImageView) itemview.findViewById(R.id.iv_title);
				image_noread = (ImageView) itemview
						.findViewById(R.id.image_noread);
				tv_typename = (TextView) itemview
						.findViewById(R.id.tv_typename);
				tv_comment = (TextView) itemview.findViewById(R.id.tv_comment);
				ll_comment = (LinearLayout) itemview
						.findViewById(R.id.ll_comment);
			}

		}
	}

	private void onclick(int position){

	}
}
