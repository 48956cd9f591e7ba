/*
 * Shows delivery counts per name (department or member) for the start and end dates passed in the
 * intent, which AnalysisDeliverTableActivity sets to one tapped date. onCreate puts the intent
 * dates into the labels, and loadData sends the label text to Api.getDeliverAnalysis with a
 * different literal in its last number slot than the date screen. The response is checked, parsed
 * into AnalysisDeliverBean, flattened by dealWithData into names plus three counts per row, and
 * bound by initViewAndData. Rows here have no click handler, and the shared dateAndTime starts at
 * today rather than at the intent dates.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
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
import com.midanor.lcs.zjlcs.bean.AnalysisDeliverBean;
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

public class AnalysisDeliverTableItemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 标题数据
     */
    private List<String> mListTitle;
    /**
     * 列表数据
     */
    private List<List<String>> mListData;
    private LeftAdapter mLeftAdapter;
    private DataAdapter mDataAdapter;
    private NoscrollListView lvLeft;
    private NoscrollListView LvData;

    /**
     * 第一个标题
     */
    private String title;
    private List<String> mListLeftTitle;
    private TextView tv_time_start;
    private TextView tv_time_end;

    private Calendar dateAndTime;
    private DateFormat fmtDate;
    private Button btn_fillter;
    int color = 0;
    private LoadingDailog loadingDailog;
    private AnalysisDeliverBean deliverBean;
    /**
     * Both ids default to 0 when the intent lacks the extra.
     */
    private int depId;
    private int memberId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_order_table2);
        setHeaderTitle("配送明细表明细");
        // Besides the listeners, this creates dateAndTime set to now, so the start picker opens on
        // today rather than on the date received in the intent.
        initDatePicker();
        Intent mIntent = getIntent();
        depId = mIntent.getIntExtra("depId",0);
        memberId = mIntent.getIntExtra("memberId", 0);
        initView();
        // The labels are the only source of the range for loadData, so they must be filled before
        // the load at 354.
        tv_time_start.setText(mIntent.getStringExtra("startTime"));
        tv_time_end.setText(mIntent.getStringExtra("endTime"));
        addListener();
        loadData();
    }

    /**
     * Only the date labels and the filter button get listeners, so rows on this screen are not
     * clickable.
     */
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

    /**
     * DatePickerDialog.getDatePicker requires API level 11 (Honeycomb).
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time_start:
                DatePickerDialog dialog1 = new DatePickerDialog(this, d1, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH));
                // Future dates cannot be chosen as the start.
                dialog1.getDatePicker().setMaxDate(new Date().getTime());
                dialog1.show();
                break;
            case R.id.tv_time_end:
                // Resets the shared calendar to now before the end picker opens. Any start date
                // picked later also opens from this value.
                dateAndTime = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog dialog2 = new DatePickerDialog(this, d2, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH));
                dialog2.getDatePicker().setMaxDate(new Date().getTime());
                dialog2.show();
                break;
            case R.id.btn_fillter:
                loadData();
                break;
        }
    }

    /**
     * d1 writes the start label and d2 the end label, both through the shared dateAndTime.
     */
    OnDateSetListener d1, d2;

    private void initDatePicker() {
        dateAndTime = Calendar.getInstance(Locale.CHINA);
        fmtDate = new SimpleDateFormat("yyyy-MM-dd");
        d1 = new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
            }
        };
        d2 = new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tv_time_end.setText(fmtDate.format(dateAndTime.getTime()));
            }
        };
    }
    /**
     * Reuses one loading dialog across reloads. The literals 4 and true match the date screen, but
     * 2 is passed where that screen passes 1.
     */
    private void loadData() {
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.getDeliverAnalysis(appContext, tv_time_start.getText().toString(), tv_time_end.getText().toString(), depId, memberId,
                4, true, 2, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {
                            // An empty body returns early. The finally block still dismisses the
                            // dialog.
                            if (TextUtils.isEmpty(object.toString())) {
                                return;
                            }
                            // Json数据验证
                            String isValid = object.getString("result");
                            // Result "107" shows the message and leaves through
                            // ZjUtils.ExitAndtoLogin. Any other non-"0" result only shows the
                            // message and keeps the old table.
                            if (isValid.equals("107")) {// token过期或失效
                                ToastUtil.showMessage(AnalysisDeliverTableItemActivity.this, object.getString("descr"));
                                ZjUtils.ExitAndtoLogin(AnalysisDeliverTableItemActivity.this);
                                return;
                            } else if (!isValid.equals("0")) {
                                ToastUtil.showMessage(AnalysisDeliverTableItemActivity.this, object.getString("descr"));
                                return;
                            }
                            // The lists are rebuilt before they are bound to new adapters in
                            // initViewAndData.
                            deliverBean = MyJsonUtils.jsonToBean(object.toString(), AnalysisDeliverBean.class);
                            dealWithData();
                            initViewAndData();
                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "数据加载失败！");
                        } finally {
                            loadingDailog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error only the dialog is dismissed and a toast shown. The
                        // table is unchanged.
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    /**
     * 处理数据
     */
    private void dealWithData() {

        // Heading of the left column, which here lists names instead of dates.
        title = "部门/业务员";
        mListTitle = new ArrayList<String>();
        mListTitle.add("已配送数(笔)");
        mListTitle.add("已收款数(笔)");
        mListTitle.add("未收款数(笔)");

        // With no stat list, the table shows no rows.
        mListLeftTitle = new ArrayList<String>();
        mListData = new ArrayList<List<String>>();
        if(deliverBean.getMemberstatlist() == null){
            return;
        }
        // Row i takes element i's real name as its label and its delivered, paid and unpaid counts
        // in the same order as the three headers.
        for (int i = 0; i < deliverBean.getMemberstatlist().size(); i++) {
            mListLeftTitle.add(deliverBean.getMemberstatlist().get(i).getRealname());
            List<String> mListItem = new ArrayList<String>();
            mListItem.add(deliverBean.getMemberstatlist().get(i).getOrderdelivercount());
            mListItem.add(deliverBean.getMemberstatlist().get(i).getPaiedcount());
            mListItem.add(deliverBean.getMemberstatlist().get(i).getUnpaiddelivercount());
            mListData.add(mListItem);
        }

    }

    /**
     * 初始化控件，并赋值
     */
    private void initViewAndData() {
        // 同步ScrollView事件
        final SyncHorizontalScrollView scrollView1 = (SyncHorizontalScrollView) findViewById(R.id.sv_data_horizontal);
        // Linking the two scroll views to each other keeps header and data columns aligned while
        // scrolling horizontally.
        final SyncHorizontalScrollView scrollView2 = (SyncHorizontalScrollView) findViewById(R.id.sv_header_horizontal);
        scrollView1.setScrollView(scrollView2);
        scrollView2.setScrollView(scrollView1);

        ExcelUtils mExcelUtils = new ExcelUtils(this);
        TextView first_title = (TextView) findViewById(R.id.tv_first_title);
        mExcelUtils.setFirstTitle(first_title, title);
        LinearLayout ll_header = (LinearLayout) findViewById(R.id.ll_header_horizontal);
        // Clears the header cells so a reload does not add a second set of titles.
        ll_header.removeAllViews();
        mExcelUtils.setListTitles(ll_header, mListTitle);
        mLeftAdapter = new LeftAdapter(AnalysisDeliverTableItemActivity.this, mListLeftTitle);
        lvLeft.setAdapter(mLeftAdapter);

        // 数据适配器
        mDataAdapter = new DataAdapter(AnalysisDeliverTableItemActivity.this, mListData);
        LvData.setAdapter(mDataAdapter);
    }

}
