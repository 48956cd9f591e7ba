/*
 * Shows one store's visit records as a table that scrolls both ways, for a date range. onCreate
 * reads the store id and the start and end dates from the intent, puts the dates in the two fields
 * and calls loadData. The filter button calls loadData again with the current field text. On
 * result "0" the JSON becomes a VisitHistoryTableBean. dealWithData then splits each row into its
 * first cell, for the left list, and the rest, for the data list, and initViewAndData binds the
 * headers and both lists. Tapping a row in either list shows a dialog with that row's data cell at
 * index 7.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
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
import com.midanor.lcs.zjlcs.bean.VisitHistoryTableBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyDatePickerDialog;
import com.midanor.lcs.zjlcs.ui.view.NoscrollListView;
import com.midanor.lcs.zjlcs.ui.view.SyncHorizontalScrollView;
import com.midanor.lcs.zjlcs.ui.view.ZjWarnDialog;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 拜訪記錄明細表
 */
public class VisitHistoryTableActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_time_start;
    private TextView tv_time_end;
    private Button btn_fillter;
    private NoscrollListView lvLeft;
    private NoscrollListView LvData;

    /**
     * Parsed response of the latest successful load; it is replaced on each load.
     */
    private VisitHistoryTableBean orderTableBean;  //网络数据

    /**
     * One entry per table row, holding that row's cells without the first column, in the same
     * order as mListLeftTitle.
     */
    private List<List<String>> mListData;
    /**
     * Header labels with the first one removed, so there is one per data column.
     */
    private List<String> mListTitle;
    private List<String> mListLeftTitle;
    /**
     * Text for the top-left corner cell above the left list.
     */
    private String title;
    private LeftAdapter mLeftAdapter;
    private MyDataAdapter mDataAdapter;

    /**
     * Falls back to 0 when the intent carries no "storeid" extra.
     */
    private int storeid;


    private LoadingDailog loadingDailog;

    int color = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_order_table2);
        setHeaderTitle("拜访记录明细");
        // One dialog instance serves both date fields; onClick swaps its listener before each
        // show.
        datePickerDialog = new MyDatePickerDialog(this);
        initDatePicker();
        initView();
        addListener();


        storeid = getIntent().getIntExtra("storeid", 0);
        tv_time_start.setText(getIntent().getStringExtra("starttime"));
        tv_time_end.setText(getIntent().getStringExtra("endtime"));


        // The first request uses the dates passed in the intent.
        loadData();

        dateAndTime = Calendar.getInstance(Locale.CHINA);
    }


    private void addListener() {
        tv_time_start.setOnClickListener(this);
        tv_time_end.setOnClickListener(this);
        btn_fillter.setOnClickListener(this);
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes mListData, so get(7) is the eighth cell after the left column.
                // The row must hold at least eight data cells or get throws.
                ZjWarnDialog dialog = new ZjWarnDialog(VisitHistoryTableActivity.this,
                        mListData.get(position).get(7));
                dialog.setTitleVisable(false);
                dialog.show();


            }
        });
        // Does the same lookup as the left list, so either half of a row opens the same text.
        LvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZjWarnDialog dialog = new ZjWarnDialog(VisitHistoryTableActivity.this,
                        mListData.get(position).get(7));
                dialog.setTitleVisable(false);
                dialog.show();

            }
        });
    }

    private void initView() {
        tv_time_start = (TextView) this.findViewById(R.id.tv_time_start);
        tv_time_end = (TextView) this.findViewById(R.id.tv_time_end);
        btn_fillter = (Button) this.findViewById(R.id.btn_fillter);

        lvLeft = (NoscrollListView) this.findViewById(R.id.lv_left_title);
        LvData = (NoscrollListView) this.findViewById(R.id.lv_main_data);


    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time_start:
                // Setting the listener again on each tap makes the shared dialog write into the
                // field that was tapped. A picked date is only sent when the filter button is
                // pressed.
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
            // Requests again with whatever text both date fields hold now.
            case R.id.btn_fillter:
                loadData();
                break;
        }
    }


    private Calendar dateAndTime;
    private DateFormat fmtDate;
    DatePickerDialog.OnDateSetListener startDateListener;
    DatePickerDialog.OnDateSetListener endDateListener;
    private MyDatePickerDialog datePickerDialog;

    /**
     * The listeners write the picked date into the shared dateAndTime and show it as yyyy-MM-dd.
     * monthOfYear is zero-based, so 2 is shown as "03".
     */
    @SuppressLint("SimpleDateFormat")
    private void initDatePicker() {
        fmtDate = new SimpleDateFormat("yyyy-MM-dd");
        startDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
            }
        };

        endDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                tv_time_end.setText(fmtDate.format(dateAndTime.getTime()));
            }
        };
    }

    private void loadData() {

        // The loading dialog is created once and reused by every later filter press.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();


        // The field text is sent as-is, so the server gets exactly the shown strings.
        Api.getstorevisitdetail(appContext, storeid,
                tv_time_start.getText().toString(), tv_time_end.getText().toString(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            // "107" shows the server's descr and then calls
                            // ZjUtils.ExitAndtoLogin. "0" parses and rebuilds the table. Any other
                            // result only shows descr.
                            if (result.equals("107")) {
                                ToastUtil.showMessage(VisitHistoryTableActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(VisitHistoryTableActivity.this);
                            } else if (result.equals("0")) {
                                orderTableBean = MyJsonUtils.jsonToBean(response.toString(), VisitHistoryTableBean.class);
                                dealWithData();
                                initViewAndData();
                            } else {
                                ToastUtil.showMessage(VisitHistoryTableActivity.this, response.getString("descr"));
                            }
                        } catch (Exception e) {
                        } finally {
                            // Runs on every path, including the early return and any exception
                            // thrown while parsing, so the loading dialog never stays up after a
                            // response.
                            loadingDailog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A request failure dismisses the dialog and shows a generic network
                        // message instead of the server text.
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });


    }


    /**
     * Rebuilds the left-column and data lists from the parsed bean. The first cell of each row
     * goes to mListLeftTitle and the other cells go to a new list in mListData.
     */
    private void dealWithData() {

        title = "时间";
        mListTitle = orderTableBean.getDetailtable().getHeaders();
        // The first header is dropped because that column appears as the left list under the fixed
        // title. This changes the bean's own header list.
        mListTitle.remove(0);
        if (orderTableBean.getDetailtable() == null) {
            return;
        }
        mListLeftTitle = new ArrayList<String>();
        mListData = new ArrayList<List<String>>();
        // Example: a row [t, a, b, c] adds t to mListLeftTitle and [a, b, c] to mListData. A row
        // with one cell adds an empty list.
        for (int i = 0; i < orderTableBean.getDetailtable().getData().size(); i++) {
            List<String> listdata = new ArrayList<String>();

            for (int j = 0; j < orderTableBean.getDetailtable().getData().get(i).size(); j++) {
                if (j == 0) {
                    mListLeftTitle.add(orderTableBean.getDetailtable().getData().get(i).get(0).getValue());

                } else {
                    // getValue's result goes into a List<String>, so String.valueOf turns a null
                    // cell into the text "null". The first column is added unchanged.
                    listdata.add(String.valueOf(orderTableBean.getDetailtable().getData().get(i).get(j).getValue()));

                }
            }
            mListData.add(listdata);

        }


    }


    /**
     * Binds the rebuilt lists to the screen. It runs after each successful load, so every view it
     * fills is reset first or gets a new adapter.
     */
    private void initViewAndData() {
        SyncHorizontalScrollView mTitleHorsv = (SyncHorizontalScrollView) findViewById(R.id.sv_data_horizontal);
        SyncHorizontalScrollView mDataHorsv = (SyncHorizontalScrollView) findViewById(R.id.sv_header_horizontal);

        // Each scroll view is handed the other, so the pairing works in both directions.
        mTitleHorsv.setScrollView(mDataHorsv);
        mDataHorsv.setScrollView(mTitleHorsv);
        ExcelUtils mExcelUtils = new ExcelUtils(this);
        mExcelUtils.setFirstTitle((TextView) findViewById(R.id.tv_first_title), title);

        LinearLayout llTitle = (LinearLayout) findViewById(R.id.ll_header_horizontal);
        // Clears the header cells from the previous load so that a reload does not add a second
        // set.
        llTitle.removeAllViews();
        mExcelUtils.setListTitles(llTitle, mListTitle);
        // New adapters replace the old ones on each load instead of refreshing them.
        mLeftAdapter = new LeftAdapter(this, mListLeftTitle);
        lvLeft.setAdapter(mLeftAdapter);
        mDataAdapter = new MyDataAdapter(this, mListData);
        LvData.setAdapter(mDataAdapter);

    }


    /**
     * Draws each data row as a horizontal LinearLayout with one fixed-size TextView per cell.
     */
    class MyDataAdapter extends BaseAdapter {

        private Context context;
        /**
         * Hides the outer field of the same name and keeps the list passed to the constructor.
         */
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
            // The row position is used as the id.
            return position;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = new LinearLayout(context);
                holder.linearLayout = (LinearLayout) convertView;
                holder.linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ExcelUtils.formHeight));
                holder.linearLayout.setGravity(Gravity.CENTER);
                holder.linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                // The cell count comes from row 0, so every row is built as wide as the first row.
                for (int i = 0; i < mListData.get(0).size(); i++) {
                    TextView text = new TextView(context);
                    text.setHeight(ExcelUtils.formHeight);
                    text.setWidth(ExcelUtils.formWidth);
                    text.setTextSize(ExcelUtils.textSize);
                    text.setTextColor(ExcelUtils.textDataColor);
                    text.setMaxLines(2);
                    text.setEllipsize(TextUtils.TruncateAt.END);

                    // Columns 1 to 6 are blue, and column 0 and columns from 7 up are grey. This
                    // replaces the textDataColor set just above.
                    if (i > 0 && i < 7) {

                        text.setTextColor(getResources().getColor(R.color.blue));
                    } else {
                        text.setTextColor(getResources().getColor(R.color.font_grey));
                    }

                    text.setGravity(Gravity.CENTER);
                    // Even positions get white and odd ones light grey; for example position 3
                    // gets 0xfffafafa.
                    if (position % 2 == 0) {
                        text.setBackgroundColor(0xffffffff);
                    } else {
                        text.setBackgroundColor(0xfffafafa);
                    }

                    holder.linearLayout.addView(text);

                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Fills cells by index, so the row at position needs at least as many cells as the
            // layout has children.
            for (int i = 0; i < holder.linearLayout.getChildCount(); i++) {
                TextView et = (TextView) holder.linearLayout.getChildAt(i);
                et.setText(mListData.get(position).get(i));
            }

            return convertView;
        }

        /**
         * Caches the row layout in the view tag so a recycled view skips the build step.
         */
        class ViewHolder {
            LinearLayout linearLayout;
        }
    }
}
