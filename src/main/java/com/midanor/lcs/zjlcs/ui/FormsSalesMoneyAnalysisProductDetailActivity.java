/*
 * Shows sales statistics for one product. onCreate reads the product, date range, department and
 * datetype from the launching intent and configures the segmented buttons. loadData then asks the
 * server for figures using the current viewtype, and its response fills two line charts and a
 * list. Each button click sets viewtype and calls loadData again, which redraws both charts and
 * swaps the list adapter. Two text views only switch which chart container is visible. Each
 * chart's touch listener keeps horizontal drags away from the enclosing ScrollView.
 */
package com.midanor.lcs.zjlcs.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataBean;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataItemBean;
import com.midanor.lcs.zjlcs.bean.FormsSalesChildBean;
import com.midanor.lcs.zjlcs.bean.FormsSalesMoneyAnalysisProductDetailBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormsSalesMoneyAnalysisProductDetailActivity extends BaseActivity {

    @ViewInject(R.id.chart_line)
    private LineChartView chart_line;
    @ViewInject(R.id.chart_line2)
    private LineChartView chart_line2;

    @ViewInject(R.id.tv_line_nodata)
    private TextView tv_line_nodata;
    @ViewInject(R.id.tv_line_nodata2)
    private TextView tv_line_nodata2;

    @ViewInject(R.id.my_scrollview)
    private ScrollView my_scrollview;
    /**
     * X position of the most recent ACTION_DOWN on either chart. Both charts' listeners share it
     * to measure how far a drag has moved sideways.
     */
    private float mLastX;

    @ViewInject(R.id.mSegmentedGroup)
    private SegmentedGroup mSegmentedGroup;
    @ViewInject(R.id.radioButtonOne)
    private RadioButton  radioButtonOne;
    @ViewInject(R.id.radioButtonTwo)
    private RadioButton  radioButtonTwo;
    @ViewInject(R.id.radioButtonThree)
    private RadioButton  radioButtonThree;

    @ViewInject(R.id.ll_chart_line)
    private LinearLayout ll_chart_line;
    @ViewInject(R.id.ll_chart_line2)
    private LinearLayout ll_chart_line2;

    @ViewInject(R.id.mlv_sales)
    private MyListView mlv_sales;

    private LoadingDailog loadingDailog;

    private String startdate;
    private String enddate;
    private int productid;
    private int depid;
    /**
     * Sent to the server as the view mode. The first button sets 0 and the second sets 1. The
     * third sets 2, or 1 when the second button is hidden.
     */
    private int viewtype = 0;
    /**
     * Only the values 1, 2 and 4 change the segmented group in onCreate; any other value leaves
     * all three buttons showing with the first one checked.
     */
    private int datetype;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forms_salesmoney_analysis_productdetail);
        x.view().inject(this);
        setHeaderTitle(getIntent().getStringExtra("productName"));
        // The int extras fall back to 0 when the intent does not carry them.
        productid = getIntent().getIntExtra("productid", 0);
        startdate = getIntent().getStringExtra("startdate");
        enddate = getIntent().getStringExtra("enddate");
        depid = getIntent().getIntExtra("depid", 0);
        datetype = getIntent().getIntExtra("datetype", 0);

        // setChecked does not fire the click handlers below, so viewtype is set here to match the
        // checked button. datetype 1 hides the whole group, 2 hides the middle button, and 4
        // pre-checks the third.
        radioButtonOne.setChecked(true);
        if (datetype==1){
            mSegmentedGroup.setVisibility(View.GONE);
        }else if (datetype==2){
            radioButtonTwo.setVisibility(View.GONE);
        }else if (datetype==4){
            radioButtonThree.setChecked(true);
            viewtype = 2;
        }

        // This first request uses viewtype 0, or 2 when datetype is 4.
        loadData();
    }

    private void loadData() {
        // The dialog is created once and reused by every reload triggered from the buttons.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getsingleproductstat(appContext,productid,startdate, enddate, viewtype, depid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An empty reply returns before the result check. The finally block still
                    // dismisses the dialog, as it does on every other return path.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // 直接退出
                    if (result.equals("107")) {
                        ToastUtil.showMessage(FormsSalesMoneyAnalysisProductDetailActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(FormsSalesMoneyAnalysisProductDetailActivity.this);
                        return;
                    }
                    // Any result other than "0" or "107" shows the server's descr. The charts and
                    // list from the previous load stay as they were.
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(FormsSalesMoneyAnalysisProductDetailActivity.this, response.getString("descr"));
                        return;
                    }
                    // The whole reply is mapped onto the bean. Its moneytable feeds the first
                    // chart, numtable the second, and productsaledata the list.
                    FormsSalesMoneyAnalysisProductDetailBean bean = MyJsonUtils.jsonToBean(response.toString(), FormsSalesMoneyAnalysisProductDetailBean.class);
                    // 折线图1
                    if (bean.getMoneytable() != null && bean.getMoneytable().getData().size() > 0) {
                        drawLineOneChart(chart_line, bean.getMoneytable());
                        chart_line.setVisibility(View.VISIBLE);
                        tv_line_nodata.setVisibility(View.GONE);
                    } else {
                        chart_line.setVisibility(View.GONE);
                        tv_line_nodata.setVisibility(View.VISIBLE);
                    }

                    // 折线图2
                    if (bean.getNumtable() != null && bean.getNumtable().getData().size() > 0) {
                        drawLineOneChart(chart_line2, bean.getNumtable());
                        chart_line2.setVisibility(View.VISIBLE);
                        tv_line_nodata2.setVisibility(View.GONE);
                    } else {
                        chart_line2.setVisibility(View.GONE);
                        tv_line_nodata2.setVisibility(View.VISIBLE);
                    }

                    // When productsaledata is null, the old adapter is kept, so the list still
                    // shows the previous load's rows.
                    if (bean.getProductsaledata()!=null){
                        mlv_sales.setAdapter(new MyListAdapter2(bean.getProductsaledata()));
                    }

                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "获取信息失败");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Each row of getData() is a list: element 0 is the x-axis label and element 1 is the numeric
     * value as a string. The row index becomes the x position. For example, rows ["a","5"] and
     * ["b","12"] become points (0,5) and (1,12), and maxValue becomes 12.
     */
    private void drawLineOneChart(LineChartView lineChartView, AnalysisChartDataBean salesMoneytable) {
        // line chart data
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> lineValues = new ArrayList<PointValue>();
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        // maxValue starts at 0, so a table whose values are all negative leaves it at 0.
        double maxValue = 0;
        // 如果集合里即第一天数据,需要将0，0作为坐标
        if (salesMoneytable.getData().size() == 1) {
            // With a single row such as ["d","7"], the points are (0,0) and (1,7) with axis labels
            // "0" and "d". This gives the line two points to join.
            axisValues.add(new AxisValue(0).setLabel("0"));
            lineValues.add(new PointValue(0, 0));

            axisValues.add(new AxisValue(1).setLabel(salesMoneytable.getData().get(0).get(0).getValue()));
            lineValues.add(new PointValue(1, Float.valueOf(salesMoneytable.getData().get(0).get(1).getValue())));
            maxValue = Float.valueOf(salesMoneytable.getData().get(0).get(1).getValue());
        } else {
            for (int i = 0; i < salesMoneytable.getData().size(); ++i) {
                axisValues.add(new AxisValue(i).setLabel(salesMoneytable.getData().get(i).get(0).getValue()));
                lineValues.add(new PointValue(i, Float.valueOf(salesMoneytable.getData().get(i).get(1).getValue())));
                // 取最大值
                if (Float.valueOf(salesMoneytable.getData().get(i).get(1).getValue()) > maxValue) {
                    maxValue = Float.valueOf(salesMoneytable.getData().get(i).get(1).getValue());
                }
            }
        }
        Line line = new Line(lineValues);
        // Value labels appear only for a selected point, and no point markers are drawn.
        line.setHasLabelsOnlyForSelected(true);
        line.setColor(getResources().getColor(R.color.line_blue));
        line.setHasPoints(false);
        lines.add(line);
        // x轴
        LineChartData lineData = new LineChartData(lines);
        Axis axisBottom = new Axis();
        axisBottom.setHasTiltedLabels(true);
        axisBottom.setHasSeparationLine(true);
        axisBottom.setMaxLabelChars(8);
        axisBottom.setTextSize(8);
        axisBottom.setTextColor(getResources().getColor(R.color.new_grey2));
        axisBottom.setValues(axisValues);
        lineData.setAxisXBottom(axisBottom);
        // y轴
        lineData.setAxisYLeft(new Axis().setMaxLabelChars((ZjUtils.getFormatInt(maxValue) + "  ").length()));
        // Zoom is horizontal only, so the y range stays fixed while the user zooms along time.
        lineChartView.setZoomType(ZoomType.HORIZONTAL);
        lineChartView.setLineChartData(lineData);
        // Setting the listener replaces the one installed on this chart by the previous load.
        lineChartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastX = event.getX();
                }
                if (action == MotionEvent.ACTION_MOVE) {
                    float currentX = event.getX();
                    // Once the finger has moved more than 20 pixels sideways from the down point,
                    // the ScrollView stops intercepting, and the chart receives the horizontal
                    // drag. Smaller moves leave vertical scrolling to the ScrollView.
                    if (Math.abs(currentX - mLastX) > 20) {
                        my_scrollview.requestDisallowInterceptTouchEvent(true);
                    }

                }
                if (action == MotionEvent.ACTION_UP) {
                    my_scrollview.requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the chart's own touch handling, such as zoom, still run.
                return false;
            }
        });
    }

    @Event(value = R.id.radioButtonOne)
    private void radioButtonOne(View view){
        viewtype = 0;
        loadData();
    }


    @Event(value = R.id.radioButtonTwo)
    private void radioButtonTwo(View view){
        viewtype = 1;
        loadData();
    }

    @Event(value = R.id.radioButtonThree)
    private void radioButtonThree(View view){
        // When datetype 2 has hidden the middle button, the third button sends 1 instead of 2.
        if (radioButtonTwo.getVisibility()== View.VISIBLE){
            viewtype = 2;
        }else {
            viewtype = 1;
        }
        loadData();
    }

    /**
     * Switching to the first chart container only changes visibility; no request is made.
     */
    @Event(value = R.id.tv_total_amount)
    private void salesMoney(View view){
        ll_chart_line.setVisibility(View.VISIBLE);
        ll_chart_line2.setVisibility(View.GONE);
    }

    @Event(value = R.id.tv_achieving_rate)
    private void achievingRate(View view){
        ll_chart_line.setVisibility(View.GONE);
        ll_chart_line2.setVisibility(View.VISIBLE);
    }

    /**
     * Rows come straight from the productsaledata list in the bean, which the adapter keeps by
     * reference.
     */
    private class MyListAdapter2 extends BaseAdapter {

        private ArrayList<FormsSalesChildBean> nmDataList;
        public MyListAdapter2(ArrayList<FormsSalesChildBean> data) {
            this.nmDataList = data;
        }

        @Override
        public int getCount() {
            return nmDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return nmDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder = null;
            if (convertView == null) {
                // The row layout is inflated without a parent, and the holder is stored in the tag
                // so recycled rows skip findViewById.
                convertView = LayoutInflater.from(FormsSalesMoneyAnalysisProductDetailActivity.this).inflate(R.layout.item_forms_analysis_list2, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }

            holder.tv_time.setText(nmDataList.get(position).getDatetime());
            // Amount and proportion are both passed through getFormatPrice.
            holder.tv_value.setText(ZjUtils.getFormatPrice(nmDataList.get(position).getAmount()));
            holder.tv_value2.setText(ZjUtils.getFormatPrice(nmDataList.get(position).getProportion()));

            return convertView;
        }

        private class MyViewHolder {
            private TextView tv_time;
            private TextView tv_value;
            private TextView tv_value2;

            public MyViewHolder(View view) {
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_value = (TextView) view.findViewById(R.id.tv_value);
                tv_value2 = (TextView) view.findViewById(R.id.tv_value2);
            }

        }
    }
}
