/*
 * Shows one member's store visits for a date range as a table with a fixed left column of row
 * names and horizontally scrolling data columns. The member id and the first start and end dates
 * come from the launching Intent. The two date fields open pickers capped at today, and the filter
 * button reloads using whatever text the fields show. loadData fetches the table, dealWithData
 * splits it into header titles, left-column names and data cells, and initViewAndData binds them
 * to the header layout and the two lists. Tapping a row in either list reads hidden cells 0 and 1
 * of that row and opens the visit detail screen.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataItemBean;
import com.midanor.lcs.zjlcs.bean.VisitHistoryTable2Bean;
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

/**
 * 拜访记录 二维表格样式的终端明细
 */
public class VisitHistoryTable2Activity extends BaseActivity implements View.OnClickListener {
    /**
     * d1 writes the chosen date into the start field and d2 into the end field; both also write
     * into the shared dateAndTime calendar.
     */
    DatePickerDialog.OnDateSetListener d1;
    DatePickerDialog.OnDateSetListener d2;
    private Button btn_fillter;
    /**
     * One inner list per table row, holding only the cells from index 3 on; rebuilt on every
     * successful load.
     */
    private List<List<String>> mListData;
    private List<String> mListTitle;
    /**
     * Cell 2 of each row, in the same order as mListData, so a list position means the same row in
     * both lists.
     */
    private List<String> mListLeftTitle;
    private MyDataAdapter mDataAdapter;
    private LeftAdapter mLeftAdapter;
    private NoscrollListView LvData, lvLeft;
    private LoadingDailog loadingDailog;
    /**
     * Defaults to 0 when the Intent carries no "memberid" extra; sent unchanged with every
     * request.
     */
    private int memberid;
    private MyDatePickerDialog datePickerDialog;
    private TextView tv_time_start, tv_time_end;
    int color = 0;
    private VisitHistoryTable2Bean visitHistoryTableBean;
    /**
     * Header 2, which is shown in the top-left corner cell instead of among the scrolling column
     * titles.
     */
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_order_table2);
        setHeaderTitle("拜访记录详情");
        datePickerDialog = new MyDatePickerDialog(this);
        // The picker listeners only touch the views when a date is chosen, so they can be built
        // before initView runs.
        initDatePicker();
        initView();
        addListener();
        // The date fields are filled before loadData because the request reads its range straight
        // from their text.
        memberid = getIntent().getIntExtra("memberid", 0);
        tv_time_start.setText(getIntent().getStringExtra("starttime"));
        tv_time_end.setText(getIntent().getStringExtra("endtime"));
        loadData();
        // This must be set before any date field is clicked, because onClick reads it to choose
        // the picker's first date.
        dateAndTime = Calendar.getInstance(Locale.CHINA);
    }

    private void addListener() {
        tv_time_start.setOnClickListener(this);
        tv_time_end.setOnClickListener(this);
        btn_fillter.setOnClickListener(this);
        // Both lists use the same handler body, and position indexes the raw row list directly.
        // Cells 0 and 1 must hold integer strings, or Integer.valueOf throws
        // NumberFormatException.
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(VisitHistoryTable2Activity.this, TerminalVisitDetailsActivtiy.class);

                Integer storevisitid = Integer.valueOf(visitHistoryTableBean.getUserstoretable().getData().get(position).get(0).getValue());
                Integer storeid = Integer.valueOf(visitHistoryTableBean.getUserstoretable().getData().get(position).get(1).getValue());
                intent.putExtra("storevisitid", storevisitid);
                intent.putExtra("storeid", storeid);
                startActivity(intent);
            }
        });
        LvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(VisitHistoryTable2Activity.this, TerminalVisitDetailsActivtiy.class);
                Integer storevisitid = Integer.valueOf(visitHistoryTableBean.getUserstoretable().getData().get(position).get(0).getValue());
                Integer storeid = Integer.valueOf(visitHistoryTableBean.getUserstoretable().getData().get(position).get(1).getValue());
                intent.putExtra("storevisitid", storevisitid);
                intent.putExtra("storeid", storeid);
                startActivity(intent);
            }
        });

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

            // The calendar is not reset here, so the start picker opens on whichever date was last
            // chosen in either picker, or on today if none was chosen.
            case R.id.tv_time_start:
                DatePickerDialog dpd = new DatePickerDialog(this, d1,
                        dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH));
                // getDatePicker needs API 11, which is the reason for the TargetApi annotation.
                // The cap keeps future days from being picked.
                dpd.getDatePicker().setMaxDate(new Date().getTime());
                dpd.show();
                break;
            case R.id.tv_time_end:
                // Resetting to now means the end picker always opens on today, whatever date was
                // picked before.
                dateAndTime = Calendar.getInstance(Locale.CHINA);
                dpd = new DatePickerDialog(this, d2,
                        dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH));
                dpd.getDatePicker().setMaxDate(new Date().getTime());
                dpd.show();
                break;
            // Reloads using the field texts as they stand; no check is made that the start date is
            // not after the end date.
            case R.id.btn_fillter:
                loadData();
                break;
        }

    }

    private DateFormat fmtDate;
    private Calendar dateAndTime;

    private void initDatePicker() {
        // Calendar.MONTH and the picker's monthOfYear are both zero-based, so they map directly.
        // For example, picking March gives monthOfYear 2, and this pattern formats it as "03".
        fmtDate = new SimpleDateFormat("yyyy-MM-dd");
        d1 = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                    int monthOfYear, int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
            }
        };
        d2 = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                    int monthOfYear, int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tv_time_end.setText(fmtDate.format(dateAndTime.getTime()));
            }
        };
    }

    /**
     * 拜访记录
     */
    private void loadData() {
        // The loading dialog is created once and reused on later reloads; both the success path
        // and the error path dismiss it.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getUserStoreVisitDetail(appContext, memberid,
                tv_time_start.getText().toString(), tv_time_end.getText().toString(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (TextUtils.isEmpty(response.toString()))
                                return;
                            String result = response.getString("result");
                            // Result "107" shows the server's descr text and then calls
                            // ZjUtils.ExitAndtoLogin. Any other value except "0" only shows descr,
                            // and the table is left as it was.
                            if (result.equals("107")) {
                                ToastUtil.showMessage(VisitHistoryTable2Activity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(VisitHistoryTable2Activity.this);
                                return;
                            }
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(VisitHistoryTable2Activity.this, response.getString("descr"));
                                return;
                            }
                            // The same response is parsed a second time into the bean, and the
                            // table is rebuilt only after both steps succeed. Any exception skips
                            // the rebuild silently, and finally still closes the dialog.
                            visitHistoryTableBean = MyJsonUtils.jsonToBean(
                                    response.toString(), VisitHistoryTable2Bean.class);
                            dealWithData();
                            initViewAndData();
                        } catch (Exception e) {
                        } finally {
                            loadingDailog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures leave the previous table and data untouched.
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    /**
     * 数据解析
     */
    private void dealWithData() {
        // This edits the bean's own header list. The removals go from the highest index down so
        // that earlier indexes do not shift. For example, headers [A,B,C,D,E] give a title of C
        // and column titles [D,E], matching the data cells taken from index 3.
        mListTitle = visitHistoryTableBean.getUserstoretable().getHeaders();
        title = mListTitle.get(2);
        mListTitle.remove(2);
        mListTitle.remove(1);
        mListTitle.remove(0);

        mListLeftTitle = new ArrayList<String>();
        mListData = new ArrayList<List<String>>();
        if (visitHistoryTableBean.getUserstoretable() == null)
            return;

        // Each row is laid out as cell 0 visit id, cell 1 store id, cell 2 row name, then the
        // values. A row of 5 cells adds its cell 2 to mListLeftTitle and [cell3, cell4] to
        // mListData. A row with 3 or fewer cells still adds an empty data list.
        for (int i = 0; i < visitHistoryTableBean.getUserstoretable().getData().size(); i++) {
            // 使用隐藏域
            ArrayList<String> data = new ArrayList<String>();
            for (int j = 2; j < visitHistoryTableBean.getUserstoretable().getData().get(i).size(); j++) {
                if (j == 2) {
                    mListLeftTitle.add(visitHistoryTableBean.getUserstoretable().getData().get(i).get(2).getValue());
                } else {
                    data.add(String.valueOf(visitHistoryTableBean.getUserstoretable().getData().get(i).get(j)
                            .getValue()));
                }

            }
            mListData.add(data);
        }
    }

    private void initViewAndData() {
        // SyncHorizontalScrollView初始化
        SyncHorizontalScrollView mDataScrollView = (SyncHorizontalScrollView) findViewById(R.id.sv_data_horizontal);
        SyncHorizontalScrollView mHeaderScrollView = (SyncHorizontalScrollView) findViewById(R.id.sv_header_horizontal);
        // Each scroll view is given the other one, so the header and data columns are tied
        // together in both directions.
        mDataScrollView.setScrollView(mHeaderScrollView);
        mHeaderScrollView.setScrollView(mDataScrollView);
        // 初始化excel单元格
        ExcelUtils mExcelUtils = new ExcelUtils(this);
        mExcelUtils.setFirstTitle((TextView) findViewById(R.id.tv_first_title), title);
        // 将标题对应的内容加入ViewGroup
        LinearLayout llContent = (LinearLayout) findViewById(R.id.ll_header_horizontal);
        // Clearing first keeps repeated loads from adding a second set of header titles. Both
        // adapters are also replaced on every load.
        llContent.removeAllViews();
        mExcelUtils.setListTitles(llContent, mListTitle);

        // 初始化列表数据
        mLeftAdapter = new LeftAdapter(this, mListLeftTitle);
        lvLeft.setAdapter(mLeftAdapter);
        mDataAdapter = new MyDataAdapter(this, mListData);
        LvData.setAdapter(mDataAdapter);
    }

    /**
     * 数据适配器
     */
    class MyDataAdapter extends BaseAdapter {

        /**
         * Holds a reference to the outer list, not a copy, so it shows the list that was built for
         * the load that created it.
         */
        private Context context;
        private List<List<String>> mListData;

        public MyDataAdapter(Context context, List<List<String>> mListData) {
            this.context = context;
            this.mListData = mListData;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows are built with as many cells as the first data row has. A reused row keeps
            // the cell count and background it was built with; only the text is rewritten below.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // 整行布局
                convertView = new LinearLayout(context);
                // The row height is ExcelUtils.formHeight, the same value each cell uses, so the
                // rows line up with the left-column list.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ExcelUtils.formHeight);

                viewHolder.linearLayout = (LinearLayout) convertView;
                viewHolder.linearLayout.setLayoutParams(layoutParams);
                // 水平垂直居中
                viewHolder.linearLayout.setGravity(Gravity.CENTER);
                // 方向水平
                viewHolder.linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                // 布局参数
                for (int i = 0; i < mListData.get(0).size(); i++) {
                    TextView tvText = new TextView(context);
                    tvText.setHeight(ExcelUtils.formHeight); // 设置高度
                    tvText.setWidth(ExcelUtils.formWidth); // 设置宽度
                    tvText.setTextSize(ExcelUtils.textSize); // 设置字体大小
                    // This colour is always replaced by the if/else just below.
                    tvText.setTextColor(ExcelUtils.textDataColor);

                    tvText.setMaxLines(2);
                    tvText.setEllipsize(TextUtils.TruncateAt.END);
                    // Cells 1 to 6 use the blue colour resource, and cell 0 and cells from 7 on
                    // use grey. For example, in an 8-column row, columns 0 and 7 are grey.
                    if (i > 0 && i < 7) {
                        tvText.setTextColor(getResources().getColor(R.color.blue));
                    }else {
                        tvText.setTextColor(getResources().getColor(R.color.font_grey));

                    }
                    tvText.setGravity(Gravity.CENTER);
                    // Even positions get opaque white and odd positions a slightly darker
                    // off-white, which gives the table striped rows.
                    if (position % 2 == 0) {
                        tvText.setBackgroundColor(0xffffffff);
                    } else {
                        tvText.setBackgroundColor(0xfffafafa);
                    }
                    viewHolder.linearLayout.addView(tvText);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 跟新布局数据
            for (int i = 0; i < viewHolder.linearLayout.getChildCount(); i++) {
                TextView tmpTextView;
                tmpTextView = (TextView) viewHolder.linearLayout.getChildAt(i);
                // Cells are filled by child index, so every row at this position must have at
                // least as many values as the row has cells, or get(i) throws.
                tmpTextView.setText(mListData.get(position).get(i));
            }
            return convertView;
        }

        /**
         * Caches the row layout in the view's tag so that reused rows skip building their cells
         * again.
         */
        class ViewHolder {
            LinearLayout linearLayout;
        }

    }
}
