/*
 * Shows one task's details fetched by task id and lists its execution records, each with option
 * lines and a photo grid. onCreate reads the id, binds views, measures the screen width and calls
 * loadData. loadData asks Api.getTaskDetail for the task; on result "0" it parses the JSON into
 * taskDetailBean, and fillData fills the views and attaches a fresh MyListAdapter. Result "107"
 * shows the server message and calls ZjUtils.ExitAndtoLogin. When the execute screen returns
 * RESULT_OK the data reloads; when the photo pager returns, the current grid adapter is refreshed.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjMyTaskDetailBean;
import com.midanor.lcs.zjlcs.bean.ZjMyTaskDetailListBean;
import com.midanor.lcs.zjlcs.bean.ZjMyTaskDetailListOptionsBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyTaskDetailActivity extends BaseActivity
{
	private TextView tv_oa_code;
	private View v_line;
	private TextView tv_task_title;
	private TextView tv_task_detail;
	private TextView tv_time_start_stop;
	private TextView tv_execute_persons;
	private TextView tv_create_persons;
	private TextView tv_create_time;
	private TextView tv_to_finish;
	private LinearLayout ll_mytask_stop;
	private TextView tv_mytask_stop_reason;
	private MyListView mlv_task_detail;
	private LoadingDailog loadingDailog;
	/**
	 * Null until the first successful load; fillData and the finish-button listener read it.
	 */
	private ZjMyTaskDetailBean taskDetailBean;
	/**
	 * Falls back to 0 when the launching intent has no "taskId" extra.
	 */
	private int taskId;
	private MyListAdapter adapter;
	/**
	 * 屏幕的宽度
	 */
	private int screenW;
	/**
	 * Reassigned in every MyListAdapter.getView call, so it holds the grid adapter of whichever
	 * row was bound most recently.
	 */
	private MyGridViewAdapter myGridAdapter;
	/**
	 * Request codes that onActivityResult uses to tell the photo pager's return from the execute
	 * screen's return.
	 */
	private static int REQUEST_CODE_CHECK_PHOTO = 34;
	private static int UPDATE_MYTASK_DETIAL_CODE = 35;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_mytask);
		taskId = getIntent().getIntExtra("taskId", 0);
		initHeader();
		initView();
		// 获取屏幕的宽度
		DisplayMetrics outMetrics = new DisplayMetrics();
		// Width is read once here; grid cells later size themselves from screenW.
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenW = outMetrics.widthPixels;
		loadData();
	}

	private void initView()
	{
		tv_oa_code = (TextView) findViewById(R.id.tv_oa_code);
		v_line = findViewById(R.id.v_line);
		tv_task_title = (TextView) findViewById(R.id.tv_task_title);
		tv_task_detail = (TextView) findViewById(R.id.tv_task_detail);
		tv_time_start_stop = (TextView) findViewById(R.id.tv_time_start_stop);
		tv_execute_persons = (TextView) findViewById(R.id.tv_execute_persons);
		tv_create_persons = (TextView) findViewById(R.id.tv_create_persons);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);
		tv_to_finish = (TextView) findViewById(R.id.tv_to_finish);
		ll_mytask_stop = (LinearLayout) findViewById(R.id.ll_mytask_stop);
		tv_mytask_stop_reason = (TextView) findViewById(R.id.tv_mytask_stop_reason);
		mlv_task_detail = (MyListView) findViewById(R.id.mlv_task_detail);
	}

	private void initHeader()
	{
		setHeaderTitle("任务详情");
	}

	private void loadData()
	{
		// Created once and reused, so reloads after returning from the execute screen show the
		// same dialog.
		if (loadingDailog == null)
		{
			loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		}
		loadingDailog.show();
		Api.getTaskDetail(appContext, taskId, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject s)
			{
				loadingDailog.dismiss();
				try
				{
					if (TextUtils.isEmpty(s.toString()))
					{
						return;
					}
					// getString throws if "result" is absent; the catch below then shows the
					// generic failure toast.
					String result = s.getString("result");
					if (result.equals("107"))
					{
						ToastUtil.showMessage(MyTaskDetailActivity.this, s.getString("descr"));
						ZjUtils.ExitAndtoLogin(MyTaskDetailActivity.this);
					}
					else if (result.equals("0"))
					{
						// The bean comes from the string under "customtaskdetails"; fillData runs
						// inside this try, so any exception it throws also ends in the failure
						// toast.
						taskDetailBean = MyJsonUtils.jsonToBean(s.getString("customtaskdetails"), ZjMyTaskDetailBean.class);
						fillData();
					}
					else
					{
						ToastUtil.showMessage(MyTaskDetailActivity.this, s.getString("descr"));
					}
				}
				catch (Exception e)
				{
					ToastUtil.showMessage(appContext, "失败");
				}
				finally
				{
					loadingDailog.dismiss();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				loadingDailog.dismiss();
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}

	private void fillData()
	{
		// Shown only for a non-empty OA code; nothing here hides the line again, so it stays as
		// the layout or a previous load left it.
		if (taskDetailBean.getOacode() != null && !taskDetailBean.getOacode().equals(""))
		{
			tv_oa_code.setVisibility(View.VISIBLE);
			tv_oa_code.setText("OA单号：" + taskDetailBean.getOacode());
			v_line.setVisibility(View.VISIBLE);
		}
		tv_task_title.setText(taskDetailBean.getTaskname());
		tv_task_detail.setText(taskDetailBean.getTaskdescription());
		// Keeps only the part before the first space of each time and turns dashes into dots, so
		// "yyyy-MM-dd hh:mm" becomes "yyyy.MM.dd"; both halves are joined with "~".
		tv_time_start_stop.setText(taskDetailBean.getStarttime().split(" ")[0].replace("-", ".") + "~" + taskDetailBean.getEndtime().split(" ")[0].replace("-", "."));
		// Either status string counts as stopped and reveals the reason block; an exception while
		// setting the reason is ignored and the block stays visible.
		if (taskDetailBean.getTaskstatus().equals("已中止") || taskDetailBean.getTaskstatus().equals("已终止"))
		{
			ll_mytask_stop.setVisibility(View.VISIBLE);
			try
			{
				tv_mytask_stop_reason.setText(taskDetailBean.getTerminatereason());
			}
			catch (Exception e)
			{
			}
		}
		tv_create_persons.setText(taskDetailBean.getCreator());
		tv_create_time.setText(taskDetailBean.getCreatetime());
		String executors = "";
		// Each executor is followed by a newline, e.g. A and B give "A\nB\n", and the trailing
		// newline is cut to "A\nB". With no executors the cut runs on an empty string and throws,
		// which loadData's catch turns into the failure toast.
		for (int i = 0; i < taskDetailBean.getListtaskexecutor().size(); i++)
		{
			executors = executors + taskDetailBean.getListtaskexecutor().get(i) + "\n";
		}
		// 去掉末尾的换行符
		executors = executors.substring(0, executors.length() - 1);
		tv_execute_persons.setText(executors);
		tv_to_finish.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Value 1 opens the execute screen for this task; value 2 shows executedesc; any
				// other value does nothing.
				if (taskDetailBean.getIsexecute() == 1)
				{
					Intent intent = new Intent(MyTaskDetailActivity.this, MyTaskExecuteActivity.class);
					intent.putExtra("taskId", taskDetailBean.getTaskid());
					startActivityForResult(intent, UPDATE_MYTASK_DETIAL_CODE);
				}
				else if (taskDetailBean.getIsexecute() == 2)
				{
					ToastUtil.showMessage(MyTaskDetailActivity.this, taskDetailBean.getExecutedesc());
				}
			}
		});

		// The button is visible only when isexecute is 1; otherwise it is greyed and set to GONE.
		if (taskDetailBean.getIsexecute() == 1)
		{
			tv_to_finish.setTextColor(getResources().getColor(R.color.black));
			tv_to_finish.setVisibility(View.VISIBLE);
		}
		else
		{
			tv_to_finish.setTextColor(getResources().getColor(R.color.font_grey));
			tv_to_finish.setVisibility(View.GONE);
		}
		// A new adapter is built on each load, so a reload replaces the whole record list.
		adapter = new MyListAdapter(taskDetailBean.getListtaskexecution());
		mlv_task_detail.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed returns are ignored for both request codes.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == REQUEST_CODE_CHECK_PHOTO)
			{
				myGridAdapter.notifyDataSetChanged();
			}
			else if (requestCode == UPDATE_MYTASK_DETIAL_CODE)
			{
				loadData();
			}
		}
	}

	/**
	 * Holds the execution list by reference; getCount reads its size directly.
	 */
	private class MyListAdapter extends BaseAdapter
	{
		private List<ZjMyTaskDetailListBean> nmDataList;

		public MyListAdapter(List<ZjMyTaskDetailListBean> listtaskexecution)
		{
			nmDataList = listtaskexecution;
		}

		@Override
		public int getCount()
		{
			return nmDataList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return nmDataList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			MyViewHolder mViewHolder;
			if (convertView == null)
			{
				// Inflated with a null parent, then a holder is cached in the tag so recycled rows
				// skip the view lookups.
				convertView = LayoutInflater.from(MyTaskDetailActivity.this).inflate(R.layout.item_detail_list, null);
				mViewHolder = new MyViewHolder(convertView);
				convertView.setTag(mViewHolder);
			}
			else
			{
				mViewHolder = (MyViewHolder) convertView.getTag();
			}
			final ZjMyTaskDetailListBean bean = nmDataList.get(position);
			// "?o" is appended to the avatar URL; R.drawable.weizhuce is the placeholder.
			ZjImageLoad.getInstance().loadImage(bean.getAvatar() + "?o", mViewHolder.iv_image_person, 100, R.drawable.weizhuce);
			mViewHolder.tv_person_name.setText(bean.getExecutbyname());
			mViewHolder.tv_task_time.setText(bean.getExecuton());
			mViewHolder.tv_descrption.setText(bean.getExecutiondescription());
			mViewHolder.tv_task_location.setText(bean.getAddress());
			mViewHolder.tv_task_phone.setText(bean.getPhone());
			// Recycled rows still hold option TextViews from their previous record, so they are
			// cleared before new ones are added.
			mViewHolder.ll_contacts.removeAllViews();

			// One grey 14sp TextView per option, shown as "name：value".
			for (int i = 0; i < bean.getListexecutoptions().size(); i++)
			{
				TextView tv = new TextView(MyTaskDetailActivity.this);
				tv.setText(bean.getListexecutoptions().get(i).getExecutionoptionname() + "：" + bean.getListexecutoptions().get(i).getExecutionoptionvalue());
				tv.setTextSize(14);
				tv.setTextColor(getResources().getColor(R.color.font_grey));
				mViewHolder.ll_contacts.addView(tv);
			}
			// 编辑执行记录
			mViewHolder.tv_edit.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(MyTaskDetailActivity.this, MyTaskExecuteActivity.class);
					// Uses the activity's taskId rather than the bean's; executionid and isEdit
					// tell the execute screen which record to edit. A RESULT_OK return reloads the
					// whole detail.
					intent.putExtra("taskId", taskId);
					intent.putExtra("executionid", bean.getExecutionid());
					intent.putExtra("isEdit", true);
					startActivityForResult(intent, UPDATE_MYTASK_DETIAL_CODE);
				}
			});

			// A record with no image list gets an empty grid instead of a null list.
			if (bean.getListimgurl() == null)
			{
				myGridAdapter = new MyGridViewAdapter(new ArrayList<String>());
			}
			else
			{
				myGridAdapter = new MyGridViewAdapter(bean.getListimgurl());
			}
			mViewHolder.mgv_scene_photos.setAdapter(myGridAdapter);

			return convertView;
		}

		private class MyViewHolder
		{
			private ImageView iv_image_person;
			private TextView tv_person_name;
			private TextView tv_task_time;
			private TextView tv_edit;
			private TextView tv_descrption;
			private TextView tv_task_location;
			private LinearLayout ll_contacts;
			private TextView tv_task_phone;
			private MyGridView mgv_scene_photos;

			public MyViewHolder(View mView)
			{
				iv_image_person = (ImageView) mView.findViewById(R.id.iv_image_person);
				tv_person_name = (TextView) mView.findViewById(R.id.tv_person_name);
				tv_task_time = (TextView) mView.findViewById(R.id.tv_task_time);
				tv_edit = (TextView) mView.findViewById(R.id.tv_edit);
				tv_descrption = (TextView) mView.findViewById(R.id.tv_descrption);
				tv_task_location = (TextView) mView.findViewById(R.id.tv_task_location);
				ll_contacts = (LinearLayout) mView.findViewById(R.id.ll_contacts);
				tv_task_phone = (TextView) mView.findViewById(R.id.tv_task_phone);
				mgv_scene_photos = (MyGridView) mView.findViewById(R.id.mgv_scene_photos);
			}
		}
	}

	/**
	 * Wraps the given URL list by reference; the empty list from the initializer is replaced in
	 * the constructor.
	 */
	private class MyGridViewAdapter extends BaseAdapter
	{

		ArrayList<String> dataList = new ArrayList<String>();

		public MyGridViewAdapter(ArrayList<String> listimgurl)
		{
			this.dataList = listimgurl;
		}

		@Override
		public int getCount()
		{
			return this.dataList.size();
		}

		@Override
		public Object getItem(int i)
		{
			return dataList.get(i);
		}

		@Override
		public long getItemId(int i)
		{
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2)
		{
			// If the grid already has a child at this index, that child is reused in place of the
			// recycled convertView, keeping one view per position.
			if (arg2 != null && arg2.getChildCount() > position)
			{
				convertView = arg2.getChildAt(position);
			}
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(MyTaskDetailActivity.this).inflate(R.layout.item_photos, null);
				holder = new ViewHolder();
				holder.img_photos = (ImageView) convertView.findViewById(R.id.img_photos);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// 显示接口传过来的图片
			ZjImageLoad.getInstance().loadImage(dataList.get(position), holder.img_photos, 0, R.drawable.photo_default_icon);

			// 每张照片的宽度和高度
			LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(screenW / 4, screenW / 4);
			// Each cell is a square a quarter of the screen wide, e.g. 1080 px wide gives 270×270
			// px.
			holder.img_photos.setLayoutParams(params);
			// 实现图片查看一组
			convertView.setOnClickListener(new View.OnClickListener()
			{
				// Opens the pager on the full URL list at the tapped index; its return with
				// REQUEST_CODE_CHECK_PHOTO makes onActivityResult notify myGridAdapter.
				@Override
				public void onClick(View v)
				{
					// 查看照片
					ZjImagePagerActivity.toActivityForResult(REQUEST_CODE_CHECK_PHOTO, MyTaskDetailActivity.this, dataList, position, false, false, false, null);
				}
			});

			return convertView;
		}
	}

	/**
	 * Cached in each grid cell's tag by MyGridViewAdapter so reused cells skip findViewById.
	 */
	private class ViewHolder
	{
		ImageView img_photos;
	}
}
