/*
 * Shows an order report screen where the user picks a period, a department and a view mode from
 * three pop-up lists, then fetches report rows and shows them as a table or a line chart. Startup
 * builds the fixed period and mode choices, fetches the department list, selects the first
 * department and runs the first report query. Every later pick runs the query again with all three
 * current selections, which are kept as Integer tags on the three selector views. Each report
 * response replaces analysisbean, which the list adapter and the chart code both read.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjSalesVistiAnalysisBean;
import com.midanor.lcs.zjlcs.bean.ZjSalesVistiAnalysisRowsBean;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderStatementAnalysisActivity extends BaseActivity
		implements
			View.OnClickListener {
	/**
	 * The three selector views hold the current choice twice: the visible name as text and the
	 * numeric id as tag, and only the tags are sent to the server.
	 */
	private TextView text_time;
	private TextView text_company;
	private TextView text_mode;
	private ListView mylistview;
	private LinearLayout ll_linechart;
	private ListAdapter adapter;
	private List<ZjBaseSelectBean> timeList = new ArrayList<>();
	private List<ZjBaseSelectBean> showTypeList = new ArrayList<>();
	/**
	 * Stays empty until the department request succeeds, so the company tag is null before that.
	 */
	private List<ZjBaseSelectBean> companyList = new ArrayList<>();
	private ListPopupWindow popWindow;
	private LoadingDailog loadingDailog;
	/**
	 * Holds the latest parsed report; the adapter reads its header and rows each time it draws, so
	 * it must be replaced before notifyDataSetChanged is called.
	 */
	private ZjSalesVistiAnalysisBean analysisbean = new ZjSalesVistiAnalysisBean();

	/**
	 * 列表的头部显示
	 */
	private final int LIST_HEADER = 0;
	/**
	 * 列表内容显示
	 */
	private final int LIST_ROWS = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderstatementanalysis);
		setHeader();
		// initView must run before addlistner and loaddata, because both use the views and the
		// chart it looks up.
		initView();
		addlistner();
		loaddata();
	}

	private void addlistner() {
		text_time.setOnClickListener(this);
		text_company.setOnClickListener(this);
		text_mode.setOnClickListener(this);
	}

	/**
	 * Fills the fixed choices, then requests departments; the first report query waits for that
	 * response, because it needs a department id.
	 */
	private void loaddata() {
		ZjBaseSelectBean base = new ZjBaseSelectBean();
		base.setName("本周");
		base.setId(1);
		timeList.add(base);

		ZjBaseSelectBean base1 = new ZjBaseSelectBean();
		base1.setName("本月");
		base1.setId(2);
		timeList.add(base1);

		// Period ids are 1 for this week and 2 for this month; the first choice becomes the
		// default selection.
		text_time.setText(timeList.get(0).getName());
		text_time.setTag(timeList.get(0).getId());

		ZjBaseSelectBean base2 = new ZjBaseSelectBean();
		base2.setName("明细表");
		base2.setId(0);
		showTypeList.add(base2);

		ZjBaseSelectBean base3 = new ZjBaseSelectBean();
		base3.setName("统计图");
		base3.setId(1);
		showTypeList.add(base3);

		// Mode ids are 0 for the table and 1 for the chart; this id is also sent as the query's
		// type.
		text_mode.setText(showTypeList.get(0).getName());
		text_mode.setTag(showTypeList.get(0).getId());

		loadingDailog = LoadingDailog.createLoadingDialog(
				OrderStatementAnalysisActivity.this, "加载中...");
		loadingDailog.show();
		Api.mydeps(appContext, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					if (TextUtils.isEmpty(response.toString())) {
						return;
					}
					String result = response.getString("result");
					// Result "107" ends the session: the server message is shown and the user is
					// sent to log in; any other non-"0" result only shows the message.
					if (result.equals("107")) {
						ToastUtil.showMessage(OrderStatementAnalysisActivity.this,response.getString("descr"));
						ZjUtils.ExitAndtoLogin(OrderStatementAnalysisActivity.this);
						return;
					}
					if (!result.equals("0")) {
						ToastUtil.showMessage(OrderStatementAnalysisActivity.this,response.getString("descr"));
						return;
					}
					JSONArray jsonArr = response.getJSONArray("list");
					int length = jsonArr.length();
					// Items are appended without clearing first, so a second call would duplicate
					// the departments.
					for (int i = 0; i < length; i++) {
						JSONObject jsonObj = jsonArr.getJSONObject(i);
						ZjBaseSelectBean bean = ZjBaseSelectBean
								.parse(jsonObj);
						companyList.add(bean);
					}
				} catch (Exception e) {
					ToastUtil.showMessage(appContext,
							"数据加载失败！");
				} finally {
					loadingDailog.dismiss();
					if(companyList.size() != 0){
						text_company.setText(companyList.get(0).getName());
						text_company.setTag(companyList.get(0).getId());
						loadAnalysisData((Integer) text_time.getTag(),
								(Integer) text_mode.getTag(),
								(Integer) text_company.getTag(),"");
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure leaves companyList empty, so the company tag stays null and
				// later picks of period or mode do not query.
				loadingDailog.dismiss();
				ToastUtil.showMessage(appContext,
						"网络异常");
			}
		});
	}

	private void initView() {
		text_time = (TextView) findViewById(R.id.text_time);
		text_company = (TextView) findViewById(R.id.text_company);
		text_mode = (TextView) findViewById(R.id.text_mode);
		mylistview = (ListView) findViewById(R.id.mylistview);
		adapter = new ListAdapter();
		mylistview.setAdapter(adapter);
		ll_linechart = (LinearLayout) findViewById(R.id.ll_linechart);
		
		text_ordertotalmoney = (TextView) findViewById(R.id.text_ordertotalmoney);
		text_ordertotalnumber = (TextView) findViewById(R.id.text_ordertotalnumber);
		
		chart = (LineChartView) findViewById(R.id.line_chart);
		// Automatic viewport calculation is off, so the bounds set in generateData are the only
		// ones the chart uses.
		chart.setViewportCalculationEnabled(false);
	}

	private void setHeader() {
		setHeaderTitle("订单报表");
	}

	@Override
	public void onClick(View v) {
		// Each click builds a new popup for the tapped selector; on API levels below 11 it is
		// built but not shown.
		switch (v.getId()) {
			case R.id.text_time :
				getPopWindow(text_time, timeList);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					popWindow.show();
				}
				break;
			case R.id.text_company :
				getPopWindow(text_company, companyList);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					popWindow.show();
				}
				break;
			case R.id.text_mode :
				getPopWindow(text_mode, showTypeList);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					popWindow.show();
				}
				break;
		}
	}

	/**
	 * 设置统计数据列表pop
	 * @param textview
	 *            所要覆盖的控件
	 * @param list
	 *            数据集合
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getPopWindow(final TextView textview,
			final List<ZjBaseSelectBean> list) {
		// A new window replaces the field each time, so onItemClick dismisses the popup that was
		// opened last.
		popWindow = new ListPopupWindow(this);
		popWindow.setAdapter(new NewPopAdapter(this, list));
		popWindow.setAnchorView(textview);
		int width = textview.getWidth();
		// The popup is twice as wide as its selector, e.g. a 120 px selector gives a 240 px list.
		popWindow.setWidth(width * 2);
		popWindow.setModal(true);
		/**
		 * 条目点击监听事件
		 */
		popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				textview.setText(list.get(position).getName());
				// The tag must be set before the reload below, because the query reads the tags
				// and not the position.
				textview.setTag(list.get(position).getId());
				popWindow.dismiss();
				// Once a department is set, all three tags are read on every pick, so the other two
				// selections keep their values.
				if (text_company.getTag() != null) {
					loadAnalysisData((Integer) text_time.getTag(),
							(Integer) text_mode.getTag(),
							(Integer) text_company.getTag(),"");
				}
				// Only a mode pick switches which panel is visible; id 0 shows the list and id 1
				// shows the chart layout.
				if(textview.getId() == R.id.text_mode){
					if(showTypeList.get(position).getId() == 0){
						mylistview.setVisibility(View.VISIBLE);
						ll_linechart.setVisibility(View.GONE);
					}else if(showTypeList.get(position).getId() == 1){
						mylistview.setVisibility(View.GONE);
						ll_linechart.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * 获取统计表数据
	 * @param timetype
	 *            查询时间
	 * @param type
	 *            查询视图类型（明细表/统计图）
	 * @param deptid
	 *            查询公司ID
	 * @param keyword
	 *            查询名称
	 */
	private void loadAnalysisData(int timetype, int type, int deptid,
			String keyword) {
		final LoadingDailog dialog = LoadingDailog.createLoadingDialog(
				OrderStatementAnalysisActivity.this, "加载中...");
		dialog.show();
		// Query arguments in order are department, period, mode, a fixed 1, and the keyword, which
		// every current caller passes as "".
		Api.getreportstatisticslist(deptid, timetype, type, 1, keyword,
				appContext, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (TextUtils.isEmpty(response.toString())) {
								return;
							}
							String result = response.getString("result");
							if (result.equals("107")) {
								ToastUtil.showMessage(OrderStatementAnalysisActivity.this,response.getString("descr"));
								ZjUtils.ExitAndtoLogin(OrderStatementAnalysisActivity.this);
								return;
							}
							if (!result.equals("0")) {
								ToastUtil.showMessage(OrderStatementAnalysisActivity.this,response.getString("descr"));
								return;
							}
							// The parsed bean replaces the old one before the header check, so an
							// empty header leaves the table empty after the finally block
							// refreshes it.
							analysisbean = ZjSalesVistiAnalysisBean
									.parse(response);
							if (analysisbean.getHeader().size() <= 0) {
								return;
							}
							List<List<ZjSalesVistiAnalysisRowsBean>> rowsList = new ArrayList<List<ZjSalesVistiAnalysisRowsBean>>();
							// "rows" is an array of arrays, and each inner array holds the cells
							// of one table row from left to right.
							JSONArray jsonArr = response.getJSONArray("rows");
							for (int i = 0; i < jsonArr.length(); i++) {
								List<ZjSalesVistiAnalysisRowsBean> list = new ArrayList<ZjSalesVistiAnalysisRowsBean>();
								JSONArray json = jsonArr.getJSONArray(i);
								for (int j = 0; j < json.length(); j++) {
									JSONObject jsonObj = json.getJSONObject(j);
									ZjSalesVistiAnalysisRowsBean bean = ZjSalesVistiAnalysisRowsBean
											.parse(jsonObj);
									list.add(bean);
								}
								rowsList.add(list);
							}
							// The chart is rebuilt only when rows exist; an exception in
							// generateData, such as a non-numeric cell, is caught below and shown
							// as a load failure.
							if (rowsList.size() > 0) {
								analysisbean.setRows(rowsList);
								generateData(rowsList);
							}
						} catch (Exception e) {
							ToastUtil.showMessage(appContext,
									"数据加载失败！");
						} finally {
							dialog.dismiss();
							// The refresh runs on every path, including the early returns, so the
							// table always reflects the current analysisbean.
							adapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						ToastUtil.showMessage(appContext, "网络异常");
					}
				});
	}

	/**
	 * Draws a header item followed by one item per report row, and reads analysisbean directly
	 * instead of keeping its own copy.
	 */
	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is 1 for a non-empty header plus the number of rows; e.g. three titles and
			// 7 rows give 8 items.
			int count = 0;
			if (analysisbean.getHeader() != null
					&& analysisbean.getHeader().size() != 0) {
				count++;
			}
			if (analysisbean.getRows() != null
					&& analysisbean.getRows().size() != 0) {
				count += analysisbean.getRows().size();
			}
			return count;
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
		public int getItemViewType(int position) {
			if (analysisbean.getHeader() != null
					&& analysisbean.getHeader().size() != 0 && position == 0) {
				return LIST_HEADER;
			} else
				return LIST_ROWS;
		}
		
		/**
		 * Turns a list position into a row index by skipping the header; with a header, position 5
		 * maps to row 4, and without one it maps to row 5.
		 */
		private int getPosition(int position){
			if (analysisbean.getHeader() != null && analysisbean.getHeader().size() > 0) {
				position -= 1;
			}
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (getItemViewType(position) == LIST_HEADER) {
				// A new view is inflated for every call and convertView is not reused.
				view = LayoutInflater.from(appContext).inflate(
						R.layout.listview_orderstatementanalysis_header_item,
						null);
				TextView ItemHeader1 = (TextView) view
						.findViewById(R.id.text_header1);
				TextView ItemHeader2 = (TextView) view
						.findViewById(R.id.text_header2);
				TextView ItemHeader3 = (TextView) view
						.findViewById(R.id.text_header3);
				if(analysisbean.getHeader() != null &&
						analysisbean.getHeader().size() > 0){
					// A one-title header fills only the first column; any other size reads exactly
					// the first three titles, so the header must then hold at least three.
					if(analysisbean.getHeader().size() == 1){
						ItemHeader1.setText(analysisbean.getHeader().get(0));
					}else{
						ItemHeader1.setText(analysisbean.getHeader().get(0));
						ItemHeader2.setText(analysisbean.getHeader().get(1));
						ItemHeader3.setText(analysisbean.getHeader().get(2));
					}
				}
			} else {
				view = LayoutInflater.from(appContext).inflate(
						R.layout.listview_orderstatementanalysis_row_item, null);
				TextView ItemRow1 = (TextView) view
						.findViewById(R.id.text_column1);
				TextView ItemRow2 = (TextView) view
						.findViewById(R.id.text_column2);
				TextView ItemRow3 = (TextView) view
						.findViewById(R.id.text_column3);
				// Each cell shows its value followed by its unit, e.g. "120" and "元" give "120元",
				// and a cell whose value is null leaves its column blank.
				if(analysisbean.getRows() != null &&
						analysisbean.getRows().get(getPosition(position)).size() != 0){
					if(analysisbean.getRows().get(getPosition(position)).size() == 1){
						if(analysisbean.getRows().get(getPosition(position)).get(0).getValue() != null){
							ItemRow1.setText(analysisbean.getRows().get(getPosition(position)).get(0).getValue()
									+analysisbean.getRows().get(getPosition(position)).get(0).getUnit());
						}
					}else{
						// Rows with more than one cell are read at indexes 0 to 2, so they must
						// have at least three cells.
						if(analysisbean.getRows().get(getPosition(position)).get(0).getValue() != null){
							ItemRow1.setText(analysisbean.getRows().get(getPosition(position)).get(0).getValue()
									+analysisbean.getRows().get(getPosition(position)).get(0).getUnit());
						}
						if(analysisbean.getRows().get(getPosition(position)).get(1).getValue() != null){
							ItemRow2.setText(analysisbean.getRows().get(getPosition(position)).get(1).getValue()
									+analysisbean.getRows().get(getPosition(position)).get(1).getUnit());
						}
						if(analysisbean.getRows().get(getPosition(position)).get(2).getValue() != null){
							ItemRow3.setText(analysisbean.getRows().get(getPosition(position)).get(2).getValue()
									+analysisbean.getRows().get(getPosition(position)).get(2).getUnit());
						}
						
					}
				}
			}
			return view;
		}

	}

	private LineChartView chart;
	private LineChartData data;
	private TextView text_ordertotalmoney;
	private TextView text_ordertotalnumber;
	/**
	 * Totals are reset and summed again on each chart rebuild and are shown in the two summary
	 * views.
	 */
	private float totalMoney;
	private int totalNum;

	/**
	 * Labels x position i with the first cell of row i, which is the date column the x axis is
	 * named after.
	 */
	private List<AxisValue> getAxisLables() {
		List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();
		for (int i = 0; i < analysisbean.getRows().size(); i++) {
			mAxisXValues.add(
					new AxisValue(i).setLabel(analysisbean.getRows().get(i).get(0).getValue()));
		}
		return mAxisXValues;
	}

	/**
	 * 在此添加统计图中点的数据
	 * 
	 * @param list
	 */
	private void generateData(List<List<ZjSalesVistiAnalysisRowsBean>> list) {
		// Column 1 is parsed as a float amount and column 2 as an integer count, so a value like
		// "2.0" in column 2 throws NumberFormatException.
		totalMoney = 0;
		totalNum = 0;
		// ymax starts at 0, so with only zero or negative amounts the top of the viewport equals
		// its bottom.
		float ymax = 0;
		// Worked example: amounts "10.5", "30", "20" and counts "2", "5", "1" give ymax 30,
		// totalMoney 60.5 and totalNum 8.
		for(int i = 0 ;i < list.size();i++){
			if(Float.valueOf(list.get(i).get(1).getValue()) > ymax){
				ymax = Float.valueOf(list.get(i).get(1).getValue());
			}
			totalMoney += Float.valueOf(list.get(i).get(1).getValue());
			totalNum += Integer.valueOf(list.get(i).get(2).getValue());
		}
		// Units come from the first row alone, and the formatted total is followed by that row's
		// amount unit.
		text_ordertotalmoney.setText(ZjUtils.getFormatPrice(totalMoney)+list.get(0).get(1).getUnit());
		text_ordertotalnumber.setText(totalNum+list.get(0).get(2).getUnit());
		
		
		// 设置chart area中可视view的大小范围
		Viewport v = new Viewport(chart.getMaximumViewport());
		v.bottom = 0;
		v.top = ymax;
		v.left = 0;
		// The x range runs from index 0 to the last row; with 3 rows that is 0 to 2, and with one
		// row left and right are both 0.
		v.right = list.size()-1;
		// Setting the maximum and the current viewport to the same bounds shows the whole series
		// at once, from 0 up to the largest amount.
		chart.setMaximumViewport(v);
		// 设置默认区域
		chart.setCurrentViewport(v);
		
		List<Line> lines = new ArrayList<Line>();
		List<PointValue> values = new ArrayList<PointValue>();
		for (int j = 0; j < list.size(); ++j) {
			// Each point's x is the row index, matching the axis labels from getAxisLables, and
			// its y is the amount in column 1.
			values.add(new PointValue(j, Float.valueOf(list.get(j).get(1).getValue())));	// 每循环一次插入一个点  参数x，y
		}
		Line line = new Line(values);
		line.setColor(getResources().getColor(R.color.header_bg_color));
		line.setStrokeWidth(2);
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(false);
		line.setFilled(false);
		// Labels are drawn for every point all the time, not only for a selected point.
		line.setHasLabels(true);
		line.setHasLabelsOnlyForSelected(false);
		line.setHasLines(true);
		line.setHasPoints(true);
		lines.add(line);
		data = new LineChartData(lines);
		Axis axisX = new Axis().setHasLines(true);
		Axis axisY = new Axis().setHasLines(true);
		axisX.setName("日期");
		
		// 自定义X轴显示值
		axisX.setValues(getAxisLables());
		// The y axis name includes the amount unit of the first row, e.g. "订单金额(元)".
		axisY.setName("订单金额("+list.get(0).get(1).getUnit()+")");

		data.setAxisXBottom(axisX);
		data.setAxisYLeft(axisY);

		data.setBaseValue(Float.NEGATIVE_INFINITY);
		// Setting the data last means the chart draws with the viewport and axes already set
		// above.
		chart.setLineChartData(data);
	}

	/**
	 * 点选值监听
	 */
	private class ValueTouchListener implements LineChartOnValueSelectListener {

		@Override
		public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
			Toast.makeText(OrderStatementAnalysisActivity.this,
					"Selected: " + value, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onValueDeselected() {

		}

	}

}
