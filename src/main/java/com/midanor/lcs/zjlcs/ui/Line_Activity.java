/*
 * Shows a sales trend for a single product. It reads department, member and product ids and a
 * start/end date from the launching Intent, requests trend data from the server, and fills a sale
 * count, a sale amount and two horizontally zoomable line charts. onCreate must call setHeader,
 * initDatePicker, initView and then generateData in that order, because the request callback
 * writes into views found by initView and the click handler reads the Calendar created by
 * initDatePicker. Picking a date only updates starttime or endtime; nothing is requested again
 * until the filter button calls generateData.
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
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.OneProductChartBean;
import com.midanor.lcs.zjlcs.bean.OneProductChartListBean;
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
 * Registered as the click listener of both date labels and the filter button; onClick tells them
 * apart by view id.
 */
public class Line_Activity extends BaseActivity implements View.OnClickListener {

    private LineChartView chart_up;
    private LineChartView chart_down;
    private TextView tv_time_start;
    private TextView tv_time_finish;
    private Button btn_fillter;
    /**
     * Holds the last successfully parsed response; each load overwrites it, and initData reads it.
     */
    private OneProductChartBean bean;
    /**
     * Taken from element 1 of the response list and drawn in the upper chart; chartLineTwoData
     * comes from element 0 and goes to the lower chart.
     */
    private OneProductChartListBean chartLineOneData;
    private OneProductChartListBean chartLineTwoData;
    /**
     * 开始时间转轮
     */
    DatePickerDialog.OnDateSetListener startDateListener;
    /**
     * 结束时间转轮
     */
    DatePickerDialog.OnDateSetListener endDateListener;
    /**
     * One Calendar is shared by both pickers, so either dialog opens on whichever date was picked
     * last, in either field.
     */
    private Calendar dateAndTime;
    private DateFormat fmtDate;

    /**
     * Start as the Intent extras, are replaced by picker choices in yyyy-MM-dd form, and are sent
     * unchanged with each request.
     */
    private String endtime;
    private String starttime;

