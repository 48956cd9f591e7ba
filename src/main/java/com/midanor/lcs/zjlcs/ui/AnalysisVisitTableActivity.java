/*
 * Shows a table of visit counts (actual, planned, temporary) per date, for the depId and memberId
 * passed in the launching Intent, over a range held in two date fields. onCreate fills the range
 * with one month ago through today and loads at once; after that only the filter button reloads,
 * using whatever the fields hold. loadData sends the range to Api.getVisitAnalysis; on success
 * dealWithData flattens the returned list into a left column of dates and a right grid of three
 * counts per date, and initViewAndData binds them to two list views whose header and body scroll
 * together. Tapping a row opens AnalysisVisitTableItemActivity for that one date.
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
import com.midanor.lcs.zjlcs.bean.AnalysisVisitBean;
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
 * 主页客户拜访分析表
 *
 */
public class AnalysisVisitTableActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are only written through fmtDate, so they hold yyyy-MM-dd text, and loadData
     * sends that text as the query range.
     */
    private TextView tv_time_start;// 开始时间
    private TextView tv_time_end;// 结束时间
    private Button btn_fillter;// 筛选
    /**
     * Row i of lvLeft and row i of LvData come from the same server entry, so a click position
     * from either list indexes mListLeftTitle the same way.
     */
    private NoscrollListView lvLeft;// 左侧
    private NoscrollListView LvData;// 右侧

    /**
     * Shared by both date listeners. The start picker opens on its current value, which is one
     * month ago at first and later the last day picked, while the end picker resets it to now
     * before opening.
     */
    private Calendar dateAndTime;// 日期选择
    private DateFormat fmtDate;// 日期格式化

    /**
     * Read from the Intent with 0 when the extra is absent, then passed unchanged to the request
     * and to the next screen.
     */
    private int depId;//传递的属性id，以此获取表数据
    private int memberId;// 部门或业务员id
    private LoadingDailog loadingDailog;// 加载提示
    /**
     * Null until the first successful response, and replaced by each later one.
     */
    private AnalysisVisitBean visityTableBean;// 数据bean

    private List<String> mListTitle;// 标题数据,如：实际,计划内,临时
    private List<String> mListLeftTitle;// 左侧数据,如：日期
    private List<List<String>> mListData;// 右侧数据
    private LeftAdapter mLeftAdapter;
    private DataAdapter mDataAdapter;
    private String title;// 左标题

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysisvisittable);
        setHeaderTitle("拜访明细表");
        // Must run before the start date is written below, because it is what creates fmtDate.
        initDatePicker();
        depId = getIntent().getIntExtra("depId", 0);
        memberId = getIntent().getIntExtra("memberId", 0);
        initView();
        addListener();
        // 起始日期默认为一个月前，结束日期为今天
        dateAndTime = Calendar.getInstance(Locale.CHINA);
        // Calendar.add moves the year back when needed and clamps the day, e.g. day 31 becomes day
        // 30 when the previous month has 30 days.
        dateAndTime.add(Calendar.MONTH, -1);
        tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
        tv_time_end.setText(fmtDate.format(new Date()));

        // The first load uses the default range without waiting for the filter button.
        loadData();
    }

    /**
     * 添加监听
     */
    private void addListener() {
        tv_time_start.setOnClickListener(this);
        tv_time_end.setOnClickListener(this);
        btn_fillter.setOnClickListener(this);
        // Both halves of a row lead to the same handler, so a tap on the date or on the counts
        // opens the same detail.
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                toAnalysisOrderTableItem(position);
            }
        });
        LvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                toAnalysisOrderTableItem(position);
            }
        });
    }

    /**
     * 点击表进入下一层
     *
     * @param position
     */
    private void toAnalysisOrderTableItem(int position) {
        // The clicked row's date is sent as both start and end, so the next screen queries that
        // single day, with this screen's depId and memberId.
        Intent intent = new Intent(AnalysisVisitTableActivity.this, AnalysisVisitTableItemActivity.class);
        intent.putExtra("startTime", mListLeftTitle.get(position));
        intent.putExtra("endTime", mListLeftTitle.get(position));
        intent.putExtra("depId", depId);
        intent.putExtra("memberId", memberId);
        startActivity(intent);
    }

    int color = 0;

    /**
     * 初始化View
     */
    private void initView() {
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_time_end = (TextView) findViewById(R.id.tv_time_end);
        btn_fillter = (Button) findViewById(R.id.btn_fillter);
        lvLeft = (NoscrollListView) findViewById(R.id.lv_left_title);
        LvData = (NoscrollListView) findViewById(R.id.lv_main_data);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View v) {
        // Picking a date only changes a text field; no request is made until the filter button is
        // pressed.
        switch (v.getId()) {
            case R.id.btn_fillter:// 筛选
                loadData();
                break;
            case R.id.tv_time_start:// 起始日期
                DatePickerDialog dialog1 = new DatePickerDialog(AnalysisVisitTableActivity.this, d1,
                        dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH));
                // setMaxDate stops both pickers from choosing a day after today.
                dialog1.getDatePicker().setMaxDate(new Date().getTime());
                dialog1.show();
                break;
            case R.id.tv_time_end:// 结束日期
                // Because of this reset, the end picker opens on today, and a start picker opened
                // afterwards also starts from today instead of the earlier start date.
                dateAndTime = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog dialog2 = new DatePickerDialog(AnalysisVisitTableActivity.this, d2,
                        dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH));
                dialog2.getDatePicker().setMaxDate(new Date().getTime());
                dialog2.show();
                break;
        }
    }

    DatePickerDialog.OnDateSetListener d1;// 日期选择监听
    DatePickerDialog.OnDateSetListener d2;// 日期选择监听

    /**
     * 初始化日期选择
     */
    private void initDatePicker() {
        // 设置日期格式
        fmtDate = new SimpleDateFormat("yyyy-MM-dd");
        // Each listener writes the picked day into the shared dateAndTime and formats it into its
        // own field; monthOfYear is zero-based like Calendar.MONTH, so it is stored without
        // adjustment.
        d1 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // 设置view显示数据
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
            }
        };
        d2 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // 设置view显示数据
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tv_time_end.setText(fmtDate.format(dateAndTime.getTime()));
            }
        };
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The dialog is created once and reused on every reload.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // The dates are sent exactly as the fields display them; the detail screen makes the same
        // call with 2 in place of 1 and reads visitdetaillist instead of visitanalysislist.
        Api.getVisitAnalysis(appContext, tv_time_start.getText().toString(), tv_time_end.getText().toString(), depId,
                memberId, 5, 1, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // jsonobject转化为bean
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            // getString throws when result or descr is missing, and the catch
                            // below turns that into the generic failure toast.
                            String result = response.getString("result");
                            // Code 107 shows the server's descr and calls ZjUtils.ExitAndtoLogin;
                            // any other code except 0 only shows descr and leaves the current
                            // table as it was.
                            if (result.equals("107")) {
                                ToastUtil.showMessage(AnalysisVisitTableActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(AnalysisVisitTableActivity.this);
                                return;
                            }
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(AnalysisVisitTableActivity.this, response.getString("descr"));
                                return;
                            }
                            // Order matters: initViewAndData reads the lists that dealWithData
                            // builds from this bean.
                            visityTableBean = MyJsonUtils.jsonToBean(response.toString(), AnalysisVisitBean.class);
                            dealWithData();
                            initViewAndData();
                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "数据加载失败！");
                        } finally {
                            // Runs on every exit from the try, including the early returns, so the
                            // dialog never stays on screen after a response.
                            loadingDailog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the table keeps whatever the last successful load
                        // showed.
                        loadingDailog.dismiss();
                        // 请求失败，提示网络异常
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    /**
     * 数据处理成listview可以处理的数据模型
     */
    private void dealWithData() {
        // Each entry of visitanalysislist becomes one row, with its date on the left and [total,
        // plan, temp] on the right in mListTitle's order; e.g. date d, total 5, plan "3", temp 2
        // gives left d and row ["5","3","2"].
        title = "日期";
        mListTitle = new ArrayList<String>();
        mListTitle.add("实际");
        mListTitle.add("计划内");
        mListTitle.add("临时");
        // The row lists are made new on each load, so without a list the table shows no rows.
        mListLeftTitle = new ArrayList<String>();
        mListData = new ArrayList<List<String>>();
        if (visityTableBean.getVisitanalysislist() == null)
            return;

        for (int i = 0; i < visityTableBean.getVisitanalysislist().size(); i++) {
            mListLeftTitle.add(visityTableBean.getVisitanalysislist().get(i).getDate());
            List<String> mListItme = new ArrayList<String>();
            // String.valueOf turns the total and temporary counts into text, while the plan count
            // goes into the list as the getter returns it.
            mListItme.add(String.valueOf(visityTableBean.getVisitanalysislist().get(i).getTotalvisitcount()));
            mListItme.add(visityTableBean.getVisitanalysislist().get(i).getPlanvisitcount());
            mListItme.add(String.valueOf(visityTableBean.getVisitanalysislist().get(i).getTempvisitcount()));
            mListData.add(mListItme);
        }
    }

    /**
     * 初始化View以及数据
     */
    private void initViewAndData() {
        // 设置水平同步滚动
        SyncHorizontalScrollView LvcrollView = (SyncHorizontalScrollView) this.findViewById(R.id.sv_data_horizontal);
        SyncHorizontalScrollView headerScrollView = (SyncHorizontalScrollView) findViewById(R.id.sv_header_horizontal);
        // Each scroll view is given the other, so scrolling the column headers or the data grid
        // sideways moves both together.
        LvcrollView.setScrollView(headerScrollView);
        headerScrollView.setScrollView(LvcrollView);

        // 设置抬头
        ExcelUtils excelUtils = new ExcelUtils(this);
        TextView tv1 = (TextView) findViewById(R.id.tv_first_title);
        excelUtils.setFirstTitle(tv1, title);
        LinearLayout llHeader = (LinearLayout) findViewById(R.id.ll_header_horizontal);
        // Clearing first keeps a reload from adding a second set of column titles.
        llHeader.removeAllViews();
        excelUtils.setListTitles(llHeader, mListTitle);

        // 设置列表数据
        mLeftAdapter = new LeftAdapter(this, mListLeftTitle);
        // New adapters wrap the freshly built lists on every load and replace the previous ones.
        lvLeft.setAdapter(mLeftAdapter);
        mDataAdapter = new DataAdapter(this, mListData);
        LvData.setAdapter(mDataAdapter);
    }

}
