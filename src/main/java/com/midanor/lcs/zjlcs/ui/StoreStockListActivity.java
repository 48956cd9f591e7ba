/*
 * Shows a store's stock-in records for a chosen date range as a table that scrolls sideways.
 * onCreate reads storeId from the intent and sets the range to one month ago through today, then
 * loads straight away. The two date fields open pickers, and the filter button reloads. loadData
 * sends the text of both fields to the server; on result "0", dealWithData splits the parsed bean
 * into a left column and data rows, and initViewAndData binds them. Both pickers and their
 * listeners share the single dateAndTime calendar.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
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
import com.midanor.lcs.zjlcs.bean.StoreStockListBean;
import com.midanor.lcs.zjlcs.bean.StoreStockListDataBean;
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

public class StoreStockListActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_time_start;
	private TextView tv_time_end;
	private Button btn_fillter;
	private NoscrollListView lvLeft;
	private NoscrollListView LvData;
	
	private String title;
	private List<String> mListTitle; 
	private List<String> mListLeftTitle; 
	private List<List<String>> mListData;
	
	private LeftAdapter mLeftAdapter;
	private DataAdapter mDataAdapter;
	int color=0;
	private LoadingDailog loadingDailog;
	private int storeId;
	/**
	 * Holds the last parsed response; dealWithData reads it right after loadData assigns it.
	 */
	private StoreStockListBean storeStockListBean;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storestocklist);
		setHeaderTitle("进货记录");
		// Must run before the default dates are written, because it creates fmtDate.
		initDatePicker();
		// storeId is 0 when the intent carries no such extra.
		storeId = getIntent().getIntExtra("storeId", 0);
		initView();
		addListener();
		dateAndTime= Calendar.getInstance(Locale.CHINA);
		// The calendar is left at the day one month back, so the first start picker opens on the
		// default start date.
		dateAndTime.add(Calendar.MONTH, -1);
		tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
		tv_time_end.setText(fmtDate.format(new Date()));
		loadData();
	}
	
	private void addListener() {
		tv_time_start.setOnClickListener(this);
		tv_time_end.setOnClickListener(this);
		btn_fillter.setOnClickListener(this);
	}
	private void initView() {
		tv_time_start = (TextView) findViewById(R.id.tv_time_start);
		tv_time_end = (TextView) findViewById(R.id.tv_time_end);
		btn_fillter = (Button) findViewById(R.id.btn_fillter);
		
		lvLeft = (NoscrollListView) findViewById(R.id.lv_left_title);
		LvData = (NoscrollListView) findViewById(R.id.lv_main_data);
	}

	DatePickerDialog.OnDateSetListener startDateListener;
	DatePickerDialog.OnDateSetListener endDateListener;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time_start:
			// Opens on whatever dateAndTime holds, which may be the day last chosen in either
			// picker, since both listeners write the same calendar.
			DatePickerDialog dpd = new DatePickerDialog(StoreStockListActivity.this, startDateListener, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),dateAndTime.get(Calendar.DAY_OF_MONTH));
            // Future days cannot be picked.
            dpd.getDatePicker().setMaxDate(new Date().getTime());
			dpd.show();
			
			break;
		case R.id.tv_time_end:
			// Resets the shared calendar to today, so the end picker always opens on today and the
			// next start picker does too unless a date is picked.
			dateAndTime= Calendar.getInstance(Locale.CHINA);
			DatePickerDialog dpd2 = new DatePickerDialog(StoreStockListActivity.this, endDateListener, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),dateAndTime.get(Calendar.DAY_OF_MONTH));
            dpd2.getDatePicker().setMaxDate(new Date().getTime());
			dpd2.show();
			break;
		case R.id.btn_fillter:
			// Reloads with the field text exactly as shown; nothing checks that start comes before
			// end.
			loadData();
			break;
		}
		
	}

	private void initDatePicker() {
		// The yyyy-MM-dd text in the fields is the exact form sent to the server.
		fmtDate = new SimpleDateFormat("yyyy-MM-dd");
		startDateListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				dateAndTime.set(Calendar.YEAR, year);
				dateAndTime.set(Calendar.MONTH, monthOfYear);
				dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
			}
		};
		endDateListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				dateAndTime.set(Calendar.YEAR, year);
				dateAndTime.set(Calendar.MONTH, monthOfYear);
				dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				tv_time_end.setText(fmtDate.format(dateAndTime.getTime()));
			}
		};
	}
	private Calendar dateAndTime ;
    private DateFormat fmtDate;
	private void loadData() {
		if (loadingDailog == null)
		{
			loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		}
		// One dialog is created lazily and reused across loads.
		loadingDailog.show();
		Api.getstorestocklist(appContext, storeId,tv_time_start.getText().toString(), tv_time_end.getText().toString(),new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					if (TextUtils.isEmpty(response.toString()))
					{
						return;
					}
					String result = response.getString("result");
					// "107" shows the server message and calls ExitAndtoLogin, "0" builds the
					// table, and any other code only shows the server message.
					if (result.equals("107"))
					{
						ToastUtil.showMessage(StoreStockListActivity.this, response.getString("descr"));
						ZjUtils.ExitAndtoLogin(StoreStockListActivity.this);
					} else if (result.equals("0"))
					{
						storeStockListBean = MyJsonUtils.jsonToBean(response.toString(), StoreStockListBean.class);
						dealWithData();
						initViewAndData();
					} else if (!result.equals("0"))
					{
						ToastUtil.showMessage(StoreStockListActivity.this, response.getString("descr"));
					} 
				} catch (Exception e)
				{
					ToastUtil.showMessage(appContext, "数据加载失败！");
				}finally{
					loadingDailog.dismiss();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// The error path dismisses the dialog itself, because the finally block above
				// covers only onResponse.
				loadingDailog.dismiss();
				ToastUtil.showMessage(appContext, "网络异常");
				
			}
		});
		
	}
	private void dealWithData() {
		title="时间";
		mListTitle = new ArrayList<String>();
		mListTitle.add("人员");
		mListTitle.add("订单编号");
		mListTitle.add("商品数量(件)");
		mListTitle.add("金额(¥)");
		mListTitle.add("赠品(瓶)");
		
		// The header titles are rebuilt even when the response has no rows, and the table then
		// shows no rows.
		mListLeftTitle = new ArrayList<String>();
		mListData = new ArrayList<List<String>>();
		// With null data the lists stay empty, and initViewAndData still binds empty adapters.
		if (storeStockListBean.getStocktable().getData() == null)
		{
			return;
		}
		// Each row is a list of cells: cell 0 goes to the left column under the time title, and
		// cells 1 to 5 fill the five headers in order.
		for (int i = 0; i < storeStockListBean.getStocktable().getData().size(); i++)
		{
			mListLeftTitle.add(storeStockListBean.getStocktable().getData().get(i).get(0).getValue());
			List<String> list = new ArrayList<String>();
			list.add(storeStockListBean.getStocktable().getData().get(i).get(1).getValue());
			list.add(storeStockListBean.getStocktable().getData().get(i).get(2).getValue());
			list.add(storeStockListBean.getStocktable().getData().get(i).get(3).getValue());
			// The amount text is parsed as a double and formatted by getFormatPrice; text that is
			// not a number throws NumberFormatException and falls into the catch in onResponse.
			list.add(String.valueOf(ZjUtils.getFormatPrice(Double.parseDouble(storeStockListBean.getStocktable().getData().get(i).get(4).getValue()))));
			list.add(storeStockListBean.getStocktable().getData().get(i).get(5).getValue());
			mListData.add(list);
		}
		
	}
	private void initViewAndData()
	{
		// 获取两个控件，用于同步滑动
		SyncHorizontalScrollView scrollView1 = (SyncHorizontalScrollView) findViewById(R.id.sv_data_horizontal);
		SyncHorizontalScrollView scrollView2 = (SyncHorizontalScrollView) findViewById(R.id.sv_header_horizontal);
		// Each view is linked to the other, so scrolling the header moves the data and the data
		// moves the header.
		scrollView1.setScrollView(scrollView2);
		scrollView2.setScrollView(scrollView1);

		ExcelUtils excelUtils = new ExcelUtils(this);
		excelUtils.setFirstTitle((TextView) findViewById(R.id.tv_first_title),title);

		LinearLayout listTitles = (LinearLayout) findViewById(R.id.ll_header_horizontal);
		// Clearing first keeps repeated filter loads from stacking duplicate header cells.
		listTitles.removeAllViews();
		excelUtils.setListTitles(listTitles, mListTitle);

		// New adapters are built on every load instead of refreshing the old ones.
		mLeftAdapter = new LeftAdapter(this, mListLeftTitle);
		lvLeft.setAdapter(mLeftAdapter);

		mDataAdapter = new DataAdapter(this, mListData);
		LvData.setAdapter(mDataAdapter);
	}
}
