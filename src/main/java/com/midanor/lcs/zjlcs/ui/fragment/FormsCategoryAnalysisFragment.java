/*
 * Shows a category sales analysis screen with three parts: a summary header, a time-based line
 * chart with a two-part table, and a category share pie chart with a ranked list. The filter
 * popups for time range, area and categories update shared fields (datetype, viewtype, startTime,
 * endTime, departMentId, categoryList) and then call getAllDate. getAllDate rebuilds the category
 * JSON array and fires three Api requests, and their listeners fill the views. The measure radio
 * groups reload only their own section, and the tabs reload only the time section. All requests
 * share one LoadingDailog, and the load-more links pass the same filter fields to detail
 * activities.
 */
package com.midanor.lcs.zjlcs.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.myandroid.mydatepickerdialoglibray.CalendarPickerDialog;
import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataItemBean;
import com.midanor.lcs.zjlcs.bean.AreaSection;
import com.midanor.lcs.zjlcs.bean.CategoryStatForDepBean;
import com.midanor.lcs.zjlcs.bean.CategoryStatForDepChildBean;
import com.midanor.lcs.zjlcs.bean.VarietyAnalysisBean;
import com.midanor.lcs.zjlcs.bean.VarietyDate;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.CategoryAnalysisTimeInfoActivity;
import com.midanor.lcs.zjlcs.ui.CategoryStatForDepInfoActivity;
import com.midanor.lcs.zjlcs.ui.DistrictionSelectActivity;
import com.midanor.lcs.zjlcs.ui.ExcelUtils;
import com.midanor.lcs.zjlcs.ui.base.BaseFragment;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.view.NoscrollListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.SelectCategory;
import com.midanor.lcs.zjlcs.util.SelectCitys;
import com.midanor.lcs.zjlcs.util.SelectOneTime;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Fragment whose views are bound by xUtils injection in onCreateView. The request listeners below
 * write straight into these views and into the list fields, so the fields must be set up before
 * any response arrives.
 */
public class FormsCategoryAnalysisFragment extends BaseFragment
{

    /**
     * Request code for DistrictionSelectActivity. onActivityResult compares against it before
     * taking the chosen area from the result.
     */
    private static final int REQUESTBUMEN = 35;

    /**
     * 品类占比饼图
     */
    @ViewInject(R.id.chart_pie_category)
    private PieChartView chart_pie_category;

    /**
     * Legend grid for the pie chart. MyGridAdapter pairs each report row with the colour drawn for
     * it.
     */
    @ViewInject(R.id.mgv_color_name)
    private MyGridView mgv_color_name;

    /**
     * Shown in place of the pie chart and its legend when the report has no rows.
     */
    @ViewInject(R.id.tv_pie_nodata)
    private TextView tv_pie_nodata;

    /**
     * Ranked category list. MyCategoryAdapter caps it at five rows.
     */
    @ViewInject(R.id.category_listView)
    private NoscrollListView category_listView;

    /**
     * Link to CategoryStatForDepInfoActivity. MyCategoryAdapter.getCount makes it visible only
     * when there are more than five rows.
     */
    @ViewInject(R.id.text_loadmore_category)
    private TextView text_loadmore_category;

    /**
     * Measure selector for the pie and list section. Its checked id sets dir_category.
     */
    @ViewInject(R.id.rg_time_selected2)
    private RadioGroup rg_time_selected2;


    /**********
     * 筛选条件
     **********/
    @ViewInject(R.id.tv_sales_category)
    private TextView tv_sales_category;

    /**
     * Overlay that setColorBlue shows with an animation when a filter popup opens and setColorGlay
     * hides when the popup closes.
     */
    @ViewInject(R.id.view_full)
    private View view_full;

    /**
     * tab
     */
    @ViewInject(R.id.mSegmentedGroup)
    private SegmentedGroup mSegmentedGroup;

    /**
     * The three tab buttons set viewtype to "0", "1" or "2" on click. The time response with
     * isLoadTab true checks, hides or relabels them according to the returned datenum.
     */
    @ViewInject(R.id.radioButtonOne)
    private RadioButton radioButtonOne;

    @ViewInject(R.id.radioButtonTwo)
    private RadioButton radioButtonTwo;

    @ViewInject(R.id.radioButtonThree)
    private RadioButton radioButtonThree;

    /**
     * Shows the startdate~enddate range returned by the header request.
     */
    @ViewInject(R.id.calendar_month)
    private TextView calendar_month;

    /**
     * X position of the last ACTION_DOWN on the line chart. On ACTION_MOVE it is compared with the
     * current X to tell whether the drag is horizontal.
     */
    private float mLastX = 0f;

    /***************
     * 品类占比
     ********************/
    @ViewInject(R.id.category_title)
    private TextView category_title;

    /**
     * Left table column: a header cell followed by the first (time) cell of each data row.
     */
    @ViewInject(R.id.listView_wine_left)
    private NoscrollListView listView_wine_left;

    /**
     * Right table columns: the header names with a unit suffix, then each data row without its
     * first cell.
     */
    @ViewInject(R.id.listView_wine_right)
    private NoscrollListView listView_wine_right;

    /**
     * Legend grid for the line chart. It lists only the headers that were given a line.
     */
    @ViewInject(R.id.mgv_time_color_name)
    private MyGridView mgv_time_color_name;

    /**
     * Measure selector for the time section. Its checked id sets dir_time.
     */
    @ViewInject(R.id.rg_time_selected)
    private RadioGroup rg_time_selected;

    /**
     * Formatted total amount from the header request.
     */
    @ViewInject(R.id.sales_saleamount_tv)
    private TextView sales_saleamount_tv;

