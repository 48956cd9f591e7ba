/*
 * Shows the user's schedule as a month calendar and marks the days that have entries. Whenever the
 * shown month changes (on first display, through the calendar's date-change callback, or through
 * the year-month picker), startdate and enddate are rebuilt to span that month and loadDoteData
 * asks the server for the dates that have entries. Those dates become marks on the CalendarView,
 * which is then redrawn. Tapping a day opens MyScheduleWeekActivity for that date, and the
 * header's right image opens SelectScheduleTypeActivity.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.myandroid.mydatepickerdialoglibray.DatePickDialog;
import com.myandroid.mydatepickerdialoglibray.OnSureLisener;
import com.myandroid.mydatepickerdialoglibray.bean.DateType;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.view.CalendarView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 我的日程
 */
public class MyScheduleActivity extends BaseFragmentActivity implements CalendarView.OnCalendarClickListener,CalendarView.OnCalendarDateChangedListener,View.OnClickListener
{
	private TextView calendarMonth;
	private ImageView image_right;
	private CalendarView calendar;
	private LoadingDailog mLoadingDailog;
	/**
	 * The first and last day of the shown month, as year-month-day with no zero padding; they are
	 * the range sent by loadDoteData and must be rebuilt before each load.
	 */
	private String startdate;//开始日期
	private String enddate;//结束日期
	/**
	 * Reparses each server date and writes it back out as zero-padded yyyy-MM-dd, so every mark
	 * key has one form.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myschedule);
		initHeadTitle();
		initView();
		listener();	
	}
	
	private void initHeadTitle()
	{
		setHeaderTitle("日程");
		
		image_right = (ImageView) findViewById(R.id.image_right);
		image_right.setVisibility(View.VISIBLE);
		image_right.setOnClickListener(this);
	}
	
	private void listener()
	{
		calendar.setOnCalendarClickListener(this);
		calendar.setOnCalendarDateChangedListener(this);
	}
	
	private void initView()
	{
		calendar = (CalendarView) findViewById(R.id.calendar);
		
		DisplayMetrics dm=getResources().getDisplayMetrics();
		// The height is the screen width plus 80 pixels, so a 1080 px wide screen gives a 1160 px
		// tall calendar, while the width fills the parent.
		int Width=dm.widthPixels+80;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Width);
		calendar.setLayoutParams(params);

		calendarMonth = (TextView) findViewById(R.id.calendar_month);
		calendarMonth.setText(calendar.getCalendarYear()+"年"+calendar.getCalendarMonth()+"月");
		this.startdate = calendar.getCalendarYear()+"-"+calendar.getCalendarMonth()+"-1";
		this.enddate = calendar.getCalendarYear()+"-"+calendar.getCalendarMonth()+"-"+getDayNumberOfMonth(calendar.getCalendarYear(),calendar.getCalendarMonth());
		// The first load starts here, before listener() has attached the calendar callbacks.
		loadDoteData();
		
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.image_right://添加日程
			startActivity(new Intent(this, SelectScheduleTypeActivity.class));
			break;
		case R.id.calendar_month://选择月日期
			DatePickDialog dialog = new DatePickDialog(this);
			//设置标题
			dialog.setTitle("开始");
			//设置类型
			dialog.setType(DateType.TYPE_YM);
			//设置消息体的显示格式（date格式用法一样）
			dialog.setMessageFormat("yyyy年M月");
			//设置选择回调
			dialog.setOnSureLisener(new OnSureLisener() {

				@Override
				public void onSure(Date date,String _date) {
					calendarMonth.setText(_date);
					// 格式为 "yyyy年M月"，月份可能是一位或两位
					calendar.showCalendar(Integer.parseInt(_date.substring(0, 4)), Integer.parseInt(_date.substring(5, _date.length() - 1)));
					startdate = calendar.getCalendarYear()+"-"+calendar.getCalendarMonth()+"-1";
					enddate = calendar.getCalendarYear()+"-"+calendar.getCalendarMonth()+"-"+getDayNumberOfMonth(calendar.getCalendarYear(),calendar.getCalendarMonth());
					loadDoteData();
				}
			});
			dialog.show();
			break;
		}
	}

	@Override
	public void onCalendarClick(int row, int col, String dateFormat)
	{
		// The date string from the tapped cell is passed on unchanged under the key "dateFormat".
		Intent intent=new Intent(MyScheduleActivity.this,MyScheduleWeekActivity.class);
		intent.putExtra("dateFormat", dateFormat);
		startActivity(intent);
	}

	@Override
	public void onCalendarDateChanged(int year, int month)
	{
		calendarMonth.setText(year+"年"+month+"月");
        this.startdate = calendar.getCalendarYear()+"-"+calendar.getCalendarMonth()+"-1";
		this.enddate = calendar.getCalendarYear()+"-"+calendar.getCalendarMonth()+"-"+getDayNumberOfMonth(calendar.getCalendarYear(),calendar.getCalendarMonth());
		loadDoteData();
	}
	
	
	
	/** 
	 * 计算月的具体天数
	 *  
	 * @param year 
	 * @param month 
	 * @return 该月天数
	 */  
	private int getDayNumberOfMonth(int year, int month) {  
	    // The month passed in is the 1-based display month, which Calendar reads as the following
	    // 0-based month; day 0 then rolls back to the last day of the requested month. For month 2
	    // in a leap year this lands on the 29th, and getActualMaximum returns 29.
	    Calendar time = Calendar.getInstance();  
	    time.set(year, month, 0);  
	    return time.getActualMaximum(Calendar.DATE);  
	}  
	
