/*
 * Lists past remarks for one store. onCreate reads storeid from the intent, attaches an adapter
 * that reads the activity's shared list, and calls loaddata. loaddata requests visit records with
 * the stored token and fixed arguments 1 and 10. It parses each returned record into the list,
 * then notifies the adapter, which formats each record's creation time and remark into a row.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.VisitRecordBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryNoteActivity extends BaseActivity {
	private ListView listview;
	private TextView text_nodata;
	private ListAdapter adapter;
	private LoadingDailog loadingDailog;
	/**
	 * Owned by the activity and read directly by the adapter. loaddata only appends to it and
	 * never clears it.
	 */
	private List<VisitRecordBean> list = new ArrayList<VisitRecordBean>();
	private String storeid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historynote);
		// The store id arrives as an int extra and is sent as a string; a missing extra becomes
		// "0".
		storeid = String.valueOf(getIntent().getIntExtra("storeid", 0));
		setHeaderTitle("历史备注");
		text_nodata = (TextView) findViewById(R.id.text_nodata);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new ListAdapter();
		listview.setAdapter(adapter);

		loaddata();
	}

	private void loaddata() {
		// A new dialog is created on each call, and every response path dismisses it.
		loadingDailog = LoadingDailog.createLoadingDialog(HistoryNoteActivity.this, "加载中...");
		loadingDailog.show();
		// The arguments 1 and 10 are fixed, and nothing here requests further records.
		Api.getvisitrecordlist(ZjSQLUtil.getInstance().getToken(), storeid, 1, 10, appContext,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (TextUtils.isEmpty(response.toString())) {
								return;
							}
							String result = response.getString("result");
							// 直接退出
							if (result.equals("107")) {
								ToastUtil.showMessage(HistoryNoteActivity.this, response.getString("descr"));
								ZjUtils.ExitAndtoLogin(HistoryNoteActivity.this);
								return;
							}
							if (!result.equals("0")) {
								ToastUtil.showMessage(HistoryNoteActivity.this, response.getString("descr"));
								return;
							}
							JSONArray visitResultList = response.getJSONArray("visitResultList");
							// Records are parsed in reply order and appended, so the list shows
							// them in the order the server sent them.
							for (int i = 0; i < visitResultList.length(); ++i) {
								VisitRecordBean parse = VisitRecordBean.parse(visitResultList.getJSONObject(i));
								list.add(parse);
							}
							adapter.notifyDataSetChanged();
							// The no-data text is only ever made visible here; a later non-empty
							// result would not hide it.
							if (list.size() == 0) {
								text_nodata.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							ToastUtil.showMessage(HistoryNoteActivity.this, "加载历史备注失败");
							e.printStackTrace();
						} finally {
							loadingDailog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDailog.dismiss();
						ToastUtil.showMessage(HistoryNoteActivity.this, "网络异常");
					}
				});
	}

	private class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(HistoryNoteActivity.this)
						.inflate(R.layout.listview_historynote_activity, null);
				holder = new MyViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (MyViewHolder) convertView.getTag();
			}
			// The raw creation time is converted to display text by ZjUtils.getFormateDate.
			holder.text_time.setText(ZjUtils.getFormateDate(list.get(position).getCreatetime()));
			holder.text_content.setText(list.get(position).getRemark());

			return convertView;
		}

		private class MyViewHolder {
			private TextView text_time;
			private TextView text_content;

			public MyViewHolder(View view) {
				text_time = (TextView) view.findViewById(R.id.text_time);
				text_content = (TextView) view.findViewById(R.id.text_content);
			}
		}
	}
}