    /**
     * Formatted total count from the header request.
     */
    @ViewInject(R.id.sales_salenum_tv)
    private TextView sales_salenum_tv;

    /**
     * Outer scroll container. The line chart's touch listener stops it from taking horizontal
     * drags.
     */
    @ViewInject(R.id.scroll_category)
    private ScrollView scroll_category;

    /**
     * Link to CategoryAnalysisTimeInfoActivity. MyDataAdapter.getCount shows it when a table half
     * has more than six rows, counting the header.
     */
    @ViewInject(R.id.text_loadmore)
    private TextView text_loadmore;

    /**
     * Shown in place of the line chart and its legend when the time response has no data rows.
     */
    @ViewInject(R.id.tv_wine_line_nodata)
    private TextView tv_wine_line_nodata;

    /**
     * Line chart filled by initChartDate from the time response.
     */
    @ViewInject(R.id.wine_chart_line)
    private LineChartView wineCharLine;

    /**
     * Area picked from SelectCitys or returned by DistrictionSelectActivity. It is null until
     * then, and while null getAllDate leaves departMentId unchanged.
     */
    AreaSection areaSection;
    /**
     * Adapter bound once in initViewDate; each category response swaps its list through refersh.
     */
    private MyCategoryAdapter categoryAdapter;
    /**
     * Rows for the ranked list. Each successful category response replaces this reference with the
     * bean's list.
     */
    private ArrayList<CategoryStatForDepChildBean> category_list;
    /**
     * Category ids sent with every request. getAllDate rebuilds it from categoryList, and the
     * load-more links pass its text to the detail activities.
     */
    JSONArray jsonArray;
    /**
     * Row lists for the left table half, cleared and rebuilt by soltDate.
     */
    private List<List<VarietyDate>> left_list;
    private List<List<VarietyDate>> right_list;
    /**
     * One dialog created on first use and shared by all three request methods.
     */
    private LoadingDailog mLoadingDailog;
    /**
     * Pie legend adapter, replaced on every pie redraw.
     */
    private MyGridAdapter myGridAdapter;
    /**
     * Line legend adapter, replaced on every chart redraw.
     */
    private MyLineGridAdapter myTimeGridAdapter;
    /**
     * Popups for category, area and preset time choice, created in initPopupWindow. Each has a
     * dismiss listener that writes the filter fields and reloads.
     */
    SelectCategory selectCategory;
    SelectCitys selectCitys;
    SelectOneTime selectOneTime;
    /**
     * Root view inflated in onCreateView, which xUtils injects into.
     */
    private View view;

    /**
     * Ids chosen in the category popup. An id of -1 stays in this list but is left out of
     * jsonArray.
     */
    List<Integer> categoryList = new ArrayList<>();
    /**
     * Period code sent to every request. The preset popup entries set 1 to 4 in list order, and a
     * confirmed custom range sets 5.
     */
    private int datetype = 1;
    /**
     * Range ends sent with every request. Only showSelfTime replaces them, so preset periods send
     * whatever values these hold at the time.
     */
    private String startTime = "2017-1-1";
    private String endTime = "2017-1-1";
    /**
     * Measure code per section, set by the radio groups. "1" and "16" give the 件 (pieces) unit
     * label, and any other value gives 万元 (ten thousand yuan).
     */
    private String dir_time = "2";
    private String dir_category = "2";
    /**
     * Granularity code for the time section. The tabs, the preset periods and the custom picker
     * all set it.
     */
    private String viewtype = "0";
    /**
     * Department id sent with every request. getAllDate fills it from areaSection and falls back
     * to "0".
     */
    String departMentId = "";

    /**
     * Injection must run first because every later step uses the bound views. initViewDate creates
     * the lists and the category adapter before getAllDate starts the requests whose responses
     * fill them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_category_analysis, null);
        x.view().inject(this, view);
        initPopupWindow();
        initViewDate();
        // The first load passes false, so the tabs keep their layout state.
        getAllDate(false);
        // The radio listeners are attached after the first load starts. Attaching a listener does
        // not fire it for the current checked state, so this adds no extra request.
        radioGroupOnClick();
        return view;
    }

    /**
     * Creates empty table lists and binds the category adapter to an empty list, so getCount has a
     * list to read before any response arrives.
     */
    private void initViewDate()
    {
        left_list = new ArrayList<>();
        right_list = new ArrayList<>();
        category_list = new ArrayList<>();
        categoryAdapter = new MyCategoryAdapter(category_list);
        category_listView.setAdapter(categoryAdapter);
    }

    /**
     * Reloads all three sections with the current filters. isLoadTab goes only to the time
     * request, where true lets the returned datenum reconfigure the tabs.
     */
    private void getAllDate(boolean isLoadTab)
    {
        if (areaSection != null)
        {
            // String concatenation turns the section's id into text whatever its type.
            departMentId = "" + areaSection.getDepartMentId();
        }
        // An empty id, which is what happens when no area has been chosen yet, is sent as "0".
        if (StringUtils.isEmpty(departMentId))
        {
            departMentId = "0";
        }
        // A fresh array on each call. Ids of -1 are skipped, so categoryList [-1, 4, 9] gives [4,
        // 9], and a selection of only -1 sends an empty array.
        jsonArray = new JSONArray();
        for (int i = 0; i < categoryList.size(); i++)
        {
            if (categoryList.get(i) != -1)
            {
                jsonArray.put(categoryList.get(i));
            }
        }
        // The three requests run independently. Each of their listeners dismisses the shared
        // dialog if it is showing.
        getHeaderDate();
        getTimeDimensnoalityDate(isLoadTab);
        getCategoryDimensnoalityDate();
    }

