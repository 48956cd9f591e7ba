/*
 * Shows an order summary table for a date range, with one row per date, a fixed left column of
 * dates and a horizontally scrolling block of four amount and count columns. onCreate sets the
 * start field to one month back and the end field to today, then calls loadData. loadData sends
 * both field texts, depId and memberId to Api.getOrderByCondition. A response with result "0"
 * becomes a bean, which dealWithData flattens into index-aligned lists and initViewAndData shows.
 * Both date pickers share one Calendar, and tapping a row opens AnalysisOrderTableItemActivity for
 * that row's date.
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
import com.midanor.lcs.zjlcs.bean.AnalysisOrderTableBean;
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

public class AnalysisOrderTableActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shared by both date pickers: the start picker opens at its current value, and both listeners
	 * write the picked date into it.
	 */
	private Calendar dateAndTime;
	private DateFormat fmtDate;
	private TextView tv_time_start;
	private TextView tv_time_end;
	private Button	 btn_fillter;
	private NoscrollListView	lvLeft;
	private NoscrollListView LvData;
	private int depId;
	private int memberId;
	int color = 0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analysis_order_table2);
		setHeaderTitle("订单明细表");
		
		// Must run before the initial dates are formatted, since it creates fmtDate. The listeners
		// read dateAndTime only when a date is picked, so it may still be null here.
		initDatePicker();
		// Both ids default to 0 when the caller passes no extra. They are sent unchanged with
		// every query and forwarded to the detail screen.
		depId		= getIntent().getIntExtra("depId", 0);
		memberId	= getIntent().getIntExtra("memberId", 0);
		// Views are looked up before listeners are attached and before the date fields are filled,
		// because both steps need the fields to be non-null.
		initView();
		addListener();
		
		dateAndTime=Calendar.getInstance(Locale.CHINA);
		// The default range starts one month back. Calendar.add clamps the day when the earlier
		// month is shorter.
		dateAndTime.add(Calendar.MONTH, -1);
		tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
		tv_time_end.setText(fmtDate.format(new Date()));
		
		loadData();
		
	}
	
	/**
	 * 设置监听器
	 */
	private void addListener() {
		tv_time_start.setOnClickListener(this);
		tv_time_end.setOnClickListener(this);
		btn_fillter.setOnClickListener(this);
		// Both columns call the same handler with the row position. This works because
		// dealWithData fills the date list and the data list at the same index for each order.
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
	
	/**
	 * 查看订单详细表详情
	 */
	private void toAnalysisOrderTableItem(final int position) {
		// The row's date string is passed as both start and end, so the detail screen queries that
		// single day. mListLeftTitle holds the loaded rows by the time any row can be tapped.
		Intent intent = new Intent(this, AnalysisOrderTableItemActivity.class);
		intent.putExtra("startTime", mListLeftTitle.get(position));	//开始日期
		intent.putExtra("endTime", mListLeftTitle.get(position));	//结束日期
		intent.putExtra("depId", depId);		//部门ID
		intent.putExtra("memberId", memberId);	//人员ID
		startActivity(intent);
	}

	private void initView() {
		tv_time_start	= (TextView) findViewById(R.id.tv_time_start);
		tv_time_end 	= (TextView) findViewById(R.id.tv_time_end);
		btn_fillter 	= (Button) findViewById(R.id.btn_fillter);
		lvLeft			= (NoscrollListView) findViewById(R.id.lv_left_title);
		LvData 			= (NoscrollListView) findViewById(R.id.lv_main_data);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		DatePickerDialog mDatePickerDialog;
		
		switch (v.getId()) {
		case R.id.btn_fillter:	//确定
			loadData();
			break;
		case R.id.tv_time_start:
			mDatePickerDialog = new DatePickerDialog(this,d1,
					dateAndTime.get(Calendar.YEAR),
					dateAndTime.get(Calendar.MONTH),
					dateAndTime.get(Calendar.DAY_OF_MONTH));
			
			// Dates after today cannot be picked.
			mDatePickerDialog.getDatePicker().setMaxDate(new Date().getTime());//设置最大可选日期为当前日期
			mDatePickerDialog.show();
			break;
		case R.id.tv_time_end:
			//选择结束时间
			dateAndTime = Calendar.getInstance(Locale.CHINA);
			// The shared calendar was just reset to now, so the end picker always opens at today,
			// and a later start picker opens at the last picked end date.
			mDatePickerDialog = new DatePickerDialog(this, d2,
					dateAndTime.get(Calendar.YEAR),
					dateAndTime.get(Calendar.MONTH),
					dateAndTime.get(Calendar.DAY_OF_MONTH));
			mDatePickerDialog.getDatePicker().setMaxDate(new Date().getTime());//设置最大可选日期为当前日期
			mDatePickerDialog.show();
			break;

		default:
			break;
		}
	}
	
	DatePickerDialog.OnDateSetListener d1, d2;
	
	private void initDatePicker() {
		// yyyy-MM-dd is the text both pickers write into the fields, and loadData sends that text
		// as the range.
		fmtDate=new SimpleDateFormat("yyyy-MM-dd");
		d1=new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Fields are set on the shared calendar rather than a new one, so the next start
				// picker reopens at this date.
				dateAndTime.set(Calendar.YEAR, year);
				dateAndTime.set(Calendar.MONTH, monthOfYear);
				dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
				
			}
		};
		d2=new DatePickerDialog.OnDateSetListener() {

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
	
	private	LoadingDailog loadingDailog;
	private AnalysisOrderTableBean orderTableBean;	//返回的订单信息
	private String title;                                      //第一列标题
	private List<String> mListTitle ;                         //横向滚动条标题
	private List<String> mListLeftTitle;                      //左侧第一列信息列表
	private List<List<String>> mListData ;                    //数据
	private LeftAdapter mLeftAdapter ;                        //左边适配器
	private DataAdapter mDataAdapter ;                        //右边适配器

	/**
	 * 获取数据
	 */
	private void loadData() {
		// The dialog is created once and reused by every later load.
		if(loadingDailog == null)
		{
			loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		}
		loadingDailog.show();
		// Dates are sent as the raw text of the two fields. The trailing 0 is the only argument
		// that differs from the detail screen's call, which passes 1.
		Api.getOrderByCondition(appContext,tv_time_start.getText().toString(),tv_time_end.getText().toString(),depId,memberId,0, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				try
				{
					if(TextUtils.isEmpty(response.toString()))
					{

					}else {
						// Result "0" parses and shows the table, "107" shows descr and calls
						// ZjUtils.ExitAndtoLogin, and any other value only shows descr. A missing
						// "result" or "descr" key throws and ends in the catch.
						String reuslt = response.getString("result");
						if(!reuslt.equals("107")){
							if (!reuslt.equals("0")){
								ToastUtil.showMessage(AnalysisOrderTableActivity.this,response.getString("descr"));
							}else {
								// The bean is replaced first, then the lists are rebuilt from it
								// and the views rebound, so these calls must stay in this order.
								orderTableBean =  MyJsonUtils.jsonToBean(response.toString(),AnalysisOrderTableBean.class);
								dealWithData();
								initViewAndData();
							}
						}else {
							ToastUtil.showMessage(AnalysisOrderTableActivity.this,response.getString("descr"));
							ZjUtils.ExitAndtoLogin(AnalysisOrderTableActivity.this);
						}

					}
				}catch (Exception e)
				{
					// Any exception here, from JSON access, bean parsing or building the table,
					// shows the same generic failure message.
					ToastUtil.showMessage(appContext, "数据加载失败！");
				}finally {
					// Dismissing in finally closes the dialog on every path through onResponse.
					// The error listener dismisses it separately.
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
	
	/**
	 * The column headers are fixed. The row lists are made new on each load, so if the order list
	 * is null the table shows no rows.
	 */
	private void dealWithData() {
		//获取标题
		title = "时间";                   // 第一列标题
		// These four headers are in the same order as the four values added for each row below, so
		// changing one means changing both.
		mListTitle = new ArrayList<String>();
		mListTitle.add("订单金额(¥)");
		mListTitle.add("订单数量(笔)");
		mListTitle.add("已收款金额(¥)");
		mListTitle.add("已收款订单数(笔)");
		
		mListLeftTitle = new ArrayList<String>();
		mListData = new ArrayList<List<String>>();
		if(orderTableBean.getOrderlist() == null){
			return;
		}
		// Each order adds one date to the left column and one row of four strings at the same
		// index. For example, three orders give three dates and three rows of four values.
		for(int i=0; i < orderTableBean.getOrderlist().size(); i++){
			mListLeftTitle.add(orderTableBean.getOrderlist().get(i).getDate());
			List<String> mList = new ArrayList<String>();
			// Concatenating an empty string turns the formatted price into a String for the row.
			mList.add(ZjUtils.getFormatPrice(orderTableBean.getOrderlist().get(i).getPayamount())+"");	//订单金额(¥)
			mList.add(orderTableBean.getOrderlist().get(i).getOrdercount());	//订单数量(笔)
			mList.add(ZjUtils.getFormatPrice(orderTableBean.getOrderlist().get(i).getPaiedamount())+"");	//已收款金额(¥)
			mList.add(orderTableBean.getOrderlist().get(i).getPaiedordercount());	//已收款订单数(笔)
			mListData.add(mList);
		}
		
	}
	
	private void initViewAndData(){
		/*
		 * 标题部分控件
		 */
		SyncHorizontalScrollView sv_data_horizontal = (SyncHorizontalScrollView) findViewById(R.id.sv_data_horizontal);
		SyncHorizontalScrollView sv_header_horizontal = (SyncHorizontalScrollView) findViewById(R.id.sv_header_horizontal);
		// The two views are linked to each other, so a horizontal scroll on either one keeps the
		// header and data columns aligned.
		sv_data_horizontal.setScrollView(sv_header_horizontal);   // 数据内容区域的滚动影响标题区域
		sv_header_horizontal.setScrollView(sv_data_horizontal);   // 标题内容区域的滚动影响数据区域
		
		ExcelUtils excelTextUtils = new ExcelUtils(this);
		TextView tv_first_title = (TextView) findViewById(R.id.tv_first_title);
		excelTextUtils.setFirstTitle(tv_first_title, title);

		LinearLayout llyHeaderHorizontal = (LinearLayout) findViewById(R.id.ll_header_horizontal);
		// The header is cleared first because every successful load calls this method again.
		// Without it, each load would append another four titles.
		llyHeaderHorizontal.removeAllViews();
		excelTextUtils.setListTitles(llyHeaderHorizontal, mListTitle);
		/*
		 * 第一列数据内容适配器
		 */
		mLeftAdapter = new LeftAdapter(this, mListLeftTitle);
		// New adapters are built on each load to bind the freshly built lists. The two lists have
		// the same length, so the columns line up row for row.
		lvLeft.setAdapter(mLeftAdapter);
		
		/*
		 * 右边数据内容适配器
		 */
		mDataAdapter = new DataAdapter(this, mListData);
		LvData.setAdapter(mDataAdapter);
	}
	
}
