/*
 * Shows a gift statistics table for a date range and for the department and member passed in by
 * the caller. onCreate puts the date one month back in the start field and today in the end field.
 * loadData then sends both field texts to Api.getstatinPresent. A successful response is parsed
 * into presentbean, flattened by dealWithData into row labels and cell rows, and drawn by
 * initViewAndData. The filter button reruns loadData with whatever the date fields show, and
 * tapping a row opens AnalysisPresentTableItemDetailActivity for that row's date; both date
 * pickers share the one dateAndTime calendar.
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
import com.midanor.lcs.zjlcs.bean.AnalysisPresentBean;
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
 * 赠品统计表
 */

public class AnalysisPresentTableActivity extends BaseActivity implements
        View.OnClickListener{


    /**
     * Left column of row labels and the scrolling data grid; both are filled in the same loop, so
     * one position means the same row in each.
     */
    private NoscrollListView lvLeft,LvData;
    private LeftAdapter mLeftAdapter;
    private DataAdapter mDataAdapter;

    private Button btn_fillter;
    private TextView tv_time_start ;// 开始时间
    private TextView tv_time_end;
    private DateFormat fmtDate;
    /**
     * Shared by both pickers: d1 and d2 write into it and the end-date click resets it to now, so
     * it holds only the last picked or reset date.
     */
    private Calendar dateAndTime;
    DatePickerDialog.OnDateSetListener d1;
    DatePickerDialog.OnDateSetListener d2;
    int color = 0;
    /**
     * Zero when the caller put no extra; sent unchanged with every request and forwarded to the
     * detail page.
     */
    private int depId;
    private int memberId;
    /**
     * One date per returned statistics entry, in response order; entry i belongs with mListData
     * entry i.
     */
    private List<String> mListLeftTitle;
    /**
     * Three cell strings per row (count, formatted amount, and an empty third cell matching the
     * blank third header).
     */
    private List<List<String>> mListData;
    private List<String> mListTitle;
    private LoadingDailog loadingDailog;
    private String title;
    /**
     * Last parsed response; replaced only when the result code is "0".
     */
    private AnalysisPresentBean presentbean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_order_table2);
        setHeaderTitle("明细表");
        // The listeners read dateAndTime only when they fire, so the calendar can still be created
        // after this call.
        initDatePicker();
        // 拿之前页面传递过来的数据，部门，人员
        depId = getIntent().getIntExtra("depId", 0);
        memberId = getIntent().getIntExtra("memberId", 0);
        initView();
        addListener();
        dateAndTime = Calendar.getInstance(Locale.CHINA);
        // Moves back one calendar month, and Calendar clamps the day when the earlier month is
        // shorter, so day 31 becomes day 30 of a 30-day month.
        dateAndTime.add(Calendar.MONTH, -1);
        tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
        tv_time_end.setText(fmtDate.format(new Date()));
        // The first load uses these default texts; later loads use whatever the fields show.
        loadData();
    }

    private void addListener() {
        tv_time_start.setOnClickListener(this);
        tv_time_end.setOnClickListener(this);
        btn_fillter.setOnClickListener(this);


        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Both lists use the same handler, so a tap on either side of a row opens the same
                // detail.
                toAnalysisPresentTableItem(position);
            }
        });
        LvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                toAnalysisPresentTableItem(position);
            }
        });
    }

    private void toAnalysisPresentTableItem(int position) {
        Intent it = new Intent(this, AnalysisPresentTableItemDetailActivity.class);
        // The row's date goes in as both start and end, so the detail page covers just that one
        // day.
        it.putExtra("startTime", mListLeftTitle.get(position));
        it.putExtra("endTime", mListLeftTitle.get(position));
        it.putExtra("depId", depId);
        it.putExtra("memberId", memberId);
        startActivity(it);
    }

    private void initView() {
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_time_end = (TextView) findViewById(R.id.tv_time_end);
        btn_fillter = (Button) findViewById(R.id.btn_fillter);
        lvLeft = (NoscrollListView) findViewById(R.id.lv_left_title);
        LvData = (NoscrollListView) findViewById(R.id.lv_main_data);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens at dateAndTime as it stands, which may be the date last chosen in either
            // picker rather than the start field's text.
            case R.id.tv_time_start:
                DatePickerDialog dialog = new DatePickerDialog(
                        AnalysisPresentTableActivity.this, d1,
                        dateAndTime.get(Calendar.YEAR), dateAndTime
                        .get(Calendar.MONTH), dateAndTime
                        .get(Calendar.DAY_OF_MONTH));
                // Dates after the current moment cannot be picked.
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();
                break;

            case R.id.tv_time_end:
                // Reset to now so the end picker always opens on today.
                dateAndTime = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog dialogEnd = new DatePickerDialog(
                        AnalysisPresentTableActivity.this, d2,
                        dateAndTime.get(Calendar.YEAR), dateAndTime
                        .get(Calendar.MONTH), dateAndTime
                        .get(Calendar.DAY_OF_MONTH));
                dialogEnd.getDatePicker().setMaxDate(new Date().getTime());
                dialogEnd.show();
                break;

            case R.id.btn_fillter:
                // Reloads with the current field texts, with no check that start comes before end.
                loadData();
                break;

        }
    }


    private void initDatePicker() {
        // The request receives the field text as is, so this pattern sets the date format the
        // server gets.
        fmtDate = new SimpleDateFormat("yyyy-MM-dd");
        d1 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year,
                                  int monthOfYear, int dayOfMonth) {
                // Only the date parts change; the calendar's time of day is left as it was.
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
            }
        };
        d2 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year,
                                  int monthOfYear, int dayOfMonth) {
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

        // The dialog is created on the first load and reused for every reload.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // Sends start, end, department and member plus three fixed numeric arguments; this page
        // passes 1 where the detail page passes 2.
        Api.getstatinPresent(appContext, tv_time_start.getText().toString(),
                tv_time_end.getText().toString(), depId, memberId, 4, 1, 0,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jobj) {
                        try {
                            // This return still runs the finally block, so the loading dialog
                            // closes.
                            if (TextUtils.isEmpty(jobj.toString())) {
                                return;
                            }
                            String result = jobj.getString("result");
                            // Code "107" shows the server message and leaves through
                            // ZjUtils.ExitAndtoLogin; any other code except "0" only shows the
                            // message and keeps the old table.
                            if (result.equals("107")) {
                                ToastUtil
                                        .showMessage(AnalysisPresentTableActivity.this,
                                                jobj.getString("descr"));
                                ZjUtils.ExitAndtoLogin(AnalysisPresentTableActivity.this);
                                return;
                            } else if (!result.equals("0")) {
                                ToastUtil
                                        .showMessage(AnalysisPresentTableActivity.this,
                                                jobj.getString("descr"));
                                return;
                            }
                            // Reached only for result "0"; a missing key or unparsable JSON jumps
                            // to the catch and shows the load-failure toast.
                            presentbean = MyJsonUtils
                                    .jsonToBean(jobj.toString(),
                                            AnalysisPresentBean.class);
                            dealWithData();
                            initViewAndData();
                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "数据加载失败！");
                        } finally {
                            // Runs on every path through onResponse, including the early returns
                            // above.
                            loadingDailog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the table on screen stays as it was.
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    /**
     * 对数据进行处理
     */
    private void dealWithData() {
        // The header is rebuilt on each load: a first-column title plus three column titles, the
        // last one blank.
        title = "时间";
        mListTitle = new ArrayList<String>();
        mListTitle.add("数量(瓶)");
        mListTitle.add("金额(¥)");
        mListTitle.add("");
        // With no list in the response, the table shows no rows.
        if (presentbean.getStatingiftstatisticslist() == null) {
            mListLeftTitle = new ArrayList<String>();
            mListData = new ArrayList<List<String>>();
            return;
        }
        mListLeftTitle = new ArrayList<String>();
        mListData = new ArrayList<List<String>>();
        // Example: one entry with date A, count "3" and amount 12.5 gives label A and row ["3",
        // the text of ZjUtils.getFormatPrice for 12.5, ""].
        for (int i = 0; i < presentbean.getStatingiftstatisticslist().size(); i++) {
            mListLeftTitle.add(presentbean.getStatingiftstatisticslist().get(i)
                    .getDate());
            List<String> temp = new ArrayList<String>();
            temp.add(presentbean.getStatingiftstatisticslist().get(i)
                    .getSalecount());
            temp.add(String.valueOf(ZjUtils.getFormatPrice(presentbean.getStatingiftstatisticslist().get(i)
                    .getSaleamount())));
            temp.add("");
            mListData.add(temp);
        }
    }
    /**
     * 初始化布局和数据
     */
    private void initViewAndData() {
        SyncHorizontalScrollView mScrollDataHead = (SyncHorizontalScrollView) findViewById(R.id.sv_data_horizontal);
        SyncHorizontalScrollView mScrollHead = (SyncHorizontalScrollView) findViewById(R.id.sv_header_horizontal);
        // 表头与数据区横向同步滚动
        mScrollDataHead.setScrollView(mScrollHead);
        mScrollHead.setScrollView(mScrollDataHead);

        ExcelUtils mExcelUtil = new ExcelUtils(this);
        mExcelUtil.setFirstTitle(((TextView) findViewById(R.id.tv_first_title)),
                title);
        LinearLayout headerLayout = (LinearLayout) findViewById(R.id.ll_header_horizontal);
        // Cleared first so that a reload does not add a second set of header cells.
        headerLayout.removeAllViews();
        mExcelUtil.setListTitles(headerLayout, mListTitle);
        // New adapters are built on every load around the freshly built lists.
        mLeftAdapter = new LeftAdapter(this, mListLeftTitle);
        lvLeft.setAdapter(mLeftAdapter);
        mDataAdapter = new DataAdapter(this, mListData);
        LvData.setAdapter(mDataAdapter);
    }

}
