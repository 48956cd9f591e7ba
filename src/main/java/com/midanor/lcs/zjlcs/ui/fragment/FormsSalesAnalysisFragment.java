/*
 * Displays a sales report screen in three parts: a header summary, a time section with a trend
 * line or achievement column chart plus a short list, and an area section with a pie or column
 * chart, an achievement column chart and a short list. The filter state (datetype, viewtype,
 * startdate, enddate, depid) is changed by the time popup, the calendar dialog, the area popup or
 * the district selection result. Each filter change calls loadAllData, which fires three
 * independent requests whose callbacks fill one bean each and switch charts and no-data labels.
 * The amount/rate radio buttons rebind lists from the already-loaded beans without a request,
 * while the day/week/month buttons refetch only the time data. Every chart installs a touch
 * listener that stops the outer ScrollView from taking horizontal drags.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.myandroid.mydatepickerdialoglibray.CalendarPickerDialog;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataBean;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataItemBean;
import com.midanor.lcs.zjlcs.bean.AreaSection;
import com.midanor.lcs.zjlcs.bean.FormsSalesAnalysisAreaBean;
import com.midanor.lcs.zjlcs.bean.FormsSalesAnalysisBean;
import com.midanor.lcs.zjlcs.bean.FormsSalesAnalysisTimeBean;
import com.midanor.lcs.zjlcs.bean.FormsSalesChildBean;
import com.midanor.lcs.zjlcs.ui.DistrictionSelectActivity;
import com.midanor.lcs.zjlcs.ui.FormsSalesAnalysisAreaDetailActivity;
import com.midanor.lcs.zjlcs.ui.FormsSalesAnalysisTimeDetailActivity;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.SelectCitys;
import com.midanor.lcs.zjlcs.util.SelectOneTime;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 报表 -》销售统计分析 Fragment
 */

