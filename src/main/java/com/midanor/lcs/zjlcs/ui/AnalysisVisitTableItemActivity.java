/*
 * Shows, for a date range, one row per department or member with its actual, planned and temporary
 * visit counts; it is opened from AnalysisVisitTableActivity with depId, memberId and start and
 * end dates in the Intent. onCreate puts the passed dates into the two date fields and loads at
 * once, and later the filter button reloads with the fields' current text. loadData calls
 * Api.getVisitAnalysis with 2 as its last integer; on success dealWithData flattens
 * visitdetaillist into a name column and a three-count grid, which initViewAndData binds to two
 * list views whose horizontal scrolling is kept in step. Tapping a row opens
 * VisitHistoryTable2Activity for that row's id over the range the fields show.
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
 * 主页客户拜访分析-明细表
 *
 */
public class AnalysisVisitTableItemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Their text is the range that loadData sends and that row clicks pass on; at start it is the
     * strings from the Intent, put in without reformatting.
     */
    private TextView tv_time_start;// 开始时间
    private TextView tv_time_end;// 结束时间
    private Button btn_fillter;// 筛选
    private NoscrollListView lvLeft;// 左侧
    private NoscrollListView LvData;// 右侧

    /**
     * Assigned only in onClick, just before a picker opens, so a listener always writes into a
     * calendar that was set to now, and each picker opens on today rather than on the date in its
     * field.
     */
    private Calendar dateAndTime;// 日期选择
    private DateFormat fmtDate;// 日期格式化

    /**
     * Read from the Intent with 0 when the extra is absent, and sent unchanged with every request.
     */
    private int depId;//传递的属性id，以此获取表数据
    private int memberId;// 部门或业务员id

    /**
     * Copied into the date fields in onCreate and not read after that; later loads use the fields'
     * text.
     */
    private String startTime;// 起始日期
    private String endTime;// 结束日期

    private LoadingDailog loadingDailog;// 加载提示
    /**
     * Row clicks need this bean, since they look up the row's id by position in its
     * visitdetaillist.
     */
    private AnalysisVisitBean visityTableBean;// 数据bean

    private List<String> mListTitle;// 标题数据,如：实际拜访(家),计划内拜访(家),临时拜访(家)
    private List<String> mListLeftTitle;// 左侧名字数据,如：部门或业务员名称
    private List<List<String>> mListData;// 右侧数据
    private LeftAdapter mLeftAdapter;
    private DataAdapter mDataAdapter;
    private String title;// 左标题

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysisvisittable);
        setHeaderTitle("拜访明细");
        initDatePicker();
        depId = getIntent().getIntExtra("depId", 0);
        memberId = getIntent().getIntExtra("memberId", 0);
        // The parent screen puts the same clicked date in both extras, so the first load covers
        // one day.
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        initView();
        addListener();

        tv_time_start.setText(startTime);
        tv_time_end.setText(endTime);
        // The first load runs at once with the passed range.
        loadData();
    }

    /**
     * 添加监听
     */
    private void addListener() {
        tv_time_start.setOnClickListener(this);
        tv_time_end.setOnClickListener(this);
        btn_fillter.setOnClickListener(this);
        // Both halves of a row lead to the same handler, so either list opens the same history
        // screen.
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
        // position indexes visitdetaillist directly, which matches the rows because dealWithData
        // adds one row per entry in list order. The dates sent are the fields' current text, so
        // they differ from the loaded range if the dates were changed without filtering again.
        Intent intent = new Intent(AnalysisVisitTableItemActivity.this, VisitHistoryTable2Activity.class);
        intent.putExtra("memberid", visityTableBean.getVisitdetaillist().get(position).getId());
        intent.putExtra("starttime", tv_time_start.getText().toString());
        intent.putExtra("endtime", tv_time_end.getText().toString());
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
        // Choosing dates changes only the text fields; a new request is made only from the filter
        // button.
        switch (v.getId()) {
            case R.id.btn_fillter:// 筛选
                loadData();
                break;
            case R.id.tv_time_start:// 起始日期
                dateAndTime = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog dialog1 = new DatePickerDialog(AnalysisVisitTableItemActivity.this, d1,
                        dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH));
                // setMaxDate stops both pickers from choosing a day after today.
                dialog1.getDatePicker().setMaxDate(new Date().getTime());
                dialog1.show();
                break;
            case R.id.tv_time_end:// 结束日期
                dateAndTime = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog dialog2 = new DatePickerDialog(AnalysisVisitTableItemActivity.this, d2,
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
        // Each listener writes the picked day into dateAndTime and formats it into its own field;
        // monthOfYear is zero-based like Calendar.MONTH, so it is stored without adjustment.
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
        // The dialog is built once and reused on each reload.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // Same request as the parent screen except for the final 2, and the reply is read from
        // visitdetaillist rather than visitanalysislist.
        Api.getVisitAnalysis(appContext, tv_time_start.getText().toString(), tv_time_end.getText().toString(), depId,
                memberId, 5, 2, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // jsonobject转化为bean
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            // A missing result or descr key throws here, and the catch turns that
                            // into the generic failure toast.
                            String result = response.getString("result");
                            // Code 107 shows descr and calls ZjUtils.ExitAndtoLogin; any other
                            // code except 0 just shows descr and keeps the table already on
                            // screen.
                            if (result.equals("107")) {
                                ToastUtil.showMessage(AnalysisVisitTableItemActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(AnalysisVisitTableItemActivity.this);
                                return;
                            }
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(AnalysisVisitTableItemActivity.this, response.getString("descr"));
                                return;
                            }
                            // Must come before the two calls below, which read the bean and then
                            // the lists built from it.
                            visityTableBean = MyJsonUtils.jsonToBean(response.toString(), AnalysisVisitBean.class);
                            dealWithData();
                            initViewAndData();
                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "数据加载失败！");
                        } finally {
                            // Runs on every exit from the try, including the early returns, so the
                            // dialog is always dismissed once a response arrives.
                            loadingDailog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure leaves the table from the last successful load in
                        // place.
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
        // Each entry of visitdetaillist becomes one row, with its name on the left and [total,
        // plan, temp] on the right in mListTitle's order; e.g. name n with counts "4", "3", "1"
        // gives left n and row ["4","3","1"].
        title = "部门/业务员";
        mListTitle = new ArrayList<String>();
        mListTitle.add("实际拜访(家)");
        mListTitle.add("计划内拜访(家)");
        mListTitle.add("临时拜访(家)");
        // The row lists are made new on each load, so without a list the table shows no rows.
        mListLeftTitle = new ArrayList<String>();
        mListData = new ArrayList<List<String>>();
        if (visityTableBean.getVisitdetaillist() == null)
            return;

        for (int i = 0; i < visityTableBean.getVisitdetaillist().size(); i++) {
            mListLeftTitle.add(visityTableBean.getVisitdetaillist().get(i).getName());
            List<String> mListItme = new ArrayList<String>();
            // All three counts are added to the row as the getters return them, with no
            // conversion.
            mListItme.add((visityTableBean.getVisitdetaillist().get(i).getTotalvisitcount()));
            mListItme.add(visityTableBean.getVisitdetaillist().get(i).getPlanvisitcount());
            mListItme.add(visityTableBean.getVisitdetaillist().get(i).getTempvisitcount());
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
        // Each scroll view is given the other, so the column headers and the data grid scroll
        // sideways together.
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