    /**
     * Requests the time-series stats for the current filters and dir_time. On success soltDate
     * fills the line chart, its legend and both table halves.
     */
    public void getTimeDimensnoalityDate(final boolean isLoadTab)
    {
        // The dialog is created once on first use and then reused.
        if (mLoadingDailog == null)
        {
            mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
        }
        mLoadingDailog.show();
        Api.getcategorystat(AppContext.getAppContext(), datetype, viewtype, startTime, endTime, departMentId, dir_time, jsonArray, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                if (mLoadingDailog.isShowing())
                    mLoadingDailog.dismiss();
                try
                {
                    if (TextUtils.isEmpty(response.toString()))
                    {
                        return;
                    }
                    String result = response.getString("result");
                    // A result of "107" shows the server's descr and calls ZjUtils.ExitAndtoLogin.
                    // Any other value except "0" only shows descr, and "0" continues to the data.
                    if (result.equals("107"))
                    {
                        ToastUtil.showMessage(AppContext.getAppContext(), response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                    }
                    else if (!result.equals("0"))
                    {
                        ToastUtil.showMessage(AppContext.getAppContext(), response.getString("descr"));
                    }
                    else
                    {
                        // The chart payload is a JSON string under "recode" and is parsed into the
                        // bean separately from the envelope.
                        VarietyAnalysisBean bean = MyJsonUtils.jsonToBean(response.getString("recode"), VarietyAnalysisBean.class);
                        soltDate(bean);
                        // Tab setup by datenum: below 7 the tabs are hidden with the first
                        // checked, and above 90 the second is shown and the third, labelled 月
                        // (month), is checked. From 30 to 90 the second is shown with the first
                        // checked, and from 7 to 29 the second is hidden and the third is labelled
                        // 周 (week). Example: datenum 90 fails the above-90 test and lands in the
                        // 30-to-90 branch.
                        if (isLoadTab)
                        {
                            mSegmentedGroup.setVisibility(View.VISIBLE);
                            int datenum = response.getInt("datenum");
                            if (datenum < 7)
                            {
                                // Only the button states change here. viewtype keeps its current
                                // value until a tab is clicked.
                                radioButtonOne.setChecked(true);
                                mSegmentedGroup.setVisibility(View.INVISIBLE);
                            }
                            else if (datenum > 90)
                            {
                                radioButtonTwo.setVisibility(View.VISIBLE);
                                radioButtonThree.setText("月");
                                radioButtonThree.setChecked(true);
                            }
                            else if (datenum >= 30)
                            {
                                radioButtonOne.setChecked(true);
                                radioButtonTwo.setVisibility(View.VISIBLE);
                                radioButtonThree.setText("月");
                            }
                            else
                            {
                                radioButtonTwo.setVisibility(View.GONE);
                                radioButtonThree.setText("周");
                                radioButtonOne.setChecked(true);
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    ToastUtil.showMessage(AppContext.getAppContext(), "查找失败！");
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError e)
            {
                // A network error shows a toast and closes the shared dialog if it is still
                // showing.
                ToastUtil.showMessage(getActivity(), "网络异常");
                if (mLoadingDailog.isShowing())
                    mLoadingDailog.dismiss();
            }
        });
    }

    /**
     * Requests per-category stats for dir_category and fills the pie chart, its legend and the
     * ranked list. Unlike the time request, the whole response is parsed into the bean.
     */
    public void getCategoryDimensnoalityDate()
    {
        if (mLoadingDailog == null)
        {
            mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");
        }
        mLoadingDailog.show();
        Api.getcategorystatfordep(AppContext.getAppContext(), datetype, startTime, endTime, departMentId, dir_category, jsonArray, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                if (mLoadingDailog.isShowing())
                    mLoadingDailog.dismiss();
                try
                {
                    if (TextUtils.isEmpty(response.toString()))
                    {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107"))
                    {
                        ToastUtil.showMessage(AppContext.getAppContext(), response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                    }
                    else if (!result.equals("0"))
                    {
                        ToastUtil.showMessage(AppContext.getAppContext(), response.getString("descr"));
                    }
                    else
                    {
                        CategoryStatForDepBean bean = MyJsonUtils.jsonToBean(response.toString(), CategoryStatForDepBean.class);
                        drawPieChart(bean);
                        // From here the adapter works on the bean's own list, not the one created
                        // in initViewDate.
                        category_list = bean.getDatainfo();
                        // The title unit follows dir_category: "1" and "16" give 件 (pieces), and
                        // any other value gives 万元.
                        if (!"1".equals(dir_category) && !"16".equals(dir_category))
                        {
                            category_title.setText("销售额（万元）");
                        }
                        else
                        {
                            category_title.setText("销售额（件）");
                        }
                        categoryAdapter.refersh(category_list);
                        // The pie chart and legend are shown only when the report has at least one
                        // row. Otherwise the no-data text replaces them.
                        if (bean != null && bean.getReport().getData().size() > 0)
                        {
                            chart_pie_category.setVisibility(View.VISIBLE);
                            mgv_color_name.setVisibility(View.VISIBLE);
                            tv_pie_nodata.setVisibility(View.GONE);
                        }
                        else
                        {
                            chart_pie_category.setVisibility(View.GONE);
                            mgv_color_name.setVisibility(View.GONE);
                            tv_pie_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                }
                catch (JSONException e)
                {
                    ToastUtil.showMessage(AppContext.getAppContext(), "查找失败！");
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError e)
            {
                ToastUtil.showMessage(getActivity(), "网络异常");
                if (mLoadingDailog.isShowing())
                    mLoadingDailog.dismiss();
            }
        });
    }

    /**
     * 时间维度表格：左侧为时间列，右侧为各品类数据
     */
    private void soltDate(VarietyAnalysisBean bean)
    {
        // Both lists are cleared first, so a response with no rows leaves both table halves empty.
        left_list.clear();
        right_list.clear();
        // Example: with headers [A, B], row [1月, 5, 7] and dir_time "2", the left rows are [时间],
        // [1月] and the right rows are [A（万元）, B（万元）], [5, 7].
        if (bean != null && bean.getData().size() > 0)
        {
            tv_wine_line_nodata.setVisibility(View.GONE);
            wineCharLine.setVisibility(View.VISIBLE);
            mgv_time_color_name.setVisibility(View.VISIBLE);
            initChartDate(wineCharLine, bean);

            List<VarietyDate> leftHeader = new ArrayList<>();
            leftHeader.add(new VarietyDate("时间"));
            left_list.add(leftHeader);
            for (int i = 0; i < bean.getData().size(); i++)
            {
                List<VarietyDate> leftRow = new ArrayList<>();
                leftRow.add(bean.getData().get(i).get(0));
                left_list.add(leftRow);
            }

            List<VarietyDate> rightHeader = new ArrayList<>();
            for (int i = 0; i < bean.getHeaders().size(); i++)
            {
                // The unit suffix follows dir_time the same way the category title follows
                // dir_category.
                if (!"1".equals(dir_time) && !"16".equals(dir_time))
                {
                    rightHeader.add(new VarietyDate(bean.getHeaders().get(i) + "（万元）"));
                }
                else
                {
                    rightHeader.add(new VarietyDate(bean.getHeaders().get(i) + "（件）"));
                }
            }
            right_list.add(rightHeader);
            for (int i = 0; i < bean.getData().size(); i++)
            {
                List<VarietyDate> rightRow = new ArrayList<>();
                for (int j = 0; j < bean.getData().get(i).size(); j++)
                {
                    // Column 0 is the time label already placed in the left half, so the right
                    // half takes only columns 1 onward.
                    if (j != 0)
                    {
                        rightRow.add(bean.getData().get(i).get(j));
                    }
                }
                right_list.add(rightRow);
            }
            // New adapters are built on each call rather than refreshed. Their getCount also sets
            // the visibility of text_loadmore.
            listView_wine_left.setAdapter(new MyDataAdapter(getActivity(), left_list));
            listView_wine_right.setAdapter(new MyDataAdapter(getActivity(), right_list));
            // Returning here skips the no-data branch below.
            return;
        }
        // With no rows, both halves get adapters over the empty lists, and the chart and its
        // legend give way to the no-data text.
        listView_wine_left.setAdapter(new MyDataAdapter(getActivity(), left_list));
        listView_wine_right.setAdapter(new MyDataAdapter(getActivity(), right_list));
        wineCharLine.setVisibility(View.GONE);
        mgv_time_color_name.setVisibility(View.GONE);
        tv_wine_line_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * 折线图，最多绘制前7个品类
     */
    private void initChartDate(LineChartView chartView, VarietyAnalysisBean bean)
    {
        List<Integer> colorList = new ArrayList<>();
        List<Line> lines = new ArrayList<>();
        List<AxisValue> axisValues = new ArrayList<>();
        // Each data row's first cell becomes the X label at index i, so X positions follow row
        // order.
        for (int i = 0; i < bean.getData().size(); i++)
        {
            axisValues.add(new AxisValue(i).setLabel(bean.getData().get(i).get(0).getValue()));
        }
        for (int i = 0; i < bean.getHeaders().size(); i++)
        {
            // Header i is drawn from column i + 1 of every row, because column 0 holds the time
            // label. With 10 headers only columns 1 to 7 become lines, and colorList holds 7
            // colours.
            if (i < 7)
            {
                List<PointValue> values = new ArrayList<>();
                // The colour comes from the chart library's palette and is also stored for the
                // legend, so legend item i matches line i.
                int nextColor = ChartUtils.nextColor();
                colorList.add(nextColor);
                for (int j = 0; j < bean.getData().size(); j++)
                {
                    Log.v("PointValuess", ">>>>");
                    // Each cell value must parse as a float to become a point's Y value.
                    values.add(new PointValue(j, Float.valueOf(bean.getData().get(j).get(i + 1).getValue())));
                }
                Line line = new Line(values);
                // Values are labelled only on the selected point, points are not drawn, and lines
                // are kept thin.
                line.setHasLabelsOnlyForSelected(true);
                line.setStrokeWidth(1);
                line.setColor(nextColor);
                line.setHasPoints(false);
                lines.add(line);
            }
        }
        LineChartData data = new LineChartData(lines);
        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(true);
        // Tilted, small X labels of at most 10 characters keep long time labels from crowding the
        // axis.
        axisX.setMaxLabelChars(10);
        axisX.setTextSize(6);
        axisX.setTextColor(getResources().getColor(R.color.black));
        axisX.setValues(axisValues);
        data.setAxisXBottom(axisX);
        data.setAxisYLeft(new Axis().setMaxLabelChars(5));
        // Zoom is horizontal only, so the user stretches and pans along time while the Y range
        // stays.
        chartView.setZoomType(ZoomType.HORIZONTAL);
        chartView.setLineChartData(data);
        // 横向滑动图表时阻止外层ScrollView拦截事件
        chartView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN)
                {
                    mLastX = event.getX();
                }
                // The 10-pixel threshold leaves taps and vertical drags to the outer ScrollView.
                if (action == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mLastX) > 10f)
                {
                    scroll_category.requestDisallowInterceptTouchEvent(true);
                }
                if (action == MotionEvent.ACTION_UP)
                {
                    // The ScrollView is allowed to intercept again on release, so the page scrolls
                    // normally afterwards.
                    scroll_category.requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event to the chart's own zoom and scroll handling.
                return false;
            }
        });
        // The legend gets every header but only one colour per drawn line, so MyLineGridAdapter
        // shows only the charted headers.
        myTimeGridAdapter = new MyLineGridAdapter(bean.getHeaders(), colorList);
        mgv_time_color_name.setAdapter(myTimeGridAdapter);
    }

    /**
     * Builds pie slices from report rows, where column 0 holds the name and column 1 the value.
     * The legend adapter is then bound to the same rows.
     */
    private void drawPieChart(CategoryStatForDepBean bean)
    {
        ArrayList<SliceValue> values = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();
        // The sum of all values is the denominator for each slice's percentage.
        float total = 0f;
        for (int i = 0; i < bean.getReport().getData().size(); i++)
        {
            total += Float.valueOf(bean.getReport().getData().get(i).get(1).getValue());
        }
        for (int i = 0; i < bean.getReport().getData().size(); i++)
        {
            int nextColor = ChartUtils.nextColor();
            colorList.add(nextColor);
            SliceValue sliceValue = new SliceValue(Float.valueOf(bean.getReport().getData().get(i).get(1).getValue()), nextColor);
            // A zero total labels every slice 占0.0% instead of dividing by zero.
            if (total == 0f)
            {
                sliceValue.setLabel(bean.getReport().getData().get(i).get(0).getValue() + " " + bean.getReport().getData().get(i).get(1).getValue() + " 占0.0%");
            }
            else
            {
                // Example: values 30 and 70 give a total of 100, so the first label ends with 占
                // plus getFormatPrice(30.0) plus %.
                sliceValue.setLabel(bean.getReport().getData().get(i).get(0).getValue() + " " + bean.getReport().getData().get(i).get(1).getValue() + " 占"
                        + ZjUtils.getFormatPrice(Float.valueOf(bean.getReport().getData().get(i).get(1).getValue()) * 100f / total) + "%");
            }
            // Zero-value rows get no slice, but their colour stays in colorList, so legend row i
            // still matches colour i.
            if (Float.valueOf(bean.getReport().getData().get(i).get(1).getValue()) != 0f)
            {
                values.add(sliceValue);
            }
        }
        PieChartData data = new PieChartData(values);
        // Labels appear only for the tapped slice, which needs value selection turned on in the
        // view.
        data.setHasLabelsOnlyForSelected(true);
        chart_pie_category.setValueSelectionEnabled(true);
        chart_pie_category.setPieChartData(data);
        myGridAdapter = new MyGridAdapter(bean.getReport().getData(), colorList);
        mgv_color_name.setAdapter(myGridAdapter);
    }

    /**
     * 时间、区域、品类筛选下拉框
     */

    private void initPopupWindow()
    {

        // The listener below matches entries by their text, so a changed entry string must be
        // changed in both places.
        selectOneTime = new SelectOneTime(getActivity());
        selectOneTime.setItemSelete();
        List<String> dateList = new ArrayList<>();
        dateList.add("本周");
        dateList.add("本月");
        dateList.add("本季度");
        dateList.add("今年");
        dateList.add("自定义");

        selectOneTime.setDate(dateList);
        selectOneTime.setDismiss(new SelectOneTime.onDismissListener()
        {
            @Override
            public void onDismiss(String content)
            {

                setColorGlay(tv_sales_time);
                if (!StringUtils.isEmpty(content))
                {
                    // Each preset sets datetype and viewtype, reloads with isLoadTab true so
                    // datenum can reset the tabs, and then shows the chosen text.
                    if ("本周".equals(content)) {
                        datetype = 1;
                        viewtype = "0";
                        getAllDate(true);
                        tv_sales_time.setText(content);
                    } else if ("本月".equals(content)) {
                        viewtype = "0";
                        datetype = 2;
                        getAllDate(true);
                        tv_sales_time.setText(content);
                    } else if ("本季度".equals(content)) {
                        viewtype = "0";
                        datetype = 3;
                        getAllDate(true);
                        tv_sales_time.setText(content);
                    } else if ("今年".equals(content)) {
                        // The yearly preset (今年) sets viewtype "2", while the other presets set
                        // "0".
                        viewtype = "2";
                        datetype = 4;
                        getAllDate(true);
                        tv_sales_time.setText(content);
                    } else if ("自定义".equals(content)) {
                        // A custom range is handed to the date picker. The label and the reload
                        // happen only after both dates are confirmed there.
                        showSelfTime();
                    }

                }
            }
        });
        selectCitys = new SelectCitys(getActivity());
        // Closing the area popup stores the section and shows its name. A district choice then
        // opens DistrictionSelectActivity for a result, and any other choice reloads at once.
        selectCitys.setDismiss(new SelectCitys.dismissListener() {
            @Override
            public void onDismiss(AreaSection areaSection, boolean isDistrict) {

                setColorGlay(tv_sales_area);
                FormsCategoryAnalysisFragment.this.areaSection = areaSection;
                tv_sales_area.setText(FormsCategoryAnalysisFragment.this.areaSection.getDepName());
                if (isDistrict) {
                    Intent intent = new Intent(getActivity(), DistrictionSelectActivity.class);
                    intent.putExtra("DepartMentId", FormsCategoryAnalysisFragment.this.areaSection);
                    // The reload for this path happens in onActivityResult once the activity
                    // returns RESULT_OK.
                    startActivityForResult(intent, REQUESTBUMEN);
                } else {
                    getAllDate(true);
                }
            }
        });


        selectCategory = new SelectCategory(getActivity());
        // Replaces categoryList with the ids of the chosen items and reloads everything.
        selectCategory.setDismiss(new SelectCategory.onDismissListener() {
            @Override
            public void onDismiss(List<ZjBaseSelectBean> dismiss) {
                setColorGlay(tv_sales_category);

                categoryList.clear();
                for (int i = 0; i < dismiss.size(); i++)
                {
                    categoryList.add(dismiss.get(i).getId());
                }
                // If the first id is -1 the label reads 全部品类 (all categories), and a single item
                // shows its name. Otherwise it reads 选择了N个 (N selected), and an empty list gives
                // 选择了0个.
                if (dismiss.size() > 0 && dismiss.get(0).getId() == -1)
                {
                    tv_sales_category.setText("全部品类");
                }
                else if (dismiss.size() > 0 && dismiss.size() == 1)
                {
                    tv_sales_category.setText(dismiss.get(0).getName());
                }
                else
                {
                    tv_sales_category.setText("选择了" + dismiss.size() + "个");
                }

                getAllDate(true);
            }
        });

    }


    /**
     * Each group reloads only its own section. An unmatched id leaves the code unchanged but still
     * triggers the reload.
     */
    private void radioGroupOnClick()
    {

        rg_time_selected.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
            {

                switch (checkedId)
                {
                    case R.id.rbtn_sales_money:
                        dir_time = "2";
                        break;
                    case R.id.rbtn_sales_num:
                        dir_time = "1";
                        break;
                    case R.id.rbtn_presenter_num:
                        dir_time = "16";
                        break;
                    case R.id.rbtn_presenter_money:
                        dir_time = "17";
                        break;
                }

                // The time reload passes false, so a measure change does not reset the tabs.
                getTimeDimensnoalityDate(false);

            }
        });

        rg_time_selected2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
            {

                switch (checkedId)
                {
                    case R.id.rbtn_sales_money2:
                        dir_category = "2";
                        break;
                    case R.id.rbtn_sales_num2:
                        dir_category = "1";
                        break;
                    case R.id.rbtn_presenter_num2:
                        dir_category = "16";
                        break;
                    case R.id.rbtn_presenter_money2:
                        dir_category = "17";
                        break;
                }
                getCategoryDimensnoalityDate();

            }
        });
    }

    /**
     * Click handler that xUtils binds to the three tabs. It reloads only the time section with
     * isLoadTab false, so the tab states set by the last full load stay.
     */
    @Event(value = {R.id.radioButtonOne, R.id.radioButtonTwo, R.id.radioButtonThree})
    private void viewtabCheck(View view) {
        switch (view.getId()) {
            case R.id.radioButtonOne:
                viewtype = "0";
                break;
            case R.id.radioButtonTwo:
                viewtype = "1";
                break;
            case R.id.radioButtonThree:
                viewtype = "2";
                break;
        }
        getTimeDimensnoalityDate(false);
    }

    /**
     * The filter rows highlight their label and open their popup. The two load-more links open
     * detail activities with the current filters.
     */
    @Event(value = {
            R.id.ll_sales_district,
            R.id.ll_sales_time,
            R.id.ll_sales_category,
            R.id.text_loadmore,
            R.id.text_loadmore_category
    })
    private void seleteTitle(View v) {
        switch (v.getId()) {
            case R.id.ll_sales_district:
                setColorBlue(tv_sales_area);
                selectCitys.showPopup(tv_sales_area);
                break;
            case R.id.ll_sales_time:
                setColorBlue(tv_sales_time);
                selectOneTime.showPopup(tv_sales_time);
                break;

            case R.id.ll_sales_category:

                setColorBlue(tv_sales_category);
                selectCategory.showPopup(tv_sales_category);
                break;
            case R.id.text_loadmore:
                // The extras are strings except datetype, which is an int. jsonArray already
                // exists here because getAllDate runs in onCreateView.
                Intent intent = new Intent(getActivity(), CategoryAnalysisTimeInfoActivity.class);
                intent.putExtra("departMentId", "" + departMentId);
                intent.putExtra("jsonArray", "" + jsonArray.toString());
                intent.putExtra("datetype", datetype);
                intent.putExtra("viewtype", "" + viewtype);
                intent.putExtra("startTime", "" + startTime);
                intent.putExtra("endTime", "" + endTime);
                getActivity().startActivity(intent);
                break;
            case R.id.text_loadmore_category:
                // The category detail receives the same filters as the time detail except
                // viewtype.
                Intent categoryIntent = new Intent(getActivity(), CategoryStatForDepInfoActivity.class);
                categoryIntent.putExtra("departMentId", departMentId);
                categoryIntent.putExtra("jsonArray", jsonArray.toString());
                categoryIntent.putExtra("datetype", datetype);
                categoryIntent.putExtra("startTime", startTime);
                categoryIntent.putExtra("endTime", endTime);
                getActivity().startActivity(categoryIntent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the district picker's result with RESULT_OK is handled. The area is read from the
        // "areaSection" extra.
        if (requestCode == REQUESTBUMEN && resultCode == Activity.RESULT_OK)
        {
            Bundle bundle = data.getExtras();
            // The stored section and its label change here, and getAllDate reloads with its
            // department id.
            this.areaSection = (AreaSection) bundle.getSerializable("areaSection");
            tv_sales_area.setText(areaSection.getDepName());
            getAllDate(true);

        }
    }


    /**
     * Area and time labels. The popups anchor on them, and their text shows the current choice.
     */
    @ViewInject(R.id.tv_sales_area)
    private TextView tv_sales_area;

    @ViewInject(R.id.tv_sales_time)
    private TextView tv_sales_time;

    /******************************
     * popupwindow的显示和隐藏
     **************************/
    public void setColorGlay(TextView tv)
    {
        // Hides the overlay and restores the grey label with the normal arrow. Every popup dismiss
        // listener calls it before reloading.
        view_full.setVisibility(View.GONE);
        tv.setTextColor(getResources().getColor(R.color.new_grey1));
        Drawable drawable = getResources().getDrawable(R.drawable.img_little_normal);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    public void setColorBlue(TextView tv)
    {
        // Turns the label purple with the down arrow and shows the overlay with popshow_anim2. It
        // is called just before each popup is shown.
        tv.setTextColor(getResources().getColor(R.color.new_purple));
        Drawable drawable = getResources().getDrawable(R.drawable.img_little_down);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv.setCompoundDrawables(null, null, drawable, null);

        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.popshow_anim2);
        view_full.setAnimation(anim);
        view_full.setVisibility(View.VISIBLE);

    }

    /**
     * Requests the totals for the summary header. salenum and saleamount arrive as strings and are
     * parsed with Double.valueOf before formatting.
     */
    public void getHeaderDate()
    {

        if (mLoadingDailog == null)
        {
            mLoadingDailog = LoadingDailog.createLoadingDialog(getActivity(), "加载中...");

        }
        mLoadingDailog.show();
        Api.getcategorystat_header(AppContext.getAppContext(), datetype, startTime, endTime, departMentId, jsonArray, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                if (mLoadingDailog.isShowing())
                    mLoadingDailog.dismiss();
                try
                {
                    if (TextUtils.isEmpty(response.toString()))
                    {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107"))
                    {
                        ToastUtil.showMessage(AppContext.getAppContext(), response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(getActivity());
                    }
                    else if (!result.equals("0"))
                    {
                        ToastUtil.showMessage(AppContext.getAppContext(), response.getString("descr"));
                    }
                    else
                    {
                        // The values must be numeric text, and the date range is shown as
                        // startdate~enddate.
                        sales_salenum_tv.setText(ZjUtils.getFormatPrice(Double.valueOf(response.getString("salenum"))) + "");
                        sales_saleamount_tv.setText(ZjUtils.getFormatPrice(Double.valueOf(response.getString("saleamount"))) + "");
                        calendar_month.setText(response.getString("startdate") + "~" + response.getString("enddate"));

                    }
                }
                catch (JSONException e)
                {
                    ToastUtil.showMessage(AppContext.getAppContext(), "查找失败！");
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError e)
            {
                ToastUtil.showMessage(getActivity(), "网络异常");
                if (mLoadingDailog.isShowing())
                    mLoadingDailog.dismiss();
            }
        });
    }

    /**
     * Opens the range picker. An empty start or end shows a toast and returns without changing any
     * filter.
     */
    private void showSelfTime()
    {
        CalendarPickerDialog dialog = new CalendarPickerDialog(getActivity());
        dialog.setOnSureLisener(new CalendarPickerDialog.OnSureLisener()
        {
            @Override
            public void onSure(String start, String end)
            {
                if (TextUtils.isEmpty(start))
                {
                    ToastUtil.showMessage(getActivity(), "请选择开始时间！");
                    return;
                }
                if (TextUtils.isEmpty(end))
                {
                    ToastUtil.showMessage(getActivity(), "请选择结束时间！");
                    return;
                }
                // A confirmed range sets datetype 5 and viewtype "0", stores both dates, reloads
                // with tab reset, and labels the time filter 自定义 (custom).
                datetype = 5;
                viewtype = "0";
                startTime = start;
                endTime = end;
                selectOneTime.setItemSelete();
                getAllDate(true);
                tv_sales_time.setText("自定义");
            }
        });
        dialog.show();
    }

    /**
     * Adapter for the ranked list. It shows at most five rows and sets the visibility of the
     * load-more link as a side effect of getCount.
     */
    public class MyCategoryAdapter extends BaseAdapter
    {
        private ArrayList<CategoryStatForDepChildBean> list;

        public MyCategoryAdapter(ArrayList<CategoryStatForDepChildBean> batdata)
        {
            this.list = batdata;
        }

        @Override
        public int getCount()
        {
            // With 8 rows getCount returns 5 and shows the link. With 3 rows it returns 3 and
            // hides the link.
            if (list.size() > 5)
            {
                text_loadmore_category.setVisibility(View.VISIBLE);
                return 5;
            }
            else
            {
                text_loadmore_category.setVisibility(View.GONE);
                return list.size();
            }
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Swaps the backing list reference and redraws. Later changes to the passed list show up
         * on the next redraw.
         */
        public void refersh(ArrayList<CategoryStatForDepChildBean> refresdata)
        {
            this.list = refresdata;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Each row view is inflated once and reused through its tag holder. Only the three
            // texts are rewritten per position.
            MyViewHolder myViewHolder = null;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_category_lv, parent, false);
                myViewHolder = new MyViewHolder();
                myViewHolder.name = (TextView) convertView.findViewById(R.id.name_category);
                myViewHolder.number = (TextView) convertView.findViewById(R.id.number_category);
                myViewHolder.scale = (TextView) convertView.findViewById(R.id.scale_category);
                convertView.setTag(myViewHolder);

            }
            else
            {
                myViewHolder = (MyViewHolder) convertView.getTag();
            }
            myViewHolder.name.setText(list.get(position).getDepartmentname());
            myViewHolder.number.setText(ZjUtils.getFormatPrice(list.get(position).getAmount()));
            // The proportion is formatted by getFormatPrice and given a % suffix.
            myViewHolder.scale.setText(ZjUtils.getFormatPrice(list.get(position).getProportion()) + "%");
            return convertView;
        }

        class MyViewHolder
        {
            TextView name;
            TextView number;
            TextView scale;

        }
    }

    /**
     * One table half. Each item is a row of cells shown as a horizontal LinearLayout of TextViews
     * sized by ExcelUtils.
     */
    class MyDataAdapter extends BaseAdapter
    {

        private Context context;
        private List<List<VarietyDate>> mListData;

        public MyDataAdapter(Context context, List<List<VarietyDate>> list)
        {
            this.context = context;
            this.mListData = list;
        }

        @Override
        public int getCount()
        {
            // The limit of six includes the header row, so at most five data rows show. Both table
            // halves set the same link.
            if (mListData.size() > 6)
            {
                text_loadmore.setVisibility(View.VISIBLE);
                return 6;
            }
            else
            {
                text_loadmore.setVisibility(View.GONE);
                return mListData.size();
            }
        }

        @Override
        public Object getItem(int position)
        {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        public void refersh(List<List<VarietyDate>> list)
        {
            this.mListData = list;
            notifyDataSetChanged();
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            ViewHolder viewHolder = null;
            if (convertView == null)
            {
                viewHolder = new ViewHolder();
                convertView = new LinearLayout(context);
                viewHolder.linearLayout = (LinearLayout) convertView;
                // Row height comes from ExcelUtils.formHeight, and each cell is formHeight by
                // formWidth.
                viewHolder.linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ExcelUtils.formHeight));
                viewHolder.linearLayout.setGravity(Gravity.CENTER);
                viewHolder.linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                // Cells are created once, when a row view is new, one per value in the row at this
                // position. Recycled views keep that cell count.
                for (int k = 0; k < mListData.get(position).size(); k++)
                {
                    TextView item_columnText = new TextView(context);
                    item_columnText.setHeight(ExcelUtils.formHeight);
                    item_columnText.setWidth(ExcelUtils.formWidth);
                    item_columnText.setTextSize(ExcelUtils.textSize);
                    item_columnText.setTextColor(ExcelUtils.textDataColor);
                    item_columnText.setMaxLines(2);
                    item_columnText.setEllipsize(TextUtils.TruncateAt.END);

                    item_columnText.setGravity(Gravity.CENTER);
                    // Rows at even positions get a light grey background, and rows at odd
                    // positions get white.
                    if (position % 2 == 0)
                    {
                        viewHolder.linearLayout.setBackgroundColor(0xfffafafa);
                    }
                    else
                    {
                        viewHolder.linearLayout.setBackgroundColor(0xffffffff);
                    }
                    viewHolder.linearLayout.addView(item_columnText);

                }

                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The cell texts are rewritten on every call, so a recycled row shows the values for
            // its new position.
            for (int i = 0; i < viewHolder.linearLayout.getChildCount(); i++)
            {
                TextView tv = (TextView) viewHolder.linearLayout.getChildAt(i);
                tv.setText(mListData.get(position).get(i).getValue());
            }

            return convertView;
        }

        class ViewHolder
        {
            LinearLayout linearLayout;
        }

    }

    /**
     * Legend for the line chart. It pairs header names with line colours by index.
     */
    private class MyLineGridAdapter extends BaseAdapter {

        private List<Integer> colorList;
        private ArrayList<String> nameList;
        private LayoutInflater layoutInflater;

        public MyLineGridAdapter(ArrayList<String> nameList, List<Integer> color) {
            this.nameList = nameList;
            this.colorList = color;
            layoutInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // only the charted lines have a color
            return Math.min(nameList.size(), colorList.size());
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
            // A new view is inflated for every item, and the view passed in for reuse is ignored.
            View convertView = null;
            if (layoutInflater != null) {
                convertView = layoutInflater.inflate(R.layout.item_name_color, null);
                TextView tv_color = (TextView) convertView.findViewById(R.id.tv_color);
                TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                tv_color.setBackgroundColor(colorList.get(i));

                if (nameList.get(i) != null) {
                    tv_name.setText(nameList.get(i));
                }
            }
            return convertView;
        }
    }

    /**
     * Legend for the pie chart. Item i shows colour i with the row's name and value, which line up
     * because drawPieChart adds a colour for every report row.
     */
    private class MyGridAdapter extends BaseAdapter {

        private List<Integer> colorList;
        private ArrayList<ArrayList<AnalysisChartDataItemBean>> nameList;
        private LayoutInflater layoutInflater;

        public MyGridAdapter(ArrayList<ArrayList<AnalysisChartDataItemBean>> nameList, List<Integer> color) {
            this.nameList = nameList;
            this.colorList = color;
            layoutInflater = LayoutInflater.from(getActivity());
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
            View convertView = null;
            if (layoutInflater != null) {
                convertView = layoutInflater.inflate(R.layout.item_name_color, null);
                TextView tv_color = (TextView) convertView.findViewById(R.id.tv_color);
                TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                tv_color.setBackgroundColor(colorList.get(i));

                if (nameList.get(i).get(0).getValue() != null) {
                    // The label is the row's name and value separated by a space, and it is set
                    // only when the name is not null.
                    tv_name.setText(nameList.get(i).get(0).getValue() + " " + nameList.get(i).get(1).getValue());
                }
            }
            return convertView;
        }
    }

    /**
     * Holds the three strings given to the constructor, with plain getters and setters.
     */
    public class Category {
        private String name;
        private String number;
        private String scale;

        public Category(String name, String number, String scale) {
            this.name = name;
            this.number = number;
            this.scale = scale;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getScale() {
            return scale;
        }

        public void setScale(String scale) {
            this.scale = scale;
        }
    }

}
