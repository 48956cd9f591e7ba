/*
 * Shows a per-product sales table for a date range, department and member taken from the launching
 * intent. onCreate wires the views and date pickers, fills the two date labels from the extras and
 * requests data at once; the filter button repeats the request with whatever dates the labels
 * show. A response whose result is "0" is parsed into a bean, flattened into a left column of
 * product names plus five cells per product, and bound to two list views whose header and body
 * scroll sideways together. Result "107" shows the server message and sends the user to login;
 * other codes only show the message.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AnalysisProductBean;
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

public class AnalysisProductTableItemActivity extends BaseActivity implements View.OnClickListener {
    // 表格Title，第一个title
    private String title;
    // 表头list
    private java.util.List<String> mListTitle;
    // 左边listview的list
    private List<String> mListLeftTitle;

    /**
     * One inner list per product, in the same order as mListLeftTitle, each holding five strings
     * that line up with the five headers in mListTitle.
     */
    private List<List<String>> mListData;
    private LeftAdapter mLeftAdapter;
    private DataAdapter mDataAdapter;
    private NoscrollListView lvLeft, LvData;
    /**
     * Shared by both date listeners and used as the start picker's initial date; clicking the end
     * label replaces it with a fresh instance, so the start picker then opens on the last end date
     * chosen.
     */
    private Calendar dateAndTime;
    private DateFormat fmtDate;
    DatePickerDialog.OnDateSetListener startDateListener;
    DatePickerDialog.OnDateSetListener endDateListener;
    private AnalysisProductBean deliverBean;
    private LoadingDailog loadingDailog;
    private TextView tv_time_start, tv_time_end;
    private Button btn_fillter;
    int color = 0;
    /**
     * Both ids default to 0 when the extra is absent and are sent unchanged with every request.
     */
    private int depId;
    private int memberId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_order_table2);
        setHeaderTitle("产品销量明细");

        // Must run before any click, because onClick hands these listeners to the dialogs.
        initDatePicker();
        Intent it = getIntent();

        depId = it.getIntExtra("depId", 0);
        memberId = it.getIntExtra("memberId", 0);
        // initView has to come before the setText calls below, since they use the views it looks
        // up.
        initView();
        // The labels are the only place the range is kept; loadData reads it back from their text.
        tv_time_start.setText(it.getStringExtra("startTime"));
        tv_time_end.setText(it.getStringExtra("endTime"));

        addListener();
        loadData();
    }

    private void addListener() {
        tv_time_start.setOnClickListener(this);
        tv_time_end.setOnClickListener(this);
        btn_fillter.setOnClickListener(this);
    }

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
        switch (v.getId()) {
            case R.id.tv_time_start:
                DatePickerDialog startdialog = new DatePickerDialog(this, startDateListener,
                        dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH));
                // Caps the picker at the current moment so no future day can be chosen.
                startdialog.getDatePicker().setMaxDate(new Date().getTime());
                startdialog.show();
                break;
            case R.id.tv_time_end:
                // Resetting the calendar makes the end picker always open on today.
                dateAndTime = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog enddialog = new DatePickerDialog(this, endDateListener,
                        dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH));
                enddialog.getDatePicker().setMaxDate(new Date().getTime());
                enddialog.show();
                break;
            case R.id.btn_fillter:
                // Reloads with the labels' current text, whatever the pickers last set.
                loadData();
                break;
        }
    }

    // 通过dateAndTime为DatePickerDialog获取初始赋值
    private void initDatePicker() {
        dateAndTime = Calendar.getInstance(Locale.CHINA);
        // "yyyy-MM-dd" gives the label text that loadData later sends as the date argument.
        fmtDate = new SimpleDateFormat("yyyy-MM-dd");
        startDateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored without
                // adjustment.
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // 将页面TextView的显示更新为最新时间
                tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
            }
        };
        endDateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // 将页面TextView的显示更新为最新时间
                tv_time_end.setText(fmtDate.format(dateAndTime.getTime()));
            }
        };
    }

    private void loadData() {
        // Created once and reused, so repeated filters show the same dialog.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // The two fixed integer arguments are passed the same on every request.
        Api.getstatinproduct(appContext, tv_time_start.getText().toString(), tv_time_end.getText().toString(),
                depId, memberId, 4, 2, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Returning here still runs the finally block, so the dialog is
                            // dismissed.
                            if (TextUtils.isEmpty(response.toString()))
                                return;
                            String result = response.getString("result");
                            // Result codes are compared as strings; "107" shows the description
                            // and then leaves for the login screen.
                            if (result.equals("107")) {
                                ToastUtil.showMessage(AnalysisProductTableItemActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(AnalysisProductTableItemActivity.this);
                            } else if (result.equals("0")) {
                                // Order matters: dealWithData builds the lists that
                                // initViewAndData binds.
                                deliverBean = MyJsonUtils.jsonToBean(response.toString(), AnalysisProductBean.class);
                                dealWithData();
                                initViewAndData();
                            } else {
                                ToastUtil.showMessage(AnalysisProductTableItemActivity.this, response.getString("descr"));
                            }
                        } catch (Exception e) {
                            // Any exception, such as a missing "result" or "descr" key or a failed
                            // parse, ends here with a generic message.
                            ToastUtil.showMessage(appContext, "数据加载失败！");
                        } finally {
                            // Runs on every path of onResponse, so the dialog never stays open
                            // after a reply.
                            loadingDailog.dismiss();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The network error path dismisses the dialog too, since no finally covers
                        // it.
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    /**
     * Recreates the header, left and data lists on each call, so a reload replaces earlier rows
     * instead of appending; the header order here fixes the order every row must follow.
     */
    private void dealWithData() {
        // 创建表头标题
        title = "产品名称";
        mListTitle = new ArrayList<>();
        mListTitle.add("销售件数");
        mListTitle.add("销售金额(¥)");
        mListTitle.add("品类");
        mListTitle.add("档次");
        mListTitle.add("进货终端数");

        // The header titles are rebuilt every time. With no detail list, the table shows no rows.
        // 左边第一列表格
        mListLeftTitle = new ArrayList<>();
        // 创建表格内容的数据源
        mListData = new ArrayList<List<String>>();
        // With a null list both row lists stay empty and initViewAndData binds empty adapters.
        if (deliverBean.getStatinproductdetaillist() == null)
            return;

        // Each product adds one name to the left column and one five-cell row, keeping the two
        // lists the same length and order.
        for (int i = 0; i < deliverBean.getStatinproductdetaillist().size(); i++) {
            mListLeftTitle.add(deliverBean.getStatinproductdetaillist().get(i).getProductname());
            List<String> data = new ArrayList<>();
            data.add(deliverBean.getStatinproductdetaillist().get(i).getSalecount());
            // The amount goes through ZjUtils.getFormatPrice and String.valueOf so the cell holds
            // text like the other columns.
            data.add(String.valueOf(ZjUtils.getFormatPrice(deliverBean.getStatinproductdetaillist().get(i).getSaleamount())));
            data.add(deliverBean.getStatinproductdetaillist().get(i).getCategoryname());
            data.add(deliverBean.getStatinproductdetaillist().get(i).getGradename());
            data.add(deliverBean.getStatinproductdetaillist().get(i).getPtnumber());
            mListData.add(data);
        }
    }

    private void initViewAndData() {
        SyncHorizontalScrollView dataPart = (SyncHorizontalScrollView) findViewById(R.id.sv_data_horizontal);
        SyncHorizontalScrollView header = (SyncHorizontalScrollView) findViewById(R.id.sv_header_horizontal);

        // Each scroll view is given the other as partner; both calls are needed for scrolling
        // either one to move the other.
        dataPart.setScrollView(header);
        header.setScrollView(dataPart);

        ExcelUtils excelUtils = new ExcelUtils(this);
        TextView firstTitle = (TextView) findViewById(R.id.tv_first_title);
        excelUtils.setFirstTitle(firstTitle, title);

        LinearLayout llTitle = (LinearLayout) findViewById(R.id.ll_header_horizontal);
        // Clearing first stops a reload from adding a second set of header cells.
        llTitle.removeAllViews();

        excelUtils.setListTitles(llTitle, mListTitle);

        // New adapters on each load replace the previous ones, so the lists show only the latest
        // rows.
        mLeftAdapter = new LeftAdapter(this, mListLeftTitle);
        lvLeft.setAdapter(mLeftAdapter);

        mDataAdapter = new DataAdapter(this, mListData);
        LvData.setAdapter(mDataAdapter);
    }
}
