/*
 * Shows one member's orders within a date range as a table: a fixed left column of order codes, a
 * header row of three column titles, and a grid holding each order's amount, product count and
 * gift count. The member id and the starting dates come from the Intent. Tapping either date label
 * opens a picker capped at today, and the filter button re-runs the request with whatever the two
 * labels show. Each successful response is parsed into OrdersDetailBean, turned by dealWithData
 * into the title and row lists, and handed to initViewAndData, which rebuilds the header and both
 * adapters.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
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
import com.midanor.lcs.zjlcs.bean.OrdersDetailBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyDatePickerDialog;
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

public class OrdersDetailActivity extends BaseActivity implements View.OnClickListener {

    // 第一项的标题
    private String title;
    // 左边列表项标题
    private List<String> mListLeftTitle;
    // 顶部除第一项之外的其他项目标题
    private List<String> mListTitle;
    /**
     * Row i holds the three cells for the order whose code is mListLeftTitle[i], in the same order
     * as mListTitle.
     */
    private List<List<String>> mListData;
    private LeftAdapter mLeftAdapter;
    private DataAdapter mDataAdapter;
    private OrdersDetailBean ordersDetailBean;
    private NoscrollListView lvLeft;
    private NoscrollListView LvData;
    int color = 0;

    private TextView tv_time_start;
    private TextView tv_time_end;
    private Button btn_fillter;

    /**
     * Shared by both pickers and both date listeners, so a date picked in one changes where the
     * other picker opens.
     */
    private Calendar dateAndTime;
    private DateFormat fmtDate;
    private MyDatePickerDialog datePickerDialog;
    private LoadingDailog loadingDailog;
    private int memberid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_order_table2);
        setHeaderTitle("订单明细");
        datePickerDialog = new MyDatePickerDialog(this);
        // Sets startDateListener and endDateListener, which onClick passes to the pickers.
        initDatePicker();
        // initView must run before addListener and the setText calls below, since the view fields
        // are null until it finds them.
        initView();
        addListener();
        memberid = getIntent().getIntExtra("memberid", 0);
        tv_time_start.setText(getIntent().getStringExtra("starttime"));
        tv_time_end.setText(getIntent().getStringExtra("endtime"));
        // loadData reads the dates from the labels, so the labels must be filled first.
        loadData();
        // Only the pickers and their listeners read dateAndTime, and they run only after a tap, so
        // creating it here after loadData is enough.
        dateAndTime = Calendar.getInstance(Locale.CHINA);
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

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time_start:
                // Opens at dateAndTime's current value, which is the date last picked in either
                // picker, or the time set at creation or by the end-date branch.
                DatePickerDialog datePickerDialog = new DatePickerDialog(OrdersDetailActivity.this, startDateListener,
                        dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
                // setMaxDate keeps future dates from being picked; getDatePicker is why the method
                // carries the Honeycomb target.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
                break;
            case R.id.tv_time_end:
                // dateAndTime is reset to now first, so the end picker always opens on today.
                dateAndTime = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog datePickerDialog2 = new DatePickerDialog(OrdersDetailActivity.this, endDateListener,
                        dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
                datePickerDialog2.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog2.show();
                break;
            case R.id.btn_fillter:
                loadData();
                break;
        }
    }

    private void initDatePicker() {

        // Formats dates as a four-digit year, then a zero-padded month and day joined by hyphens;
        // the request sends this label text as it stands.
        fmtDate = new SimpleDateFormat("yyyy-MM-dd");
        startDateListener = new DatePickerDialog.OnDateSetListener() {
            // 设置日期
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                // DatePicker's month is zero-based like Calendar.MONTH, so it is stored unchanged.
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
            }
        };
        endDateListener = new DatePickerDialog.OnDateSetListener() {
            // 设置日期
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tv_time_end.setText(fmtDate.format(dateAndTime.getTime()));
            }
        };

    }

    DatePickerDialog.OnDateSetListener startDateListener;
    DatePickerDialog.OnDateSetListener endDateListener;


    private void loadData() {

        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this,"加载中...");
        }
        loadingDailog.show();
        // The label texts are the filter itself, so picking a date only takes effect once the
        // filter button calls loadData again.
        Api.getorderlistbymember(appContext, memberid, tv_time_start.getText().toString(), tv_time_end.getText().toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if(result.equals("107")){
                        ToastUtil.showMessage(OrdersDetailActivity.this, response.getString("descr"));
                        // 退出账号，跳转到登录页面
                        ZjUtils.ExitAndtoLogin(OrdersDetailActivity.this);
                        return;
                    }
                    // Any result other than "0" shows the message and returns, so the table keeps
                    // whatever the previous load put in it.
                    if(!result.equals("0")){
                        ToastUtil.showMessage(OrdersDetailActivity.this, response.getString("descr"));
                        return;
                    }
                    // The whole response is parsed, so the bean receives the order list and any
                    // other top-level fields it maps.
                    ordersDetailBean = MyJsonUtils.jsonToBean(response.toString(), OrdersDetailBean.class);
                    // dealWithData must run first, since initViewAndData reads the lists it
                    // builds.
                    dealWithData();
                    initViewAndData();
                }catch (Exception e){
                }finally{
                    // Runs on every return from the try, including the early ones and any
                    // exception.
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the table is left as the previous load built it.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext,"网络异常");
            }
        });

    }

    private void dealWithData() {
        title = "订单 ID";
        mListTitle = new ArrayList<>();
        mListTitle.add("金额(¥)");
        mListTitle.add("商品数(笔)");
        mListTitle.add("赠品数(¥)");
        // Fresh lists on each load, so rows from an earlier filter do not pile up. With no order
        // list the table shows no rows, and initViewAndData still runs with them.
        mListLeftTitle = new ArrayList<>();
        mListData = new ArrayList<>();
        if(ordersDetailBean.getOrderlist() == null){
            return;
        }
        // Each order adds one left title and one row. For example, two orders give two codes and
        // two rows of three strings each.
        for (int i = 0; i < ordersDetailBean.getOrderlist().size(); i++) {
            mListLeftTitle.add(ordersDetailBean.getOrderlist().get(i).getOrdercode());
            List<String> listStr = new ArrayList<>();
            // The amount goes through ZjUtils.getFormatPrice, and String.valueOf then turns the
            // result into the cell text.
            listStr.add(String.valueOf(ZjUtils.getFormatPrice(ordersDetailBean.getOrderlist().get(i).getTotalAmount())));
            listStr.add(ordersDetailBean.getOrderlist().get(i).getProductcount());
            listStr.add(ordersDetailBean.getOrderlist().get(i).getGiftcount());
            mListData.add(listStr);
        }
    }

    /**
     * 对相关组件初始化并填充数据
     */
    private void initViewAndData() {

        // Each horizontal scroll view is given the other through setScrollView, one for the data
        // rows and one for the header.
        SyncHorizontalScrollView svSync1 = (SyncHorizontalScrollView) findViewById(R.id.sv_data_horizontal);
        SyncHorizontalScrollView svSync2 = (SyncHorizontalScrollView) findViewById(R.id.sv_header_horizontal);
        svSync1.setScrollView(svSync2);
        svSync2.setScrollView(svSync1);

        ExcelUtils mExcelUtils = new ExcelUtils(this);
        // 初始化第一个标题项
        TextView tvFirstTitle = (TextView) findViewById(R.id.tv_first_title);
        mExcelUtils.setFirstTitle(tvFirstTitle, title);

        // 初始化顶部除第一项外其他的项
        LinearLayout llHeaderHorizontal = (LinearLayout) findViewById(R.id.ll_header_horizontal);
        // Clearing the header first keeps repeated loads from adding a second set of column
        // titles.
        llHeaderHorizontal.removeAllViews();
        mExcelUtils.setListTitles(llHeaderHorizontal, mListTitle);

        // 初始化左边列表项的标题
        mLeftAdapter = new LeftAdapter(this, mListLeftTitle);
        lvLeft.setAdapter(mLeftAdapter);

        // 初始化右边列表项的数据
        mDataAdapter = new DataAdapter(this, mListData);
        LvData.setAdapter(mDataAdapter);
    }
}
