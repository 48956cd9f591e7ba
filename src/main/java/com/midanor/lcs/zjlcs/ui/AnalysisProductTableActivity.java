/*
 * Shows product sales per date as a scrollable table, starting with the range from one month ago
 * to today. Pressing the filter button reloads. loadData sends the two field texts and the depId
 * and memberId extras; on a "0" result, dealWithData builds header, left-column and row lists, and
 * initViewAndData binds them to two list views and a header strip. Tapping a row in either list
 * opens AnalysisProductTableItemActivity for that row's date alone. Both date pickers share one
 * Calendar, dateAndTime.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AnalysisProductBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.NoscrollListView;
import com.midanor.lcs.zjlcs.ui.view.SyncHorizontalScrollView;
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

import org.json.JSONObject;

/**
 * 产品销量统计
 */
public class AnalysisProductTableActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_time_start;
	private TextView tv_time_end;
	private Button btn_fillter;
	private NoscrollListView LvData;
	private NoscrollListView lvLeft;
	private DataAdapter mDataAdapter;
	private LeftAdapter mLeftAdapter;

	// 存放标题栏
	private List<String> mListTitle;
	// 存放第一列数据
	private List<String> mListLeftTitle;
	// 存放数据
	private List<List<String>> mListData;

	private int depId;
	private int memberId;
	private AnalysisProductBean deliverBean;
	private String title;

	/**
	 * Shared by both pickers and created in onCreate, not in initDatePicker; it starts one month
	 * back, then holds the last date picked in either dialog until a click on the end field resets
	 * it to today.
	 */
	private Calendar dateAndTime;

	private DateFormat fmtDate;
	int color = 0;
	/** 动画dialog */
	private LoadingDailog loadingDailog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analysis_order_table2);
		setHeaderTitle("产品销量统计");
		// Only fmtDate and the listeners are made here; the listeners read dateAndTime only when a
		// date is set, so the field can be assigned later in onCreate.
		initDatePicker();
		Intent intent = getIntent();
		depId = intent.getIntExtra("depId", 0);
		memberId = intent.getIntExtra("memberId", 0);
		initView();
		addListener();
		// Calendar.add keeps the day valid: going one month back from the 31st into a 30-day month
		// lands on the 30th. Both the start field and the start picker begin at this date.
		dateAndTime = Calendar.getInstance(Locale.CHINA); // 默认是系统当前时间
		dateAndTime.add(Calendar.MONTH, -1);
		tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
		// The end of the default range is today, written with the same fmtDate pattern as the
		// start.
		tv_time_end.setText(fmtDate.format(new Date()));
		loadData();
	}

	private void addListener() {
		tv_time_start.setOnClickListener(this);
		tv_time_end.setOnClickListener(this);
		btn_fillter.setOnClickListener(this);
		// Both lists share one handler because their positions line up: position i is the same
		// item in mListLeftTitle and in mListData.
		lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				toAnalysisOrderTableItem(position);

			}
		});
		LvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				toAnalysisOrderTableItem(position);
			}
		});
	}

	private void toAnalysisOrderTableItem(int position) {
		Intent intent = new Intent(AnalysisProductTableActivity.this,
				AnalysisProductTableItemActivity.class);
		// The row's date is sent as both startTime and endTime, so the next screen covers that
		// single day; depId and memberId are passed on unchanged.
		intent.putExtra("startTime", mListLeftTitle.get(position));
		intent.putExtra("endTime", mListLeftTitle.get(position));
		intent.putExtra("depId", depId);
		intent.putExtra("memberId", memberId);
		startActivity(intent);
	}

	private void initView() {
		tv_time_start = (TextView) findViewById(R.id.tv_time_start);
		tv_time_end = (TextView) findViewById(R.id.tv_time_end);
		btn_fillter = (Button) findViewById(R.id.btn_fillter);
		lvLeft = (NoscrollListView) findViewById(R.id.lv_left_title);
		LvData = (NoscrollListView) findViewById(R.id.lv_main_data);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time_start:
			// Opens on dateAndTime: one month back at first, then the last date picked in either
			// dialog, or today after the end picker has been opened.
			DatePickerDialog dialog = new DatePickerDialog(this,
					startDateListener, dateAndTime.get(Calendar.YEAR),
					dateAndTime.get(Calendar.MONTH),
					dateAndTime.get(Calendar.DAY_OF_MONTH));
			// getDatePicker and setMaxDate need API 11, hence the @TargetApi; the cap keeps days
			// after now out of the picker.
			dialog.getDatePicker().setMaxDate(new Date().getTime());
			dialog.show();
			break;
		case R.id.tv_time_end:
			// The end picker opens on today every time, and this also replaces any date picked
			// before.
			dateAndTime = Calendar.getInstance(Locale.CHINA);
			DatePickerDialog dialog2 = new DatePickerDialog(this,
					endDateListener, dateAndTime.get(Calendar.YEAR),
					dateAndTime.get(Calendar.MONTH),
					dateAndTime.get(Calendar.DAY_OF_MONTH));
			dialog2.getDatePicker().setMaxDate(new Date().getTime());
			dialog2.show();

			break;
		case R.id.btn_fillter:
			// Reloads with whatever text the two date fields show now.
			loadData();
			break;
		default:
			break;
		}
	}

	DatePickerDialog.OnDateSetListener startDateListener;
	DatePickerDialog.OnDateSetListener endDateListener;

	// 日期设置函数
	private void initDatePicker() {

		// Picked dates and the default range use this one pattern, so the server always gets a
		// four-digit year, two-digit month and two-digit day joined by hyphens.
		fmtDate = new SimpleDateFormat("yyyy-MM-dd");
		startDateListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// monthOfYear is zero-based, like Calendar.MONTH, so it is stored without
				// adjustment.
				dateAndTime.set(Calendar.YEAR, year);
				dateAndTime.set(Calendar.MONTH, monthOfYear);
				dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
			}
		};
		endDateListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				dateAndTime.set(Calendar.YEAR, year);
				dateAndTime.set(Calendar.MONTH, monthOfYear);
				dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				tv_time_end.setText(fmtDate.format(dateAndTime.getTime()));

			}
		};
	}

	/**
	 * Shows one lazily created dialog and sends the range and ids. The finally block in the
	 * success listener hides the dialog after early returns and exceptions; the error listener
	 * hides it itself.
	 */
	private void loadData() {
		// 加载动画
		if (loadingDailog == null)
			loadingDailog = LoadingDailog
					.createLoadingDialog(this, "加载中...");
		loadingDailog.show();
		Api.getstatinproduct(appContext, tv_time_start.getText().toString(),
				tv_time_end.getText().toString(), depId, memberId, 4, 1,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// An empty body returns before parsing; the finally block still
							// dismisses the dialog.
							if (TextUtils.isEmpty(response.toString()))
								return;
							String result = response.getString("result");

							// "107" shows the server's descr and sends the user to the login
							// screen; any other code except "0" shows descr and does not touch the
							// table.
							if (result.equals("107")) {
								ToastUtil.showMessage(
										AnalysisProductTableActivity.this,
										response.getString("descr"));
								ZjUtils.ExitAndtoLogin(AnalysisProductTableActivity.this);
								return;
							} else if (!result.equals("0")) {
								ToastUtil.showMessage(
										AnalysisProductTableActivity.this,
										response.getString("descr"));
								return;
							}
							// Rows are rebuilt and bound only after parsing succeeds; any
							// exception on this path shows a generic failure message instead.
							deliverBean = MyJsonUtils.jsonToBean(
									response.toString(),
									AnalysisProductBean.class);
							dealWithData();
							initViewAndData();

						} catch (Exception e) {
							ToastUtil.showMessage(appContext, "数据加载失败！");
						} finally {
							loadingDailog.dismiss();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDailog.dismiss();
						ToastUtil.showMessage(appContext, "网络异常");
					}
				});
	}

	// 处理数据
	private void dealWithData() {
		// Three header cells for the three cells in each row: amount, count, and an empty one
		// matching the empty third cell.
		title = "时间";
		mListTitle = new ArrayList<String>();
		mListTitle.add("销售金额(¥)");
		mListTitle.add("销售件数");
		mListTitle.add("");
		// Without a list, only the headers are rebuilt and the table shows no rows.
		mListLeftTitle = new ArrayList<String>();
		mListData = new ArrayList<List<String>>();
		if (deliverBean.getStatinproductanalysislist() == null)
			return;
		// Left entry i is item i's date and data row i holds its figures, so an item with a date,
		// amount 100 and count 5 gives that date on the left and [formatted 100, 5, ""] beside it;
		// the click handlers rely on this alignment.
		for (int i = 0; i < deliverBean.getStatinproductanalysislist().size(); i++) {
			mListLeftTitle.add(deliverBean.getStatinproductanalysislist()
					.get(i).getDate());
			List<String> list = new ArrayList<String>();
			// getFormatPrice's result is turned into a String with + "", because every cell is a
			// string.
			list.add(ZjUtils.getFormatPrice(deliverBean
					.getStatinproductanalysislist().get(i).getSaleamount())
					+ "");
			list.add(deliverBean.getStatinproductanalysislist().get(i)
					.getSalecount());
			list.add("");
			mListData.add(list);
		}
	}

	private void initViewAndData() {
		// 分别获取data和head的HorizontalScrollView，
		// 然后通过setScrollView方法互相设置对方，达到同步滚动。
		SyncHorizontalScrollView mSyncHsv2 = (SyncHorizontalScrollView) findViewById(R.id.sv_data_horizontal);
		SyncHorizontalScrollView mSyncHsv1 = (SyncHorizontalScrollView) findViewById(R.id.sv_header_horizontal);
		mSyncHsv2.setScrollView(mSyncHsv1);
		mSyncHsv1.setScrollView(mSyncHsv2);
		ExcelUtils excelUtils = new ExcelUtils(this);
		excelUtils.setFirstTitle((TextView) findViewById(R.id.tv_first_title),
				title);

		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_header_horizontal);
		// The header cells are rebuilt on each load, so old ones are cleared first; otherwise a
		// reload would add a second set after the first.
		layout.removeAllViews();
		excelUtils.setListTitles(layout, mListTitle);
		// Each load binds new adapters over the newly built lists in place of the old ones.
		mLeftAdapter = new LeftAdapter(this, mListLeftTitle);
		lvLeft.setAdapter(mLeftAdapter);
		mDataAdapter = new DataAdapter(this, mListData);
		LvData.setAdapter(mDataAdapter);

	}

}
