/*
 * Shows a category analysis table broken down by time. init reads the department, a category JSON
 * array, the date type, the view type and the time range from the intent. getTimeDimensnoalityDate
 * fetches statistics for the current dir measure through Api.getcategorystat. The radio group
 * changes dir and fetches again. soltDate splits the result into a fixed left column of labels and
 * a right grid of values. Both feed MyDataAdapter, so row n on the left lines up with row n on the
 * right.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.VarietyAnalysisBean;
import com.midanor.lcs.zjlcs.bean.VarietyDate;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.NoscrollListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CategoryAnalysisTimeInfoActivity extends BaseActivity {

    @ViewInject(R.id.rg_time_selected)
    RadioGroup rg_time_selected;
    @ViewInject(R.id.listView_info_left)
    NoscrollListView listView_info_left;
    @ViewInject(R.id.listView_info_right)
    NoscrollListView listView_info_right;

    /**
     * Rows in left_list hold one cell each; rows in right_list hold one cell per header, and both
     * lists are indexed by the same row number.
     */
    private List<List<VarietyDate>> left_list;
    private List<List<VarietyDate>> right_list;

    // 1 and 16 are shown in pieces, 2 (default) and 17 in ten-thousand yuan
    private String dir = "2";
    private String departMentId;
    /**
     * Stays null when the intent string cannot be parsed, and is passed to the request in that
     * state.
     */
    private JSONArray jsonArray;
    private int datetype;
    private String viewtype;
    private String startTime;
    private String endTime;
    private LoadingDailog mLoadingDailog;
    /**
     * Raw JSON text of the category selection from the intent, parsed into jsonArray in init.
     */
    private String stringArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_analysis_time);
        x.view().inject(this);
        setHeaderTitle("品类分析时间明细");
        init();
        getTimeDimensnoalityDate();
        setRadioChecked();
    }

    private void init() {
        left_list = new ArrayList<>();
        right_list = new ArrayList<>();
        departMentId = getIntent().getStringExtra("departMentId");
        stringArray = getIntent().getStringExtra("jsonArray");
        try {
            jsonArray = new JSONArray(stringArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        datetype = getIntent().getIntExtra("datetype", 0);
        viewtype = getIntent().getStringExtra("viewtype");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
    }

    /**
     * Each change of the checked button maps that button to a dir code and fetches again. An
     * unrecognised id keeps the previous dir but still triggers a fetch.
     */
    private void setRadioChecked() {

        rg_time_selected.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_sales_money:
                        dir = "2";
                        break;
                    case R.id.rbtn_sales_num:
                        dir = "1";

                        break;
                    case R.id.rbtn_presenter_num:
                        dir = "16";

                        break;
                    case R.id.rbtn_presenter_money:
                        dir = "17";
                        break;
                }
                getTimeDimensnoalityDate();
            }
        });
    }

    /**
     * Shows the loading dialog on each call. Both the response and error listeners dismiss it, so
     * every request ends with the dialog closed.
     */
    public void getTimeDimensnoalityDate() {
        if (mLoadingDailog == null) {
            mLoadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        mLoadingDailog.show();
        Api.getcategorystat(AppContext.getAppContext(), datetype, viewtype, startTime, endTime, departMentId, dir, jsonArray, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(mLoadingDailog.isShowing()){
                    mLoadingDailog.dismiss();
                }
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // A result of "107" shows the server's descr message and sends the user to
                    // login through ZjUtils.ExitAndtoLogin. Any other result except "0" only shows
                    // descr.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AppContext.getAppContext(), response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CategoryAnalysisTimeInfoActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(AppContext.getAppContext(), response.getString("descr"));
                        return;
                    }
                    // The "recode" field holds the headers and rows; a missing field raises
                    // JSONException and shows the failure toast instead of changing the table.
                    VarietyAnalysisBean varietyAnalysisBean = MyJsonUtils.jsonToBean(response.getString("recode"), VarietyAnalysisBean.class);
                    soltDate(varietyAnalysisBean);
                } catch (JSONException e) {
                    ToastUtil.showMessage(AppContext.getAppContext(), "查找失败！");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(CategoryAnalysisTimeInfoActivity.this, "网络异常");
                if(mLoadingDailog.isShowing()){
                    mLoadingDailog.dismiss();
                }
            }
        });
    }

    /**
     * Each item is a list of cells drawn as one horizontal row of equal-sized TextViews, with
     * sizes and colours taken from ExcelUtils constants.
     */
    @SuppressWarnings("WeakerAccess")
    class MyDataAdapter extends BaseAdapter {
        private Context context;
        private List<List<VarietyDate>> mListData;

        public MyDataAdapter(Context context, List<List<VarietyDate>> mListData) {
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

        @SuppressWarnings("unchecked")
        public void refersh(List<List<VarietyDate>> mList) {
            mListData = mList;
            notifyDataSetChanged();
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // The number of TextViews is fixed when the row view is first built. The binding loop
            // below fills them by index from the current position, so every row in a list needs at
            // least as many cells as the row the view was built for.
            if (convertView == null) {
                holder = new ViewHolder();
                view = new LinearLayout(context);
                holder.linearLayout = (LinearLayout) view;
                holder.linearLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ExcelUtils.formHeight));
                holder.linearLayout.setGravity(Gravity.CENTER);
                holder.linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < mListData.get(position).size(); i++) {
                    TextView textView = new TextView(context);
                    textView.setHeight(ExcelUtils.formHeight);
                    textView.setWidth(ExcelUtils.formWidth);
                    textView.setTextSize(ExcelUtils.textSize);
                    textView.setTextColor(ExcelUtils.textDataColor);
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setGravity(Gravity.CENTER);
                    // Rows are striped light grey for even positions and white for odd ones. The
                    // colour is set only when a view is built, so a recycled view keeps the stripe
                    // of its first position.
                    if (position % 2 == 0) {
                        holder.linearLayout.setBackgroundColor(0xfffafafa);
                    } else {
                        holder.linearLayout.setBackgroundColor(0xffffffff);
                    }
                    holder.linearLayout.addView(textView);
                }
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();

            }
            for (int i = 0; i < holder.linearLayout.getChildCount(); i++) {
                TextView textView = (TextView) holder.linearLayout.getChildAt(i);
                textView.setText(mListData.get(position).get(i).getValue());
            }
            return view;
        }

        class ViewHolder{
            LinearLayout linearLayout;
        }
    }

    /**
     * Rebuilds both table halves from scratch. With a null bean or no data rows, the lists stay
     * empty and empty adapters are set, which clears the table.
     */
    private void soltDate(VarietyAnalysisBean varietyAnalysisBean) {
        left_list.clear();
        right_list.clear();
        if (varietyAnalysisBean != null && varietyAnalysisBean.getData().size() > 0) {
            List<VarietyDate> dates = new ArrayList<>();
            // The left column starts with a header cell and a total cell, so it lines up with the
            // right grid's header row and total row.
            dates.add(new VarietyDate("时间"));
            List<VarietyDate> dates2 = new ArrayList<>();
            left_list.add(dates);
            dates2.add(new VarietyDate("总计"));
            left_list.add(dates2);
            for (int j = 0; j < varietyAnalysisBean.getData().size(); j++) {
                List<VarietyDate> beans = new ArrayList<>();
                // Cell 0 of each data row is its time label, which goes into the left column.
                beans.add(varietyAnalysisBean.getData().get(j).get(0));
                left_list.add(beans);
            }
            //数据头部数据
            List<VarietyDate> dataHeader = new ArrayList<>();
            for (int i = 0; i < varietyAnalysisBean.getHeaders().size(); i++) {
                // The unit suffix follows the measure: dir "1" or "16" appends "（件）", and any
                // other dir appends "（万元）".
                if ("1".equals(dir) || "16".equals(dir)) {
                    dataHeader.add(new VarietyDate(varietyAnalysisBean.getHeaders().get(i) + "（件）"));
                } else {
                    dataHeader.add(new VarietyDate(varietyAnalysisBean.getHeaders().get(i) + "（万元）"));
                }
            }
            right_list.add(dataHeader);
            //总计数据
            List<VarietyDate> data = new ArrayList<>();
            // Builds the total row by summing column i+1 of every data row for header i, skipping
            // the label in column 0. For example, rows ["a","1.5","2"] and ["b","0.5","3"] give
            // totals 2.0 and 5.0 before getFormatPrice formats them. Every value must parse as a
            // double.
            for (int i = 0; i < varietyAnalysisBean.getHeaders().size(); i++) {
                double datasuc = 0.0;
                for (int j = 0; j < varietyAnalysisBean.getData().size(); j++) {
                    datasuc += Double.valueOf(varietyAnalysisBean.getData().get(j).get(i + 1).getValue());
                }
                data.add(new VarietyDate(ZjUtils.getFormatPrice(datasuc) + ""));
            }
            right_list.add(data);
            //数据数据
            for (int j = 0; j < varietyAnalysisBean.getData().size(); j++) {
                List<VarietyDate> dataSum = new ArrayList<>();
                for (int i = 0; i < varietyAnalysisBean.getData().get(j).size(); i++) {
                    if ((i != 0)) {
                        dataSum.add(varietyAnalysisBean.getData().get(j).get(i));
                    }
                }
                right_list.add(dataSum);
            }

            // New adapters are created on every load rather than refreshed, so the list views
            // always show the lists rebuilt above.
            listView_info_left.setAdapter(new MyDataAdapter(this, left_list));
            listView_info_right.setAdapter(new MyDataAdapter(this, right_list));
        } else {
            listView_info_left.setAdapter(new MyDataAdapter(this, left_list));
            listView_info_right.setAdapter(new MyDataAdapter(this, right_list));
        }
    }

}
