/*
 * Shows one organisation's gift usage as a scrollable table, for the date range and ids passed in
 * by the launching Intent. onCreate reads the extras, fills the two date fields and loads at once.
 * After that, the filter button reloads with whatever dates the fields hold. loadData sends those
 * field texts and ids to the server; on a "0" result, dealWithData turns the parsed bean into
 * header, left-column and row lists, and initViewAndData binds them to the two list views and the
 * header strip. Both date pickers share one Calendar, dateAndTime.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AnalysisPresentBean;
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
 * 赠品使用明细
 */
public class AnalysisPresentTableItemUseActivity extends BaseActivity implements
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
	private int cooporgid;
	private String cooporgname;
	private AnalysisPresentBean presentbean;
	private String title;

	/**
	 * Shared by both pickers: it holds the last date picked in either dialog, and a click on the
	 * end field resets it to today before its dialog opens.
	 */
	private Calendar dateAndTime;

	private DateFormat fmtDate;
	int color = 0;
	/** 动画dialog */
	private LoadingDailog loadingDailog;
	private TextView tv_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analysis_order_table2);
		setHeaderTitle("赠品使用-经销商");
		// Creates dateAndTime at today, which the start picker opens on until a date is chosen,
		// and the yyyy-MM-dd formatter the listeners use.
		initDatePicker();
		Intent intent = getIntent();
		depId = intent.getIntExtra("depId", 0);
		memberId = intent.getIntExtra("memberId", 0);
		cooporgid = intent.getIntExtra("cooporgid", 0);
		cooporgname = intent.getStringExtra("cooporgname");
		initView();
		// The range text is shown as passed and sent unchanged in the first request, so its format
		// comes from the caller; only dates picked later are written by fmtDate.
		tv_time_start.setText(intent.getStringExtra("startTime"));
		tv_time_end.setText(intent.getStringExtra("endTime"));
		addListener();
		loadData();
	}

	private void addListener() {
		tv_time_start.setOnClickListener(this);
		tv_time_end.setOnClickListener(this);
		btn_fillter.setOnClickListener(this);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText(cooporgname + "赠品使用明细如下:");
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
			// Opens on dateAndTime's value: today at first, or else the last date picked in either
			// dialog, since both listeners write into the same Calendar.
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
			// Unlike the start picker, the end picker opens on today every time, which also throws
			// away any date picked before.
			dateAndTime = Calendar.getInstance(Locale.CHINA);
			DatePickerDialog dialog2 = new DatePickerDialog(this,
					endDateListener, dateAndTime.get(Calendar.YEAR),
					dateAndTime.get(Calendar.MONTH),
					dateAndTime.get(Calendar.DAY_OF_MONTH));
			dialog2.getDatePicker().setMaxDate(new Date().getTime());
			dialog2.show();

			break;
		case R.id.btn_fillter:
			// Filtering only reloads, sending whatever text the two date fields show right now.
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
		dateAndTime = Calendar.getInstance(Locale.CHINA);
		// The listeners write dates in this pattern, so a picked day reaches loadData as a
		// four-digit year, two-digit month and two-digit day joined by hyphens.
		fmtDate = new SimpleDateFormat("yyyy-MM-dd");
		startDateListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// monthOfYear from the picker is zero-based, like Calendar.MONTH, so it is stored
				// without adjustment.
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
	 * Shows one lazily created dialog, sends the field texts and ids, and hides the dialog on
	 * every path: the finally block covers early returns and exceptions in the success listener,
	 * and the error listener dismisses it itself.
	 */
	private void loadData() {
		// 加载动画
		if (loadingDailog == null)
			loadingDailog = LoadingDailog
					.createLoadingDialog(this, "加载中...");
		loadingDailog.show();
		Api.getstatinPresent(appContext, tv_time_start.getText().toString(),
				tv_time_end.getText().toString(), depId, memberId, 4, 3,
				cooporgid, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// An empty body returns before anything is parsed; the finally block
							// still dismisses the dialog.
							if (TextUtils.isEmpty(response.toString()))
								return;
							String result = response.getString("result");

							// "107" shows the server's descr and sends the user to the login
							// screen; any other code except "0" shows descr and leaves the table
							// as it was.
							if (result.equals("107")) {
								ToastUtil.showMessage(AnalysisPresentTableItemUseActivity.this, response.getString("descr"));
								ZjUtils.ExitAndtoLogin(AnalysisPresentTableItemUseActivity.this);
								return;
							} else if (!result.equals("0")) {
								ToastUtil.showMessage(AnalysisPresentTableItemUseActivity.this, response.getString("descr"));
								return;
							}
							// Rows are rebuilt and bound only after parsing succeeds; a failure in
							// parsing or in building the lists falls to the catch, which shows a
							// generic message.
							presentbean = MyJsonUtils.jsonToBean(response.toString(), AnalysisPresentBean.class);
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
		// Three header cells for the three cells in each row; the empty last header matches the
		// empty third cell that every row gets.
		title = "赠品名称";
		mListTitle = new ArrayList<String>();
		mListTitle.add("数量(瓶)");
		mListTitle.add("金额(¥)");
		mListTitle.add("");
		// The row lists are made new on each load, so without a list the table shows no rows.
		mListLeftTitle = new ArrayList<String>();
		mListData = new ArrayList<List<String>>();
		if (presentbean.getStatingiftuselist() == null)
			return;
		// Left entry i and data row i come from the same list item, so the two list views line up
		// row by row; an item named A with count 12 gives left "A" and row [12, formatted amount,
		// ""].
		for (int i = 0; i < presentbean.getStatingiftuselist().size(); i++) {
			mListLeftTitle.add(presentbean.getStatingiftuselist().get(i)
					.getGiftname());
			List<String> list = new ArrayList<String>();
			list.add(presentbean.getStatingiftuselist().get(i).getSalecount());
			// getFormatPrice's result is turned into a String with + "", because the row lists
			// hold only strings.
			list.add(ZjUtils.getFormatPrice(presentbean.getStatingiftuselist()
					.get(i).getSaleamount())
					+ "");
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
		// The header cells are rebuilt on each load, so they are cleared first; without this, a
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
