/*
 * Shows a scrollable table of vividness display records for a date range, a department and a
 * member taken from the starting intent. loadData sends the two date texts, the ids and the static
 * filter fields to Api.getVividAnalysis. On result 0 the response is parsed into vividBean,
 * dealWithData turns its detail list into a left date column plus seven-cell rows, and
 * initViewAndData rebuilds the header and the adapters. Picking a date only changes the text; the
 * filter button, or a RESULT_OK return from the filter screen, reloads the table. Tapping any row
 * opens the detail screen for that record.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AnalysisVividBean;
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
 * 生动化陈列分析
 */
public class VividnessDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView tv_time_start;
    private TextView tv_time_end;
    /**
     * Both listeners write the chosen date into the shared dateAndTime calendar, then format it
     * into their own text view.
     */
    DatePickerDialog.OnDateSetListener startDateListener;
    DatePickerDialog.OnDateSetListener endDateListener;

    private Button btn_fillter;

    /**
     * A single mutable calendar shared by both date listeners; it also supplies the date each
     * dialog opens on.
     */
    private Calendar dateAndTime;
    /**
     * Produces yyyy-MM-dd text, which loadData later sends unchanged as the query range.
     */
    private DateFormat fmtDate;

    private String title;
    /**
     * Column headers for the data area, in the same order as the cells of each row in mListData.
     */
    private List<String> mListTitle;
    /**
     * One date per row; index i matches row i of mListData and entry i of vividdetaillist.
     */
    private List<String> mListLeftTitle;
    private List<List<String>> mListData;

    private NoscrollListView lvLeft;
    private NoscrollListView LvData;
    private LeftAdapter mLeftAdapter;
    private DataAdapter mDataAdapter;

    private LoadingDailog loadingDailog;
    private AnalysisVividBean vividBean;
    int color = 0;

    /**
     * Read from the intent with 0 as the default and sent with every request.
     */
    private int depId = 0;
    private int memberId;

    /**
     * Request code for the filter screen; onActivityResult reloads only for this code combined
     * with RESULT_OK.
     */
    public static int REQUEST_FILLTER = 17;
    /**
     * These filter values are static, so they outlive any one instance. onCreate resets them
     * before the first load, and loadData sends storename, brandid and state.
     */
    public static String storename;
    public static int brandid;
    public static String brandName;
    public static int state;
    public static String stateName;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_analysis_order_table);

        initHeader();
        initDatePicker();
        depId = getIntent().getIntExtra("depId", 0);
        memberId = getIntent().getIntExtra("memberId", 0);
        storename = "";
        brandid = 0;
        brandName = "";
        state = 0;
        stateName = "";
        initView();
        addListener();

        // Assigned after the listeners are attached; no click can arrive before onCreate returns.
        dateAndTime = Calendar.getInstance(Locale.CHINA);

        // The initial range comes from the starttime and endtime extras, and loadData reads these
        // texts back as its query range.
        tv_time_start.setText(getIntent().getStringExtra("starttime"));
        tv_time_end.setText(getIntent().getStringExtra("endtime"));

        loadData();

    }

    private void initHeader() {

        setHeaderTitle("生动化陈列分析");

        // The header's right image opens the filter screen; its click goes through onClick.
        ImageView image_right = (ImageView) findViewById(R.id.image_right);
        image_right.setVisibility(View.VISIBLE);
        image_right.setImageResource(R.drawable.img_fillter);
        image_right.setOnClickListener(this);

    }

    /**
     * 监听
     */
    private void addListener() {
        tv_time_start.setOnClickListener(this);
        tv_time_end.setOnClickListener(this);
        btn_fillter.setOnClickListener(this);
        // The date column and the data list both open the same record, because their row positions
        // line up.
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                toAnalysisOrderTableItem(arg2);
            }

        });

        LvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                toAnalysisOrderTableItem(position);
            }

        });
    }

    /**
     * 陈列明细
     *
     * @param position
     */
    private void toAnalysisOrderTableItem(int position) {
        Intent intent = new Intent(this, AnalysisVividTableDetailActivity.class);
        // position is used directly as an index into vividdetaillist. This works because
        // dealWithData adds rows in list order and skips none.
        intent.putExtra("vividid", vividBean.getVividdetaillist().get(position).getId());
        startActivity(intent);
    }

    /**
     * 初始化
     */
    private void initView() {

        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_time_end = (TextView) findViewById(R.id.tv_time_end);
        btn_fillter = (Button) findViewById(R.id.btn_fillter);

        lvLeft = (NoscrollListView) findViewById(R.id.lv_left_title);
        LvData = (NoscrollListView) findViewById(R.id.lv_main_data);

    }

    /**
     * getDatePicker and setMaxDate, used below, need API level 11.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_fillter:

                // Reloads using the dates currently shown, without opening the filter screen.
                loadData();

                break;
            case R.id.image_right: // 进入筛选界面
                startActivityForResult(
                        new Intent(this, AnalysisVividTableFillterActivity.class),
                        REQUEST_FILLTER);
                break;
            case R.id.tv_time_end:

                // Reset to now so the end dialog always opens on today. The start dialog does not
                // reset, so it opens on whatever date either listener last wrote.
                dateAndTime = Calendar.getInstance(Locale.CHINA);

                DatePickerDialog endDateDialog = new DatePickerDialog(this,
                        endDateListener, dateAndTime.get(Calendar.YEAR),
                        dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH));
                // Neither dialog lets the user pick a date after today.
                endDateDialog.getDatePicker().setMaxDate(
                        (new Date()).getTime());
                endDateDialog.show();
                break;

            case R.id.tv_time_start:
                DatePickerDialog startDateDialog = new DatePickerDialog(this,
                        startDateListener, dateAndTime.get(Calendar.YEAR),
                        dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH));
                startDateDialog.getDatePicker().setMaxDate(
                        (new Date()).getTime());
                startDateDialog.show();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled filter screen does not return RESULT_OK, so the table stays as it is.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_FILLTER) {

                loadData();

            }

        }

    }

    private void initDatePicker() {

        // monthOfYear is zero-based and the pattern pads month and day to two digits, so month
        // index 2 and day 5 give ...-03-05.
        fmtDate = new SimpleDateFormat("yyyy-MM-dd");
        startDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));

            }

        };

        endDateListener = new DatePickerDialog.OnDateSetListener() {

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

    private void loadData() {

        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();


        // Each call shows the dialog and sends the current date texts together with depId,
        // memberId and the static filter values.
        Api.getVividAnalysis(appContext, 1, 500, tv_time_start.getText().toString(), tv_time_end.getText().toString(), depId, memberId, 5,
                storename, brandid, state, 1, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {

                        try {

                            // The finally block still dismisses the dialog on this early return.
                            if (TextUtils.isEmpty(arg0.toString())) {
                                return;
                            }

                            // A missing result or descr key throws here; the catch below then
                            // shows the load-failure toast.
                            String result = arg0.getString("result");

                            // Code 107 shows the server message and sends the user back to login.
                            // Code 0 means success. Any other code only shows the message and
                            // keeps the previous table.
                            if (result.equals("107")) {
                                ToastUtil
                                        .showMessage(VividnessDetailActivity.this,
                                                arg0.getString("descr"));
                                ZjUtils.ExitAndtoLogin(VividnessDetailActivity.this);
                            } else if (result.equals("0")) {

                                // The whole response is parsed, not a nested member, and the table
                                // is rebuilt only on this success path.
                                vividBean = MyJsonUtils
                                        .jsonToBean(arg0.toString(),
                                                AnalysisVividBean.class);
                                dealWithData();
                                initViewAndData();

                            } else {
                                ToastUtil
                                        .showMessage(VividnessDetailActivity.this,
                                                arg0.getString("descr"));
                            }

                        } catch (Exception e) {

                            ToastUtil.showMessage(appContext, "数据加载失败！");

                        } finally {
                            // Runs on every path through onResponse, including the early return
                            // and caught exceptions.
                            loadingDailog.dismiss();
                        }

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                        // A transport error closes the dialog and shows a generic toast; the
                        // previous table stays.
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");

                    }

                });

    }

    /**
     * Column titles are rebuilt on every load. If vividdetaillist is null, the table shows no
     * rows.
     */
    private void dealWithData() {
        // 初始化左边分类标题
        title = "日期";

        // 初始化右边标题
        mListTitle = new ArrayList<String>();
        mListTitle.add("终端名称");
        mListTitle.add("品牌名称");
        mListTitle.add("照片数");
        mListTitle.add("类型");
        mListTitle.add("分布个数");
        mListTitle.add("评分");
        mListTitle.add("状态");

        // 初始化左边标题的数据
        mListLeftTitle = new ArrayList<String>();
        // 初始化右边数据
        mListData = new ArrayList<List<String>>();
        if (vividBean.getVividdetaillist() == null) {
            return;
        }

        // Row i gets its date in the left column and seven cells in the order of mListTitle, with
        // numbers converted by String.valueOf. Keeping both lists in vividdetaillist order is what
        // lets a tapped position be used as an index into that list.
        for (int i = 0; i < vividBean.getVividdetaillist().size(); i++) {

            mListLeftTitle
                    .add(vividBean.getVividdetaillist().get(i).getDate());
            List<String> list = new ArrayList<String>();
            list.add(vividBean.getVividdetaillist().get(i).getStorename());
            list.add(vividBean.getVividdetaillist().get(i).getBrandname());
            list.add(String.valueOf(vividBean.getVividdetaillist().get(i).getImgcount()));
            list.add(vividBean.getVividdetaillist().get(i).getVividname());
            list.add(String.valueOf(vividBean.getVividdetaillist().get(i).getDistributionnumber()));
            list.add(String.valueOf(vividBean.getVividdetaillist().get(i).getGrade()));
            list.add(vividBean.getVividdetaillist().get(i).getState());
            mListData.add(list);

        }

    }

    private void initViewAndData() {
        SyncHorizontalScrollView scrollView1 = (SyncHorizontalScrollView) this
                .findViewById(R.id.sv_data_horizontal);
        SyncHorizontalScrollView scrollView2 = (SyncHorizontalScrollView) this
                .findViewById(R.id.sv_header_horizontal);

        // Each scroll view is given the other one, so horizontal scrolling in the header and in
        // the data area stays in step.
        scrollView1.setScrollView(scrollView2);
        scrollView2.setScrollView(scrollView1);

        ExcelUtils excelUtil = new ExcelUtils(this);

        TextView tvFirstTitle = (TextView) this.findViewById(R.id.tv_first_title);
        excelUtil.setFirstTitle(tvFirstTitle, title);

        LinearLayout llHeaderHorizontal = (LinearLayout) this.findViewById(R.id.ll_header_horizontal);
        // Cleared first because this runs on every successful load; without it, header cells would
        // pile up.
        llHeaderHorizontal.removeAllViews();
        excelUtil.setListTitles(llHeaderHorizontal, mListTitle);

        // Each load creates new adapters over the freshly built lists instead of refreshing the
        // old ones.
        mLeftAdapter = new LeftAdapter(this, mListLeftTitle);
        lvLeft.setAdapter(mLeftAdapter);

        mDataAdapter = new DataAdapter(this, mListData);
        LvData.setAdapter(mDataAdapter);

    }

}