    /**
     * Created lazily on the first load and reused for every reload.
     */
    private LoadingDailog loadingDailog;
    private TextView salenum;
    private TextView salemoney;
    private TextView moneyWan;
    private int depsId;
    private int memberId;
    private int productId;
    int color = 0;
    /**
     * Stays 0 in this class and is passed as the date type argument of each request.
     */
    private int datetype = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_chart);
        Intent intent = getIntent();
        // The ids arrive as string extras; a missing or non-numeric extra makes parseInt throw
        // NumberFormatException before any view is set up.
        depsId = Integer.parseInt(intent.getStringExtra("depid"));
        memberId = Integer.parseInt(intent.getStringExtra("memberid"));
        productId = Integer.parseInt(intent.getStringExtra("productid"));
        starttime = intent.getStringExtra("startTime");
        endtime = intent.getStringExtra("endTime");
        setHeader();
        initDatePicker();
        initView();
        generateData();
    }

    private void initView() {


        chart_up = (LineChartView) findViewById(R.id.chart_up);
        chart_down = (LineChartView) findViewById(R.id.chart_down);

        tv_time_start = (TextView) findViewById(R.id.start_time);
        tv_time_finish = (TextView) findViewById(R.id.end_time);
        btn_fillter = (Button) findViewById(R.id.select_by_time);
        moneyWan = (TextView) findViewById(R.id.money_wan);
        salemoney = (TextView) findViewById(R.id.sail_money);
        salenum = (TextView) findViewById(R.id.sail_num);

        tv_time_start.setOnClickListener(this);
        tv_time_finish.setOnClickListener(this);
        btn_fillter.setOnClickListener(this);

        tv_time_start.setText(starttime);
        tv_time_finish.setText(endtime);

    }

    private void generateData() {
        // 初始化并显示dialog
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(Line_Activity.this, "加载中...");
        }
        loadingDailog.show();
        Api.getstatinsingleproducttrend(appContext, starttime, endtime, depsId, memberId, productId, datetype,
            new Response.Listener<JSONObject>() {

                @Override
                @TargetApi(Build.VERSION_CODES.KITKAT)
                public void onResponse(JSONObject arg0) {
                    try {
                        if (TextUtils.isEmpty(arg0.toString())) {
                            // A return inside the try still runs the finally block, so every path
                            // through onResponse dismisses the loading dialog.
                            return;
                        }

                        String result = arg0.getString("result");
                        // Code "107" shows the server message and sends the user to login; any
                        // other code except "0" only shows the message. In both cases the existing
                        // charts are left as they were.
                        if (result.equals("107")) {
                            ToastUtil.showMessage(Line_Activity.this, arg0.getString("descr"));
                            ZjUtils.ExitAndtoLogin(Line_Activity.this);
                            return;
                        } else if (!result.equals("0")) {
                            // 获取失败
                            ToastUtil.showMessage(Line_Activity.this, arg0.getString("descr"));
                            return;
                        }

                        // 缺少 list 时在此抛出，按加载失败处理
                        arg0.optJSONArray("list").length();
                        bean = MyJsonUtils.jsonToBean(arg0.toString(), OneProductChartBean.class);

                        // Requires at least two list entries; with fewer, get(1) throws, the catch
                        // shows the load-failure toast, and nothing is redrawn.
                        chartLineOneData = bean.getList().get(1);
                        chartLineTwoData = bean.getList().get(0);

                        // The summary is filled before either chart is drawn, so a bad chart value
                        // still leaves the new count and amount on screen.
                        initData();
                        drawLineOneChart();
                        drawLineTwoChart();

                    } catch (Exception e) {
                        ToastUtil.showMessage(appContext, "数据加载失败！");
                    } finally {
                        loadingDailog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {

                // On a network error only the dialog and a toast change; the previous data and
                // charts remain.
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // 关闭dialog，并给出提示
                    loadingDailog.dismiss();
                    ToastUtil.showMessage(appContext, "网络异常");

                }
            });

    }

    public void initData() {

        salenum.setText(bean.getSalecount());
        // Amounts of 10000 or more are divided by 10000 and the unit label is shown; smaller
        // amounts are shown raw with the label hidden. For example, 25000 is shown as the
        // formatted 25000 / 10000 next to the unit label, while 9999 is shown as is.
        if (bean.getSalesamount() < 10000) {
            salemoney.setText(ZjUtils.getFormatPrice(bean.getSalesamount()));
            moneyWan.setVisibility(View.GONE);
        } else {
            salemoney.setText(ZjUtils.getFormatPrice(bean.getSalesamount() / 10000));
            moneyWan.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each data entry is a pair: element 0 is the x label, and element 1 is the value as a string
     * parsed with Float.valueOf. A non-numeric value throws up into onResponse's catch.
     */
    private void drawLineOneChart() {
        List<Line> lines = new ArrayList<Line>();// 所有线

        List<PointValue> mPointValues = new ArrayList<PointValue>();// 点
        List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();// X轴的刻度表

        double max = 0;
        // A single entry gets a synthetic origin point labelled "0" so there are two points to
        // join. An entry (L, "5") yields points (0,0) and (1,5) with max 5. An empty list takes
        // the loop branch and draws no points.
        if (chartLineOneData.getData().size() == 1) {

            mAxisXValues.add(new AxisValue(0).setLabel("0"));
            mPointValues.add(new PointValue(0, 0));
            mAxisXValues.add(new AxisValue(1).setLabel(chartLineOneData.getData().get(0).get(0).getValue()));
            mPointValues.add(new PointValue(1, Float.valueOf(chartLineOneData.getData().get(0).get(1).getValue())));
            max = Float.valueOf(chartLineOneData.getData().get(0).get(1).getValue());

        } else {
            for (int i = 0; i < chartLineOneData.getData().size(); i++) {
                mAxisXValues.add(new AxisValue(i).setLabel(chartLineOneData.getData().get(i).get(0).getValue()));
                mPointValues.add(new PointValue(i, Float.valueOf(chartLineOneData.getData().get(i).get(1).getValue())));

                // Because max starts at 0, data with only negative values leaves max at 0, which
                // affects the Y axis width only.
                if (Float.valueOf(chartLineOneData.getData().get(i).get(1).getValue()) > max) {
                    max = Float.valueOf(chartLineOneData.getData().get(i).get(1).getValue());
                }
            }

        }
        Line line = new Line(mPointValues);
        line.setHasLabelsOnlyForSelected(true);

        line.setColor(getResources().getColor(R.color.line_blue));

        lines.add(line);

        LineChartData data = new LineChartData(lines);

        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(true);
        axisX.setMaxLabelChars(10);
        axisX.setTextSize(6);
        axisX.setTextColor(getResources().getColor(R.color.black));
        axisX.setValues(mAxisXValues);
        data.setAxisXBottom(axisX);

        // The Y label width is the length of the formatted max plus one character, so the largest
        // value's label is not clipped.
        Axis axisY = new Axis().setMaxLabelChars((ZjUtils.getFormatInt(max) + " ").length());
        data.setAxisYLeft(axisY);

        chart_up.setZoomType(ZoomType.HORIZONTAL);

        chart_up.setValueSelectionEnabled(true);

        chart_up.setLineChartData(data);

        // Copies the full data range, then limits x to 0..7, so about eight points show at first
        // and the rest are reached by horizontal zoom and scroll.
        Viewport v = new Viewport(chart_up.getMaximumViewport());
        v.left = 0;
        v.right = 7;
        chart_up.setCurrentViewport(v);

    }

    /**
     * Same construction as the upper chart but for list element 0, in red. The Y axis width here
     * comes from the raw double text of max.
     */
    private void drawLineTwoChart() {
        List<Line> lines = new ArrayList<Line>();// 所有线

        List<PointValue> mPointValues = new ArrayList<PointValue>();// 点
        List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();// X轴的刻度表

        double max = 0;
        if (chartLineTwoData.getData().size() == 1) {
            mAxisXValues.add(new AxisValue(0).setLabel("0"));
            mPointValues.add(new PointValue(0, 0));

            mAxisXValues.add(new AxisValue(1).setLabel(chartLineTwoData.getData().get(0).get(0).getValue()));
            mPointValues.add(new PointValue(1, Float.valueOf(chartLineTwoData.getData().get(0).get(1).getValue())));
            max = Float.valueOf(chartLineTwoData.getData().get(0).get(1).getValue());

        } else {
            for (int i = 0; i < chartLineTwoData.getData().size(); i++) {
                mAxisXValues.add(new AxisValue(i).setLabel(chartLineTwoData.getData().get(i).get(0).getValue()));
                mPointValues.add(new PointValue(i, Float.valueOf(chartLineTwoData.getData().get(i).get(1).getValue())));

                if (Float.valueOf(chartLineTwoData.getData().get(i).get(1).getValue()) > max) {
                    max = Float.valueOf(chartLineTwoData.getData().get(i).get(1).getValue());
                }
            }

        }
        Line line = new Line(mPointValues);
        line.setHasLabelsOnlyForSelected(true);

        line.setColor(getResources().getColor(R.color.line_red));

        lines.add(line);

        LineChartData data = new LineChartData(lines);

        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(true);
        axisX.setMaxLabelChars(10);
        axisX.setTextSize(6);
        axisX.setTextColor(getResources().getColor(R.color.black));
        axisX.setValues(mAxisXValues);
        data.setAxisXBottom(axisX);

        // The width is taken from the double's string form, e.g. max 5.0 gives "5.0", which is
        // three characters.
        Axis axisY = new Axis().setMaxLabelChars((max + "").length());
        data.setAxisYLeft(axisY);

        chart_down.setZoomType(ZoomType.HORIZONTAL);

        chart_down.setValueSelectionEnabled(true);

        chart_down.setLineChartData(data);

        Viewport v = new Viewport(chart_down.getMaximumViewport());
        v.left = 0;
        v.right = 7;
        chart_down.setCurrentViewport(v);

    }

    /**
     * 初始化日期设置转轮
     */
    private void initDatePicker() {

        dateAndTime = Calendar.getInstance(Locale.CHINA);
        // This pattern defines the format of the dates shown in the labels and sent as starttime
        // and endtime.
        fmtDate = new SimpleDateFormat("yyyy-MM-dd");
        startDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // 修改日历控件的年，月，日
                // 这里的year,monthOfYear,dayOfMonth的值与DatePickerDialog控件设置的最新值一致
                dateAndTime.set(Calendar.YEAR, year);
                // DatePicker months are zero-based, the same as Calendar.MONTH, so monthOfYear is
                // passed through unchanged.
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // 将页面TextView的显示更新为最新时间
                tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
                // Reading the value back from the TextView keeps the stored start time identical
                // to the text on screen.
                starttime = tv_time_start.getText().toString();
            }
        };

        endDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // 修改日历控件的年，月，日
                // 这里的year,monthOfYear,dayOfMonth的值与DatePickerDialog控件设置的最新值一致
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // 将页面TextView的显示更新为最新时间
                tv_time_finish.setText(fmtDate.format(dateAndTime.getTime()));
                endtime = tv_time_finish.getText().toString();

            }
        };

    }

    private void setHeader() {
        setHeaderTitle("单品趋势分析");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time:// 开始时间

                // The dialog opens on the shared calendar date, and its maximum date is set to
                // now, so future days cannot be picked.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, startDateListener,
                    dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();

                break;

            case R.id.end_time:// 截止时间
                DatePickerDialog endDatePickerDialog = new DatePickerDialog(this, endDateListener,
                    dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
                endDatePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                endDatePickerDialog.show();

                break;
            case R.id.select_by_time:// 按时间筛选

                // Re-requests with the current starttime and endtime; a successful response
                // replaces bean, the summary and both charts.
                generateData();

                break;

            default:
                break;
        }

    }
}
