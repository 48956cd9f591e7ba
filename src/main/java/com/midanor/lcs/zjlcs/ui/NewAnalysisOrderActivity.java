/*
 * Shows a store's order statistics as header totals, a column chart and a paged list of orders.
 * The period tabs and the custom date dialog set ordertype, viewtype and the date range, and the
 * sort headers set datasort. Each of these changes ends in loadData(true), which calls
 * Api.getstoreorderstatic with the shared fields. On a refresh response, the header, segmented
 * group and chart are rebuilt from NewAnalysisOrderBean. Every successful response appends its
 * orderlist page to datalist, and scrolling to the bottom requests the next pageindex.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.myandroid.mydatepickerdialoglibray.CalendarPickerDialog;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataBean;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataItemBean;
import com.midanor.lcs.zjlcs.bean.NewAnalysisOrderBean;
import com.midanor.lcs.zjlcs.bean.NewAnalysisOrderInfoBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.view.ScrollBottomScrollView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjDensityUtil;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Listens for list item clicks itself; the list, chart and tabs all read and write the shared
 * request fields declared below.
 */
public class NewAnalysisOrderActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.cursor)
	private ImageView cursor;
	@ViewInject(R.id.text_ordertotal)
	private TextView text_ordertotal;
	@ViewInject(R.id.text_moneytotal)
	private TextView text_moneytotal;
	@ViewInject(R.id.text_time)
	private TextView text_time;
	@ViewInject(R.id.text_money)
	private TextView text_money;
	@ViewInject(R.id.sv_contains)
	private ScrollBottomScrollView sv_contains;
	@ViewInject(R.id.chart_column)
	private ColumnChartView chart_column;

	@ViewInject(R.id.rl_time)
	private RelativeLayout rl_time;
	@ViewInject(R.id.rl_money)
	private RelativeLayout rl_money;

	@ViewInject(R.id.list_report)
	private MyListView list_report;

	@ViewInject(R.id.text_week)
	private TextView text_week;
	@ViewInject(R.id.text_month)
	private TextView text_month;
	@ViewInject(R.id.text_quarter)
	private TextView text_quarter;
	@ViewInject(R.id.text_year)
	private TextView text_year;
	@ViewInject(R.id.text_custom)
	private TextView text_custom;

	@ViewInject(R.id.radioButtonOne)
	private RadioButton radioButtonOne;
	@ViewInject(R.id.radioButtonTwo)
	private RadioButton radioButtonTwo;
	@ViewInject(R.id.radioButtonThree)
	private RadioButton radioButtonThree;
	@ViewInject(R.id.mSegmentedGroup)
	private SegmentedGroup mSegmentedGroup;

	@ViewInject(R.id.calendar_month)
	private TextView calendar_month;

	/**
	 * Report table from the last refresh response; drawColumuChart renders it and returns early
	 * while it is null.
	 */
	private AnalysisChartDataBean chartCloumuData;

	private NewAnalysisOrderBean orderbean;

	/**
	 * Read from the launching intent; when true, the custom range dialog opens right after the
	 * first load is requested.
	 */
	private boolean userDefind;

	private final int COLOR_TX_CURRENT = Color.parseColor("#1495eb");
	private final int COLOR_TX_OTHERS = Color.parseColor("#555555");

	/**
	 * Width in pixels of one of the five tab slots; the cursor sits at offset * tab index.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Tab the cursor currently sits on; select() animates from this index before selTabStyle
	 * overwrites it.
	 */
	private int mCurrentIndex = 0;// 当前页卡编号

	/**
	 * X position of the last ACTION_DOWN on the chart, used to detect a horizontal drag.
	 */
	private float mLastX = 0;

	/**
	 * Rows gathered across all loaded pages; the adapter and onItemClick index into it, and a
	 * refresh clears it.
	 */
	private List<NewAnalysisOrderInfoBean> datalist = new ArrayList<NewAnalysisOrderInfoBean>();
	private List<NewAnalysisOrderInfoBean> templist = new ArrayList<NewAnalysisOrderInfoBean>();

	/**
	 * Period sent to the API: 1 week, 2 month, 3 quarter, 4 year, 5 custom. The default 3 matches
	 * the quarter tab chosen in initImageView.
	 */
	private int ordertype = 3;
	/**
	 * Grouping chosen with the radio buttons (1, 2 or 3); the year tab sets 3.
	 */
	private int viewtype = 1;
	/**
	 * 1 or 2 sort by time, 3 or 4 sort by money, chosen from the UP/DOWN tag in setDrawbleRight; 2
	 * matches the initial DOWN tag on text_time.
	 */
	private int datasort = 2;
	/**
	 * Page to request next; reset to 1 on refresh and advanced only after a non-empty page
	 * arrives.
	 */
	private int pageindex = 1;
	private int storeid;

	/**
	 * Range sent with each request; after a refresh it is replaced by the server's start and end
	 * dates, so later pages use the same range.
	 */
	private String starttime;
	private String endtime;

	private LoadingDailog loadingDailog;
	private ListAdapter adapter;

	/**
	 * While true, setDrawbleRight forces the DOWN tag, and the next response scrolls to y=20 once
	 * and then clears it.
	 */
	private boolean isDefaltSort = true;
	/**
	 * While true, the next refresh response reconfigures the segmented group; the finally block
	 * clears it after any response.
	 */
	private boolean ischeckdata = true;
	private boolean isRefresh = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newanalysisorder);
		x.view().inject(this);

		userDefind = getIntent().getBooleanExtra("userDefind", false);
		storeid = getIntent().getIntExtra("storeid", 0);
		setHeaderTitle("订单分析");
		initImageView();

		// Marks time as the active sort column, matching datasort 2.
		text_time.setTag("DOWN");
		adapter = new ListAdapter();
		list_report.setAdapter(adapter);
		list_report.setOnItemClickListener(this);
		// Reaching the bottom fetches the next page without clearing datalist.
		sv_contains.registerOnScrollViewScrollToBottom(new ScrollBottomScrollView.OnScrollBottomListener() {
			@Override
			public void srollToBottom() {
				loadData(false);
			}
		});
		// First load uses ordertype 3, viewtype 1 and datasort 2, with no start or end time.
		loadData(true);

		if (userDefind) {
			showDialog();

		}
	}

	/**
	 * Opens the range picker; a confirmed range switches to the custom tab and reloads through
	 * setDrawbleRight.
	 */
	private void showDialog() {
		CalendarPickerDialog pickerDialog = new CalendarPickerDialog(
				NewAnalysisOrderActivity.this);
		pickerDialog.setOnSureLisener(new CalendarPickerDialog.OnSureLisener() {
			@Override
			public void onSure(String starttime, String endtime) {
				// A missing start or end date only shows a toast and leaves every field unchanged.
				if (TextUtils.isEmpty(starttime)) {
					ToastUtil.showMessage(NewAnalysisOrderActivity.this,
							"请选择开始时间！");
					return;
				}

				if (TextUtils.isEmpty(endtime)) {
					ToastUtil.showMessage(NewAnalysisOrderActivity.this,
							"请选择结束时间！");
					return;
				}

				// The cursor moves to the custom tab (index 4) only once both dates are present.
				select(4);

				NewAnalysisOrderActivity.this.starttime = starttime;
				NewAnalysisOrderActivity.this.endtime = endtime;

				if (NewAnalysisOrderActivity.this.starttime.equals("")
						&& NewAnalysisOrderActivity.this.endtime.equals("")) {
					NewAnalysisOrderActivity.this.starttime = null;
					NewAnalysisOrderActivity.this.endtime = null;
					return;
				}

				ischeckdata = true;
				isDefaltSort = true;
				ordertype = 5;
				// This call reloads page 1 with ordertype 5 and the chosen dates, sorted by time
				// DOWN because isDefaltSort is true.
				setDrawbleRight(text_money, text_time);

				radioButtonOne.setChecked(true);
			}
		});
		if (!pickerDialog.isShowing()) {
			pickerDialog.show();
		}

	}

	/**
	 * The isRefresh parameter chooses between reloading from page 1 and appending the next page.
	 */
	private void loadData(final boolean isRefresh) {
		if (isRefresh) {
			pageindex = 1;
		}

		// One loading dialog is created lazily and reused for every request.
		if (loadingDailog == null) {
			loadingDailog = LoadingDailog
					.createLoadingDialog(this, "加载中...");
		}
		loadingDailog.show();
		Api.getstoreorderstatic(storeid, ordertype, starttime, endtime,
				viewtype, datasort, pageindex, appContext,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {

							if (TextUtils.isEmpty(response.toString())) {
								return;
							}
							String result = response.getString("result");
							// "107" shows the server message and returns to login, "0" is success,
							// and any other code only shows the server's descr.
							switch (result) {
							case "107":
								ToastUtil.showMessage(
										NewAnalysisOrderActivity.this.appContext,
										response.getString("descr"));
								ZjUtils.ExitAndtoLogin(NewAnalysisOrderActivity.this);
								break;
							case "0": {
								// Only a refresh rebuilds the header, the segmented group and the
								// chart.
								if (isRefresh) {
									datalist.clear();
									orderbean = MyJsonUtils
											.jsonToBean(response.toString(),
													NewAnalysisOrderBean.class);
									if (orderbean != null) {
										// Keeping the server's dates makes paging requests send
										// the exact range the header shows.
										starttime = orderbean.getStartdate();
										endtime = orderbean.getEnddate();

										// Datenum picks the groupings: under 7 the group is
										// hidden, from 30 up all three show and the third reads 月,
										// and from 7 to 29 the second is hidden and the third
										// reads 周. For example, 10 days hides radioButtonTwo, so
										// checkedChanged maps the third button to viewtype 2.
										if (ischeckdata) {
											// The year tab has already set viewtype 3, so this
											// branch also checks the button that matches the range
											// it gets back.
											if (ordertype == 4) {
												mSegmentedGroup
														.setVisibility(View.VISIBLE);
												if (orderbean.getDatenum() < 7) {
													mSegmentedGroup
															.setVisibility(View.GONE);
													radioButtonOne
															.setChecked(true);
												} else if (orderbean
														.getDatenum() >= 30) {
													radioButtonTwo
															.setVisibility(View.VISIBLE);
													radioButtonThree
															.setChecked(true);
													radioButtonThree
															.setText("月");
												} else {
													radioButtonTwo
															.setVisibility(View.GONE);
													radioButtonThree
															.setText("周");
													radioButtonThree
															.setChecked(true);
												}
											} else {
												mSegmentedGroup
														.setVisibility(View.VISIBLE);
												if (orderbean.getDatenum() < 7) {
													mSegmentedGroup
															.setVisibility(View.GONE);
												} else if (orderbean
														.getDatenum() >= 30) {
													radioButtonTwo
															.setVisibility(View.VISIBLE);
													radioButtonThree
															.setText("月");
												} else {
													radioButtonTwo
															.setVisibility(View.GONE);
													radioButtonThree
															.setText("周");
												}
											}
										}

										calendar_month.setText(orderbean
												.getStartdate()
												+ "~"
												+ orderbean.getEnddate());
										text_ordertotal.setText(orderbean
												.getOrdertotalnum() + "笔");
										text_moneytotal.setText("¥"
												+ orderbean
														.getOrdertotalamount());
										// The chart only changes on a refresh; paging leaves it as
										// it is.
										chartCloumuData = orderbean
												.getReporttable();
										drawColumuChart();
									}
								}
								// The response is parsed again here so that both refresh and
								// paging responses feed the list.
								orderbean = MyJsonUtils
										.jsonToBean(response.toString(),
												NewAnalysisOrderBean.class);
								if (orderbean != null) {
									templist = orderbean.getOrderlist();
									// An empty page leaves pageindex unchanged, so the next bottom
									// scroll asks for the same page and shows the toast again.
									if (templist.size() > 0) {
										datalist.addAll(templist);
										pageindex++;
									} else {
										ToastUtil.showMessage(
												NewAnalysisOrderActivity.this,
												"已加载全部数据！");
									}

								}
								break;
							}
							default:
								ToastUtil.showMessage(
										NewAnalysisOrderActivity.this.appContext,
										response.getString("descr"));
								break;
							}
						} catch (Exception e) {
							ToastUtil.showMessage(
									NewAnalysisOrderActivity.this.appContext,
									"失败");
						} finally {
							// Runs after every response, including "107" and the early return on
							// an empty body. It dismisses the dialog, refreshes the list and does
							// the one-time scroll.
							ischeckdata = false;
							loadingDailog.dismiss();
							adapter.notifyDataSetChanged();
							if (isDefaltSort) {
								sv_contains.smoothScrollTo(0, 20);
								isDefaltSort = false;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The error path does not clear ischeckdata, so the next successful
						// refresh still reconfigures the segmented group.
						loadingDailog.dismiss();
						ToastUtil.showMessage(
								NewAnalysisOrderActivity.this.appContext,
								"网络异常");
					}
				});

	}

	/**
	 * Tapping the time header makes time the sorted column and reloads.
	 */
	@Event(R.id.rl_time)
	private void sortTime(View v) {

		setDrawbleRight(text_money, text_time);

	}

	/**
	 * Tapping the money header makes money the sorted column and reloads.
	 */
	@Event(R.id.rl_money)
	private void sortMoney(View v) {

		setDrawbleRight(text_time, text_money);

	}

	/**
	 * 排序
	 * 
	 * @param unsortedView
	 * @param sortedView
	 */
	private void setDrawbleRight(TextView unsortedView, TextView sortedView) {
		// Clearing the other header's tag means switching columns later always starts from DOWN.
		unsortedView.setTag(null);

		Drawable drawable = getResources().getDrawable(R.drawable.sort_btn);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight()); // 此为必须代码
		unsortedView.setCompoundDrawables(null, null, drawable, null);

		// Cycles the tag null→DOWN, UP→DOWN, DOWN→UP. For example, two taps on time from the
		// default DOWN give UP (datasort 1) and then DOWN (datasort 2).
		if (sortedView.getTag() == null) {
			sortedView.setTag("DOWN");
		} else if (sortedView.getTag().equals("UP")) {
			sortedView.setTag("DOWN");
		} else {
			sortedView.setTag("UP");
		}

		if (isDefaltSort) {
			sortedView.setTag("DOWN");
		}

		if (sortedView.getTag().equals("UP")) {
			drawable = getResources().getDrawable(R.drawable.sort_up);
		} else {
			drawable = getResources().getDrawable(R.drawable.sort_down);
		}

		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight()); // 此为必须代码
		sortedView.setCompoundDrawables(null, null, drawable, null);

		// Time maps UP/DOWN to 1/2, and money maps them to 3/4.
		if (sortedView.getId() == R.id.text_time) {
			if (sortedView.getTag().equals("UP")) {
				datasort = 1;
			} else {
				datasort = 2;
			}
		} else {
			if (sortedView.getTag().equals("UP")) {
				datasort = 3;
			} else {
				datasort = 4;
			}
		}

		// Every sort or tab change reloads from page 1.
		loadData(true);
	}

	/**
	 * Each data row supplies the label at index 0 and the column height at index 1, parsed as a
	 * float.
	 */
	private void drawColumuChart() {
		if (chartCloumuData == null) {
			return;
		}
		List<Column> columns = new ArrayList<Column>();
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		double maxY = 0;
		for (int i = 0; i < chartCloumuData.getData().size(); ++i) {
			List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
			values.add(new SubcolumnValue(
					Float.valueOf(chartCloumuData
							.getData().get(i).get(1).getValue()), ChartUtils
					.nextColor()));
			if (Float.valueOf(chartCloumuData
					.getData().get(i).get(1).getValue()) > maxY) {
				maxY = Float
						.valueOf(chartCloumuData
								.getData().get(i).get(1).getValue());
			}
			axisValues.add(new AxisValue(i)
					.setLabel(chartCloumuData
							.getData().get(i).get(0).getValue()));

			Column column = new Column(values);
			column.setHasLabels(true);
			columns.add(column);
		}

		ColumnChartData data = new ColumnChartData(columns);

		Axis axisX = new Axis();
		axisX.setHasTiltedLabels(true);
		axisX.setMaxLabelChars(6);
		axisX.setTextSize(10);
		axisX.setTextColor(getResources().getColor(R.color.new_grey1));
		axisX.setValues(axisValues);
		data.setAxisXBottom(axisX);

		// The label width is the character count of maxY as text, so 1234.0 gives 6 characters.
		Axis axisY = new Axis().setMaxLabelChars(("" + maxY).length());
		data.setAxisYLeft(axisY);

		chart_column.setZoomType(ZoomType.HORIZONTAL);
		chart_column.setValueSelectionEnabled(false);
		chart_column.setColumnChartData(data);
		// With more than 7 columns, the first view covers columns 0 to 7 and the rest are reached
		// by horizontal scroll or zoom.
		if (columns.size() > 7) {
			Viewport viewport = new Viewport(
					chart_column.getMaximumViewport());
			viewport.left = 0;
			viewport.right = 7;
			chart_column.setCurrentViewport(viewport);
		}

		chart_column.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastX = event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					// Once the finger drifts more than 20px sideways, the scroll view stops
					// stealing the gesture so the chart can pan.
					if (Math.abs(event.getX() - mLastX) > 20) {
						sv_contains.requestDisallowInterceptTouchEvent(true);
					}
					break;
				case MotionEvent.ACTION_UP:
					sv_contains.requestDisallowInterceptTouchEvent(false);
					break;
				default:
					break;
				}
				// Returning false lets the chart still handle the touch itself.
				return false;
			}
		});
	}

	/**
	 * The week, month and quarter tabs reset to the first grouping and time DOWN sort, then reload
	 * through setDrawbleRight.
	 */
	@Event(R.id.text_week)
	private void text_week(View v) {
		select(0);
		isDefaltSort = true;
		ischeckdata = true;
		ordertype = 1;
		viewtype = 1;
		radioButtonOne.setChecked(true);
		setDrawbleRight(text_money, text_time);

	}

	@Event(R.id.text_month)
	private void text_month(View v) {
		select(1);
		isDefaltSort = true;
		ischeckdata = true;
		ordertype = 2;
		viewtype = 1;
		radioButtonOne.setChecked(true);
		setDrawbleRight(text_money, text_time);
	}

	@Event(R.id.text_quarter)
	private void text_quarter(View v) {
		select(2);
		isDefaltSort = true;
		ischeckdata = true;
		ordertype = 3;
		viewtype = 1;
		radioButtonOne.setChecked(true);
		setDrawbleRight(text_money, text_time);
	}

	@Event(R.id.text_year)
	private void text_year(View v) {
		select(3);
		isDefaltSort = true;
		ischeckdata = true;
		// Year requests viewtype 3 and leaves the radio buttons for the refresh response to set.
		ordertype = 4;
		viewtype = 3;
		setDrawbleRight(text_money, text_time);
	}

	@Event(R.id.text_custom)
	private void text_custom(View v) {
		isDefaltSort = true;
		// The tab does not move here; it moves in onSure once a valid range is chosen.
		ordertype = 5;
		viewtype = 1;
		showDialog();
	}

	@Event(value = { R.id.radioButtonOne, R.id.radioButtonTwo,
			R.id.radioButtonThree })
	private void checkedChanged(View v) {
		switch (v.getId()) {
		case R.id.radioButtonOne:
			viewtype = 1;
			break;

		case R.id.radioButtonTwo:
			viewtype = 2;
			break;

		case R.id.radioButtonThree:
			// The third button means grouping 3 only when the second is visible; otherwise it
			// stands in for grouping 2.
			if (radioButtonTwo.getVisibility() == View.VISIBLE) {
				viewtype = 3;
			} else {
				viewtype = 2;
			}
			break;
		}
		// Any grouping change reloads page 1 sorted by time DOWN.
		isDefaltSort = true;
		setDrawbleRight(text_money, text_time);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(NewAnalysisOrderActivity.this,
				MyOrderDetailActivity2.class);
		// The position indexes datalist directly, so the opened order is the row as drawn by
		// ListAdapter.
		intent.putExtra("orderid", datalist.get(position).getOrderid());
		intent.putExtra("status", 1);
		intent.putExtra("isApproval", true);
		startActivity(intent);
	}

	/**
	 * Displays the outer datalist and reads it on every call, so notifyDataSetChanged is enough
	 * after a page arrives.
	 */
	private class ListAdapter extends BaseAdapter {

		private Context mContext;

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is nothing to recycle; recycled rows reuse the
			// holder stored in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						NewAnalysisOrderActivity.this).inflate(
						R.layout.listview_newanalysisorder, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text_time.setText(datalist.get(position).getDatetime());
			holder.text_money.setText(datalist.get(position).getOrderamount()
					+ "");
			return convertView;
		}

		private class ViewHolder {
			private TextView text_time;
			private TextView text_money;

			public ViewHolder(View v) {
				text_time = (TextView) v.findViewById(R.id.text_time);
				text_money = (TextView) v.findViewById(R.id.text_money);
			}
		}
	}

	/*
	 * 初始化动画
	 */
	private void initImageView() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Five tabs share the screen width, so 1080px gives an offset of 216.
		offset = dm.widthPixels / 5;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(offset,
				ZjDensityUtil.dip2px(2));

		cursor.setLayoutParams(lp);
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		// Selecting index 2 matches the default ordertype 3 (quarter).
		select(2);
	}

	/**
	 * TextView点击改变颜色
	 * 
	 * @param index
	 */
	private void selTabStyle(int index) {
		mCurrentIndex = index;
		restoreStyle();
		// Any index above 3 highlights the custom tab.
		if (mCurrentIndex == 0) {
			this.setStyle(text_week);
		} else if (mCurrentIndex == 1) {
			this.setStyle(text_month);
		} else if (mCurrentIndex == 2) {
			this.setStyle(text_quarter);
		} else if (mCurrentIndex == 3) {
			this.setStyle(text_year);
		} else {
			this.setStyle(text_custom);
		}

	}

	/**
	 * 还原tvTab的样式
	 */
	private void restoreStyle() {
		this.text_week.setTextColor(COLOR_TX_OTHERS);
		this.text_month.setTextColor(COLOR_TX_OTHERS);
		this.text_quarter.setTextColor(COLOR_TX_OTHERS);
		this.text_year.setTextColor(COLOR_TX_OTHERS);
		this.text_custom.setTextColor(COLOR_TX_OTHERS);
	}

	/**
	 * 设置tvtab的样式
	 * 
	 * @param textView
	 */
	private void setStyle(TextView textView) {
		textView.setTextColor(COLOR_TX_CURRENT);
	}

	/**
	 * 选择当前的内容
	 * 
	 * @param index
	 *            要选中的标签索引
	 */
	private void select(int index) {
		// The start position uses the old mCurrentIndex, so this must run before selTabStyle
		// updates it. For example, going from 2 to 0 with offset 216 moves the cursor from 432 to
		// 0.
		Animation animation = new TranslateAnimation(offset * mCurrentIndex,
				offset * index, 0, 0);
		animation.setFillAfter(true);
		// A zero duration with fillAfter makes the cursor jump and stay at the new tab.
		animation.setDuration(0);
		cursor.startAnimation(animation);
		selTabStyle(index);
	}
}