	/**
	 * 加载日历红点数据
	 */
	 private void loadDoteData() {
		 mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		 mLoadingDailog.show();
		 Api.getscheduledaystatus(this.startdate, this.enddate, AppContext.getAppContext(), new Response.Listener<JSONObject>()
		 {
	        @Override
	        public void onResponse(JSONObject result)
	        {
	            try
	            {
	                // Every return in this block still runs the finally block, so the loading
	                // dialog is dismissed on every path.
	                if(TextUtils.isEmpty(result.toString()))
	                	return;
	                String s = result.getString("result");
	                // Code 107 shows the server's message and sends the user to the login screen.
	                // Any other code that is not 0 only shows the message and keeps the old marks.
	                if (s.equals("107"))
	                {
	                	ToastUtil.showMessage(MyScheduleActivity.this, result.getString("descr"));
                		ZjUtils.ExitAndtoLogin(MyScheduleActivity.this);
	                    return;
	                }

	                if (!s.equals("0"))
	                {
	                	ToastUtil.showMessage(MyScheduleActivity.this, result.getString("descr"));
	                    return;
	                }
	            
	                //清除已存储日期集合
					calendar.clearMarksMap();
	                JSONArray jsonarray = result.getJSONArray("datelist");
	            	int len=jsonarray.length();
	            	for(int i=0;i<len;i++){
	            		// If a date fails to parse, the exception goes to the catch below. Marks
	            		// added before it stay stored, but refreshCalendar is skipped.
	            		String date = sdf.format(sdf.parse(jsonarray.getString(i)));
	            		calendar.putMarksMap(date);
	            	}
	            	calendar.refreshCalendar();
	            } catch (Exception e)
	            {
	                e.printStackTrace();
	            } finally
	            {
	            	mLoadingDailog.dismiss();
	            }
	        }
	    }, new Response.ErrorListener() {

	        @Override
	        public void onErrorResponse(VolleyError volleyerror)
	        {
	        	// On a network failure the dialog is closed and the calendar keeps its current
	        	// marks.
	        	mLoadingDailog.dismiss();
	        	ToastUtil.showMessage(MyScheduleActivity.this, "网络异常");
	            return;
	        }
	    });
	}
}
