/*
 * Shows a paged list of stores with their visit counts, filtered by department, member, search
 * text and a start and finish date, all fetched through Api calls. onCreate builds the views and
 * listeners, loads the department list, then requests page one. Scrolling to the last row asks for
 * the next page. Picking a department or member in a popup, or pressing the filter button, clears
 * the list and reloads from page one. The adapter holds the same storeVisitlist object that
 * initData clears and appends to, with pageindex and isAddAll tracking paging. Each request sends
 * result "107" to ZjUtils.ExitAndtoLogin and shows descr for any other result except "0".
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response.ErrorListener;
import cn.brisarex.http.Response.Listener;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AnalysisSingleStoreBean;
import com.midanor.lcs.zjlcs.bean.AnalysisSingleStoreItemBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单店分析
 */
public class AnalysisSingleStoreActivity extends BaseActivity implements
		OnClickListener {

	private ScrollView sv_contains;
	private LinearLayout ll_content_contains;
	private TextView tv_company;
	private TextView tv_personnel;
	private EditText et_search;
	private TextView tv_time_start;
	private TextView tv_time_finish;
	private Button btn_fillter;
	private ListView listview;
	private LoadingDailog loadingDailog;
	private AnalysisSingleStoreBean singleStoreBean;
	private ArrayList<AnalysisSingleStoreItemBean> storeVisitlist;
	private MyListAdapter adapter;
	/**
	 * Department and member filters sent with every list request; 0 is the id given to each "全部"
	 * entry and is also the starting value.
	 */
	private int depId = 0;
	private int memberId = 0;
	/**
	 * Filled once by loadCompanyData: a leading "全部" entry with id 0, then each department from
	 * the response.
	 */
	private List<ZjBaseSelectBean> companyList = new ArrayList<ZjBaseSelectBean>();;
	private List<ZjBaseSelectBean> personnelList = new ArrayList<ZjBaseSelectBean>();;
	/**
	 * Holds only the most recent page; its size decides whether more pages exist.
	 */
	private ArrayList<AnalysisSingleStoreItemBean> tempVisitlist;
	/**
	 * One-based page number sent with each request; the page size is fixed at 10 in initData.
	 */
	private int pageindex = 1;
	private Calendar dateAndTime;
	private DateFormat fmtDate;
	DatePickerDialog.OnDateSetListener startDateListener;
	DatePickerDialog.OnDateSetListener finishDateListener;
	/**
	 * Set once a page shorter than 10 arrives; later non-refresh loads only show a toast until a
	 * refresh clears it.
	 */
	private boolean isAddAll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analysis_single_store);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		initHeader();
		initView();
		addListener();
		// Must run before the next two lines, because fmtDate is created inside initDatePicker.
		initDatePicker();

		tv_time_start.setText(fmtDate.format((new Date())));
		tv_time_finish.setText(fmtDate.format((new Date())));

		// The adapter keeps this exact list reference, so storeVisitlist must be changed in place
		// and never reassigned.
		storeVisitlist = new ArrayList<AnalysisSingleStoreItemBean>();
		tempVisitlist = new ArrayList<AnalysisSingleStoreItemBean>();
		adapter = new MyListAdapter(storeVisitlist);
		listview.setAdapter(adapter);

		// loadCompanyData creates loadingDailog; initData only shows the dialog when it is
		// non-null, so this call order makes the first load show it.
		loadCompanyData();
		initData(true, false);

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastVisibleItemPosition;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Loads more only when scrolling stops with the last row visible. Example: 10
				// rows, last visible position 9 >= 10 - 1, so the next page is requested.
				// isRefresh false keeps the list and page number.
				if (view.getCount() > 0
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (lastVisibleItemPosition >= view.getCount() - 1) {
						initData(true, false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// onScroll fires repeatedly while moving; caching the last visible index lets the
				// idle check above use it.
				lastVisibleItemPosition = listview.getLastVisiblePosition();

			}
		});

	}

	private void initHeader() {
		setHeaderTitle("单店分析");
	}

	private void loadCompanyData () {
		loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		loadingDailog.show();
		Api.mydeps(appContext, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				try {
					// An empty body returns early, still passing through the finally block that
					// dismisses the dialog.
					if (TextUtils.isEmpty(arg0.toString())) {
						return;
					}
					String string = arg0.getString("result");
					if (string.equals("107")) {
//                            登录过期
						ToastUtil.showMessage(AnalysisSingleStoreActivity.this,arg0.getString("descr"));
						ZjUtils.ExitAndtoLogin(AnalysisSingleStoreActivity.this);
					} else if (!string.equals("0")) {
						ToastUtil.showMessage(AnalysisSingleStoreActivity.this,arg0.getString("descr"));
					} else {
						ZjBaseSelectBean zjBaseSelectBean = new ZjBaseSelectBean();
						zjBaseSelectBean.setId(0);
						zjBaseSelectBean.setName("全部");
						companyList.add(zjBaseSelectBean);
						JSONArray list = arg0.getJSONArray("list");
						int len = list.length();
						for (int i = 0; i < len; i++) {
							JSONObject jsonObject = list.getJSONObject(i);
							ZjBaseSelectBean companyBean = ZjBaseSelectBean.parse(jsonObject);
								companyList.add(companyBean);
						}

						// The member list starts with only "全部", so that popup offers nothing else
						// until a department with id other than 0 is picked.
						ZjBaseSelectBean allPersonnel = new ZjBaseSelectBean();
						allPersonnel.setId(0);
						allPersonnel.setName("全部");
						personnelList.add(allPersonnel);
					}
				} catch (Exception e) {
					ToastUtil.showMessage(appContext, "数据加载失败！");
				} finally {
					// Dismisses on success, on a non-zero result and on any parse exception alike.
					loadingDailog.dismiss();
				}
			}

		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				loadingDailog.dismiss();
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}

