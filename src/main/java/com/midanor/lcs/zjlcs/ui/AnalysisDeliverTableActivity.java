/*
 * Shows delivery counts per date for the department and member passed in the launching intent.
 * onCreate fills the start label with the date one month back and the end label with today, then
 * calls loadData, which sends the text of both labels to Api.getDeliverAnalysis. A successful
 * response is parsed into AnalysisDeliverBean, flattened by dealWithData into a left column of
 * dates plus rows of three counts, and bound by initViewAndData to the header and the two lists.
 * Tapping any row opens AnalysisDeliverTableItemActivity for that single date. The Calendar
 * dateAndTime is shared by both date pickers and by onCreate.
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

public class AnalysisDeliverTableActivity extends BaseActivity implements View.OnClickListener {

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
    /**
     * Left column labels (dates). Index i here matches row i of mListData and list position i,
     * which toAnalysisOrderTableItem relies on when it looks up a tapped row.
     */
    private List<String> mListLeftTitle;
    private TextView tv_time_start;
    private TextView tv_time_end;

    /**
     * Created in onCreate, not in initDatePicker. The start picker opens at its current value and
     * both pickers write into it, so after an end date is picked, the start picker opens at that
     * end date.
     */
    private Calendar dateAndTime;
    /**
     * The labels hold text in this pattern, and loadData sends that text unchanged as the range
     * bounds.
     */
    private DateFormat fmtDate;
    private Button btn_fillter;
    int color = 0;
    private LoadingDailog loadingDailog;
    private AnalysisDeliverBean deliverBean;
    /**
     * Both ids default to 0 when the intent lacks the extra. They are forwarded both to the
     * request and to the item screen.
     */
    private int depId;
    private int memberId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_order_table2);
        setHeaderTitle("配送明细表");
        // Must run before the fmtDate.format calls below, because fmtDate is only assigned inside
        // initDatePicker.
        initDatePicker();

        depId = getIntent().getIntExtra("depId",0);
        memberId = getIntent().getIntExtra("memberId", 0);
        initView();
        addListener();
        // dateAndTime has to exist before the start label can be clicked, since onClick reads it.
        // Calendar.add clamps the day, so the 31st of a month becomes the last day of a 30-day
        // previous month.
        dateAndTime = Calendar.getInstance(Locale.CHINA);
        dateAndTime.add(Calendar.MONTH, -1);
        tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
        tv_time_end.setText(fmtDate.format(new Date()));
        // First load uses the default range. Later loads only come from the filter button.
        loadData();
    }

    private void addListener() {
        tv_time_start.setOnClickListener(this);
        tv_time_end.setOnClickListener(this);
        btn_fillter.setOnClickListener(this);
        // Both lists take the same position index because their rows are built in parallel, so a
        // tap on either side opens the same date.
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toAnalysisOrderTableItem(position);
            }
        });
        LvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toAnalysisOrderTableItem(position);
            }
        });
    }

    /**
     * The same date is passed as both startTime and endTime, so the item screen covers exactly one
     * day. This only works after a successful load has filled mListLeftTitle.
     */
    private void toAnalysisOrderTableItem(int position) {
        Intent mIntent = new Intent(AnalysisDeliverTableActivity.this, AnalysisDeliverTableItemActivity.class);
        mIntent.putExtra("startTime", mListLeftTitle.get(position));
        mIntent.putExtra("endTime", mListLeftTitle.get(position));
        mIntent.putExtra("depId", depId);
        mIntent.putExtra("memberId",memberId);
        startActivity(mIntent);
    }

    private void initView() {
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_time_end = (TextView) findViewById(R.id.tv_time_end);
        btn_fillter = (Button) findViewById(R.id.btn_fillter);

        lvLeft = (NoscrollListView) findViewById(R.id.lv_left_title);
        LvData = (NoscrollListView) findViewById(R.id.lv_main_data);
    }

    /**
     * DatePickerDialog.getDatePicker, used below, requires API level 11 (Honeycomb).
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time_start:
                DatePickerDialog dialog1 = new DatePickerDialog(this, d1, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH));
                // Stops the picker at the current moment, so no future start date can be chosen.
                dialog1.getDatePicker().setMaxDate(new Date().getTime());
                dialog1.show();
                break;
            case R.id.tv_time_end:
                // Resets the shared calendar to now, so the end picker always opens on today
                // whatever was picked before.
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
     * Both listeners are built in initDatePicker. d1 writes the start label and d2 the end label,
     * each through the shared dateAndTime.
     */
    OnDateSetListener d1, d2;

    private void initDatePicker() {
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
     * The loading dialog is created once and reused on each reload. The literal arguments 4, true
     * and 1 are passed unchanged; the item screen passes 2 in the last of these slots.
     */
    private void loadData() {
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.getDeliverAnalysis(appContext, tv_time_start.getText().toString(), tv_time_end.getText().toString(), depId, memberId,
                4, true, 1, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {
                            // An empty body returns early, but the finally block still dismisses
                            // the dialog.
                            if (TextUtils.isEmpty(object.toString())) {
                                return;
                            }
                            // Json数据验证
                            String isValid = object.getString("result");
                            // Result "107" shows the server message and then calls
                            // ZjUtils.ExitAndtoLogin, leaving this screen.
                            if (isValid.equals("107")) {// token过期或失效
                                ToastUtil.showMessage(AnalysisDeliverTableActivity.this, object.getString("descr"));
                                ZjUtils.ExitAndtoLogin(AnalysisDeliverTableActivity.this);
                                return;
                            } else if (!isValid.equals("0")) {
                                ToastUtil.showMessage(AnalysisDeliverTableActivity.this, object.getString("descr"));
                                return;
                            }
                            // dealWithData must run before initViewAndData, because it rebuilds
                            // the lists that the adapters are given.
                            deliverBean = MyJsonUtils.jsonToBean(object.toString(), AnalysisDeliverBean.class);
                            dealWithData();
                            initViewAndData();
                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "数据加载失败！");
                        } finally {
                            // Runs on every path through the try block, including the early
                            // returns, so the dialog never stays on screen after a response.
                            loadingDailog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error only the dialog and a toast change. The previous
                        // table stays as it was.
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    /**
     * 处理数据
     */
    private void dealWithData() {

        // The three header labels line up in order with the three counts added to each row at
        // 236–238.
        title = "时间";
        mListTitle = new ArrayList<String>();
        mListTitle.add("已配送数(笔)");
        mListTitle.add("已收款数(笔)");
        mListTitle.add("未收款数(笔)");

        mListLeftTitle = new ArrayList<String>();
        mListData = new ArrayList<List<String>>();
        if(deliverBean.getMemberstatlist() == null){
            // With no stat list, the table shows no rows. initViewAndData still rebinds the lists.
            return;
        }
        // Each element of memberstatlist becomes one row: its date goes in the left column, and
        // its delivered, paid and unpaid counts fill the data row.
        for (int i = 0; i < deliverBean.getMemberstatlist().size(); i++) {
            mListLeftTitle.add(deliverBean.getMemberstatlist().get(i).getDate());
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
        // Each scroll view is given the other one, so scrolling the header or the data moves both
        // horizontally. This is redone on every load.
        final SyncHorizontalScrollView scrollView2 = (SyncHorizontalScrollView) findViewById(R.id.sv_header_horizontal);
        scrollView1.setScrollView(scrollView2);
        scrollView2.setScrollView(scrollView1);

        ExcelUtils mExcelUtils = new ExcelUtils(this);
        TextView first_title = (TextView) findViewById(R.id.tv_first_title);
        mExcelUtils.setFirstTitle(first_title, title);
        LinearLayout ll_header = (LinearLayout) findViewById(R.id.ll_header_horizontal);
        // Clears the header before adding titles again. Without this, each reload would append
        // another set of header cells.
        ll_header.removeAllViews();
        mExcelUtils.setListTitles(ll_header, mListTitle);
        // New adapters are created on each load rather than updating the old ones, so each list
        // shows the freshly built data.
        mLeftAdapter = new LeftAdapter(AnalysisDeliverTableActivity.this, mListLeftTitle);
        lvLeft.setAdapter(mLeftAdapter);

        // 数据适配器
        mDataAdapter = new DataAdapter(AnalysisDeliverTableActivity.this, mListData);
        LvData.setAdapter(mDataAdapter);
    }

}
