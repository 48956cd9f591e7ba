/*
 * Shows a store's stock figures for a date range and lets the user record its current stock count.
 * onCreate reads the store id from the launching intent, sets the range from one month back to
 * today, loads the data and opens the stock-entry dialog straight away. loadData sends the id and
 * both dates as yyyy-MM-dd text; on result "0" it fills the two totals and passes the response's
 * two tables to the overloaded drawLineChart, one per chart. Both date pickers share one Calendar,
 * dateAndTime, and edit posts a new count, then reloads on success. A result of "107" from either
 * request shows the server's text and calls ZjUtils.ExitAndtoLogin.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.SaleTableBean;
import com.midanor.lcs.zjlcs.bean.StoreSaleRespBean;
import com.midanor.lcs.zjlcs.bean.StoreStockBean;
import com.midanor.lcs.zjlcs.bean.StoreStockDataItemBean;
import com.midanor.lcs.zjlcs.bean.StoreStockRespbean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.AlertEditDialog;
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

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONObject;

/**
 * Handles clicks itself for the two date fields, the filter button, the edit link and the header's
 * right-hand text.
 */
public class StoreStockChangedActivity extends BaseActivity implements
		OnClickListener {

	private TextView tv_now_num;
	private TextView tv_last_num;
	private TextView tv_edit;
	private TextView tv_time_start;
	private TextView tv_time_end;
	private Button btn_fillter;
	private LoadingDailog loadingDailog;

	private LineChartView chart_line1;
	private LineChartView chart_line2;

	/**
	 * Read from the intent extra "storeId", so 0 when the extra is absent; sent with every request
	 * and forwarded to the stock list screen.
	 */
	private int storeId;
	/**
	 * Holds the last parsed response and is replaced on each result "0".
	 */
	private StoreStockBean storeStockBean;

	int color = 0;
	private DateFormat fmtDate;
	/**
	 * Shared by both pickers: the start picker opens on its date, and each OnDateSetListener
	 * writes the chosen date into it. Opening the end picker resets it to now first, so once an
	 * end date is picked the start picker opens on that end date.
	 */
	private Calendar dateAndTime;

	private ScrollView sv_contains;

	/**
	 * X position of the last ACTION_DOWN on either chart; both touch listeners share it, and each
	 * gesture starts with its own down event.
	 */
	private float mLastX;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storestockchanged);

		storeId = getIntent().getIntExtra("storeId", 0);

		setHeaderTitle("库存动销");
		// initDatePicker must run before the date texts are set below, because it creates fmtDate;
		// initView must run before addListener, which uses the views it finds.
		initDatePicker();
		initView();
		addListener();

		dateAndTime = Calendar.getInstance(Locale.CHINA);
		// Calendar.add keeps the day where it can and clamps it otherwise, so day 31 becomes day
		// 30 when the previous month has 30 days.
		dateAndTime.add(Calendar.MONTH, -1);
		tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
		tv_time_end.setText(fmtDate.format(new Date()));

		loadData();

		// Opens the entry dialog at once, without waiting for the load to answer.
		editNumber();
	}

	private void loadData() {
		// Created lazily and reused by edit, so both requests show the same dialog.
		if (loadingDailog == null) {
			loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		}
		loadingDailog.show();

		Api.getstorestockdetials(appContext, storeId, tv_time_start.getText()
				.toString(), tv_time_end.getText().toString(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// An early return here still runs the finally block, so the loading
							// dialog is dismissed.
							if (TextUtils.isEmpty(response.toString())) {
								return;
							}

							String result = response.getString("result");
							// "107" means the session is no longer valid; "0" is success; any
							// other code only shows the server's descr text.
							if (!result.equals("107")) {
								if (result.equals("0")) {
									storeStockBean = MyJsonUtils
											.jsonToBean(response.toString(),
													StoreStockBean.class);
									tv_now_num.setText(storeStockBean
											.getCurrenttotalstock() + "");
									tv_last_num.setText(storeStockBean
											.getLasttotalstock() + "");
									// The overload is chosen by each table's type: stock goes to
									// chart_line1 and sales to chart_line2.
									drawLineChart(storeStockBean
											.getStocktable());
									drawLineChart(storeStockBean.getSaletable());
								} else {
									ToastUtil.showMessage(
											StoreStockChangedActivity.this,
											response.getString("descr"));
								}
								return;
							} else {
								ToastUtil.showMessage(
										StoreStockChangedActivity.this,
										response.getString("descr"));
								ZjUtils.ExitAndtoLogin(StoreStockChangedActivity.this);

							}

						} catch (Exception e) {
							// Reached on any failure while handling the reply, such as a missing
							// "result" key, or a non-numeric chart value thrown by Float.valueOf
							// inside drawLineChart.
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

	private void initView() {
		sv_contains = (ScrollView) findViewById(R.id.sv_contains);
		tv_time_start = (TextView) findViewById(R.id.tv_time_start);
		tv_time_end = (TextView) findViewById(R.id.tv_time_end);
		btn_fillter = (Button) findViewById(R.id.btn_fillter);
		tv_now_num = (TextView) findViewById(R.id.tv_now_num);
		tv_last_num = (TextView) findViewById(R.id.tv_last_num);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		chart_line1 = (LineChartView) findViewById(R.id.chart_line1);
		chart_line2 = (LineChartView) findViewById(R.id.chart_line2);

		// Turns the header's right-hand text into a link to this store's stock list; its click
		// comes through onClick.
		TextView tv = (TextView) findViewById(R.id.txt_right);
		tv.setText("进货记录");
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(this);
	}

	private void addListener() {
		tv_time_start.setOnClickListener(this);
		tv_time_end.setOnClickListener(this);
		btn_fillter.setOnClickListener(this);
		tv_edit.setOnClickListener(this);

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time_start:
			// Opens on the date currently in dateAndTime and caps the choice at today.
			DatePickerDialog s = new DatePickerDialog(this, startDateListener,
					dateAndTime.get(Calendar.YEAR),
					dateAndTime.get(Calendar.MONTH),
					dateAndTime.get(Calendar.DATE));
			s.getDatePicker().setMaxDate(new Date().getTime());
			s.show();
			break;

		case R.id.tv_time_end:
			// Resets the shared calendar to now, so the end picker always opens on today.
			dateAndTime = Calendar.getInstance(Locale.CHINA);
			DatePickerDialog e = new DatePickerDialog(this, endDateListener,
					dateAndTime.get(Calendar.YEAR),
					dateAndTime.get(Calendar.MONTH),
					dateAndTime.get(Calendar.DATE));
			e.getDatePicker().setMaxDate(new Date().getTime());
			e.show();
			break;

		case R.id.btn_fillter:
			// Reloads with whatever the two date texts currently show.
			loadData();
			break;

		case R.id.tv_edit:
			editNumber();
			break;
		case R.id.txt_right:
			Intent i = new Intent(appContext, StoreStockListActivity.class);
			// The list screen receives the same store id under the same extra key.
			i.putExtra("storeId", storeId);
			startActivity(i);
			
			break;
		default:
			break;
		}
	}

	private void editNumber() {
		// While this static flag on StoreDetailActivity is set, the screen is view-only and no
		// dialog is shown.
		if (StoreDetailActivity.isSteering) {
			ToastUtil.showMessage(this, "当前用户不能操作只能查看!");
			return;
		}
		final AlertEditDialog alertEditDialog = new AlertEditDialog(this);
		alertEditDialog.setTitle("库存采集");
		final EditText editText = alertEditDialog.getEditText();
		editText.setHint("请填写该终端当前库存数量(件)");
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		alertEditDialog.setOnPositiveListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before parsing, so a rejected entry must be typed again after
				// reopening it.
				alertEditDialog.dismiss();
				// The input accepts digits only, with no sign. An empty entry is submitted as 0; a
				// count too large for an int is not submitted.
				if (editText.getText().toString().length()!=0) {
					try {
						edit(Integer.parseInt(editText.getText().toString()));
					} catch (NumberFormatException e) {
						ToastUtil.showMessage(StoreStockChangedActivity.this, "请输入有效数字");
					}
				} else {
					edit(0);
				}
				
			}
		});
		alertEditDialog.setOnNegativeListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertEditDialog.dismiss();
			}
		});
		alertEditDialog.show();

	}

	/**
	 * Posts num as the store's current stock; on result "0" it calls loadData so the totals and
	 * charts reflect the new figure.
	 */
	private void edit(int num) {
		if (loadingDailog == null) {
			loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		}
		loadingDailog.show();

		Api.addstorestock(appContext, storeId, num,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (TextUtils.isEmpty(response.toString())) {
								return;
							}
							String result = response.getString("result");
							// Same result codes as loadData: "107" exits to login, "0" reloads,
							// anything else shows descr.
							if (!result.equals("107")) {
								if (result.equals("0")) {
									loadData();
								} else {
									ToastUtil.showMessage(
											StoreStockChangedActivity.this,
											response.getString("descr"));

								}
								return;
							} else {
								ToastUtil.showMessage(
										StoreStockChangedActivity.this,
										response.getString("descr"));
								ZjUtils.ExitAndtoLogin(StoreStockChangedActivity.this);

							}

						} catch (Exception e) {
							// Covers a reply without "result" or "descr", or an exception thrown
							// while reloading.
							ToastUtil.showMessage(StoreStockChangedActivity.this,"保存失败");
							e.printStackTrace();
						} finally {
							loadingDailog.dismiss();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDailog.dismiss();
						ToastUtil.showMessage(StoreStockChangedActivity.this,"网络异常");
					}
				});
	}

	private void initDatePicker() {
		// This pattern matches the text that onCreate writes and that loadData sends.
		fmtDate = new SimpleDateFormat("yyyy-MM-dd");
		// Each listener writes the picked date into the shared dateAndTime before formatting it,
		// which is what the start picker reads on its next opening.
		startDateListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				dateAndTime.set(Calendar.YEAR, year);
				dateAndTime.set(Calendar.MONTH, monthOfYear);
				dateAndTime.set(Calendar.DATE, dayOfMonth);
				tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
			}
		};

		endDateListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				dateAndTime.set(Calendar.YEAR, year);
				dateAndTime.set(Calendar.MONTH, monthOfYear);
				dateAndTime.set(Calendar.DATE, dayOfMonth);
				tv_time_end.setText(fmtDate.format(dateAndTime.getTime()));
			}
		};
	}

	/**
	 * Assigned in initDatePicker, which onCreate runs before any click can arrive.
	 */
	DatePickerDialog.OnDateSetListener startDateListener;
	DatePickerDialog.OnDateSetListener endDateListener;

	/**
	 * 库存线图
	 * 
	 * @param data 库存数据
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void drawLineChart(StoreStockRespbean data) {
		// 线图集合
		List<Line> newlines = new ArrayList<Line>();
		// 点集合
		List<PointValue> values = new ArrayList<PointValue>();
		// 标示集合
		List<AxisValue> axisValueX = new ArrayList<AxisValue>();
		// 数据最大值
		double max = 0;

		// 容错处理
		if (data.getData().size() == 1) {

			// A single row gets a leading point (0, 0) labelled "0" so the line has two points,
			// and the real row goes at x = 1. A value of 12.5 gives points (0, 0) and (1, 12.5)
			// with max 12.5; a negative value leaves max at 0.
			axisValueX.add(new AxisValue(0).setLabel("0"));
			values.add(new PointValue(0, 0));

			axisValueX.add(new AxisValue(1).setLabel(data.getData().get(0)
					.get(0).getValue()));
			values.add(new PointValue(1, Float.valueOf(data.getData().get(0)
					.get(1).getValue())));

			max = Float.valueOf(data.getData().get(0).get(1).getValue()) > 0 ? Float
					.valueOf(data.getData().get(0).get(1).getValue()) : 0;

		} else {
			// Each row is a list whose item 0 holds the x label and item 1 the value as text; row
			// i is plotted at x = i. An empty list skips the loop and yields a line with no
			// points.
			for (int i = 0; i < data.getData().size(); i++) {
				axisValueX.add(new AxisValue(i).setLabel(data.getData().get(i)
						.get(0).getValue()));
				values.add(new PointValue(i, Float.valueOf(data.getData()
						.get(i).get(1).getValue())));
				// Running maximum, starting from 0, so an all-negative table keeps max at 0.
				max = Float.valueOf(data.getData().get(i).get(1).getValue()) > max ? Float
						.valueOf(data.getData().get(i).get(1).getValue()) : max;
			}
		}

		Line line = new Line(values);
		// Point values are drawn only for the point the user taps, since value selection is
		// enabled below.
		line.setHasLabelsOnlyForSelected(true);

		int color = getResources().getColor(R.color.red_04);
		line.setColor(color); // 设置折线颜色
		newlines.add(line);
		LineChartData data1 = new LineChartData(newlines);

		Axis axisX = new Axis();
		axisX.setHasTiltedLabels(true);
		axisX.setMaxLabelChars(10);
		axisX.setTextSize(6);
		axisX.setTextColor(getResources().getColor(R.color.black));
		axisX.setValues(axisValueX);
		data1.setAxisXBottom(axisX);

		// Y labels are sized from the text of max: 1234.0 prints as "1234.0", six characters.
		Axis axisY = new Axis().setMaxLabelChars(String.valueOf(max).length());
		data1.setAxisYLeft(axisY);
		chart_line1.setZoomType(ZoomType.HORIZONTAL);

		chart_line1.setValueSelectionEnabled(true);
		chart_line1.setLineChartData(data1);
		// Copies the maximum viewport computed from the data just set, then narrows x to 0..7 so
		// at most eight points show at once; horizontal zoom lets the user pan to the rest.
		Viewport viewport = new Viewport(chart_line1.getMaximumViewport());
		viewport.left = -0;
		viewport.right = 7;
		chart_line1.setCurrentViewport(viewport);

		chart_line1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					mLastX = event.getX();
				}

				if (action == MotionEvent.ACTION_MOVE) {
					float moveX = event.getX() - mLastX;

					// A horizontal drag of more than 20 pixels since the down event stops the
					// ScrollView from taking the gesture, so the chart can pan.
					if (Math.abs(moveX) > 20) {
						sv_contains.requestDisallowInterceptTouchEvent(true);
					}
				}

				if (action == MotionEvent.ACTION_UP) {
					// On release the ScrollView may intercept again, so vertical scrolling works
					// on the next gesture.
					sv_contains.requestDisallowInterceptTouchEvent(false);
				}
				// Returning false leaves every event to the chart's own touch handling.
				return false;
			}
		});

	}

	/**
	 * Same plotting as the stock overload, but for the sales table, drawn in line_blue on
	 * chart_line2.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void drawLineChart(StoreSaleRespBean data) {
		// 线图集合
		List<Line> newlines = new ArrayList<Line>();
		// 点集合
		List<PointValue> values = new ArrayList<PointValue>();
		// 标示集合
		List<AxisValue> axisValueX = new ArrayList<AxisValue>();
		// 数据最大值
		double max = 0;

		// 容错处理
		if (data.getData().size() == 1) {

			// Pads a single row with a point (0, 0), as in the stock chart, so a line can be
			// drawn.
			axisValueX.add(new AxisValue(0).setLabel("0"));
			values.add(new PointValue(0, 0));

			axisValueX.add(new AxisValue(1).setLabel(data.getData().get(0)
					.get(0).getValue()));
			values.add(new PointValue(1, Float.valueOf(data.getData().get(0)
					.get(1).getValue())));

			max = Float.valueOf(data.getData().get(0).get(1).getValue()) > 0 ? Float
					.valueOf(data.getData().get(0).get(1).getValue()) : 0;

		} else {
			// Row i goes at x = i, with item 0 as the label and item 1 parsed as the value.
			for (int i = 0; i < data.getData().size(); i++) {
				axisValueX.add(new AxisValue(i).setLabel(data.getData().get(i)
						.get(0).getValue()));
				values.add(new PointValue(i, Float.valueOf(data.getData()
						.get(i).get(1).getValue())));
				max = Float.valueOf(data.getData().get(i).get(1).getValue()) > max ? Float
						.valueOf(data.getData().get(i).get(1).getValue()) : max;
			}
		}

		Line line = new Line(values);
		line.setHasLabelsOnlyForSelected(true);
		int color = getResources().getColor(R.color.line_blue);
		line.setColor(color); // 设置折线颜色
		newlines.add(line);
		LineChartData data1 = new LineChartData(newlines);

		Axis axisX = new Axis();
		axisX.setHasTiltedLabels(true);
		axisX.setMaxLabelChars(10);
		axisX.setTextSize(6);
		axisX.setTextColor(getResources().getColor(R.color.black));
		axisX.setValues(axisValueX);
		data1.setAxisXBottom(axisX);

		// Y label width comes from the text of the largest value, as in the stock chart.
		Axis axisY = new Axis().setMaxLabelChars(String.valueOf(max).length());
		data1.setAxisYLeft(axisY);
		chart_line2.setZoomType(ZoomType.HORIZONTAL);
		chart_line2.setValueSelectionEnabled(true);
		chart_line2.setLineChartData(data1);

		// Shows x from 0 to 7 of the data's full range; the rest is reached by panning.
		Viewport viewport = new Viewport(chart_line2.getMaximumViewport());
		viewport.left = -0;
		viewport.right = 7;
		chart_line2.setCurrentViewport(viewport);

		// Same drag handling as chart_line1, sharing mLastX and the 20-pixel threshold.
		chart_line2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					mLastX = event.getX();
				}

				if (action == MotionEvent.ACTION_MOVE) {
					float moveX = event.getX() - mLastX;

					if (Math.abs(moveX) > 20) {
						sv_contains.requestDisallowInterceptTouchEvent(true);
					}
				}

				if (action == MotionEvent.ACTION_UP) {
					sv_contains.requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
	}

}
