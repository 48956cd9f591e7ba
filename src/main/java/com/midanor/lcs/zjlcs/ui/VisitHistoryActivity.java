/*
 * Shows a store's visit history for a month range: the start month defaults to 2017-01 and the end
 * to the current month, both as yyyy-MM text in two labels that double as the request parameters.
 * loadData sends the store id and the two label texts to the visit-record API, shows the total
 * visit count and hands the returned table to drawLineChart, which plots one point per row on a
 * horizontally zoomable line chart. Tapping a label opens a shared month picker that writes back
 * into it, the filter button reloads, and the detail row opens a table screen with the same store
 * and range.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.StoreStockDataItemBean;
import com.midanor.lcs.zjlcs.bean.StoreStockRespbean;
import com.midanor.lcs.zjlcs.bean.VisitHistoryBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyDatePickerDialog;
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

public class VisitHistoryActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_time_start;
    private TextView tv_time_end;
    private Button btn_fillter;

    private TextView   tv_total_visit_count;//累计拜访
    private LineChartView chart_line;//拜访折线图
    private LinearLayout  ll_check_detail;//visithistory
    private VisitHistoryBean visitHistoryBean;
    private ScrollView sv_contains;
    private LoadingDailog loadingDailog;


    int color = 0;

    /**
     * Calendar written by the two date-set listeners; onCreate sets it to one month before now.
     */
    private Calendar dateAndTime;
    private MyDatePickerDialog datePickerDialog;

    private DateFormat fmtDate;
    /**
     * Read from the "storeId" extra with 0 when absent, and forwarded as "storeid" to the detail
     * screen.
     */
    private int storeId;
    /**
     * Built in initDatePicker; each writes the picked date, formatted by fmtDate, into its own
     * label through the shared dateAndTime.
     */
    DatePickerDialog.OnDateSetListener startDateSetListener;
    DatePickerDialog.OnDateSetListener endDateSetListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_history);
        storeId = this.getIntent().getIntExtra("storeId",0);

        datePickerDialog = new MyDatePickerDialog(this);
        setHeaderTitle("拜访记录");

        // initDatePicker must run before the end label is filled below, since it creates fmtDate;
        // its listeners touch dateAndTime only when called, so the calendar may be assigned
        // afterwards.
        initDatePicker();
        initView();
        addListener();

        dateAndTime = Calendar.getInstance(Locale.CHINA);
        dateAndTime.add(Calendar.MONTH,-1);
        tv_time_start.setText(String.valueOf("2017-01"));
        // The end label gets the current month in yyyy-MM form, and loadData sends both labels'
        // text exactly as shown.
        tv_time_end.setText(fmtDate.format(new Date()));
        loadData();


    }

    private void loadData() {

        // The loading dialog is created once and reused by later reloads from the filter button.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(VisitHistoryActivity.this, "加载中...");
        }

        loadingDailog.show();

        Api.getstorevisitrecord(appContext, storeId, tv_time_start.getText().toString(),tv_time_end.getText().toString(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {

                    // Returning here still runs the finally block, so the dialog is dismissed.
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }

                    String code = jsonObject.getString("result");
                    if (code.equals("107")) {
                        // 未登录
                        ToastUtil.showMessage(VisitHistoryActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(VisitHistoryActivity.this);

                    } else if (code.equals("0")) {
                        // Parsing and drawing run inside the try, so a malformed body or chart
                        // data that fails in drawLineChart ends in the load-failure toast instead
                        // of escaping the callback.
                        visitHistoryBean = MyJsonUtils.jsonToBean(jsonObject.toString(), VisitHistoryBean.class);
                        tv_total_visit_count.setText(String.valueOf("累计拜访："+visitHistoryBean.getTotalvisitcount()+"次"));
                        drawLineChart(visitHistoryBean.getRecordtable());
                    } else {
                        // 失败
                        ToastUtil.showMessage(VisitHistoryActivity.this, jsonObject.getString("descr"));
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


    private void initView() {

        sv_contains = (ScrollView) findViewById(R.id.sv_contains);
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_time_end = (TextView) findViewById(R.id.tv_time_end);
        btn_fillter = (Button) findViewById(R.id.btn_fillter);

        tv_total_visit_count = (TextView) findViewById(R.id.tv_total_visit_count);
        chart_line = (LineChartView) findViewById(R.id.chart_line);
        ll_check_detail = (LinearLayout) findViewById(R.id.ll_check_detail);
    }

    private void addListener() {
        tv_time_start.setOnClickListener(this);
        tv_time_end.setOnClickListener(this);
        btn_fillter.setOnClickListener(this);
        ll_check_detail.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time_start:

                // One picker dialog is shared by both labels, so its sure-listener is replaced on
                // each tap to write into the label that opened it.
                datePickerDialog.setOnSureListener(new MyDatePickerDialog.OnSureListener() {
                    @Override
                    public void back(String time) {
                        tv_time_start.setText(time);
                    }
                });

                datePickerDialog.show();

                break;
            case R.id.tv_time_end:
                datePickerDialog.setOnSureListener(new MyDatePickerDialog.OnSureListener() {
                    @Override
                    public void back(String time) {
                        tv_time_end.setText(time);
                    }
                });

                datePickerDialog.show();

                break;
            case R.id.btn_fillter:

                // Reloads using the labels' current text as the range.
                loadData();
                break;
            case R.id.ll_check_detail:
                // The detail screen receives the same store and the current label texts under the
                // keys storeid, starttime and endtime.
                Intent intentHistoryCheck = new Intent(this,VisitHistoryTableActivity.class);
                intentHistoryCheck.putExtra("storeid",storeId);
                intentHistoryCheck.putExtra("starttime",tv_time_start.getText().toString());
                intentHistoryCheck.putExtra("endtime",tv_time_end.getText().toString());
                startActivity(intentHistoryCheck);
                break;

            default:
                break;
        }

    }


    /**
     * 选择日期时间的Dialog
     */
    private void initDatePicker() {

        // SimpleDateFormat built without a locale uses the device default; the yyyy-MM pattern
        // matches the fixed start text set in onCreate.
        fmtDate = new SimpleDateFormat("yyyy-MM");

        startDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Year, month and day go into the shared calendar, but only year and month survive
                // formatting; month index 4 prints as 05 because Calendar months count from zero.
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
            }
        };

        endDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tv_time_end.setText(fmtDate.format(dateAndTime.getTime()));
            }
        };
    }

    /**
     * Horizontal position of the latest ACTION_DOWN on the chart, used to measure drag distance.
     */
    private float mLastX;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void drawLineChart(StoreStockRespbean storeStockRespbean) {


        List<Line> lines = new ArrayList<>();

        List<PointValue> mPointValues = new ArrayList<PointValue>();
        List<AxisValue> mAxisXValues = new ArrayList<>();

        // Each data row is a list whose item 0 is the x label and item 1 the plotted value;
        // maxValue starts at 0, so an all-negative series leaves it 0, and it only sizes the
        // y-axis labels.
        double maxValue = 0;
        // A single row would give a one-point line, so an origin labeled "0" with value 0 is
        // placed at x 0 and the real row moves to x 1; a row labeled A with value 4 gives points
        // (0,0) and (1,4) and maxValue 4.
        if(storeStockRespbean.getData().size()==1){

            mAxisXValues.add(new AxisValue(0).setLabel("0"));
            mPointValues.add(new PointValue(0, Float.valueOf(0)));

            mAxisXValues.add(new AxisValue(1).setLabel(storeStockRespbean.getData().get(0).get(0).getValue()));
            mPointValues.add(new PointValue(1, Float.valueOf(Float.valueOf(storeStockRespbean.getData().get(0).get(1).getValue()))));
            if(Float.valueOf(Float.valueOf(storeStockRespbean.getData().get(0).get(1).getValue()))>0){
                maxValue = Float.valueOf(Float.valueOf(storeStockRespbean.getData().get(0).get(1).getValue()));
            }

        }else{

            // Row i sits at x i, so values 3, 7, 5 give points (0,3), (1,7), (2,5) and maxValue 7;
            // with zero rows the loop adds no points.
            for (int i = 0; i < storeStockRespbean.getData().size(); i++) {
                mAxisXValues.add(new AxisValue(i).setLabel(storeStockRespbean.getData().get(i).get(0).getValue()));
                mPointValues.add(new PointValue(i, Float.valueOf(Float.valueOf(storeStockRespbean.getData().get(i).get(1).getValue()))));
                if(Float.valueOf(Float.valueOf(storeStockRespbean.getData().get(i).get(1).getValue()))>maxValue){
                    maxValue = Float.valueOf(Float.valueOf(storeStockRespbean.getData().get(i).get(1).getValue()));
                }
            }
        }



        Line line1 = new Line(mPointValues);
        // Value labels appear only on the point the user selects, which relies on value selection
        // being enabled below.
        line1.setHasLabelsOnlyForSelected(true);
        line1.setColor(getResources().getColor(R.color.red_04));

        lines.add(line1);

        LineChartData data = new LineChartData(lines);

        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(true);
        axisX.setMaxLabelChars(10);
        axisX.setTextSize(6);
        axisX.setTextColor(getResources().getColor(R.color.black));
        axisX.setValues(mAxisXValues);

        data.setAxisXBottom(axisX);

        // Label width comes from maxValue printed as a double, so 7 becomes "7.0" and 3 characters
        // are reserved.
        Axis axisY = new Axis().setMaxLabelChars(String.valueOf(maxValue).length());
        data.setAxisYLeft(axisY);

        // Only horizontal zoom is allowed, matching the x-only narrowing of the viewport below.
        chart_line.setZoomType(ZoomType.HORIZONTAL);
        chart_line.setValueSelectionEnabled(true);
        chart_line.setLineChartData(data);

        // The copy keeps the maximum viewport's vertical range while left and right are set to 0
        // and 7, so the initial view covers about eight x positions and later rows lie outside it.
        Viewport v = new Viewport(chart_line.getMaximumViewport());

        v.left = 0f;
        v.right = 7;
        chart_line.setCurrentViewport(v);

        // keep the enclosing ScrollView from stealing horizontal drags on the chart
        chart_line.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastX = event.getX();
                }
                if (action == MotionEvent.ACTION_MOVE) {
                    float disX = Math.abs(event.getX() - mLastX);
                    // A move more than 20 pixels sideways from the down point claims the gesture
                    // for the chart; smaller moves leave the ScrollView free to intercept.
                    if (disX > 20) {
                        sv_contains.requestDisallowInterceptTouchEvent(true);
                    }
                }
                // Lifting the finger hands interception back to the ScrollView for the next
                // gesture.
                if (action == MotionEvent.ACTION_UP) {
                    sv_contains.requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the chart still receive every event for its own zoom,
                // scroll and selection handling.
                return false;
            }
        });
    }



}