//	获得人员返回
	public void getMember() {
		// Reuses the dialog created in loadCompanyData. It is called only from the department
		// popup, when the chosen id is not 0.
		loadingDailog.show();
		Api.getmemberbydep(depId, appContext, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				try {
					if (TextUtils.isEmpty(arg0.toString())) {
						return;
					}
					String string = arg0.getString("result");
					if (string.equals("107")) {
//                            登录过期
						ToastUtil.showMessage(AnalysisSingleStoreActivity.this,
								arg0.getString("descr"));
						ZjUtils.ExitAndtoLogin(AnalysisSingleStoreActivity.this);
					} else if (!string.equals("0")) {
						ToastUtil.showMessage(AnalysisSingleStoreActivity.this,
								arg0.getString("descr"));
					} else {
						// Cleared only on a "0" result, so repeated department picks do not stack
						// members; on any other result the previous list stays.
						personnelList.clear();
						ZjBaseSelectBean zjBaseSelectBean = new ZjBaseSelectBean();
						zjBaseSelectBean.setId(0);
						zjBaseSelectBean.setName("全部");
						personnelList.add(zjBaseSelectBean);
						JSONArray list = arg0.getJSONArray("list");
						int len = list.length();
						for (int i = 0; i < len; i++) {
							JSONObject jsonObject = list.getJSONObject(i);
							ZjBaseSelectBean memberBean = ZjBaseSelectBean.parse(jsonObject);
							personnelList.add(memberBean);
						}
					}
				} catch (Exception e) {
					ToastUtil.showMessage(appContext, "数据加载失败！");
				} finally {
					loadingDailog.dismiss();
				}
			}

		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				loadingDailog.dismiss();
				ToastUtil.showMessage(appContext, "网络异常");
			}
		});
	}

	private ListPopupWindow popWindow;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getPopWindow(final TextView textview,
							 final List<ZjBaseSelectBean> list) {
		// A new popup is built on each click; the field keeps the latest one so onClick can show
		// it and the item listener can dismiss it.
		popWindow = new ListPopupWindow(this);
		NewPopAdapter adapter = new NewPopAdapter(this, list);
		popWindow.setAdapter(adapter);
		popWindow.setAnchorView(textview);
		// Matches the popup width to the anchor text view's current width.
		int width = textview.getWidth();
		popWindow.setWidth(width);
		popWindow.setModal(true);
		popWindow
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
											View view, int i, long l) {
						textview.setText(list.get(i).getName());
						// The tag stores the chosen id next to the shown name.
						textview.setTag(list.get(i).getId());
						switch (textview.getId()) {
							case R.id.tv_company:
								// Switching to a different company drops the chosen person and the
								// member filter, since that person may not belong to the new
								// department. The same company keeps both.
								if (depId != list.get(i).getId()) {
									tv_personnel.setText("全部");
									tv_personnel.setTag(0);
									memberId = 0;
								}
								depId = list.get(i).getId();
								// Members load asynchronously; the list refresh below does not
								// wait for them.
								if (depId != 0) {
									getMember();
								} else {
									// Choosing "全部" resets the member list locally to its single
									// "全部" entry without a request.
									personnelList.clear();
									ZjBaseSelectBean zjBaseSelectBean = new ZjBaseSelectBean();
									zjBaseSelectBean.setId(0);
									zjBaseSelectBean.setName("全部");
									personnelList.add(zjBaseSelectBean);
								}
								initData(true, true);
								break;
							case R.id.tv_personnel:
								// A member pick changes only memberId; depId and the department
								// text stay as they were.
								memberId = list.get(i).getId();
								initData(true, true);
								break;

						}
						popWindow.dismiss();

					}
				});

	}

	// 监听
	private void addListener() {

		tv_company.setOnClickListener(this);
		tv_personnel.setOnClickListener(this);
		tv_time_start.setOnClickListener(this);
		tv_time_finish.setOnClickListener(this);
		btn_fillter.setOnClickListener(this);

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tv_company:
				getPopWindow(tv_company, companyList);
				// ListPopupWindow needs API level 11 (HONEYCOMB), so show is guarded by this
				// version check.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					popWindow.show();
				}
				break;
			case R.id.tv_personnel:
				getPopWindow(tv_personnel, personnelList);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					popWindow.show();
				}
				break;

			case R.id.tv_time_start:
				// Both dialogs open at dateAndTime, which both listeners write to, so each one
				// opens at whichever date was picked last, or today.
				DatePickerDialog date1 = new DatePickerDialog(
						AnalysisSingleStoreActivity.this, startDateListener,
						dateAndTime.get(Calendar.YEAR), dateAndTime
						.get(Calendar.MONTH), dateAndTime
						.get(Calendar.DAY_OF_MONTH));
				// Blocks choosing a future start date.
				date1.getDatePicker().setMaxDate(new Date().getTime());   //设置最大时间为系统当前时间。
				date1.show();
				break;
			case R.id.tv_time_finish:
				DatePickerDialog date2 = new DatePickerDialog(
						AnalysisSingleStoreActivity.this, finishDateListener,
						dateAndTime.get(Calendar.YEAR), dateAndTime
						.get(Calendar.MONTH), dateAndTime
						.get(Calendar.DAY_OF_MONTH));
				date2.getDatePicker().setMaxDate(new Date().getTime());   //设置最大时间为系统当前时间。
				date2.show();
				break;
			// Date changes and search text take effect only here or on a popup pick, since picking
			// a date does not reload the list.
			case R.id.btn_fillter:
				initData(true, true);
				break;
			default:
				break;
		}
	}

	private void initDatePicker() {
		dateAndTime = Calendar.getInstance(Locale.CHINA);
		// The text in this pattern is what initData sends as the start and finish values, read
		// back from the two text views.
		fmtDate = new SimpleDateFormat("yyyy-MM-dd");
		startDateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker v, int year, int month, int day) {
				dateAndTime.set(Calendar.YEAR, year);
				// DatePicker months and Calendar.MONTH are both zero-based, so the value is set
				// unchanged.
				dateAndTime.set(Calendar.MONTH, month);
				dateAndTime.set(Calendar.DAY_OF_MONTH, day);
				tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
			}
		};
		finishDateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker v, int year, int month, int day) {
				dateAndTime.set(Calendar.YEAR, year);
				dateAndTime.set(Calendar.MONTH, month);
				dateAndTime.set(Calendar.DAY_OF_MONTH, day);
				tv_time_finish.setText(fmtDate.format(dateAndTime.getTime()));
			}
		};

	}


	private void initView() {
		sv_contains = (ScrollView) findViewById(R.id.sv_contains);
		ll_content_contains = (LinearLayout) findViewById(R.id.ll_content_contains);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_personnel = (TextView) findViewById(R.id.tv_personnel);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_time_start = (TextView) findViewById(R.id.tv_time_start);
		tv_time_finish = (TextView) findViewById(R.id.tv_time_finish);
		btn_fillter = (Button) findViewById(R.id.btn_fillter);
		listview = (ListView) findViewById(R.id.listview);
	}

	private void initData(boolean isShowProgressDialog, boolean isRefresh) {
		// The refresh resets paging before the isAddAll check, so a refresh always sends a
		// request.
		if (isRefresh) {
			isAddAll = false;
			pageindex = 1;
			// The list empties on screen right away, before the new response arrives.
			storeVisitlist.clear();
			adapter.notifyDataSetChanged();
		}
		if (isAddAll) {
			ToastUtil.showMessage(appContext, "亲，到底了！");
			return;
		}
		if (isShowProgressDialog && loadingDailog != null) {
			loadingDailog.show();
		}
		// Sends the two date strings as shown, both filter ids, the search text, page size 10 and
		// the current page.
		Api.getSingleStoreAnalysis(appContext, tv_time_start.getText()
				.toString(), tv_time_finish.getText().toString(), depId,
				memberId, et_search.getText().toString(), 10, pageindex,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						try {
							if (TextUtils.isEmpty(arg0.toString())) {
								return;
							}
							String string = arg0.getString("result");
							if (string.equals("107")) {
//                            登录过期
								ToastUtil.showMessage(AnalysisSingleStoreActivity.this, arg0.getString("descr"));
								ZjUtils.ExitAndtoLogin(AnalysisSingleStoreActivity.this);
							} else if (!string.equals("0")) {
								ToastUtil.showMessage(AnalysisSingleStoreActivity.this, arg0.getString("descr"));
							} else {
								// The whole response is mapped to the bean, and its store visit
								// list is the page just returned.
								singleStoreBean = MyJsonUtils.jsonToBean(arg0.toString(), AnalysisSingleStoreBean.class);
								tempVisitlist = singleStoreBean
										.getStorevisitlist();
								// Example: 10 items fill the page, so pageindex goes from 1 to 2.
								// With 7 items, isAddAll becomes true and no further page is asked
								// for. If exactly 20 exist, the third request returns 0 items and
								// only then sets isAddAll.
								if (tempVisitlist.size() > 0) {
									storeVisitlist.addAll(tempVisitlist);
								}
								adapter.notifyDataSetChanged();
								if (tempVisitlist.size() == 10) {
									pageindex++;
								} else {
									isAddAll = true;
								}

							}
						} catch (Exception e) {
							ToastUtil.showMessage(appContext, "数据加载失败！");
						} finally {
							// Runs after the empty-body return as well as on success or failure,
							// so the dialog never stays open after a response.
							loadingDailog.dismiss();
						}
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						loadingDailog.dismiss();
						ToastUtil.showMessage(appContext, "网络异常");
					}
				});

	}

	/**
	 * Reads straight from the shared list, so notifyDataSetChanged after any change to it is
	 * enough to redraw.
	 */
	private class MyListAdapter extends BaseAdapter {

		private ArrayList<AnalysisSingleStoreItemBean> nmDataList;

		public MyListAdapter(ArrayList<AnalysisSingleStoreItemBean> list) {
			nmDataList = list;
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
			// The row id is just the position.
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyViewHolder holder = null;
			// Inflates and tags a holder only for new rows; recycled rows reuse the holder stored
			// in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(AnalysisSingleStoreActivity.this).inflate(R.layout.item_task_finish_list, null);
				holder = new MyViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (MyViewHolder) convertView.getTag();
			}
			// Rows are numbered from one: position 0 shows "1. " followed by the store name.
			holder.tv_person_name.setText(position + 1 + ". " + nmDataList.get(position).getStorename());
			holder.tv_person_money.setText(String.valueOf("累计拜访" + nmDataList.get(position).getCount() + "次"));
			// The listener is set again on every bind, so a recycled row opens the store for its
			// current position, not the one it first showed.
			holder.ll_contacts.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AnalysisSingleStoreActivity.this, StoreDetailActivity.class);
					// StoreDetailActivity receives the store id under the "storeid" extra.
					intent.putExtra("storeid", nmDataList.get(position).getStoreid());
					startActivity(intent);
				}
			});
			return convertView;
		}

		private class MyViewHolder {
			private LinearLayout ll_contacts;
			private TextView tv_person_name;
			private TextView tv_person_money;

			public MyViewHolder(View convertView) {
				ll_contacts = (LinearLayout) convertView.findViewById(R.id.ll_contacts);
				tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);
				tv_person_money = (TextView) convertView.findViewById(R.id.tv_person_money);
			}
		}
	}

}
