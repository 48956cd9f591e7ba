/*
 * Lets the user pick a direct superior by browsing departments or by searching, then returns that
 * person's name and member id to the caller. loadData fills departList once on create. Tapping a
 * department or typing search text calls loadWorkerData, which refills personList for that
 * department or query, and the screen switches from the department list to the worker list. The
 * isback flag records which list is showing: from the department list, back and the back key
 * finish the screen, but from the worker list they clear the search, reset the breadcrumb and
 * return to departments. Tapping a worker puts "SuperiorName" and "SuperiorId" on the launching
 * intent and finishes with RESULT_OK.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;
import cn.brisarex.http.toolbox.NetworkImageView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.Department;
import com.midanor.lcs.zjlcs.bean.MailPersonInfo;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseSuperiorActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private List<Department> departList = new ArrayList<Department>();
	private List<MailPersonInfo> personList = new ArrayList<MailPersonInfo>();
	private DepartmentAdapter departAdapter;
	private WorkersAdapter workersAdapter;

	private EditText edit_search;
	private TextView txt_personnel;

	private ListView listview_department;
	private ListView listview_workers;

	/**
	 * Name of the last tapped department, appended to the breadcrumb.
	 */
	private String department;

	/**
	 * Counter bumped for every worker request; each reply compares its own copy against it.
	 */
	private int workerRequestSeq;

	/**
	 * True while the department list is showing; it decides what back does.
	 */
	private boolean isback = true;
	
	private LoadingDailog loadingDailog;
	private LoadingDailog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosesuperior);

		setHeader();
		initView();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	public final void loadData() {
		loadingDailog = LoadingDailog.createLoadingDialog(ChooseSuperiorActivity.this, "加载中...");
		loadingDailog.show();
		Api.department(appContext,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						try {
							// Both this early return and the parse paths pass through finally, so
							// once a reply arrives the dialog is dismissed and the department list
							// redrawn.
							if (TextUtils.isEmpty(response.toString()))
								return;

							String result = response.getString("result");
							// A result of "107" shows the server's descr and hands off to
							// ZjUtils.ExitAndtoLogin. Any other value except "0" only shows descr
							// when it is not empty. Only "0" parses the "list" array.
							if (result.equals("107")) {
								ToastUtil.showMessage(ChooseSuperiorActivity.this, response.getString("descr"));
								ZjUtils.ExitAndtoLogin(ChooseSuperiorActivity.this);
								return;
							} else if (!result.equals("0")) {
								if (StringUtils.isEmpty(response.getString("descr")) == false)
									ToastUtil.showMessage(ChooseSuperiorActivity.this, response.getString("descr"));
							} else {
								JSONArray arr = response.getJSONArray("list");
								int len = arr.length();
								for (int i = 0; i < len; i++) {
									Department depart = Department.parse(arr
											.getJSONObject(i));

									// Departments are appended to whatever departList already
									// holds.
									departList.add(depart);
								}
							}

						} catch (Exception e) {
							// Any exception, such as a missing key, shows a generic failure toast,
							// and departments parsed before it stay in the list.
							ToastUtil.showMessage(appContext, "失败");
						} finally{
							loadingDailog.dismiss();
							departAdapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the dialog is dismissed here, because the finally
						// block runs only for replies.
						loadingDailog.dismiss();
						ToastUtil.showMessage(appContext, "网络异常");
					}
				});
		

	}

	private void loadWorkerData(String deptid, String q) {
		// Cleared when a request is sent. Replies to requests that a newer one has replaced
		// are ignored.
		personList.clear();
		// Example: two quick keystrokes send requests 4 and 5. If reply 4 arrives after request 5
		// was sent, its seq of 4 no longer equals workerRequestSeq of 5, so it is dropped.
		final int seq = ++workerRequestSeq;
		Api.contactlist(deptid, "",
				q, appContext, new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						if (seq != workerRequestSeq)
							return;
						try {
							if (TextUtils.isEmpty(response.toString()))
								return;

							String result = response.getString("result");
							if (result.equals("107")) {
								ToastUtil.showMessage(ChooseSuperiorActivity.this, response.getString("descr"));
								ZjUtils.ExitAndtoLogin(ChooseSuperiorActivity.this);
								return;
							} else if (!result.equals("0")) {
								if (StringUtils.isEmpty(response.getString("descr")) == false)
									ToastUtil.showMessage(ChooseSuperiorActivity.this, response.getString("descr"));
							} else {
								JSONArray arr = response.getJSONArray("list");
								int len = arr.length();
								for (int i = 0; i < len; i++) {
									MailPersonInfo person = MailPersonInfo.parse(arr
											.getJSONObject(i));
									// Parsed people are appended. The list was emptied when the
									// request was sent, so it ends up holding only this reply's
									// people.
									personList.add(person);
								}
							}
						} catch (Exception e) {
							ToastUtil.showMessage(appContext, "失败");

						}finally{

							// This runs on every reply that passes the sequence check, so the
							// worker list redraws even after an error result or a failed parse.
							workersAdapter.notifyDataSetChanged();
						
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showMessage(appContext, "网络异常");
					}
				});

	}

	private final void initView() {

		edit_search = (EditText) findViewById(R.id.edit_search);
		txt_personnel = (TextView) findViewById(R.id.txt_personnel);
		listview_department = (ListView) findViewById(R.id.listview_department);
		departAdapter = new DepartmentAdapter();
		listview_department.setAdapter(departAdapter);
		// One listener serves both lists; onItemClick tells them apart by the tapped list's view
		// id.
		listview_department.setOnItemClickListener(this);

		listview_workers = (ListView) findViewById(R.id.listview_workers);
		workersAdapter = new WorkersAdapter();
		listview_workers.setAdapter(workersAdapter);
		listview_workers.setOnItemClickListener(this);

		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Every change to non-empty text sends a search with that text as the query and
				// shows the worker list. Clearing the text shows the department list again.
				if (s.toString() != null && !"".equals(s.toString())) {
					loadWorkerData("", s.toString());
					txt_personnel.setVisibility(View.GONE);
					listview_department.setVisibility(View.GONE);
					listview_workers.setVisibility(View.VISIBLE);
					// Redraws at once. personList was just cleared in loadWorkerData, so the old
					// results vanish until the reply arrives.
					workersAdapter.notifyDataSetChanged();
					isback = false;
				} else {
					listview_workers.setVisibility(View.GONE);
					listview_department.setVisibility(View.VISIBLE);
					departAdapter.notifyDataSetChanged();
					isback = true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	private final void setHeader() {
		((TextView) findViewById(R.id.txt_title)).setText("选择直属上级");
	}

	@Override
	public void back(View view) {
		if (isback) {
			finish();	
			
		}else{
			
			// Setting the text runs the watcher, whose empty-text branch shows the department
			// list. The lines after it set the same state directly and reset the breadcrumb to its
			// root label.
			edit_search.setText("");
			txt_personnel.setText("全公司");
			listview_workers.setVisibility(View.GONE);
			listview_department.setVisibility(View.VISIBLE);
			departAdapter.notifyDataSetChanged();
			isback = true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
							long id) {
		if (adapter.getId() == R.id.listview_department) {
			department = departList.get(position).getName();
			// The breadcrumb grows by one segment per department tap; for example, "A" becomes
			// "A>Sales". Only the back handlers reset it.
			txt_personnel.setText(txt_personnel.getText() + ">" + department);
			// Uses the department's id and no query text to load that department's people.
			loadWorkerData(String.valueOf(departList.get(position).getId()),"");
			listview_department.setVisibility(View.GONE);
			listview_workers.setVisibility(View.VISIBLE);
			isback = false;
		} else {

			// The extras go onto the intent that launched this screen, and that intent is returned
			// as the result.
			Intent intent = getIntent();
			intent.putExtra("SuperiorName", personList.get(position).getRealname());
			intent.putExtra("SuperiorId", personList.get(position).getMemberid());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private class DepartmentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return departList.size();
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(appContext).inflate(
						R.layout.listview_department_item, null);
				holder.txt_name = (TextView) convertView
						.findViewById(R.id.txt_name);
				holder.txt_number = (TextView) convertView
						.findViewById(R.id.txt_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt_name.setText(departList.get(position).getName());
			holder.txt_number.setText(departList.get(position).getMembercount() + "人");
			holder.txt_name.setTag(departList.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView txt_name;
			TextView txt_number;
		}
	}

	private class WorkersAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return personList.size();
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(appContext).inflate(
						R.layout.listview_workers_item, null);
				holder.net_title = (NetworkImageView) convertView
						.findViewById(R.id.net_title);
				holder.text_name = (TextView) convertView
						.findViewById(R.id.text_name);
				holder.txt_position = (TextView) convertView
						.findViewById(R.id.txt_position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only a default image resource is set; no URL is given to the image view here.
			holder.net_title.setDefaultImageResId(R.drawable.yingyong_btn_baifang);
			holder.text_name.setText(personList.get(position).getRealname());
			// The second line reads department name, a dash, then position.
			holder.txt_position.setText(personList.get(position).getDepname() + "-" + personList.get(position).getPosition());
			return convertView;
		}

		class ViewHolder {
			NetworkImageView net_title;
			TextView text_name;
			TextView txt_position;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Handles the back key the same way as back(View): it finishes from the department
			// list and otherwise returns to it.
			if (isback) {
				finish();	

			}else{
				edit_search.setText("");
				txt_personnel.setText("全公司");
				listview_workers.setVisibility(View.GONE);
				listview_department.setVisibility(View.VISIBLE);
				departAdapter.notifyDataSetChanged();
				isback = true;
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