public class FormsSalesAnalysisFragment extends BaseFragment {
    private View view;
    /**
     * Created lazily by the first loadSalesData call and reused afterwards; only the time request
     * shows and dismisses it, so the header and area requests run without a loading indicator.
     */
    private LoadingDailog mLoadingDailog;
    @ViewInject(R.id.ll_time_sales_money)
    private LinearLayout ll_time_sales_money;
    @ViewInject(R.id.ll_pie_and_column)
    private LinearLayout ll_pie_and_column;
    @ViewInject(R.id.ll_column_3)
    private LinearLayout ll_column_3;
    @ViewInject(R.id.view_full)
    private View view_full;
    @ViewInject(R.id.ll_chart_line)
    private LinearLayout ll_chart_line;
    @ViewInject(R.id.ll_chart_column1)
    private LinearLayout ll_chart_column1;
    @ViewInject(R.id.tv_list_title_money)
    private TextView tv_list_title_money;
    @ViewInject(R.id.tv_list_value2)
    private TextView tv_list_value2;
    @ViewInject(R.id.tv_list_value3)
    private TextView tv_list_value3;
    @ViewInject(R.id.tv_column_nodata1)//时间列表 -》达成率
    private TextView tv_column_nodata1;
    @ViewInject(R.id.tv_column_nodata3)//区域统计 -》达成率
    private TextView tv_column_nodata3;
    @ViewInject(R.id.tv_pie_nodata)//区域列表 -》销售额
    private TextView tv_pie_nodata;
    @ViewInject(R.id.tv_line_nodata)//时间列表
    private TextView tv_line_nodata;
    @ViewInject(R.id.mSegmentedGroup)
    private SegmentedGroup mSegmentedGroup;
    @ViewInject(R.id.radioButtonOne)
    private RadioButton radioButtonOne;
    @ViewInject(R.id.radioButtonTwo)
    private RadioButton radioButtonTwo;
    @ViewInject(R.id.radioButtonThree)
    private RadioButton radioButtonThree;
    @ViewInject(R.id.tv_form_title)
    private LinearLayout tv_form_title;
    @ViewInject(R.id.rbtn_sales_money)//左边 销售金额
    private RadioButton rbtn_sales_money;
    @ViewInject(R.id.rbtn_achieving_rate)//左边 达成率
    private RadioButton rbtn_achieving_rate;
    @ViewInject(R.id.rbtn_sales_money2)//右边 销售金额
    private RadioButton rbtn_sales_money2;
    @ViewInject(R.id.rbtn_achieving_rate2)//右边 达成率
    private RadioButton rbtn_achieving_rate2;
    @ViewInject(R.id.chart_line)
    private LineChartView chart_line;//时间列表
    @ViewInject(R.id.chart_column1)
    private ColumnChartView chart_column1;//时间列表 -》达成率
    @ViewInject(R.id.chart_column2)//区域列表 -》销售金额
    private ColumnChartView chart_column2;
    @ViewInject(R.id.chart_column3)//区域统计 -》达成率
    private ColumnChartView chart_column3;
    @ViewInject(R.id.mgv_color_name)
    private MyGridView mgv_color_name;
    @ViewInject(R.id.chart_pie)//区域列表 -》销售金额
    private PieChartView chart_pie;
    @ViewInject(R.id.my_scrollview)
    private ScrollView my_scrollview;
    @ViewInject(R.id.tv_sales_time)
    TextView tv_sales_time;
    @ViewInject(R.id.tv_sales_area)
    TextView tv_sales_area;
    @ViewInject(R.id.tv_start_end_time)//起止时间
    private TextView tv_start_end_time;
    @ViewInject(R.id.tv_sales_money)//销售金额
    private TextView tv_sales_money;
    @ViewInject(R.id.tv_complete_percent)//完成率
    private TextView tv_complete_percent;
    @ViewInject(R.id.mlv_sales)//时间列表
    private MyListView mlv_sales;
    @ViewInject(R.id.mlv_ares_sales)//区域列表
    private MyListView mlv_ares_sales;
    @ViewInject(R.id.tv_sales_look_more)//时间查看更多
    private TextView tv_sales_look_more;
    @ViewInject(R.id.tv_sales_ares_look_more)//区域查看更多
    private TextView tv_sales_ares_look_more;
    /**
     * Each bean below is replaced whole by its own request's successful callback and is null until
     * then; the radio and look-more click handlers read these fields directly, so they rely on a
     * prior successful load.
     */
    private FormsSalesAnalysisBean formsSalesAnalysisBean;//头部基本数据
    private FormsSalesAnalysisTimeBean formsSalesAnalysisTimeBean;//时间列表数据
    private FormsSalesAnalysisAreaBean formsSalesAnalysisAreaBean;//区域列表数据
    /**
     * Time range popup built in initPopupWindow; its dismiss listener maps the chosen label to
     * datetype and reloads.
     */
    SelectOneTime selectOneTime;
    /**
     * Area popup built in initPopupWindow; its dismiss listener either reloads with the chosen
     * department or opens the district picker.
     */
    SelectCitys selectCitys;
    /**
     * Both dates stay null for the preset ranges and are set only by the calendar dialog, together
     * with datetype 5; every preset choice clears them again.
     */
    private String startdate;
    private String enddate;
    private int datetype = 1;//1、本周，2、本月，3、本季度，4、今年，5、自定义
    private int viewtype = 0;//viewtype：显示分类，0：按日，1：按周，2：按月
    /**
     * Department id sent with all three requests; 0 until an area is chosen in the popup or
     * returned from the district picker.
     */
    private int depid = 0;
    /**
     * Rebuilt on every pie draw so the legend matches the current data and colors.
     */
    private MyGridAdapter myGridAdapter;
    /**
     * Last area chosen, kept so it can be passed to the district picker and replaced by its
     * result.
     */
    AreaSection areaSection;
    private ListPopupWindow popWindow;
    /**
     * Request code given to startActivityForResult for the district picker and matched in
     * onActivityResult.
     */
    private static final int REQUESTBUMEN = 35;
    /**
     * X position of the last ACTION_DOWN, shared by every chart touch listener; each listener
     * overwrites it on down and measures horizontal drag against it on move.
     */
    private float mLastX = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection has to run before initPopupWindow and loadAllData because their callbacks
        // write to the injected views; the first load uses the field defaults (datetype 1,
        // viewtype 0, depid 0, null dates).
        view = inflater.inflate(R.layout.fragment_sales_analysis, null);
        x.view().inject(this, view);
        initPopupWindow();
        loadAllData();
        return view;
    }

    /**
     * Fires the header, time and area requests one after another without waiting; responses may
     * arrive in any order, and each callback writes only its own bean and views. Passing true lets
     * the time response reset the day/week/month control for the new range.
     */
    private void loadAllData() {
        loadTitleData();
        loadSalesData(true);
        loadAreaData();
    }

    /**
     * Fetches the header summary for the current filter and shows the date range, total sales
     * amount and completion percentage.
     */
    public void loadTitleData() {
        Api.getsalestat_header(appContext, datetype, startdate, enddate, depid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // An empty serialized object ends the callback without touching the views.
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    // The result code is compared as a string: "107" sends the user back to login,
                    // and any value other than "0" shows descr and leaves the previous values on
                    // screen; a missing key makes getString throw, which the catch below swallows.
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {//Token失效，重新登录
                        ToastUtil.showMessage(activity, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(getActivity(), jsonObject.getString("descr"));
                        return;
                    }
                    // The whole response is mapped onto the bean; the percentage text is
                    // taskperent with "%" appended, so a value of 85 shows as "85%".
                    formsSalesAnalysisBean = MyJsonUtils.jsonToBean(jsonObject.toString(), FormsSalesAnalysisBean.class);
                    tv_start_end_time.setText(formsSalesAnalysisBean.getStartdate() + "~" + formsSalesAnalysisBean.getEnddate());
                    tv_sales_money.setText(ZjUtils.getFormatPrice(formsSalesAnalysisBean.getSaleamount()));
                    tv_complete_percent.setText(formsSalesAnalysisBean.getTaskperent() + "%");
                } catch (Exception e) {
                    // Any exception in parsing or binding is only printed, so views already set
                    // earlier in this callback keep their new values.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures only show a toast; the bean and views keep their previous
                // contents.
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Fetches the time-based data for the current filter and viewtype. isUpdateDMY is true when
     * the date range itself changed, so the day/week/month control is rebuilt; the segment buttons
     * pass false because only the grouping changed.
     */
    public void loadSalesData(final boolean isUpdateDMY) {
        if (mLoadingDailog == null) {
            // The dialog is built once and shown before every time request, including reloads
            // started by the segment buttons.
            mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
        }
        mLoadingDailog.show();
        Api.getsalestat(appContext, datetype, viewtype, startdate, enddate, depid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Dismissed before any parsing so that every early return and exception below
                // still closes the dialog.
                if (mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {//Token失效，重新登录
                        ToastUtil.showMessage(activity, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(getActivity(), jsonObject.getString("descr"));
                        return;
                    }
                    formsSalesAnalysisTimeBean = MyJsonUtils.jsonToBean(jsonObject.toString(), FormsSalesAnalysisTimeBean.class);

                    // Chooses the grouping buttons from datenum. Example: 5 hides the control with
                    // day checked; 15 hides the week button and labels the third button "周"; 45
                    // shows week with the third labelled "月" and day checked; 120 shows week and
                    // checks "月". These branches change only the buttons; viewtype is not touched
                    // here and keeps the value set by the popup or the dialog.
                    if (isUpdateDMY) {//更新 日月年
                        // Made visible first so that only the under-7 branch ends up hidden, even
                        // if an earlier load had hidden it.
                        mSegmentedGroup.setVisibility(View.VISIBLE);
                        if (formsSalesAnalysisTimeBean.getDatenum() < 7) {
                            radioButtonOne.setChecked(true);
                            mSegmentedGroup.setVisibility(View.GONE);
                        } else if (formsSalesAnalysisTimeBean.getDatenum() > 90) {
                            radioButtonTwo.setVisibility(View.VISIBLE);
                            radioButtonThree.setText("月");
                            radioButtonThree.setChecked(true);
                        } else if (formsSalesAnalysisTimeBean.getDatenum() >= 30) {
                            radioButtonOne.setChecked(true);
                            radioButtonTwo.setVisibility(View.VISIBLE);
                            radioButtonThree.setText("月");
                        } else {
                            radioButtonTwo.setVisibility(View.GONE);
                            radioButtonThree.setText("周");
                            radioButtonOne.setChecked(true);
                        }
                    }
////////销售趋势/////////
                    if (formsSalesAnalysisTimeBean.getSalereport() != null && formsSalesAnalysisTimeBean.getSalereport().getData().size() > 0) {
                        tv_line_nodata.setVisibility(View.GONE);
                        chart_line.setVisibility(View.VISIBLE);
                        drawLineOneChart(chart_line, formsSalesAnalysisTimeBean.getSalereport());
                    } else {
                        tv_line_nodata.setVisibility(View.VISIBLE);
                        chart_line.setVisibility(View.GONE);
                    }

////////时间列表/////////
                    if (formsSalesAnalysisTimeBean.getTaskreport() != null && formsSalesAnalysisTimeBean.getTaskreport().getData().size() > 0) {
                        // The achievement columns use taskreport and follow the same show/hide
                        // pattern as the trend line.
                        drawColumuChart(chart_column1, formsSalesAnalysisTimeBean.getTaskreport());
                        chart_column1.setVisibility(View.VISIBLE);
                        tv_column_nodata1.setVisibility(View.GONE);
                    } else {
                        chart_column1.setVisibility(View.GONE);
                        tv_column_nodata1.setVisibility(View.VISIBLE);
                    }
                    if (formsSalesAnalysisTimeBean.getDatalist() != null && formsSalesAnalysisTimeBean.getDatalist().size() > 0) {
                        // More than 5 rows shows the look-more link; both branches bind the same
                        // adapter, which caps the visible rows at 5 on its own.
                        if (formsSalesAnalysisTimeBean.getDatalist().size() > 5) {
                            tv_sales_look_more.setVisibility(View.VISIBLE);
                            mlv_sales.setAdapter(new MyListAdapter(formsSalesAnalysisTimeBean.getDatalist(), true));
                        } else {
                            tv_sales_look_more.setVisibility(View.GONE);
                            mlv_sales.setAdapter(new MyListAdapter(formsSalesAnalysisTimeBean.getDatalist(), true));
                        }
                        // The whole list block is hidden when the list is null or empty, not only
                        // the link.
                        ll_time_sales_money.setVisibility(View.VISIBLE);
                    } else {
                        tv_sales_look_more.setVisibility(View.GONE);
                        ll_time_sales_money.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mLoadingDailog.isShowing()) {
                    mLoadingDailog.dismiss();
                }
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Fetches the per-department data and fills the sales chart, the achievement chart and the
     * area list.
     */
    public void loadAreaData() {
        Api.getsalestatfordep(appContext, datetype, startdate, enddate, depid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {//Token失效，重新登录
                        ToastUtil.showMessage(activity, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(getActivity(), jsonObject.getString("descr"));
                        return;
                    }
                    formsSalesAnalysisAreaBean = MyJsonUtils.jsonToBean(jsonObject.toString(), FormsSalesAnalysisAreaBean.class);
                    //饼图 or 柱状图
                    if (formsSalesAnalysisAreaBean.getSalereport() != null && formsSalesAnalysisAreaBean.getSalereport().getData().size() > 0) {
                        tv_pie_nodata.setVisibility(View.GONE);
                        // Up to 5 departments are drawn as a pie with a color legend grid, more
                        // than 5 as a column chart; for example 6 rows select chart_column2 and
                        // hide the pie and legend.
                        if (formsSalesAnalysisAreaBean.getSalereport().getData().size() > 5) {
                            drawColumuChart(chart_column2, formsSalesAnalysisAreaBean.getSalereport());
                            chart_column2.setVisibility(View.VISIBLE);
                            mgv_color_name.setVisibility(View.GONE);
                            chart_pie.setVisibility(View.GONE);
                        } else {
                            drawPieChart(formsSalesAnalysisAreaBean.getSalereport());
                            chart_pie.setVisibility(View.VISIBLE);
                            mgv_color_name.setVisibility(View.VISIBLE);
                            chart_column2.setVisibility(View.GONE);
                        }
                    } else {
                        // With no sales rows, the pie, columns and legend are all hidden and only
                        // the no-data label shows.
                        tv_pie_nodata.setVisibility(View.VISIBLE);
                        chart_pie.setVisibility(View.GONE);
                        chart_column2.setVisibility(View.GONE);
                        mgv_color_name.setVisibility(View.GONE);
                    }
                    //达成率
                    if (formsSalesAnalysisAreaBean.getTaskreport() != null && formsSalesAnalysisAreaBean.getTaskreport().getData().size() > 0) {
                        // The achievement chart uses taskreport and is drawn before it is made
                        // visible.
                        drawColumuChart(chart_column3, formsSalesAnalysisAreaBean.getTaskreport());
                        tv_column_nodata3.setVisibility(View.GONE);
                        chart_column3.setVisibility(View.VISIBLE);
                    } else {
                        tv_column_nodata3.setVisibility(View.VISIBLE);
                        chart_column3.setVisibility(View.GONE);
                    }
                    /////区域列表
                    if (formsSalesAnalysisAreaBean.getSalelist() != null && formsSalesAnalysisAreaBean.getSalelist().size() > 0) {
                        if (formsSalesAnalysisAreaBean.getSalelist().size() > 5) {
                            tv_sales_ares_look_more.setVisibility(View.VISIBLE);
                            mlv_ares_sales.setAdapter(new MyListAdapter2(formsSalesAnalysisAreaBean.getSalelist(), true));
                        } else {
                            tv_sales_ares_look_more.setVisibility(View.GONE);
                            mlv_ares_sales.setAdapter(new MyListAdapter2(formsSalesAnalysisAreaBean.getSalelist(), true));
                        }
                        // The list header row is hidden together with an empty list.
                        tv_form_title.setVisibility(View.VISIBLE);
                    } else {
                        tv_sales_ares_look_more.setVisibility(View.GONE);
                        tv_form_title.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * 画饼图
     */
    private void drawPieChart(AnalysisChartDataBean mPieChartDataBean) {
        // Each data row is a list whose index 0 holds the label and index 1 the numeric value as a
        // string. A first pass sums the values, and a second builds one slice per row labelled
        // with its share of that sum. Example: values 30 and 10 give a total of 40 and shares of
        // 75 and 25 before ZjUtils.getFormatPrice formats them. A non-numeric value makes
        // Float.valueOf throw, which ends up in the caller's catch.
        List<SliceValue> values = new ArrayList<SliceValue>();
        ArrayList<Integer> colorList = new ArrayList<Integer>();
        float totle = 0;
        for (int i = 0; i < mPieChartDataBean.getData().size(); i++) {
            float value = Float.valueOf(mPieChartDataBean.getData().get(i).get(1).getValue());
            totle = totle + value;
        }
        for (int i = 0; i < mPieChartDataBean.getData().size(); i++) {
            // The color is taken before the zero check, so colorList stays index-aligned with the
            // data rows even for rows left out of the pie; the legend grid depends on that
            // alignment.
            int color = ChartUtils.nextColor();
            colorList.add(color);
            SliceValue sliceValue = new SliceValue(Float.valueOf(mPieChartDataBean.getData().get(i).get(1).getValue()), color);
            // A zero total would divide by zero, so every label is given 0.00% instead.
            if (totle == 0) {
                sliceValue.setLabel(mPieChartDataBean.getData().get(i).get(0).getValue() + " " + mPieChartDataBean.getData().get(i).get(1).getValue() + " 占0.00%");
            } else {
                sliceValue.setLabel(mPieChartDataBean.getData().get(i).get(0).getValue() + " " + mPieChartDataBean.getData().get(i).get(1).getValue() +
                        " 占" + ZjUtils.getFormatPrice((100 * (Float.valueOf(mPieChartDataBean.getData().get(i).get(1).getValue()))) / totle) + "%");
            }
            // 值为 0 的扇区不显示
            if (Float.valueOf(mPieChartDataBean.getData().get(i).get(1).getValue()) != 0) {
                values.add(sliceValue);
            }
        }
        final PieChartData data = new PieChartData(values);
        // Labels appear only for a selected slice, which is why value selection is enabled on the
        // chart view.
        data.setHasLabelsOnlyForSelected(true);
        chart_pie.setValueSelectionEnabled(true);
        chart_pie.setPieChartData(data);

        // The legend receives the full data list, including rows whose zero slice was left out of
        // the pie.
        myGridAdapter = new MyGridAdapter(mPieChartDataBean.getData(), colorList);
        mgv_color_name.setAdapter(myGridAdapter);
    }

    /**
     * 画柱状图
     */
    private void drawColumuChart(ColumnChartView chartView, AnalysisChartDataBean bean) {
        // Draws one single-bar column per data row at x index i, with height from index 1 and axis
        // label from index 0; each bar gets the next color from ChartUtils. The same method serves
        // the time achievement chart and both area charts.
        int numSubcolumns = 1;
        float maxY = 0;
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        for (int i = 0; i < bean.getData().size(); ++i) {
            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < numSubcolumns; ++j) {
                values.add(new SubcolumnValue(Float.valueOf(bean.getData().get(i).get(1).getValue()), ChartUtils.nextColor()));
            }
            if (Float.valueOf(bean.getData().get(i).get(1).getValue()) > maxY) {
                maxY = Float.valueOf(bean.getData().get(i).get(1).getValue());
            }
            // The axis value index equals the column position, which lines each label up with its
            // bar.
            axisValues.add(new AxisValue(i).setLabel(bean.getData().get(i).get(0).getValue()));
            Column column = new Column(values);
            column.setHasLabels(true);
            columns.add(column);
        }
        ColumnChartData columData = new ColumnChartData(columns);
        Axis axisBottom = new Axis();
        // Bottom labels are tilted and limited to 10 characters at text size 8 so that long names
        // fit under narrow bars.
        axisBottom.setHasTiltedLabels(true);
        axisBottom.setMaxLabelChars(10);
        axisBottom.setTextSize(8);
        axisBottom.setTextColor(getResources().getColor(R.color.new_grey2));
        axisBottom.setValues(axisValues);
        columData.setAxisXBottom(axisBottom);
        columData.setAxisYLeft(new Axis().setMaxLabelChars(3));
        // Only horizontal zoom is allowed, matching the horizontal scrolling set up below;
        // selection is off, so tapping a bar does nothing.
        chartView.setZoomType(ZoomType.HORIZONTAL);
        chartView.setValueSelectionEnabled(false);
        chartView.setColumnChartData(columData);
        // 超过 7 列时只显示前 7 列，其余可横向滑动查看
        if (columns.size() > 7) {
            // The maximum viewport is read after the data is set, then narrowed to x 0..7; with 12
            // columns, the first 7 are shown and the rest are reached by dragging.
            Viewport viewport = new Viewport(chartView.getMaximumViewport());
            viewport.left = 0;
            viewport.right = 7;
            chartView.setCurrentViewport(viewport);
        }
        // 横向滑动时禁止外层 ScrollView 拦截触摸事件
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // A drag counts as horizontal once it moves more than 20 px from the down
                // position; for example, down at 100 and move to 125 gives 25, so the ScrollView
                // stops intercepting. Releasing the finger gives interception back.
                int action = e.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastX = e.getX();
                }
                if (action == MotionEvent.ACTION_MOVE) {
                    if (Math.abs(e.getX() - mLastX) > 20) {
                        my_scrollview.
                                requestDisallowInterceptTouchEvent(true);
                    }
                }

                if (action == MotionEvent.ACTION_UP) {
                    my_scrollview.requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event to the chart's own zoom and scroll handling.
                return false;
            }
        });
    }

    /**
     * 画折线图
     */
    private void drawLineOneChart(LineChartView chartLine, AnalysisChartDataBean bean) {
        // Builds a single blue line, one point per data row at x index i, tracking the largest
        // value in maxY for the Y axis label width.
        double maxY = 0;
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> pointValueList1 = new ArrayList<PointValue>();
        List<AxisValue> axisValues1 = new ArrayList<AxisValue>();//x轴坐标值
        // One row cannot form a line, so a point labelled "0" with value 0 is placed at x 0 and
        // the real row at x 1; for example a single row with value 50 gives points (0,0) and
        // (1,50).
        if (bean.getData().size() == 1) {
            axisValues1.add(new AxisValue(0).setLabel("0"));
            pointValueList1.add(new PointValue(0, 0));
            axisValues1.add(new AxisValue(1).setLabel(bean.getData().get(0).get(0).getValue()));
            pointValueList1.add(new PointValue(1, Float.valueOf(bean.getData().get(0).get(1).getValue())));
            maxY = Float.valueOf(bean.getData().get(0).get(1).getValue());
        } else {
            for (int i = 0; i < bean.getData().size(); i++) {
                // Each label comes from index 0 and each value from index 1 of the row, as in the
                // other charts.
                axisValues1.add(new AxisValue(i).setLabel(bean.getData().get(i).get(0).getValue()));
                pointValueList1.add(new PointValue(i, Float.valueOf(bean.getData().get(i).get(1).getValue())));
                if (Float.valueOf(bean.getData().get(i).get(1).getValue()) > maxY) {
                    maxY = Float.valueOf(bean.getData().get(i).get(1).getValue());
                }
            }
        }

        Line line = new Line(pointValueList1);
        // Value labels show only for a selected point.
        line.setHasLabelsOnlyForSelected(true);
        line.setColor(getResources().getColor(R.color.line_blue));//设置线的颜色
        line.setHasPoints(false);//设置点是否是圆点。
        lines.add(line);
        LineChartData data = new LineChartData(lines);
        Axis axisBottom = new Axis();
        axisBottom.setHasTiltedLabels(true);
        // Bottom axis labels are tilted, limited to 8 characters and drawn with a separation line.
        axisBottom.setHasSeparationLine(true);
        axisBottom.setMaxLabelChars(8);
        axisBottom.setTextSize(8);
        axisBottom.setTextColor(getResources().getColor(R.color.new_grey2));
        axisBottom.setValues(axisValues1);
        data.setAxisXBottom(axisBottom);

        // The Y axis label width is the length of the formatted maximum plus 2; if getFormatInt
        // gives "12345", labels get 7 characters.
        String formatInt = ZjUtils.getFormatInt(maxY) + "";
        data.setAxisYLeft(new Axis().setMaxLabelChars(formatInt.length() + 2));
        chartLine.setZoomType(ZoomType.HORIZONTAL);
        chartLine.setLineChartData(data);
        // Same drag handling as the column charts, so a horizontal drag on the line chart is not
        // taken over by the ScrollView.
        chartLine.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                int action = e.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastX = e.getX();
                }
                if (action == MotionEvent.ACTION_MOVE) {
                    if (Math.abs(e.getX() - mLastX) > 20) {
                        my_scrollview.
                                requestDisallowInterceptTouchEvent(true);
                    }
                }

                if (action == MotionEvent.ACTION_UP) {
                    my_scrollview.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    /**
     * 初始化弹出窗
     */
    private void initPopupWindow() {
        //popuWindow时间
        selectOneTime = new SelectOneTime(getActivity());
        selectOneTime.setItemSelete();
        // The switch below matches the chosen text exactly, so these labels have to stay identical
        // to its case strings.
        List<String> mList = new ArrayList<>();
        mList.add("本周");
        mList.add("本月");
        mList.add("本季度");
        mList.add("今年");
        mList.add("自定义");
        selectOneTime.setDate(mList);
        selectOneTime.setDismiss(new SelectOneTime.onDismissListener() {
            @Override
            public void onDismiss(String date) {
                // Runs on every dismissal, even with no choice, to return the header item to its
                // closed look.
                setColorGlay(tv_sales_time);
                if (!StringUtils.isEmpty(date)) {
                    // Any preset choice clears the custom dates and resets viewtype to daily, so
                    // the previous custom range is not sent with the new datetype.
                    if (!"自定义".equals(date)) {
                        startdate = null;
                        enddate = null;
                        viewtype = 0;
                    }
                    switch (date) {
                        case "本周":
                            datetype = 1;
                            loadAllData();
                            tv_sales_time.setText(date);
                            break;
                        case "本月":
                            datetype = 2;
                            loadAllData();
                            tv_sales_time.setText(date);
                            break;
                        case "本季度":
                            datetype = 3;
                            loadAllData();
                            tv_sales_time.setText(date);
                            break;
                        case "今年":
                            // The whole year starts grouped by month (viewtype 2), which matches
                            // the month button that loadSalesData checks when datenum is over 90.
                            viewtype = 2;
                            datetype = 4;
                            loadAllData();
                            tv_sales_time.setText(date);
                            break;
                        case "自定义":
                            // Custom does not reload here. It waits for the calendar dialog to
                            // confirm a range, which also sets datetype 5.
                            showSelfTime();
                            break;
                    }
                }
            }
        });
        //popuWindow地市
        selectCitys = new SelectCitys(getActivity());
        selectCitys.setDismiss(new SelectCitys.dismissListener() {
            @Override
            public void onDismiss(AreaSection area, boolean b) {
                // The label is updated before the branch, so it shows the chosen area even while
                // the district picker is still open.
                setColorGlay(tv_sales_area);
                areaSection = area;
                tv_sales_area.setText(areaSection.getDepName());
                // When the flag is true the district picker opens with the current area and the
                // reload waits for onActivityResult; otherwise the chosen department id is applied
                // at once.
                if (b) {
                    Intent intent = new Intent(getActivity(), DistrictionSelectActivity.class);
                    intent.putExtra("DepartMentId", areaSection);
                    startActivityForResult(intent, REQUESTBUMEN);
                } else {
                    depid = areaSection.getDepartMentId();
                    loadAllData();
                }
            }
        });
    }

    /**
     * 显示自定义时间
     */
    private void showSelfTime() {
        // Opens the range picker; state changes and the reload happen only when the user confirms,
        // and cancelling leaves the filter unchanged.
        CalendarPickerDialog calendarPickerDialog = new CalendarPickerDialog(getActivity());
        calendarPickerDialog.setOnSureLisener(new CalendarPickerDialog.OnSureLisener() {
            @Override
            public void onSure(String start, String end) {
                // Both dates come straight from the picker and are sent with datetype 5.
                datetype = 5;
                // A new custom range starts with daily grouping; loadAllData's time response then
                // rebuilds the grouping buttons for its datenum.
                viewtype = 0;
                startdate = start;
                enddate = end;
                selectOneTime.setItemSelete();
                loadAllData();
                tv_sales_time.setText("自定义");
            }
        });
        calendarPickerDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTBUMEN) {
            if (resultCode == getActivity().RESULT_OK) {
                // Reads the chosen area from the result extras, then updates the label, depid and
                // all three sections.
                areaSection = (AreaSection) data.getExtras().getSerializable("areaSection");
                tv_sales_area.setText(areaSection.getDepName());
                depid = areaSection.getDepartMentId();
                loadAllData();
            }
        }
    }

    /**
     * Puts a header item back to its closed look: hides the overlay, greys the text and sets the
     * normal arrow. setBounds is needed because setCompoundDrawables draws the drawable with its
     * own bounds.
     */
    public void setColorGlay(TextView tv) {
        view_full.setVisibility(View.GONE);
        tv.setTextColor(getResources().getColor(R.color.new_grey1));
        Drawable drawable = getResources().getDrawable(R.drawable.img_little_normal);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Puts a header item into its open look: accent text, down arrow, and the overlay shown with
     * an animation while the popup is up.
     */
    public void setColorBlue(TextView tv) {
        tv.setTextColor(getResources().getColor(R.color.new_purple));
        Drawable drawable = getResources().getDrawable(R.drawable.img_little_down);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.popshow_anim2);
        view_full.setAnimation(animation);
        view_full.setVisibility(View.VISIBLE);
    }

    @Event(value = {R.id.ll_sales_district, R.id.ll_sales_time})
    private void seleteTitle(View v) {
        // Both header items highlight their text first and then show the matching popup anchored
        // at that text view; the popups' dismiss listeners undo the highlight through
        // setColorGlay.
        switch (v.getId()) {
            case R.id.ll_sales_district:
                setColorBlue(tv_sales_area);
                selectCitys.showPopup(tv_sales_area);
                break;
            case R.id.ll_sales_time:
                setColorBlue(tv_sales_time);
                selectOneTime.showPopup(tv_sales_time);
                break;
        }
    }

    @Event(value = R.id.rbtn_sales_money)
    private void salesMoney(View v) {
        // Switches the time section to sales amount: shows the line chart, hides the achievement
        // columns and rebinds the list in amount mode from the loaded bean, without a new request.
        ll_chart_line.setVisibility(View.VISIBLE);
        ll_chart_column1.setVisibility(View.GONE);
        tv_list_title_money.setText("销售金额(万元)");
        if (formsSalesAnalysisTimeBean.getDatalist() != null && formsSalesAnalysisTimeBean.getDatalist().size() > 0) {
            if (formsSalesAnalysisTimeBean.getDatalist().size() > 5) {
                tv_sales_look_more.setVisibility(View.VISIBLE);
                mlv_sales.setAdapter(new MyListAdapter(formsSalesAnalysisTimeBean.getDatalist(), true));
            } else {
                tv_sales_look_more.setVisibility(View.GONE);
                mlv_sales.setAdapter(new MyListAdapter(formsSalesAnalysisTimeBean.getDatalist(), true));
            }
            ll_time_sales_money.setVisibility(View.VISIBLE);
        } else {
            tv_sales_look_more.setVisibility(View.GONE);
            ll_time_sales_money.setVisibility(View.GONE);
        }
    }

    @Event(value = R.id.rbtn_achieving_rate)
    private void achievingRate(View v) {
        // Switches the time section to achievement rate: shows the column chart and rebinds the
        // same datalist with isSalesMoney false, so rows show proportion with "%".
        ll_chart_line.setVisibility(View.GONE);
        ll_chart_column1.setVisibility(View.VISIBLE);
        tv_list_title_money.setText("达成率");
        if (formsSalesAnalysisTimeBean.getDatalist() != null && formsSalesAnalysisTimeBean.getDatalist().size() > 0) {
            if (formsSalesAnalysisTimeBean.getDatalist().size() > 5) {
                tv_sales_look_more.setVisibility(View.VISIBLE);
                mlv_sales.setAdapter(new MyListAdapter(formsSalesAnalysisTimeBean.getDatalist(), false));
            } else {
                tv_sales_look_more.setVisibility(View.GONE);
                mlv_sales.setAdapter(new MyListAdapter(formsSalesAnalysisTimeBean.getDatalist(), false));
            }
            ll_time_sales_money.setVisibility(View.VISIBLE);
        } else {
            tv_sales_look_more.setVisibility(View.GONE);
            ll_time_sales_money.setVisibility(View.GONE);
        }
    }

    @Event(value = R.id.tv_sales_look_more)//时间列表，查看更多
    private void salesLookMore(View v) {
        // Passes the full datalist, the current mode and the header percentage to the detail
        // screen, so the detail screen can show the rows that the 5-row list leaves out.
        Intent intent = new Intent(getActivity(), FormsSalesAnalysisTimeDetailActivity.class);
        intent.putExtra("dataList", formsSalesAnalysisTimeBean.getDatalist());
        if (rbtn_sales_money.isChecked()) {
            intent.putExtra("isSalesMoney", true);
        } else {
            intent.putExtra("isSalesMoney", false);
        }
        intent.putExtra("arrive_percent", formsSalesAnalysisBean.getTaskperent());
        getActivity().startActivity(intent);
    }

    /**
     * 按日统计
     */
    @Event(value = R.id.radioButtonOne)
    private void radioButtonOne(View v) {
        // Day grouping; only the time section reloads, and false keeps the grouping buttons as
        // they are.
        viewtype = 0;
        loadSalesData(false);
    }

    /**
     * 按周统计
     */
    @Event(value = R.id.radioButtonTwo)
    private void radioButtonTwo(View v) {
        // Week grouping; only the time section reloads.
        viewtype = 1;
        loadSalesData(false);
    }

    /**
     * 按月统计（“周”按钮隐藏时按周统计）
     */
    @Event(value = R.id.radioButtonThree)
    private void radioButtonThree(View v) {
        // The third button is labelled "月" when the week button is visible and "周" when it is
        // hidden (see loadSalesData), so its viewtype follows that label.
        if (radioButtonTwo.getVisibility() == View.VISIBLE) {
            viewtype = 2;
        } else {
            viewtype = 1;
        }
        loadSalesData(false);
    }

    @Event(value = R.id.rbtn_sales_money2)
    private void salesMoney2(View v) {
        // Switches the area section to sales: shows the pie or column chart and labels the columns
        // amount and share; the list comes from salelist and shows perent.
        ll_pie_and_column.setVisibility(View.VISIBLE);
        ll_column_3.setVisibility(View.GONE);
        tv_list_value2.setText("销售额(万元)");
        tv_list_value3.setText("占比");
        if (formsSalesAnalysisAreaBean.getSalelist() != null && formsSalesAnalysisAreaBean.getSalelist().size() > 0) {
            if (formsSalesAnalysisAreaBean.getSalelist().size() > 5) {
                tv_sales_ares_look_more.setVisibility(View.VISIBLE);
                mlv_ares_sales.setAdapter(new MyListAdapter2(formsSalesAnalysisAreaBean.getSalelist(), true));
            } else {
                tv_sales_ares_look_more.setVisibility(View.GONE);
                mlv_ares_sales.setAdapter(new MyListAdapter2(formsSalesAnalysisAreaBean.getSalelist(), true));
            }
            tv_form_title.setVisibility(View.VISIBLE);
        } else {
            tv_sales_ares_look_more.setVisibility(View.GONE);
            tv_form_title.setVisibility(View.GONE);
        }
    }

    @Event(value = R.id.rbtn_achieving_rate2)
    private void achievingRate2(View v) {
        // Switches the area section to achievement: shows the achievement chart and rebinds from
        // tasklist with the flag false, so the third column shows proportion.
        ll_pie_and_column.setVisibility(View.GONE);
        ll_column_3.setVisibility(View.VISIBLE);
        tv_list_value2.setText("销售指标(万元)");
        tv_list_value3.setText("达成率");
        if (formsSalesAnalysisAreaBean.getTasklist() != null && formsSalesAnalysisAreaBean.getTasklist().size() > 0) {
            if (formsSalesAnalysisAreaBean.getTasklist().size() > 5) {
                tv_sales_ares_look_more.setVisibility(View.VISIBLE);
                mlv_ares_sales.setAdapter(new MyListAdapter2(formsSalesAnalysisAreaBean.getTasklist(), false));
            } else {
                tv_sales_ares_look_more.setVisibility(View.GONE);
                mlv_ares_sales.setAdapter(new MyListAdapter2(formsSalesAnalysisAreaBean.getTasklist(), false));
            }
            tv_form_title.setVisibility(View.VISIBLE);
        } else {
            tv_sales_ares_look_more.setVisibility(View.GONE);
            tv_form_title.setVisibility(View.GONE);
        }
    }

    @Event(value = R.id.tv_sales_ares_look_more)//区域列表，查看更多
    private void areaLookMore(View v) {
        // Passes the whole area bean and the current mode so the detail screen can pick salelist
        // or tasklist itself.
        Intent intent = new Intent(getActivity(), FormsSalesAnalysisAreaDetailActivity.class);
        intent.putExtra("formsSalesAnalysisAreaBean", formsSalesAnalysisAreaBean);
        if (rbtn_sales_money2.isChecked()) {
            intent.putExtra("isSalesMoney", true);
        } else {
            intent.putExtra("isSalesMoney", false);
        }
        getActivity().startActivity(intent);
    }

    /**
     * Lists time rows for the time section, showing at most the first 5; isSalesMoney chooses
     * between amount and proportion for the value column.
     */
    private class MyListAdapter extends BaseAdapter {
        private ArrayList<FormsSalesChildBean> nmDataList;
        private boolean isSalesMoney;

        public MyListAdapter(ArrayList<FormsSalesChildBean> nmDataList, boolean isSalesMoney) {
            this.nmDataList = nmDataList;
            this.isSalesMoney = isSalesMoney;
        }

        @Override
        public int getCount() {
            // Capping the count at 5 limits the rows on screen while getItem still reaches the
            // full list; the look-more link leads to the rest.
            if (nmDataList.size() > 5) {
                return 5;
            } else {
                return nmDataList.size();
            }
        }

        @Override
        public Object getItem(int i) {
            return nmDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MyViewHolder holder = null;
            // Row views are reused through the holder stored in the view tag, so findViewById runs
            // only once per inflated row.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_forms_analysis_list, null);
                holder = new MyViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (MyViewHolder) view.getTag();
            }
            // Datetime strings of 10 or more characters are cut to their first 10; for example a
            // 19-character value keeps characters 0..9, while shorter values are shown unchanged.
            if (nmDataList.get(i).getDatetime().length() > 9) {
                holder.tv_time.setText(nmDataList.get(i).getDatetime().substring(0, 10));
            } else {
                holder.tv_time.setText(nmDataList.get(i).getDatetime());
            }
            if (isSalesMoney) {
                // Amounts go through ZjUtils.getFormatPrice, and proportions get the same
                // formatting plus "%".
                holder.tv_value.setText(ZjUtils.getFormatPrice(nmDataList.get(i).getAmount()));
            } else {
                holder.tv_value.setText(ZjUtils.getFormatPrice(nmDataList.get(i).getProportion()) + "%");
            }
            return view;
        }

        private class MyViewHolder {
            private TextView tv_time, tv_value;

            public MyViewHolder(View view) {
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_value = (TextView) view.findViewById(R.id.tv_value);
            }
        }
    }

    /**
     * Lists department rows for the area section, at most 5: name, amount, and a percentage column
     * taken from perent when isPercent is true and from proportion otherwise.
     */
    private class MyListAdapter2 extends BaseAdapter {
        private ArrayList<FormsSalesChildBean> nmDataList;
        private boolean isPercent;

        public MyListAdapter2(ArrayList<FormsSalesChildBean> nmDataList, boolean isPercent) {
            this.nmDataList = nmDataList;
            this.isPercent = isPercent;
        }

        @Override
        public int getCount() {
            // Same 5-row cap as MyListAdapter; the look-more link shows the full list.
            if (nmDataList.size() > 5) {
                return 5;
            } else {
                return nmDataList.size();
            }
        }

        @Override
        public Object getItem(int i) {
            return nmDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MyViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_forms_analysis_list2, null);
                holder = new MyViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (MyViewHolder) view.getTag();
            }
            // The first column shows the department name in a view with the id tv_time, which this
            // row layout shares with the time list.
            holder.tv_time.setText(nmDataList.get(i).getDepartmentname());
            holder.tv_value.setText(ZjUtils.getFormatPrice(nmDataList.get(i).getAmount()));
            if (isPercent) {
                holder.tv_value2.setText(ZjUtils.getFormatPrice(nmDataList.get(i).getPerent()) + "%");
            } else {
                holder.tv_value2.setText(ZjUtils.getFormatPrice(nmDataList.get(i).getProportion()) + "%");
            }
            return view;
        }

        private class MyViewHolder {
            private TextView tv_time, tv_value, tv_value2;

            public MyViewHolder(View view) {
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_value = (TextView) view.findViewById(R.id.tv_value);
                tv_value2 = (TextView) view.findViewById(R.id.tv_value2);
            }
        }
    }

    private class MyGridAdapter extends BaseAdapter {
        /**
         * Legend for the pie: one entry per data row, with colorList filled in the same order by
         * drawPieChart so that index i gives the row's slice color.
         */
        private ArrayList<ArrayList<AnalysisChartDataItemBean>> nameList;
        private ArrayList<Integer> colorList;
        private LayoutInflater layoutInflater;

        public MyGridAdapter(ArrayList<ArrayList<AnalysisChartDataItemBean>> makelist, ArrayList<Integer> colorList) {
            this.nameList = makelist;
            this.colorList = colorList;
            // LayoutInflater.from is static, so calling it through the field before assignment
            // still works and stores the inflater.
            layoutInflater = layoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return nameList.size();
        }

        @Override
        public Object getItem(int i) {
            return nameList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call inflates a new item view with no reuse; the name text is set only when the
            // row's label at index 0 is non-null, and it shows the label followed by the value.
            View itemView = null;
            if (layoutInflater != null) {
                itemView = layoutInflater.inflate(R.layout.item_name_color, null);
                TextView colorview = (TextView) itemView.findViewById(R.id.tv_color);
                TextView nameview = (TextView) itemView.findViewById(R.id.tv_name);
                colorview.setBackgroundColor(colorList.get(i));
                if (nameList.get(i).get(0).getValue() != null) {
                    nameview.setText(nameList.get(i).get(0).getValue() + " " + nameList.get(i).get(1).getValue());
                }
            }
            return itemView;
        }

    }

}
