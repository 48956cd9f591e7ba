/*
 * Shows delivery statistics (four order counts, a line chart and a per-member ranking) for a
 * chosen department, member and time period. The department and member popups, the period radio
 * group and the date-range filter each write into the shared fields depId, memberId, datetype,
 * starttime and endtime, then call getChartData. getChartData sends those fields to
 * Api.getDeliverAnalysis, and its response is passed to drawLineChart and drawListView.
 * loadCompanyData fills the department list once at start-up. getMember rebuilds the member list
 * whenever a non-zero department is picked.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataBean;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataItemBean;
import com.midanor.lcs.zjlcs.bean.AnalysisDeliverBean;
import com.midanor.lcs.zjlcs.bean.AnalysisDeliverItemBean;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles every click in one onClick switch keyed on view id: the header link, both popup anchors,
 * both date labels and the filter button.
 */
public class AnalysisDeliverActivity extends BaseActivity implements View.OnClickListener{
	private ScrollView sv_contains;
	private LinearLayout ll_content_contains, ll_contacts_des;
	private TextView tv_title_one, tv_title_two;
	private TextView tv_company, tv_personnel;
	private RadioGroup rg_time_selected;
	private LinearLayout ll_contacts_time_fillter;
	private TextView tv_time_start, tv_time_finish;
	private Button btn_fillter;
	private TextView tv_last_title;// 排名标题
	private TextView tv_undeliver_count, tv_deliver_count, tv_deliver_paid_count, tv_unpaid_count;
	private LineChartView chart_line;
	private MyListView listview;

	/**
	 * Set on ACTION_DOWN in the chart's touch listener and compared on ACTION_MOVE to measure how
	 * far the finger has dragged horizontally.
	 */
	private float mLastX; // 记录上一次的x坐标

	/**
	 * An id of 0 matches the "全部" entry in both popups. datetype is 0, 1, 2 or 3 for the day,
	 * week, month and year buttons, and 5 for a custom date range.
	 */
	private int depId = 0, memberId = 0, datetype = 0;

	private UserInfo userInfo;
	private boolean ishomepage;
	private ListPopupWindow popWindow;

	/**
	 * The first element of each list is always a "全部" entry with id 0. companyList is appended to
	 * once by loadCompanyData; personnelList is rebuilt whenever the department changes.
	 */
	private List<ZjBaseSelectBean> companyList = new ArrayList<ZjBaseSelectBean>();
	private List<ZjBaseSelectBean> personnelList = new ArrayList<ZjBaseSelectBean>();// personnel 人员

	// 时间过滤选项
	private DateFormat fmtDate;
	/**
	 * Date strings in yyyy-MM-dd form. They are set only in custom-range mode and reset to null on
	 * every radio change, so fixed periods send null dates.
	 */
	private String starttime, endtime;
	/**
	 * Shared by both date listeners, so a second date picker opens on whichever date was picked
	 * last.
	 */
	private Calendar dateAndTime;
	private AnalysisDeliverBean deliverBean;
	private MyListAdapter adapter;

