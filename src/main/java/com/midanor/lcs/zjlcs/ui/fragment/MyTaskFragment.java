/*
 * Shows a paged, pull-to-refresh list of tasks fetched from Api.getMyTaskListV2 for the taskid and
 * type passed in the fragment arguments, and lets the user open, execute or delete a task. Every
 * load goes through initData, whose response callback fills mDataList; the adapter holds that same
 * list object, so notifyDataSetChanged is enough to redraw it. Loads start on first view creation,
 * a pull, scrolling to the bottom, a returned child activity or a broadcast. The static arrays
 * MyTaskActivity2.isFirstInitData and isFresh, indexed by this fragment's index argument, are
 * shared flags that decide whether the first load and a refresh actually run.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import com.midanor.lcs.zjlcs.bean.ZjMyTaskItemBean;
import com.midanor.lcs.zjlcs.ui.MyTaskActivity2;
import com.midanor.lcs.zjlcs.ui.MyTaskDetailsActivtiy;
import com.midanor.lcs.zjlcs.ui.NewReportingDetailsActivtiy;
import com.midanor.lcs.zjlcs.ui.PerformTasksActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.view.CircleProgressView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyTaskFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener {
	private View view;
	private PullToRefreshView pull_refresh_distribution;
	private ListView lv_distribution;
	private List<ZjMyTaskItemBean> mDataList = new ArrayList<ZjMyTaskItemBean>();// 主数据
	private List<ZjMyTaskItemBean> tempDataList = new ArrayList<ZjMyTaskItemBean>();// 临时数据;
	/**
	 * Next page to request, starting at 1; initData resets it on refresh and advances it only
	 * after a full page of 10 rows arrives.
	 */
	private int pageindex = 1;// 分页索引
	private int taskid;// 任务ID
	private int index;
	private int type;
	/**
	 * Once true, scroll-to-bottom loads stop with a toast until a refresh clears it.
	 */
	private boolean isAddAll;// 是否已经加载完全部数据
	private MyListAdapter adapter;
	/**
	 * Loading dialog for list fetches; delete requests use loadingDailog below, which is created
	 * anew for each delete.
	 */
	private LoadingDailog mLoadingDailog;
	private LoadingDailog loadingDailog;
	/**
	 * Request code for every task screen launched from a row; a RESULT_OK reply with it triggers a
	 * reload in onActivityResult.
	 */
	private int UPDATE_REQUEST_CODE = 36;
	private TaskBroadcastReceiver taskBroadcastReceiver;
	/**
	 * Action string that is both registered in startReceiver and checked in TaskBroadcastReceiver;
	 * a broadcast with it forces a reload.
	 */
	public static String toTaskFragment = "com.midanor.lcs.zjlcs.ui.fragment.MyTaskFragment";
	private LinearLayout ll_no_task;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mytask, null);
		pull_refresh_distribution = (PullToRefreshView) view
				.findViewById(R.id.pull_refresh_distribution);
		lv_distribution = (ListView) view.findViewById(R.id.lv_distribution);
		ll_no_task = (LinearLayout) view.findViewById(R.id.ll_no_task);
		pull_refresh_distribution.setOnHeaderRefreshListener(this);
		// getArguments() must be non-null and should carry these three ints; a missing key reads
		// as 0.
		taskid = getArguments().getInt("taskid");
		type = getArguments().getInt("type");
		index = getArguments().getInt("index");
		adapter = new MyListAdapter(getActivity(), mDataList);
		lv_distribution.setAdapter(adapter);
		mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(),
				"加载中...");
		// The shared flag makes only the first view creation for this index load data; it is
		// cleared afterwards and set again by initData when a load returns no rows, so an empty
		// page reloads the next time its view is built.
		if (MyTaskActivity2.isFirstInitData[index]) {
			mDataList.clear();
			initData(true, true);
			MyTaskActivity2.isFirstInitData[index] = false;
		}

		// Loads the next page when scrolling stops while the last row is visible, e.g. with 10
		// rows the load starts once lastVisibleItemPosition reaches 9.
		lv_distribution.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastVisibleItemPosition;// 标记上次滑动位置

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时
				if (view.getCount() > 0
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断滚动到底部
					if (lastVisibleItemPosition >= view.getCount() - 1) {
						// 执行加载操作
						initData(true, false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Recorded on every scroll callback so onScrollStateChanged can compare it against
				// the last row when the list goes idle.
				lastVisibleItemPosition = lv_distribution
						.getLastVisiblePosition();
			}
		});
		// The receiver field survives view recreation while the fragment instance lives, so this
		// registers it only on the first onCreateView.
		if (taskBroadcastReceiver == null) {
			startReceiver();
		}
		return view;
	}

	private void startReceiver() {
		taskBroadcastReceiver = new TaskBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// Two actions are registered, but onReceive reacts only to toTaskFragment; a broadcast
		// with the receiver's class-name action does nothing.
		filter.addAction(TaskBroadcastReceiver.class.getName());
		filter.addAction(toTaskFragment);
		getActivity().registerReceiver(taskBroadcastReceiver, filter);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Waits 1000 ms, then reloads from page 1 without the loading dialog, because the pull
		// header already shows progress.
		pull_refresh_distribution.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData(false, true);
			}
		}, 1000);
	}

	/**
	 * Reloads only while this fragment's own isFresh flag is set, then clears just that flag; the
	 * other index's flag stays set for its own fragment.
	 */
	public void onRefresh() {
		if (MyTaskActivity2.isFresh[index]) {
			initData(true, true);
			MyTaskActivity2.isFresh[index] = false;
		}
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化数据
	 * 
	 * @param isShowDialog
	 *            是否显示加载对话框
	 * @param isRefresh
	 *            是否要整个刷新
	 */
	private void initData(final boolean isShowDialog, final boolean isRefresh) {
		// Resetting paging before the isAddAll check means a refresh always sends a request, even
		// after every page has been loaded.
		if (isRefresh) {
			isAddAll = false;
			pageindex = 1;
		}
		if (isAddAll) {
			ToastUtil.showMessage(getActivity(), "已加载全部数据");
			return;
		}
		if (mLoadingDailog == null) {
			mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(),
					"加载中...");
		}
		if (isShowDialog) {
			if (!mLoadingDailog.isShowing()) {
				mLoadingDailog.show();
			}
		}
		// The request is asynchronous; rows are changed only in the callbacks below, and on
		// success a refresh clears the old rows just before adding the new ones, so a failed
		// refresh leaves the current list on screen.
		Api.getMyTaskListV2(appContext, this.taskid, this.type, this.pageindex,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject object) {
						if (isShowDialog) {
							if (mLoadingDailog.isShowing()) {
								mLoadingDailog.dismiss();
							}
						}
						// Called on every response so the pull header stops its animation even
						// when the result is an error code.
						pull_refresh_distribution.onHeaderRefreshComplete();
						try {
							if (TextUtils.isEmpty(object.toString())) {
								return;
							}
							String result = object.getString("result");
							// Result "107" shows the server's descr and calls
							// ZjUtils.ExitAndtoLogin; any other code except "0" only shows descr;
							// a missing "result" key throws and goes to the catch below.
							if (result.equals("107")) {
								ToastUtil.showMessage(activity,
										object.getString("descr"));
								ZjUtils.ExitAndtoLogin(getActivity());
								return;
							} else if (!result.equals("0")) {
								ToastUtil.showMessage(getActivity(),
										object.getString("descr"));
								return;
							}
							object.optJSONArray("tasklist");
							tempDataList = MyJsonUtils.jsonToListClass(
									object.getString("tasklist"),
									ZjMyTaskItemBean.class);
							// Clearing only on refresh makes scroll loads append, e.g. page 1 with
							// 10 rows then page 2 with 3 rows gives 13 rows.
							if (isRefresh) {
								mDataList.clear();
							}
							if (tempDataList.size() > 0) {
								mDataList.addAll(tempDataList);
							}
							// 添加数据时判断是列表有数据，如果有添加数据，如果没有提示没有数据

							if (mDataList.size() > 0) {
								pull_refresh_distribution
										.setVisibility(View.VISIBLE);
								ll_no_task.setVisibility(View.GONE);
							} else {
								pull_refresh_distribution
										.setVisibility(View.GONE);
								ll_no_task.setVisibility(View.VISIBLE);
							}
							if (mDataList.size() == 0) {
								MyTaskActivity2.isFirstInitData[index] = true;
							}
							adapter.notifyDataSetChanged();
							// A page of exactly 10 rows is taken to mean more may follow; e.g. 10
							// rows move pageindex from 1 to 2, while 3 rows set isAddAll and stop
							// further page loads.
							if (tempDataList.size() == 10) {
								pageindex++;
							} else {
								isAddAll = true;
							}
						} catch (Exception e) {
							if (isShowDialog) {
								if (mLoadingDailog.isShowing()) {
									mLoadingDailog.dismiss();
								}
							}
							// The toast sits in its own try so a failure while showing it cannot
							// escape the response callback.
							try {
								ToastUtil.showMessage(getActivity(), "获取信息失败");
							} catch (Exception e2) {
							}
						} finally {
							// The dismiss is repeated in finally to cover the early returns; the
							// isShowing check makes a second dismiss do nothing.
							if (isShowDialog) {
								if (mLoadingDailog.isShowing()) {
									mLoadingDailog.dismiss();
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (isShowDialog) {
							if (mLoadingDailog.isShowing()) {
								mLoadingDailog.dismiss();
							}
						}
						// A network error hides the list and shows the empty view only when no
						// rows are loaded.
						if (mDataList.size() == 0) {
							pull_refresh_distribution.setVisibility(View.GONE);
							ll_no_task.setVisibility(View.VISIBLE);
						}
						pull_refresh_distribution.onHeaderRefreshComplete();
						ToastUtil.showMessage(appContext, "网络异常");
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver call in onCreateView, which registers one receiver
		// on the activity on the first view creation only.
		getActivity().unregisterReceiver(taskBroadcastReceiver);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK
				&& requestCode == UPDATE_REQUEST_CODE) {
			// Both shared flags are set because a child screen may have changed tasks shown by
			// either list; onRefresh then reloads this one.
			MyTaskActivity2.isFresh[0] = true;
			MyTaskActivity2.isFresh[1] = true;
			onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Wraps the very list object the fragment mutates, so it never copies rows and reflects every
	 * change after notifyDataSetChanged.
	 */
	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		private List<ZjMyTaskItemBean> nmDataList;

		public MyListAdapter(Context mContext,
				List<ZjMyTaskItemBean> nmDataList) {
			this.mContext = mContext;
			this.nmDataList = nmDataList;
		}

		@Override
		public int getCount() {
			return nmDataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return nmDataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Uses the row position as the id, so ids shift when a row is deleted.
			return arg0;
		}

		@Override
		public View getView(final int positon, View convertView,
				ViewGroup arg2) {
			MyViewHolder holder = null;
			// Recycled rows reuse the holder stored in the tag; a new row is inflated and its
			// fields are filled by xUtils from the @ViewInject ids.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_mytask, null);
				holder = new MyViewHolder();
				x.view().inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (MyViewHolder) convertView.getTag();
			}
			final ZjMyTaskItemBean bean = nmDataList.get(positon);
			holder.tv_task_name.setText(bean.getTaskname());
			holder.tv_task_status.setText(bean.getTaskstatus());
			holder.tv_task_detail.setText(bean.getTaskdescription());
			holder.tv_task_starttime.setText("截至时间："
					+ bean.getRepeatendtime());
			holder.tv_task_status.setText(bean.getTaskstatus());
			holder.tv_person_name.setText(bean.getCreator());
			holder.text_callnumber.setText(bean.getCreatorphone());
			holder.tv_time_create.setText(bean.getCreatetime());
			// Renders total executors and finished executors, with the finished count in colour
			// #ff4559 through the HTML font tag.
			holder.tv_execute_result.setText(Html.fromHtml("共"
					+ bean.getTotalexecute() + "人，<font color='#ff4559'>"
					+ bean.getAlreayexecute() + "人</font>已完成"));
			ZjImageLoad.getInstance().loadImage(bean.getAvatar(),
					holder.img_person_photo, 0,
					R.drawable.application_person);
			setview(holder.cpv_task_item,
					ZjUtils.getFormatInt2(bean.getExecutepercent()));
			// Only this exact status string gets the grey text and notstart_icon; every other
			// status, including unknown ones, gets orange and ongoing_icon.
			if (bean.getTaskstatus().equals("已中止")) {
				holder.tv_task_status_icon
						.setBackgroundResource(R.drawable.notstart_icon);
				holder.tv_task_status.setTextColor(getResources().getColor(
						R.color.new_grey2));
			} else {
				holder.tv_task_status_icon
						.setBackgroundResource(R.drawable.ongoing_icon);
				holder.tv_task_status.setTextColor(getResources().getColor(
						R.color.new_orange));
			}
			// The button is hidden when execution is not allowed; its click handler checks the
			// same flag again before launching.
			if (bean.isallowexcute()) {
				holder.btn_execute_task.setVisibility(View.VISIBLE);
			} else {
				holder.btn_execute_task.setVisibility(View.GONE);
			}
			// Task style 0 opens MyTaskDetailsActivtiy on row click and PerformTasksActivity on
			// execute; any other style opens NewReportingDetailsActivtiy for both.
			if (bean.getTaskstyle() == 0) {
				// Listeners are set on every bind because rows are recycled; each bind replaces
				// the old ones, so clicks use the bean now shown in the row.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getActivity(),
								MyTaskDetailsActivtiy.class);
						intent.putExtra("taskid", bean.getTaskid());
						intent.putExtra("datastatus", bean.getDatastatus());
						intent.putExtra("timingid", bean.getTimingid());
						startActivityForResult(intent, UPDATE_REQUEST_CODE);
					}
				});
				// 执行任务
				holder.btn_execute_task.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (bean.isallowexcute()) {
							Intent intent = new Intent(getActivity(),
									PerformTasksActivity.class);
							intent.putExtra("taskid", bean.getTaskid());
							intent.putExtra("timingid", bean.getTimingid());
							intent.putExtra("taskname", bean.getTaskname());
							intent.putExtra("isedidt", false);
							startActivityForResult(intent, UPDATE_REQUEST_CODE);
						} else {
							ToastUtil.showMessage(getActivity(), "没有该任务的执行权限");
						}
					}
				});
			} else {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getActivity(),
								NewReportingDetailsActivtiy.class);
						intent.putExtra("taskid", bean.getTaskid());
						intent.putExtra("timingid", bean.getTimingid());
						intent.putExtra("datastatus", bean.getDatastatus());
						intent.putExtra("taskname", bean.getTaskname());
						startActivityForResult(intent, UPDATE_REQUEST_CODE);
					}
				});
				// 执行任务
				holder.btn_execute_task.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (bean.isallowexcute()) {
							Intent intent = new Intent(getActivity(),
									NewReportingDetailsActivtiy.class);
							intent.putExtra("taskid", bean.getTaskid());
							intent.putExtra("timingid", bean.getTimingid());
							intent.putExtra("taskname", bean.getTaskname());
							intent.putExtra("datastatus", bean.getDatastatus());
							startActivityForResult(intent, UPDATE_REQUEST_CODE);
						} else {
							ToastUtil.showMessage(getActivity(), "没有该任务的执行权限");
						}
					}
				});
			}
			// The long-press captures the position at bind time, and the confirm dialog deletes by
			// that position.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					new BesureDeleteDialog(getActivity(), positon).show();
					return true;
				}
			});
			return convertView;
		}

		private class MyViewHolder {
			@ViewInject(R.id.tv_task_name)
			private TextView tv_task_name;
			@ViewInject(R.id.tv_task_status)
			private TextView tv_task_status;
			@ViewInject(R.id.tv_task_detail)
			private TextView tv_task_detail;
			@ViewInject(R.id.tv_task_starttime)
			private TextView tv_task_starttime;
			@ViewInject(R.id.tv_person_name)
			private TextView tv_person_name;
			@ViewInject(R.id.tv_time_create)
			private TextView tv_time_create;
			@ViewInject(R.id.text_callnumber)
			private TextView text_callnumber;
			@ViewInject(R.id.cpv_task_item)
			private CircleProgressView cpv_task_item;
			@ViewInject(R.id.tv_execute_result)
			private TextView tv_execute_result;
			@ViewInject(R.id.img_person_photo)
			private ImageView img_person_photo;
			@ViewInject(R.id.btn_execute_task)
			private Button btn_execute_task;
			@ViewInject(R.id.tv_task_status_icon)
			private TextView tv_task_status_icon;
		}
	}

	/**
	 * Must be registered with startReceiver before it can fire; it sets both shared flags and
	 * reloads, the same as a returned child screen.
	 */
	public class TaskBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(toTaskFragment)) {
				MyTaskActivity2.isFresh[0] = true;
				MyTaskActivity2.isFresh[1] = true;
				onRefresh();
			}
		}
	}

	/**
	 * Sends the delete for the row's taskid; if the position no longer exists the lookup throws,
	 * the error is ignored, and taskid 0 is sent.
	 */
	private void delMyTask(final int position) {
		loadingDailog = LoadingDailog.createLoadingDialog(getActivity(),
				"加载中...");
		loadingDailog.show();
		int taskid = 0;
		try {
			taskid = mDataList.get(position).getTaskid();
		} catch (Exception e) {
		}
		Api.deleteMyTask(appContext, taskid,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						try {
							if (TextUtils.isEmpty(obj.toString())) {
								return;
							}
							String result = obj.getString("result");

							if (result.equals("107")) {
								ToastUtil.showMessage(activity,
										obj.getString("descr"));
								ZjUtils.ExitAndtoLogin(getActivity());
								return;
							} else if (result.equals("0")) {
								// The row is removed only if the position is still in range, since
								// the list may have been reloaded while the request was pending.
								if (position < mDataList.size()) {
									mDataList.remove(position);
								}
								adapter.notifyDataSetChanged();
								// When the last row is deleted the empty-state layout replaces the
								// list, matching what initData does for an empty result.
								if (mDataList.size() == 0) {
									ll_no_task.setVisibility(View.VISIBLE);
									pull_refresh_distribution
											.setVisibility(View.GONE);
								}
							} else {
								ToastUtil.showMessage(getActivity(),
										obj.getString("descr"));
								return;
							}
						} catch (JSONException e) {
							ToastUtil.showMessage(getActivity(), "删除失败");
							e.printStackTrace();
						} finally {
							// The delete dialog is dismissed in finally so it closes after the
							// success path, the error-code path and a parse failure.
							loadingDailog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						loadingDailog.dismiss();
						ToastUtil.showMessage(getActivity(), "网络异常");
					}
				});
	}

	private class BesureDeleteDialog extends Dialog {
		private Button make_sure;
		private Button cancel;
		private TextView text_prompt;

		/**
		 * Needs an Activity context for the dialog style; the position passed in is the row that
		 * delMyTask removes on confirm.
		 */
		public BesureDeleteDialog(Activity activity, final int position) {
			super(activity, R.style.dialog_style);
			this.setContentView(R.layout.view_dialog_camera);
			make_sure = (Button) this.findViewById(R.id.makesure);
			cancel = (Button) this.findViewById(R.id.cancel);
			text_prompt = (TextView) this.findViewById(R.id.text_prompt);
			text_prompt.setText("是否删除该任务？");
			this.cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					BesureDeleteDialog.this.dismiss();
				}
			});

			this.make_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The delete is only started here; the row is removed later in delMyTask's
					// success callback.
					delMyTask(position);
					BesureDeleteDialog.this.dismiss();
				}
			});
		}
	}

	/**
	 * Colours the circle by progress: 0 to 40 red, 41 to 60 orange, above 60 green, e.g. 55 draws
	 * orange and 75 green, always with a stroke of 10 and a start angle of -90.
	 */
	private void setview(CircleProgressView cpv_task_item, int progress) {
		cpv_task_item.setmCircleLineStrokeWidth(10);
		if (progress <= 40) {
			cpv_task_item.setProgressViewStart(-90);
			cpv_task_item.setProgressViewColor(R.color.new_red);
		} else if (progress > 40 && progress <= 60) {
			cpv_task_item.setProgressViewStart(-90);
			cpv_task_item.setProgressViewColor(R.color.new_orange);
		} else {
			cpv_task_item.setProgressViewStart(-90);
			cpv_task_item.setProgressViewColor(R.color.new_green);
		}
		// The view takes progress as a string, so the int is converted with String.valueOf.
		cpv_task_item.setProgress(String.valueOf(progress));
	}
}