	private LoadingDailog loadingDailog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analysis_deliver);
		initHeader();

		ishomepage = getIntent().getBooleanExtra("ishomepage", false);

		// From the home page the filters start at the logged-in user's own department and member,
		// read from the local database. parseInt throws if either stored id is not a decimal
		// number.
		if (ishomepage) {
			userInfo = ZjSQLUtil.getInstance().getUserInfo();

			depId = Integer.parseInt(userInfo.getDepid());
			memberId = Integer.parseInt(userInfo.getMemberid());
		} else {
			// Any other entry fetches at once with datetype 0 and both ids 0. The response handler
			// writes to views that initView assigns just below.
			getChartData();
		}

		initView();

		addListener();

		loadCompanyData();

		ZjUtils.setTableTitles(datetype, tv_title_one, tv_title_two);
	}

	private void initHeader() {
		setHeaderTitle("配送分析");

		TextView txt_right = (TextView) this.findViewById(R.id.txt_right);
		txt_right.setText("明细表");
		txt_right.setVisibility(View.VISIBLE);

		txt_right.setOnClickListener(this);
	}

	private void loadCompanyData() {
		if (loadingDailog == null) {
			loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		}
		loadingDailog.show();

		// A result of "107" shows the server message and sends the user back to login. Any other
		// result except "0" only shows the message. Because the dialog is dismissed in finally, it
		// also closes on those early returns.
		Api.mydeps(appContext, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jobj) {
				try {
					if (TextUtils.isEmpty(jobj.toString())) {
						return;
					}

					String result = jobj.getString("result");
					if (result.equals("107")) {
						ToastUtil.showMessage(AnalysisDeliverActivity.this, jobj.getString("descr"));

						ZjUtils.ExitAndtoLogin(AnalysisDeliverActivity.this);
						return;
					}
					if (!result.equals("0")) {
						ToastUtil.showMessage(AnalysisDeliverActivity.this, jobj.getString("descr"));
						return;
					}

					// Only a "0" result reaches here, and "全部" is added ahead of the server's
					// departments. Nothing clears companyList first, so the list is built only
					// once, from the single call in onCreate.
					ZjBaseSelectBean bean0 = new ZjBaseSelectBean();
					bean0.setId(0);
					bean0.setName("全部");
					companyList.add(bean0);

					JSONArray list = jobj.getJSONArray("list");
					for (int i = 0, len = list.length(); i < len; i++) {
						ZjBaseSelectBean bean = ZjBaseSelectBean.parse(list.getJSONObject(i));
						companyList.add(bean);
					}

					// Until a department is picked, the member popup offers only "全部".
					ZjBaseSelectBean pbean0 = new ZjBaseSelectBean();
					pbean0.setId(0);
					pbean0.setName("全部");
					personnelList.add(pbean0);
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

	/**
	 * Relies on loadingDailog already existing; loadCompanyData creates it in onCreate. Loads the
	 * members of the current depId. personnelList is cleared only after a "0" result, so on
	 * failure the previous member list stays.
	 */
	public void getMember() {
		loadingDailog.show();

		Api.getmemberbydep(depId, appContext, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jobj) {
				try {
					if (TextUtils.isEmpty(jobj.toString())) {
						return;
					}

					String result = jobj.getString("result");
					if (result.equals("107")) {
						ToastUtil.showMessage(AnalysisDeliverActivity.this, jobj.getString("descr"));

						ZjUtils.ExitAndtoLogin(AnalysisDeliverActivity.this);
						return;
					}
					if (!result.equals("0")) {
						ToastUtil.showMessage(AnalysisDeliverActivity.this, jobj.getString("descr"));
						return;
					}

					personnelList.clear();// 先清空

					ZjBaseSelectBean bean0 = new ZjBaseSelectBean();
					bean0.setId(0);
					bean0.setName("全部");
					personnelList.add(bean0);

					JSONArray list = jobj.getJSONArray("list");
					for (int i = 0, len = list.length(); i < len; i++) {
						ZjBaseSelectBean bean = ZjBaseSelectBean.parse(list.getJSONObject(i));
						personnelList.add(bean);
					}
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

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getPopWindow(final TextView textview, final List<ZjBaseSelectBean> list) {
		// Builds a new popup on each call and replaces popWindow, sized to the anchor's current
		// width. The caller must call show.
		popWindow = new ListPopupWindow(this);
		NewPopAdapter adapter = new NewPopAdapter(this, list);
		popWindow.setAdapter(adapter);
		popWindow.setAnchorView(textview);
		int width = textview.getWidth();
		popWindow.setWidth(width);
		popWindow.setModal(true);

		popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id_) {
				textview.setText(list.get(position).getName());
				// The tag keeps the selected id next to the displayed name.
				textview.setTag(list.get(position).getId());// 设置选中项id

				switch (textview.getId()) {
				case R.id.tv_company:
					// A different company resets the person label and tag to "全部" (id 0), and
					// the member filter with them; the same company keeps both.
					if (depId != list.get(position).getId()) {
						tv_personnel.setText("全部");// 重置下面的用户id
						tv_personnel.setTag(0);
						memberId = 0;
					}
					// Picking "全部" (id 0) skips the member request and leaves the member list with
					// only its "全部" entry.
					depId = list.get(position).getId();
					if (depId != 0) {
						getMember();
					} else {
						personnelList.clear();
						ZjBaseSelectBean bean0 = new ZjBaseSelectBean();
						bean0.setId(0);
						bean0.setName("全部");
						personnelList.add(bean0);
					}

					// getMember is asynchronous, so this request goes out before the new person
					// list arrives.
					getChartData();// 刷新下面的图表数据
					break;
				case R.id.tv_personnel:
					// A member pick keeps depId and narrows the request to that member.
					memberId = list.get(position).getId();

					getChartData();// 刷新下面的图表数据
					break;
				}

				// Runs for both anchors, after the new request has been started.
				popWindow.dismiss();
			}
		});
	}

	private void addListener() {
		// Only fires on user changes; the preset check in initView runs before this listener is
		// attached.
		rg_time_selected.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 清空时间框内容
				tv_time_start.setText("");
				tv_time_finish.setText("");
				starttime = null;
				endtime = null;

				switch (checkedId) {
				case R.id.rbtn_day:
					setview();
					datetype = 0;
					getChartData();
					break;
				case R.id.rbtn_week:
					setview();
					datetype = 1;
					getChartData();
					break;
				case R.id.rbtn_month:
					setview();
					datetype = 2;
					getChartData();
					break;
				case R.id.rbtn_year:
					setview();
					datetype = 3;
					getChartData();
					break;
				case R.id.rbtn_time_quantum:
					// Custom range shows the date filter and hides the results. Nothing is fetched
					// until btn_fillter is pressed.
					datetype = 5;
					initDatePicker();

					ll_contacts_time_fillter.setVisibility(View.VISIBLE);
					ll_contacts_des.setVisibility(View.GONE);
					ll_content_contains.setVisibility(View.GONE);
					break;
				}

				// Column headings follow datetype, including 5 for the custom range.
				ZjUtils.setTableTitles(datetype, tv_title_one, tv_title_two);
			}
		});

		tv_company.setOnClickListener(this);
		tv_personnel.setOnClickListener(this);
		tv_time_start.setOnClickListener(this);
		tv_time_finish.setOnClickListener(this);
		btn_fillter.setOnClickListener(this);
	}

	/**
	 * Restores the layout for fixed periods: date filter hidden, summary and results shown.
	 */
	private void setview() {
		ll_contacts_time_fillter.setVisibility(View.GONE);
		ll_contacts_des.setVisibility(View.VISIBLE);
		ll_content_contains.setVisibility(View.VISIBLE);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_company:
			getPopWindow(tv_company, companyList);

			// ListPopupWindow exists only from HONEYCOMB on, so older devices build the popup but
			// never display it.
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
		case R.id.btn_fillter:// 时间过滤
			// Uses whatever dates the pickers last stored. getChartData rejects empty labels.
			getChartData();
			break;
		case R.id.tv_time_start:
			// The picker opens on dateAndTime, which initDatePicker sets; both date labels are
			// visible only after it has run. setMaxDate(now) blocks future dates.
			DatePickerDialog datePickerDialog0 = new DatePickerDialog(this, startDateListener,
					dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
			datePickerDialog0.getDatePicker().setMaxDate(new Date().getTime());
			datePickerDialog0.show();
			break;
		case R.id.tv_time_finish:
			DatePickerDialog datePickerDialog1 = new DatePickerDialog(this, endDateListener, dateAndTime.get(Calendar.YEAR),
					dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
			datePickerDialog1.getDatePicker().setMaxDate(new Date().getTime());
			datePickerDialog1.show();
			break;
		case R.id.txt_right:// 头部明细表点击事件
			// Passes the department and member filters only; the period and dates are not
			// forwarded to the detail table.
			Intent intent = new Intent(appContext, AnalysisDeliverTableActivity.class);
			intent.putExtra("depId", depId);
			intent.putExtra("memberId", memberId);
			startActivity(intent);
			break;
		}
	}

	DatePickerDialog.OnDateSetListener startDateListener;
	DatePickerDialog.OnDateSetListener endDateListener;

	/**
	 * Runs each time custom range is chosen. It resets dateAndTime to now and replaces both
	 * listeners.
	 */
	private void initDatePicker() {
		dateAndTime = Calendar.getInstance(Locale.CHINA);
		fmtDate = new SimpleDateFormat("yyyy-MM-dd");

		startDateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, which matches Calendar.MONTH, so it is stored
				// unchanged.
				dateAndTime.set(Calendar.YEAR, year);
				dateAndTime.set(Calendar.MONTH, monthOfYear);
				dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
				// The field is read back from the label so that both hold the same formatted
				// string.
				starttime = tv_time_start.getText().toString();
			}
		};

		endDateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				dateAndTime.set(Calendar.YEAR, year);
				dateAndTime.set(Calendar.MONTH, monthOfYear);
				dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				tv_time_finish.setText(fmtDate.format(dateAndTime.getTime()));
				endtime = tv_time_finish.getText().toString();
			}
		};
	}

	private void initView() {
		sv_contains = (ScrollView) findViewById(R.id.sv_contains);
		ll_content_contains = (LinearLayout) findViewById(R.id.ll_content_contains);// 配送分析内容外框
		ll_contacts_des = (LinearLayout) findViewById(R.id.ll_contacts_des);
		tv_title_one = (TextView) findViewById(R.id.tv_title_one);
		tv_title_two = (TextView) findViewById(R.id.tv_title_two);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_personnel = (TextView) findViewById(R.id.tv_personnel);
		rg_time_selected = (RadioGroup) findViewById(R.id.rg_time_selected);
		ll_contacts_time_fillter = (LinearLayout) findViewById(R.id.ll_contacts_time_fillter);// 过滤选择时间
		// 开始时间
		tv_time_start = (TextView) findViewById(R.id.tv_time_start);
		tv_time_finish = (TextView) findViewById(R.id.tv_time_finish);
		// 提交过滤按钮
		btn_fillter = (Button) findViewById(R.id.btn_fillter);

		tv_last_title = (TextView) findViewById(R.id.tv_last_title);// 排名标题
		tv_undeliver_count = (TextView) findViewById(R.id.tv_undeliver_count);// 未配送单
		tv_deliver_count = (TextView) findViewById(R.id.tv_deliver_count);// 已配送单
		tv_deliver_paid_count = (TextView) findViewById(R.id.tv_deliver_paid_count);
		tv_unpaid_count = (TextView) findViewById(R.id.tv_unpaid_count);
		chart_line = (LineChartView) findViewById(R.id.chart_line);
		listview = (MyListView) findViewById(R.id.listview);

		// From the home page, the screen opens in custom-range mode with the user's names in the
		// labels.
		if (ishomepage && userInfo != null) {
			tv_company.setText(userInfo.getDepname());
			tv_personnel.setText(userInfo.getRealname());

			// check() runs before addListener attaches the radio listener, so the datetype,
			// date-picker and visibility steps that the listener would do are repeated here.
			rg_time_selected.check(R.id.rbtn_time_quantum);
			datetype = 5;
			initDatePicker();

			ll_contacts_time_fillter.setVisibility(View.VISIBLE);
			ll_contacts_des.setVisibility(View.GONE);
			ll_content_contains.setVisibility(View.GONE);

			// 刚进来直接获取昨天的图表数据
			Date date = new Date();
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			// add(DATE, -1) rolls over month and year boundaries. On the 1st of a month it gives
			// the last day of the previous month.
			calendar.add(Calendar.DATE, -1);// 向前走一天
			Date yesterday = calendar.getTime();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			starttime = sdf.format(yesterday);
			// Start and end are the same day, so the first request covers yesterday only.
			endtime = starttime;
			tv_time_start.setText(starttime);
			tv_time_finish.setText(endtime);

			getChartData();
		}
	}

	/**
	 * Sends the current filter fields to the server and fills the screen from the reply. In custom
	 * mode both date labels must be non-empty; the order of the two dates is not checked.
	 */
	private void getChartData() {
		if (datetype == 5) {
			if (tv_time_start.getText().toString().equals("")) {
				ToastUtil.showMessage(this, "起始时间不能为空");
				return;
			}
			if (tv_time_finish.getText().toString().equals("")) {
				ToastUtil.showMessage(this, "结束时间不能为空");
				return;
			}
		}

		if (loadingDailog == null) {
			loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
		}
		loadingDailog.show();

		Api.getDeliverAnalysis(appContext, starttime, endtime, depId, memberId, datetype, false, 0,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jobj) {
						try {
							if (TextUtils.isEmpty(jobj.toString())) {
								return;
							}

							String result = jobj.getString("result");
							if (result.equals("107")) {
								ToastUtil.showMessage(AnalysisDeliverActivity.this, jobj.getString("descr"));

								ZjUtils.ExitAndtoLogin(AnalysisDeliverActivity.this);
								return;
							}
							if (!result.equals("0")) {
								ToastUtil.showMessage(AnalysisDeliverActivity.this, jobj.getString("descr"));
								return;
							}

							// 配送分析bean
							deliverBean = MyJsonUtils.jsonToBean(jobj.toString(), AnalysisDeliverBean.class);

							// In custom mode the results box stays hidden until the first
							// successful reply.
							if (datetype == 5) {
								ll_content_contains.setVisibility(View.VISIBLE);
							}

							tv_undeliver_count.setText(deliverBean.getUndelivercount());// 未配送单
							tv_deliver_count.setText(deliverBean.getDelivercount());// 已配送单
							tv_deliver_paid_count.setText(deliverBean.getDeliverpaidcount());
							tv_unpaid_count.setText(deliverBean.getUnpaidcount());

							// 生成折线图表
							drawLineChart(deliverBean.getDeliverchart());

							drawListView();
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

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void drawLineChart(AnalysisChartDataBean cdBean) {
		List<Line> lines = new ArrayList<Line>();
		List<PointValue> values = new ArrayList<PointValue>();
		List<AxisValue> axisXValues = new ArrayList<AxisValue>();

		// 信息点只有一个的时候特殊处理，前面补一个0点
		int qsize = cdBean.getData().size();
		double tempCount = 0.00;
		// A single row would draw one lone point, so a (0, "0") point is placed before it at x 0
		// and the real row moves to x 1.
		if (qsize == 1) {
			axisXValues.add(new AxisValue(0f).setLabel("0"));// 默认为显示0，和坐标轴转换
			values.add(new PointValue(0, 0));

			axisXValues.add(new AxisValue(1).setLabel((cdBean.getData().get(0).get(0).getValue())));
			values.add(new PointValue(1, Float.valueOf(cdBean.getData().get(0).get(1).getValue())));

			tempCount = Float.valueOf(cdBean.getData().get(0).get(1).getValue()) > 0 ? Float.valueOf(cdBean.getData().get(0).get(1)
					.getValue()) : tempCount;
		} else {
			for (int i = 0; i < cdBean.getData().size(); i++) {
				float x = i;
				axisXValues.add(new AxisValue(x).setLabel(cdBean.getData().get(i).get(0).getValue()));// 此处 是坐标轴上的字符串标签
				values.add(new PointValue(x, Float.valueOf(cdBean.getData().get(i).get(1).getValue())));// 此处填
																											// 折线图上对应的float值

				tempCount = Float.valueOf(cdBean.getData().get(i).get(1).getValue()) > tempCount ? Float.valueOf(cdBean.getData()
						.get(i).get(1).getValue()) : tempCount;
			}
		}

		Line line = new Line(values);
		line.setHasLabelsOnlyForSelected(true);
		line.setColor(getResources().getColor(R.color.line_blue));
		lines.add(line);

		LineChartData data = new LineChartData(lines);

		Axis axisX = new Axis();
		axisX.setHasTiltedLabels(true);
		// Tilted labels of at most 10 characters keep long date labels from overlapping at text
		// size 6.
		axisX.setMaxLabelChars(10);
		axisX.setTextSize(6);
		axisX.setTextColor(getResources().getColor(R.color.black));
		axisX.setValues(axisXValues);
		data.setAxisXBottom(axisX);

		Axis axisY = new Axis().setMaxLabelChars(String.valueOf(tempCount).length());
		data.setAxisYLeft(axisY);

		chart_line.setZoomType(ZoomType.HORIZONTAL);
		chart_line.setValueSelectionEnabled(true);
		chart_line.setLineChartData(data);

		// Starts the view at x 0 to 7, about eight points. Horizontal zoom and drag reach the
		// rest.
		Viewport viewport = new Viewport(chart_line.getMaximumViewport());
		viewport.left = 0;
		viewport.right = 7;
		chart_line.setCurrentViewport(viewport);

		// After a horizontal drag of more than 20 px, the scroll view stops intercepting, so the
		// chart pans instead of the page scrolling. Returning false lets the chart still handle
		// every event.
		chart_line.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 当拖动曲线时滚动条不滚动
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					mLastX = event.getX();
				}
				if (action == MotionEvent.ACTION_MOVE) {
					if (Math.abs(event.getX() - mLastX) > 20) {
						sv_contains.requestDisallowInterceptTouchEvent(true);
					}
				}
				if (action == MotionEvent.ACTION_UP) {
					// 抬起时恢复滚动条拦截
					sv_contains.requestDisallowInterceptTouchEvent(false);
				}

				return false;
			}
		});
	}

	/**
	 * When the ranking list is null, the previous adapter and title visibility stay as they were.
	 * An empty list hides the ranking title.
	 */
	private void drawListView() {
		if (deliverBean.getRankmemberlist() == null) {
			return;
		}

		if (deliverBean.getRankmemberlist().size() > 0) {
			tv_last_title.setVisibility(View.VISIBLE);
		} else {
			tv_last_title.setVisibility(View.GONE);
		}
		adapter = new MyListAdapter(deliverBean.getRankmemberlist());
		listview.setAdapter(adapter);
	}

	/**
	 * Wraps the bean's ranking list directly. A new adapter is created for each reply, not
	 * refreshed in place.
	 */
	private class MyListAdapter extends BaseAdapter {
		private ArrayList<AnalysisDeliverItemBean> nmDataList;

		public MyListAdapter(ArrayList<AnalysisDeliverItemBean> nmDataList) {
			this.nmDataList = nmDataList;
		}

		@Override
		public int getCount() {
			return nmDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return nmDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in the tag, so findViewById runs only when a
			// row is first inflated.
			MyViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(AnalysisDeliverActivity.this).inflate(R.layout.item_task_finish_list, null);
				viewHolder = new MyViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MyViewHolder) convertView.getTag();
			}

			// The rank is position + 1, so the first row reads "1. " followed by the member name.
			// The order is taken from the server as is.
			viewHolder.tv_person_name.setText((position + 1) + ". " + nmDataList.get(position).getMembername());// 人名
			viewHolder.tv_person_money.setText(String.valueOf(nmDataList.get(position).getDelivercount()));// 单数

			return convertView;
		}

		private class MyViewHolder {
			private TextView tv_person_name, tv_person_money;

			public MyViewHolder(View view) {
				tv_person_name = (TextView) view.findViewById(R.id.tv_person_name);
				tv_person_money = (TextView) view.findViewById(R.id.tv_person_money);
			}
		}
	}
}
