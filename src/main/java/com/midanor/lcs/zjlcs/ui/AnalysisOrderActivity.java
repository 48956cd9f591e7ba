/*
 * Shows an order-analysis screen. The user narrows it by department, member and a period type
 * (day, week, month, year or a custom date range), and the summary figures and four charts are
 * refilled from one report request. The shared fields depId, memberId, datetype, starttime and
 * endtime hold the current filter; getChartData reads them, sends the request and, on result "0",
 * parses the response into an AnalysisOrderBean. initMoneyAndNumData and the four draw methods
 * then render that bean. Department and member choices come from separate requests and are offered
 * in a ListPopupWindow that getPopWindow builds anew on each tap. The date listeners for the
 * custom range exist only after initDatePicker runs, which happens when the custom radio button is
 * checked. Every response handler treats result "107" by showing the server message and calling
 * ZjUtils.ExitAndtoLogin.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataBean;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataItemBean;
import com.midanor.lcs.zjlcs.bean.AnalysisOrderBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The click targets are the header's right text, the company and personnel fields, the two date
 * fields and the filter button; all of them are routed to onClick, which switches on the view id.
 */
public class AnalysisOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Outer scroll view; the chart touch listeners toggle its interception so that horizontal
     * drags reach the charts.
     */
    private ScrollView sv_contains;
    private LinearLayout ll_content_contains, ll_contacts_des;
    /**
     * After a pick in the popup, tv_company and tv_personnel carry the chosen entry's id as their
     * tag and its name as their text.
     */
    private TextView tv_title_one,tv_title_two,tv_company, tv_personnel;//  选择公司，人员
    /**
     * Its checked-change listener sets datetype and, for every choice except the custom range,
     * reloads the charts straight away.
     */
    private RadioGroup rg_time_selected;// 选择时间类型：天／周／月／年／自定义
    /**
     * Container of the two date fields and the filter button; only the custom-range case makes it
     * visible.
     */
    private LinearLayout ll_contacts_time_fillter;// 自定义时间
    private TextView tv_time_start, tv_time_finish;// 开始时间, 结束时间
    private Button btn_fillter;// 筛选
    private TextView tv_title_first, tv_title_second, tv_title_third;//标题一，标题二，标题三
    private TextView tv_money_order, tv_money_order2, tv_money_collection, tv_money_collection2,tv_num_order,
            tv_num_order2,tv_num_collection,tv_num_collection2;// 订单金额, 回款金额,订单量,签收量
    private TextView tv_order_money,tv_order_money_unit, tv_order_money_percent;// 订单金额数值,订单金额增加
    private TextView tv_collection_money,tv_collection_money_unit,tv_collection_percent;// 回款金额数值, 回款金额增加
    private TextView tv_num_order_trate, tv_num_collection_trate,tv_money_order_trate,tv_money_collection_trate;// 订单额占总体比重, 订单数量占总体比重, 回款占总体比重（回款额，回款量）
    private TextView tv_order_num, tv_order_num_percent, tv_order_num2, tv_order_num2_percent;// 订单数量、订单数量增加、 签收量、签收量增加
    private LineChartView chart_line_one, chart_line_two;// 订单额／回款额趋势图；订单量／签收量趋势图；
    private ColumnChartView chart_column;// 个人订单金额排行
    private PieChartView chart_pie;// 订单构成分析

    /**
     * Replaced by each getPopWindow call, so onClick always shows the window built for the field
     * just tapped.
     */
    private ListPopupWindow popWindow;// 公司，人员下拉框
    private LoadingDailog loadingDailog;

    /**
     * Filled only by loadCompanyData: a "全部" entry with id 0 first, then one entry per department
     * from the response.
     */
    private List<ZjBaseSelectBean> companyList = new ArrayList<>();
    /**
     * Always starts with a "全部" entry of id 0; getMember rebuilds it with the department's members
     * after that entry.
     */
    private List<ZjBaseSelectBean> personnelList = new ArrayList<>();

    private AnalysisOrderBean orderbean;
    /**
     * A value of 0 stands for the "全部" entry, which means no department filter; the same holds for
     * memberId.
     */
    private int depId = 0;
    private int memberId = 0;
    /**
     * Also decides the section titles in initTitleName and, through ZjUtils.setTableTitles, the
     * chart titles; 4 is never assigned here.
     */
    private int datetype = 0 ;// 0.日报 1.周报 2.月报 3.年报 5.自定义时间段
    /**
     * Set from chartlist entries 0 to 3 of each successful report, in that order, and read by the
     * matching draw method.
     */
    private AnalysisChartDataBean chartLineOneData, chartLineTwoData, chartCloumuData, chartPieData;

    /**
     * Null except after a date is picked in custom-range mode; every radio change resets both to
     * null, so the preset period types send null dates.
     */
    private String starttime, endtime;// 自定义时间段的开始、结束日期

    //--------------------------------<自定义时间>start----------------------------
    private DateFormat fmtDate;
    /**
     * Shared by both date listeners, so each picker opens on the date last picked in either one,
     * or on today if none was picked yet.
     */
    private Calendar dateAndTime;
    /**
     * Created by initDatePicker; before it runs they are null.
     */
    DatePickerDialog.OnDateSetListener startDateListener, endDateListener;
    //--------------------------------<自定义时间>end----------------------------

    //----------------------<饼状图的颜色和名字描述>----------------------
    private MyGridView mgv_color_name;
    /**
     * Legend adapter for the pie chart; drawPieChart replaces it on every redraw.
     */
    private MyGridAdapter myGridAdapter;

    //--------------------------------------------------

    private float mLastX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initHeader and initView, because both look views up by
        // id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_order);
        initHeader();
        initView();
        // Listeners are attached only after initView, because they are set on the bound fields.
        addListener();
        // Also creates loadingDailog. getChartData on the next line finds it non-null and reuses
        // the same dialog.
        loadCompanyData();// 加载公司数据
        // Initial report for datetype 0 with no department or member filter; it is requested
        // alongside the department list.
        getChartData();// 获取图表数据
        // Chart titles are set here for the daily view; the radio listener sets them again on each
        // later change.
        ZjUtils.setTableTitles(datetype,tv_title_one,tv_title_two);// 设置图标的标题
    }

    /**
     * The right-hand header text opens the detail-table screen; its click goes through onClick
     * under R.id.txt_right.
     */
    private void initHeader() {
        setHeaderTitle("订单分析");
        TextView headerRight = (TextView) findViewById(R.id.txt_right);
        headerRight.setText("明细表");
        headerRight.setVisibility(View.VISIBLE);
        headerRight.setOnClickListener(this);
    }

    /**
     * Binds every view field; any method that touches these fields needs this to have run first.
     */
    private void initView() {
        sv_contains = (ScrollView) findViewById(R.id.sv_contains);
        ll_content_contains = (LinearLayout) findViewById(R.id.ll_content_contains);
        ll_contacts_des = (LinearLayout) findViewById(R.id.ll_contacts_des);
        tv_title_one = (TextView) findViewById(R.id.tv_title_one);
        tv_title_two = (TextView) findViewById(R.id.tv_title_two);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_personnel = (TextView) findViewById(R.id.tv_personnel);
        rg_time_selected = (RadioGroup) findViewById(R.id.rg_time_selected);
        ll_contacts_time_fillter = (LinearLayout) findViewById(R.id.ll_contacts_time_fillter);
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_time_finish = (TextView) findViewById(R.id.tv_time_finish);
        btn_fillter = (Button) findViewById(R.id.btn_fillter);
        tv_title_first = (TextView) findViewById(R.id.tv_title_first);
        tv_title_second = (TextView) findViewById(R.id.tv_title_second);
        tv_title_third = (TextView) findViewById(R.id.tv_title_third);
        tv_money_order = (TextView) findViewById(R.id.tv_money_order);
        tv_money_order2  = (TextView) findViewById(R.id.tv_money_order2);
        tv_money_collection  = (TextView) findViewById(R.id.tv_money_collection);
        tv_money_collection2  = (TextView) findViewById(R.id.tv_money_collection2);
        tv_num_order  = (TextView) findViewById(R.id.tv_num_order);
        tv_num_order2  = (TextView) findViewById(R.id.tv_num_order2);
        tv_num_collection  = (TextView) findViewById(R.id.tv_num_collection);
        tv_num_collection2  = (TextView) findViewById(R.id.tv_num_collection2);
        tv_order_money = (TextView) findViewById(R.id.tv_order_money);
        tv_order_money_unit = (TextView) findViewById(R.id.tv_order_money_unit);
        tv_order_money_percent = (TextView) findViewById(R.id.tv_order_money_percent);
        tv_collection_money = (TextView) findViewById(R.id.tv_collection_money);
        tv_collection_money_unit = (TextView) findViewById(R.id.tv_collection_money_unit);
        tv_collection_percent = (TextView) findViewById(R.id.tv_collection_percent);
        tv_money_order_trate = (TextView) findViewById(R.id.tv_money_order_trate);
        tv_money_collection_trate = (TextView) findViewById(R.id.tv_money_collection_trate);
        tv_num_order_trate = (TextView) findViewById(R.id.tv_num_order_trate);
        tv_num_collection_trate = (TextView) findViewById(R.id.tv_num_collection_trate);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_order_num_percent = (TextView) findViewById(R.id.tv_order_num_percent);
        tv_order_num2 = (TextView) findViewById(R.id.tv_order_num2);
        tv_order_num2_percent = (TextView) findViewById(R.id.tv_order_num2_percent);
        chart_line_one = (LineChartView) findViewById(R.id.chart_line_one);
        chart_line_two = (LineChartView) findViewById(R.id.chart_line_two);
        chart_column = (ColumnChartView) findViewById(R.id.chart_column);
        chart_pie = (PieChartView) findViewById(R.id.chart_pie);

        //-----------------------对饼状图的图例描述----------------
        mgv_color_name = (MyGridView) findViewById(R.id.mgv_color_name);
    }

    /**
     * Requests the department list and turns a successful reply into companyList. It also seeds
     * personnelList with a single "全部" entry, so the personnel dropdown has a choice before any
     * department is picked.
     */
    private void loadCompanyData() {
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.mydeps(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An empty body returns early; the finally block still runs and dismisses the
                    // dialog.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    // getString throws when "result" is missing; the exception lands in the catch
                    // below and shows the generic failure toast.
                    String code = response.getString("result");
                    if (code.equals("107")) {
                        ToastUtil.showMessage(AnalysisOrderActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisOrderActivity.this);
                    } else if (code.equals("0")) {
                        // 构建并创建下拉控件
                        ZjBaseSelectBean selectBean = new ZjBaseSelectBean();
                        selectBean.setId(0);
                        selectBean.setName("全部");
                        companyList.add(selectBean);
                        // Each element of "list" is parsed by ZjBaseSelectBean.parse and appended
                        // in response order after the "全部" entry.
                        JSONArray jsonarray = response.getJSONArray("list");
                        int length = jsonarray.length();
                        ZjBaseSelectBean companyBean = null;
                        for (int i = 0; i < length; i++) {
                            JSONObject obj = jsonarray.getJSONObject(i);
                            companyBean = ZjBaseSelectBean.parse(obj);
                            companyList.add(companyBean);
                        }
                        // 初始化下拉框
                        ZjBaseSelectBean personBean = new ZjBaseSelectBean();
                        personBean.setId(0);
                        personBean.setName("全部");
                        personnelList.add(personBean);
                    } else {
                        ToastUtil.showMessage(AnalysisOrderActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error skips onResponse, so the dialog is dismissed here instead.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Loads the members of the department in depId into personnelList. It shows loadingDailog
     * without creating it, so it relies on loadCompanyData or getChartData having created the
     * dialog first.
     */
    public void getMember() {
        loadingDailog.show();
        Api.getmemberbydep(depId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // As in loadCompanyData, the early return still passes through finally, so the
                    // dialog is closed.
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String code = jsonObject.getString("result");
                    if (code.equals("107")) {
                        ToastUtil.showMessage(AnalysisOrderActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisOrderActivity.this);
                    } else if (code.equals("0")) {
                        // Clearing first keeps repeated department picks from piling up members;
                        // "全部" is put back at index 0 before the members.
                        personnelList.clear();
                        ZjBaseSelectBean selectBean = new ZjBaseSelectBean();
                        selectBean.setId(0);
                        selectBean.setName("全部");
                        personnelList.add(selectBean);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        int length = jsonArray.length();
                        ZjBaseSelectBean memberBean;
                        for (int i = 0; i < length; i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            memberBean = ZjBaseSelectBean.parse(obj);
                            personnelList.add(memberBean);
                        }
                    } else {
                        // Any result other than "0" or "107" leaves personnelList as it was and
                        // shows the server's "descr" text.
                        ToastUtil.showMessage(AnalysisOrderActivity.this, jsonObject.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure personnelList keeps its previous entries.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * 创建公司／人员下拉框
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView textview, final List<ZjBaseSelectBean> list) {
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new NewPopAdapter(this, list));
        popWindow.setAnchorView(textview);
        // Matches the popup width to the anchor's current width; a field not laid out yet reports
        // 0.
        int textwidth = textview.getWidth();
        popWindow.setWidth(textwidth);
        // Modal, so a touch outside closes the window instead of reaching the views beneath it.
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemPos, long id) {
                textview.setText(list.get(itemPos).getName());
                textview.setTag(list.get(itemPos).getId());
                // The anchor's id decides which filter the pick changes; any other anchor only
                // closes the window.
                switch (textview.getId()){
                    case R.id.tv_company:
                        // Compared before depId is overwritten, so only a real change of company
                        // resets the personnel field to "全部" and tag 0, and the member filter with
                        // it (showing the ranking again); re-picking the same company keeps both.
                        if (depId != list.get(itemPos).getId()) {
                            tv_personnel.setText("全部");
                            tv_personnel.setTag(0);
                            memberId = 0;
                            tv_title_second.setVisibility(View.VISIBLE);
                            chart_column.setVisibility(View.VISIBLE);
                        }
                        // depId is overwritten only after the comparison above, which needs the
                        // old value.
                        depId = list.get(itemPos).getId();
                        // A real department starts a member request. "全部" (id 0) resets
                        // personnelList to its single "全部" entry without a request.
                        if (depId != 0) {
                            getMember();
                        } else {
                            personnelList.clear();
                            ZjBaseSelectBean personBean = new ZjBaseSelectBean();
                            personBean.setId(0);
                            personBean.setName("全部");
                            personnelList.add(personBean);
                        }
                        // Runs right after getMember is started, so the member request and the
                        // report request are in flight together on the same dialog.
                        getChartData();
                        break;
                    case R.id.tv_personnel:
                        // A member id above 0 hides the personal ranking title and column chart;
                        // choosing "全部" (0) shows them again.
                        memberId = list.get(itemPos).getId();
                        if (memberId > 0){
                            tv_title_second.setVisibility(View.GONE);
                            chart_column.setVisibility(View.GONE);
                        }else {
                            tv_title_second.setVisibility(View.VISIBLE);
                            chart_column.setVisibility(View.VISIBLE);
                        }
                        getChartData();
                        break;
                    default:
                        break;
                }

                // Closed only after the filter state is updated and the reload has been requested.
                popWindow.dismiss();
            }
        });
    }

    private void addListener() {
        // Each radio change first puts the views back in their preset-period state and drops any
        // custom dates. It then sets datetype; the custom case hides the content again and waits
        // for dates and the filter button.
        rg_time_selected.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // These visibility resets undo what the custom-range case hides, so leaving that
                // mode restores the full layout.
                ll_contacts_time_fillter.setVisibility(View.GONE);
                ll_content_contains.setVisibility(View.VISIBLE);

                ll_contacts_des.setVisibility(View.VISIBLE);
                tv_order_money_percent.setVisibility(View.VISIBLE);
                tv_collection_percent.setVisibility(View.VISIBLE);
                tv_order_num_percent.setVisibility(View.VISIBLE);
                tv_order_num2_percent.setVisibility(View.VISIBLE);

                // Clearing the dates here means that returning to custom mode requires picking
                // both dates again before filtering.
                tv_time_start.setText("");
                tv_time_finish.setText("");
                starttime = null;
                endtime = null;
                switch (checkedId) {
                    case R.id.rbtn_day:
                        datetype = 0;
                        getChartData();
                        break;
                    case R.id.rbtn_week:
                        datetype = 1;
                        getChartData();
                        break;
                    case R.id.rbtn_month:
                        datetype = 2;
                        getChartData();
                        break;
                    case R.id.rbtn_year:
                        datetype = 3;
                        getChartData();
                        break;
                    case R.id.rbtn_time_quantum:
                        // No request is sent here. The content stays hidden until a successful
                        // getChartData with datetype 5 shows ll_content_contains again.
                        datetype = 5;
                        // Recreates the calendar and both listeners, so the pickers start on today
                        // each time this mode is entered.
                        initDatePicker();
                        ll_contacts_time_fillter.setVisibility(View.VISIBLE);
                        ll_contacts_des.setVisibility(View.GONE);
                        ll_content_contains.setVisibility(View.GONE);
                        // The four change-percentage views stay hidden in custom mode; preset
                        // changes make them visible again above.
                        tv_order_money_percent.setVisibility(View.GONE);
                        tv_collection_percent.setVisibility(View.GONE);
                        tv_order_num_percent.setVisibility(View.GONE);
                        tv_order_num2_percent.setVisibility(View.GONE);

                        break;
                }
                // Runs for every choice, the custom range included, so the chart titles follow
                // datetype.
                ZjUtils.setTableTitles(datetype,tv_title_one,tv_title_two);// 设置图标的标题
            }
        });
        tv_company.setOnClickListener(this);
        tv_personnel.setOnClickListener(this);
        tv_time_start.setOnClickListener(this);
        tv_time_finish.setOnClickListener(this);
        btn_fillter.setOnClickListener(this);
    }

    /**
     * Dispatches every registered click by view id. The date cases use dateAndTime and the
     * listeners made by initDatePicker, which the custom-range radio case runs before making the
     * date fields visible.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_fillter:
                // Sends the current starttime and endtime; in custom mode either one is still null
                // until its date has been picked.
                getChartData();
                break;
            case R.id.tv_company:
                // The window is rebuilt with the current companyList on each tap; show is guarded
                // by the SDK level that ListPopupWindow needs.
                getPopWindow(tv_company, companyList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
            case R.id.tv_personnel:
                // Uses personnelList as it stands now, which is only "全部" until a getMember call
                // for the chosen department has succeeded.
                getPopWindow(tv_personnel, personnelList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;

            case R.id.txt_right:
                // Only depId and memberId are passed; datetype and the custom dates are not.
                Intent intent = new Intent(this, AnalysisOrderTableActivity.class);
                intent.putExtra("depId", depId);
                intent.putExtra("memberId", memberId);
                startActivity(intent);
                break;
            case R.id.tv_time_finish:
                DatePickerDialog dateChooseDialog1 = new DatePickerDialog(this, endDateListener,
                        dateAndTime.get(Calendar.YEAR),
                        dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH));
                // The picker's maximum is now, so future dates cannot be chosen for the end; the
                // same limit applies to the start below.
                dateChooseDialog1.getDatePicker().setMaxDate(new Date().getTime());
                dateChooseDialog1.show();
                break;
            case R.id.tv_time_start:
                // Opens on dateAndTime's current fields, which an earlier pick in either dialog
                // may have moved.
                DatePickerDialog dateChooseDialog = new DatePickerDialog(this, startDateListener,
                        dateAndTime.get(Calendar.YEAR),
                        dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH));
                dateChooseDialog.getDatePicker().setMaxDate(new Date().getTime());
                dateChooseDialog.show();
                break;
        }
    }

    /**
     * Creates a calendar set to the current time and a "yyyy-MM-dd" formatter, then two listeners.
     * Each listener writes the picked date into that calendar, formats it, shows it in its field
     * and stores it as starttime or endtime.
     */
    private void initDatePicker() {
        //--------------------------------<自定义时间>start----------------------------

        dateAndTime = Calendar.getInstance(Locale.CHINA);
        // No locale is given, so the device's default locale is used for formatting.
        fmtDate = new SimpleDateFormat("yyyy-MM-dd");

        // 设置PickerDialog的时间
        startDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker's monthOfYear is zero-based, like Calendar.MONTH, so it is stored as
                // is: a picked March arrives as 2 and formats as "03".
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String startDate = fmtDate.format(dateAndTime.getTime());
                tv_time_start.setText(startDate);
                // starttime takes the field's text, which is the formatted startDate just set.
                starttime = tv_time_start.getText().toString();
            }
        };

        endDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String endDate = fmtDate.format(dateAndTime.getTime());
                tv_time_finish.setText(endDate);
                // Nothing here checks the end date against the start date; both are sent as
                // picked.
                endtime = tv_time_finish.getText().toString();
            }
        };
        //--------------------------------<自定义时间>end----------------------------
    }

    /**
     * Sets the three section titles from datetype. For the custom range both dates must be set,
     * otherwise the method returns early and the previous titles stay.
     */
    private void initTitleName() {// 根据时间类型，设置三个图标的标题的名字

        switch (datetype) {
            case 0:
                tv_title_first.setText("今日数据");
                tv_title_second.setText("今日个人订单金额排行(¥)");
                tv_title_third.setText("今日订单构成分析(笔)");
                break;
            case 1:
                tv_title_first.setText("本周数据");
                tv_title_second.setText("本周个人订单金额排行(¥)");
                tv_title_third.setText("本周订单构成分析(笔)");
                break;
            case 2:
                tv_title_first.setText("本月数据");
                tv_title_second.setText("本月个人订单金额排行(¥)");
                tv_title_third.setText("本月订单构成分析(笔)");
                break;
            case 3:
                tv_title_first.setText("本年数据");
                tv_title_second.setText("本年个人订单金额排行(¥)");
                tv_title_third.setText("本年订单构成分析(笔)");
                break;
            case 5:// 自定义的时间段的图表的标题的名字
                if (starttime == null || endtime == null) {
                    return;
                }
                // Example: a start of "2020-01-01" and an end of "2020-01-31" give
                // "2020-01-01~2020-01-31 数据".
                tv_title_first.setText(starttime + "~" + endtime + " 数据");
                tv_title_second.setText(starttime + "~" + endtime + " 个人订单金额排行(¥)");
                tv_title_third.setText(starttime + "~" + endtime + " 订单构成分析(笔)");
                break;
        }
    }

    /**
     * Requests the report for the current filter and, on result "0", refreshes the figures and all
     * four charts from the parsed bean. Titles are set before the request, so they change even if
     * the request fails.
     */
    private void getChartData() {
        initTitleName();
        // Creates the dialog only when no earlier call has made one; otherwise the shared instance
        // is shown again.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // Sends starttime and endtime as they are, which is null for the preset period types.
        Api.getOrderReportList(appContext, starttime, endtime, depId, memberId, datetype, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AnalysisOrderActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisOrderActivity.this);
                    } else if (result.equals("0")) {
                        // The whole response is converted to an AnalysisOrderBean; a null result
                        // leaves every view as it was.
                        orderbean = MyJsonUtils.jsonToBean(jsonObject.toString(), AnalysisOrderBean.class);
                        if (orderbean != null) {
                            // Shows the content that the custom-range radio case hid, once a
                            // report for that range has arrived.
                            if (datetype == 5){
                                ll_content_contains.setVisibility(View.VISIBLE);
                            }

                            // Runs before the chart list is read. If chartlist has fewer than four
                            // entries, the get calls below throw after the figures are updated but
                            // before any chart is redrawn, and the catch shows the failure toast.
                            initMoneyAndNumData();
                            chartLineOneData = orderbean.getChartlist().get(0);
                            chartLineTwoData = orderbean.getChartlist().get(1);
                            chartCloumuData = orderbean.getChartlist().get(2);
                            chartPieData = orderbean.getChartlist().get(3);

                            // An exception inside any draw method, such as a value Float.valueOf
                            // cannot parse, stops the remaining charts and ends in the catch
                            // below.
                            drawLineOneChart();// 订单额／回款额趋势图
                            drawLineTwoChart();// 订单量／签收量趋势图
                            drawColumuChart();// 个人订单金额排行图
                            drawPieChart();// 订单构成分析图

                        }
                    } else {
                        ToastUtil.showMessage(AnalysisOrderActivity.this, jsonObject.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Fills the four headline figures, their trend percentages and their share-of-total lines from
     * orderbean. Amounts below 10000 are shown raw with the unit view hidden; larger amounts are
     * divided by 10000, formatted by ZjUtils.getFormatPrice and shown with the unit view.
     */
    private void initMoneyAndNumData() {

        if (orderbean.getPayamount()<10000){
            tv_order_money.setText(orderbean.getPayamount()+"");
            tv_order_money_unit.setVisibility(View.GONE);
        }else {
            tv_order_money.setText( ZjUtils.getFormatPrice(orderbean.getPayamount() / 10000));
            tv_order_money_unit.setVisibility(View.VISIBLE);
        }

        // Each trend is a ratio multiplied by 100. A positive one gets "↑" in employee_orange,
        // zero gets no arrow in the same color, and a negative one gets "↓" with its absolute
        // value in green; for example -0.2 becomes abs(-20.0) = 20.0 after "↓".
        if (orderbean.getPayamountrend()>0){
            tv_order_money_percent.setText("↑" +ZjUtils.getFormatInt(Double.valueOf(orderbean.getPayamountrend()*100).doubleValue())+"%");
            tv_order_money_percent.setTextColor(getResources().getColor(R.color.employee_orange));
        }else if (orderbean.getPayamountrend() == 0){
            tv_order_money_percent.setText(ZjUtils.getFormatInt(Double.valueOf(orderbean.getPayamountrend()*100).doubleValue())+"%");
            tv_order_money_percent.setTextColor(getResources().getColor(R.color.employee_orange));
        }else {
            tv_order_money_percent.setText("↓" +ZjUtils.getFormatInt(Math.abs(orderbean.getPayamountrend()*100))+"%");
            tv_order_money_percent.setTextColor(getResources().getColor(R.color.green));
        }

        // Same threshold rule as the order amount: a value under 10000 goes straight into the
        // text, otherwise value / 10000 is formatted and the unit is shown.
        if (orderbean.getPaiedamount()<10000){
            tv_collection_money.setText(orderbean.getPaiedamount()+"");
            tv_collection_money_unit.setVisibility(View.GONE);
        }else {
            tv_collection_money.setText(ZjUtils.getFormatPrice(orderbean.getPaiedamount() / 10000));
            tv_collection_money_unit.setVisibility(View.VISIBLE);
        }
        if (orderbean.getPaiedamountrend()>0){
            tv_collection_percent.setText("↑" +ZjUtils.getFormatInt(orderbean.getPaiedamountrend()*100)+"%");
            tv_collection_percent.setTextColor(getResources().getColor(R.color.employee_orange));
        }else if (orderbean.getPaiedamountrend() == 0){
            tv_collection_percent.setText(ZjUtils.getFormatInt(orderbean.getPaiedamountrend()*100)+"%");
            tv_collection_percent.setTextColor(getResources().getColor(R.color.employee_orange));
        }else {
            tv_collection_percent.setText("↓" +ZjUtils.getFormatInt(Math.abs(orderbean.getPaiedamountrend()*100))+"%");
            tv_collection_percent.setTextColor(getResources().getColor(R.color.green));
        }

        // The cast to int drops any fractional part of the count before display.
        tv_order_num.setText(((int)orderbean.getOrdercount())+"");
        if (orderbean.getOrdercounttrend()>0){
            tv_order_num_percent.setText("↑" +ZjUtils.getFormatInt(orderbean.getOrdercounttrend()*100)+"%");
            tv_order_num_percent.setTextColor(getResources().getColor(R.color.employee_orange));
        }else if (orderbean.getOrdercounttrend() == 0){
            tv_order_num_percent.setText(ZjUtils.getFormatInt(orderbean.getOrdercounttrend()*100)+"%");
            tv_order_num_percent.setTextColor(getResources().getColor(R.color.employee_orange));
        }else {
            tv_order_num_percent.setText("↓" +ZjUtils.getFormatInt(Math.abs(orderbean.getOrdercounttrend()*100))+"%");
            tv_order_num_percent.setTextColor(getResources().getColor(R.color.green));
        }

        // The delivered count follows the same rules as the order count: it is truncated to int,
        // and its trend uses the same three-way arrow and color choice.
        tv_order_num2.setText(((int)orderbean.getDelivercount())+"");
        if (orderbean.getDelivercounttrend()>0){
            tv_order_num2_percent.setText("↑" +ZjUtils.getFormatInt(orderbean.getDelivercounttrend()*100)+"%");
            tv_order_num2_percent.setTextColor(getResources().getColor(R.color.employee_orange));
        }else if (orderbean.getDelivercounttrend() == 0){
            tv_order_num2_percent.setText(ZjUtils.getFormatInt(orderbean.getDelivercounttrend()*100)+"%");
            tv_order_num2_percent.setTextColor(getResources().getColor(R.color.employee_orange));
        }else {
            tv_order_num2_percent.setText("↓" +ZjUtils.getFormatInt(Math.abs(orderbean.getDelivercounttrend()*100))+"%");
            tv_order_num2_percent.setTextColor(getResources().getColor(R.color.green));
        }

        // Each rate is multiplied by 100 before formatting, so a rate of 0.35 is passed to
        // getFormatPrice as 35.0.
        tv_money_order_trate.setText("数据占总体比重 " + ZjUtils.getFormatPrice(orderbean.getPayamountrate() * 100) + "%");
        tv_money_collection_trate.setText("数据占总体比重 " + ZjUtils.getFormatPrice(orderbean.getPaiedamountrate() * 100) + "%");
        tv_num_order_trate.setText("数据占总体比重 " + ZjUtils.getFormatPrice(orderbean.getOrdercountrate() * 100) + "%");
        tv_num_collection_trate.setText("数据占总体比重 " + ZjUtils.getFormatPrice(orderbean.getDelivercountrate() * 100) + "%");
    }

    /**
     * Draws the order-amount and collection-amount trend lines from chartLineOneData. In each data
     * row, column 0 is the x label and columns 1 and 2 are the two series. headers 0 and 1 name
     * the series in the two legend text views.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void drawLineOneChart() {

        tv_money_order2.setText(chartLineOneData.getHeaders().get(0));
        tv_money_collection2.setText(chartLineOneData.getHeaders().get(1));

        List<Line> lines = new ArrayList<>();
        List<PointValue> line1Values = new ArrayList<>();
        List<PointValue> line2Values = new ArrayList<>();
        List<AxisValue> axisValues = new ArrayList<>();
        double maxY = 0;

        // With a single row, a zero point labelled "0" is placed at x 0 and the real row at x 1,
        // so each series still has two points to join.
        if (chartLineOneData.getData().size() == 1) {
            axisValues.add(new AxisValue(0).setLabel("0"));
            line1Values.add(new PointValue(0, 0));
            line2Values.add(new PointValue(0, 0));

            axisValues.add(new AxisValue(1).setLabel(chartLineOneData.getData().get(0).get(0).getValue()));
            line1Values.add(new PointValue(1, Float.valueOf(chartLineOneData.getData().get(0).get(1).getValue())));
            line2Values.add(new PointValue(1, Float.valueOf(chartLineOneData.getData().get(0).get(2).getValue())));

            // The ternary picks the larger of the two value strings, which is then parsed. For
            // example, "120" and "80" give maxY 120.0.
            maxY = Float.valueOf(Float.valueOf(chartLineOneData.getData().get(0).get(1).getValue()) > Float.valueOf(chartLineOneData.getData().get(0).get(2).getValue()) ?
                    chartLineOneData.getData().get(0).get(1).getValue() : chartLineOneData.getData().get(0).get(2).getValue());
        } else {
            // With several rows, each row i becomes x position i, and maxY keeps the largest value
            // seen in either series. An empty data list skips the loop, leaving both lines empty
            // and maxY at 0.
            for (int i = 0; i < chartLineOneData.getData().size(); i++) {
                axisValues.add(new AxisValue(i).setLabel(chartLineOneData.getData().get(i).get(0).getValue()));
                line1Values.add(new PointValue(i, Float.valueOf(chartLineOneData.getData().get(i).get(1).getValue())));
                line2Values.add(new PointValue(i, Float.valueOf(chartLineOneData.getData().get(i).get(2).getValue())));

                if (Float.valueOf(chartLineOneData.getData().get(i).get(1).getValue()) > maxY) {
                    maxY = Float.valueOf(chartLineOneData.getData().get(i).get(1).getValue());
                }
                if (Float.valueOf(chartLineOneData.getData().get(i).get(2).getValue()) > maxY) {
                    maxY = Float.valueOf(chartLineOneData.getData().get(i).get(2).getValue());
                }
            }

        }
        Line line1 = new Line(line1Values);
        Line line2 = new Line(line2Values);
        // Point labels appear only for the point selected by a tap, which setValueSelectionEnabled
        // turns on below.
        line1.setHasLabelsOnlyForSelected(true);
        line2.setHasLabelsOnlyForSelected(true);
        line1.setColor(getResources().getColor(R.color.line_blue));
        line2.setColor(getResources().getColor(R.color.line_red));
        lines.add(line1);
        lines.add(line2);

        LineChartData data = new LineChartData(lines);
        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(true);// 尽量居中，坐标标签倾斜显示
        axisX.setMaxLabelChars(10);// X轴每行最多显示字符数
        axisX.setTextSize(6);// X轴字体大小
        axisX.setTextColor(getResources().getColor(R.color.black));
        axisX.setValues(axisValues);
        data.setAxisXBottom(axisX);
        // The Y-axis label width is the length of the formatted maxY plus one character of spare
        // room.
        Axis axisY = new Axis().setMaxLabelChars((ZjUtils.getFormatInt(maxY) + " ").length());// Y轴最多字符数
        data.setAxisYLeft(axisY);

        chart_line_one.setZoomType(ZoomType.HORIZONTAL);
        chart_line_one.setValueSelectionEnabled(true);
        chart_line_one.setLineChartData(data);

        // The maximum viewport is read only after setLineChartData, so it covers the new points.
        // Setting left 0 and right 7 shows x positions 0 to 7, and horizontal zoom and scroll
        // reach the rest.
        Viewport mViewport = new Viewport(chart_line_one.getMaximumViewport());
        mViewport.left = 0;
        mViewport.right = 7;
        chart_line_one.setCurrentViewport(mViewport);

        //------------------------------滑动详图 来处理 左右 事件和上下滑动事件的冲突-------start-----------------------------------------
        chart_line_one.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastX = motionEvent.getX();
                }
                if (action == MotionEvent.ACTION_MOVE) {
                    float deltaX = Math.abs(motionEvent.getX() - mLastX);
                    if (deltaX > 20) {
                        sv_contains.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (action == MotionEvent.ACTION_UP) {
                    sv_contains.requestDisallowInterceptTouchEvent(false);
                }

                return false;
            }
        });
        //------------------------------滑动详图 来处理 左右 事件和上下滑动事件的冲突-------end-----------------------------------------
    }

    /**
     * Draws the order-count and delivered-count trend lines from chartLineTwoData, with the same
     * row layout, single-row padding and viewport as drawLineOneChart.
     */
    private void drawLineTwoChart() {

        tv_num_order2.setText(chartLineTwoData.getHeaders().get(0));
        tv_num_collection2.setText(chartLineTwoData.getHeaders().get(1));

        List<Line> lines = new ArrayList<>();
        List<PointValue> line1Values = new ArrayList<>();
        List<PointValue> line2Values = new ArrayList<>();
        List<AxisValue> axisValues = new ArrayList<>();
        double maxY = 0;

        // A single row again gets a leading zero point at x 0 labelled "0", so each of the two
        // lines is drawn between two points.
        if (chartLineTwoData.getData().size() == 1) {
            axisValues.add(new AxisValue(0).setLabel("0"));
            line1Values.add(new PointValue(0, 0));
            line2Values.add(new PointValue(0, 0));

            axisValues.add(new AxisValue(1).setLabel(chartLineTwoData.getData().get(0).get(0).getValue()));
            line1Values.add(new PointValue(1, Float.valueOf(chartLineTwoData.getData().get(0).get(1).getValue())));
            line2Values.add(new PointValue(1, Float.valueOf(chartLineTwoData.getData().get(0).get(2).getValue())));

            maxY = Float.valueOf(Float.valueOf(chartLineTwoData.getData().get(0).get(1).getValue()) > Float.valueOf(chartLineTwoData.getData().get(0).get(2).getValue()) ?
                    chartLineTwoData.getData().get(0).get(1).getValue() : chartLineTwoData.getData().get(0).get(2).getValue());
        } else {
            for (int i = 0; i < chartLineTwoData.getData().size(); i++) {
                axisValues.add(new AxisValue(i).setLabel(chartLineTwoData.getData().get(i).get(0).getValue()));
                line1Values.add(new PointValue(i, Float.valueOf(chartLineTwoData.getData().get(i).get(1).getValue())));
                line2Values.add(new PointValue(i, Float.valueOf(chartLineTwoData.getData().get(i).get(2).getValue())));

                if (Float.valueOf(chartLineTwoData.getData().get(i).get(1).getValue()) > maxY) {
                    maxY = Float.valueOf(chartLineTwoData.getData().get(i).get(1).getValue());
                }
                if (Float.valueOf(chartLineTwoData.getData().get(i).get(2).getValue()) > maxY) {
                    maxY = Float.valueOf(chartLineTwoData.getData().get(i).get(2).getValue());
                }
            }

        }
        Line line1 = new Line(line1Values);
        Line line2 = new Line(line2Values);
        line1.setHasLabelsOnlyForSelected(true);
        line2.setHasLabelsOnlyForSelected(true);
        line1.setColor(getResources().getColor(R.color.line_blue));
        line2.setColor(getResources().getColor(R.color.line_red));
        lines.add(line1);
        lines.add(line2);

        LineChartData data = new LineChartData(lines);
        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(true);// 尽量居中，坐标标签倾斜显示
        axisX.setMaxLabelChars(10);// X轴每行最多显示字符数
        axisX.setTextSize(6);// X轴字体大小
        axisX.setTextColor(getResources().getColor(R.color.black));
        axisX.setValues(axisValues);
        data.setAxisXBottom(axisX);
        // The width here comes from the raw double text rather than ZjUtils.getFormatInt; a maxY
        // of 150.0 gives "150.0", 5 characters.
        Axis axisY = new Axis().setMaxLabelChars((maxY + "").length());// Y轴最多字符数
        data.setAxisYLeft(axisY);

        chart_line_two.setZoomType(ZoomType.HORIZONTAL);
        chart_line_two.setValueSelectionEnabled(true);
        chart_line_two.setLineChartData(data);

        // As in the first chart, the viewport from 0 to 7 is taken after the data is set, so at
        // most eight x positions show before scrolling.
        Viewport mViewport = new Viewport(chart_line_two.getMaximumViewport());
        mViewport.left = 0;
        mViewport.right = 7;
        chart_line_two.setCurrentViewport(mViewport);

        //------------------------------滑动详图 来处理 左右 事件和上下滑动事件的冲突-------start-----------------------------------------
        chart_line_two.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastX = motionEvent.getX();
                }
                if (action == MotionEvent.ACTION_MOVE) {
                    float deltaX = Math.abs(motionEvent.getX() - mLastX);
                    if (deltaX > 20) {
                        sv_contains.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (action == MotionEvent.ACTION_UP) {
                    sv_contains.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        //------------------------------滑动详图 来处理 左右 事件和上下滑动事件的冲突-------end-----------------------------------------

    }

    /**
     * Draws the personal order-amount ranking from chartCloumuData as one single-value column per
     * row. Column 1 of each row is the height and column 0 the x label, and each column takes the
     * next color from ChartUtils.nextColor.
     */
    private void drawColumuChart() {

        List<Column> columns = new ArrayList<>();
        List<AxisValue> axisValues = new ArrayList<>();
        double maxY = 0;
        for (int i = 0; i < chartCloumuData.getData().size(); i++) {

            List<SubcolumnValue> values = new ArrayList<>();
            values.add(new SubcolumnValue(Float.valueOf(chartCloumuData.getData().get(i).get(1).getValue()), ChartUtils.nextColor()));
            // maxY keeps the tallest column only for sizing the Y-axis labels below.
            if (Float.valueOf(chartCloumuData.getData().get(i).get(1).getValue()) > maxY) {
                maxY = Float.valueOf(chartCloumuData.getData().get(i).get(1).getValue());
            }

            axisValues.add(new AxisValue(i).setLabel(chartCloumuData.getData().get(i).get(0).getValue()));

            Column column = new Column(values);
            // Each column shows its value label at all times, since selection is disabled for this
            // chart.
            column.setHasLabels(true);
            columns.add(column);
        }

        ColumnChartData data = new ColumnChartData(columns);

        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(true);
        axisX.setMaxLabelChars(6);// X轴每行最多显示字符数
        axisX.setTextSize(10);// X轴字体大小
        axisX.setTextColor(getResources().getColor(R.color.black));
        axisX.setValues(axisValues);
        data.setAxisXBottom(axisX);
        // For example, a tallest value of 8000 gives maxY 8000.0, whose text "8000.0" is 6
        // characters wide.
        Axis axisY = new Axis().setMaxLabelChars((maxY + "").length());// Y轴最多字符数
        data.setAxisYLeft(axisY);

        chart_column.setZoomType(ZoomType.HORIZONTAL);
        chart_column.setValueSelectionEnabled(false);
        chart_column.setColumnChartData(data);
        // The view is narrowed to positions 0 to 7 only when there are more than 7 columns; with 7
        // or fewer, all of them fit unscrolled.
        if (columns.size() > 7) {
            Viewport mViewport = new Viewport(chart_column.getMaximumViewport());
            mViewport.left = 0;
            mViewport.right = 7;
            chart_column.setCurrentViewport(mViewport);
        }

        //------------------------------滑动详图 来处理 左右 事件和上下滑动事件的冲突-------start-----------------------------------------
        chart_column.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastX = motionEvent.getX();
                }
                if (action == MotionEvent.ACTION_MOVE) {
                    float deltaX = Math.abs(motionEvent.getX() - mLastX);
                    if (deltaX > 20) {
                        sv_contains.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (action == MotionEvent.ACTION_UP) {
                    sv_contains.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        //------------------------------滑动详图 来处理 左右 事件和上下滑动事件的冲突-------end-----------------------------------------
    }

    /**
     * Draws the order-composition pie from chartPieData and fills its legend. A first pass sums
     * column 1 of every row; a second pass gives each row a color and a slice whose label shows
     * the name, the raw value and its share of the total.
     */
    private void drawPieChart() {

        ArrayList<SliceValue> values = new ArrayList<>();
        ArrayList<Integer> colorList = new ArrayList<>();

        float totalNum = 0;
        for (int i = 0; i < chartPieData.getData().size(); i++) {
            totalNum += Float.valueOf(chartPieData.getData().get(i).get(1).getValue());
        }
        for (int i = 0; i < chartPieData.getData().size(); i++) {
            // Every row gets a color, including rows left out of the pie below, so colorList stays
            // index-aligned with the data rows used by the legend.
            int color = ChartUtils.nextColor();
            colorList.add(color);

            SliceValue sliceValue = new SliceValue(Float.valueOf(chartPieData.getData().get(i).get(1).getValue()), color);
            // A zero total labels every slice "占0.00%" and skips the division. Otherwise the share
            // is value * 100 / total, so values 3 and 1 give 3 * 100 / 4 = 75.0 and 25.0.
            if (totalNum == 0) {
                sliceValue.setLabel(chartPieData.getData().get(i).get(0).getValue() + " " + chartPieData.getData().get(i).get(1).getValue() + " 占0.00%");
            } else {
                sliceValue.setLabel(chartPieData.getData().get(i).get(0).getValue() + " " + chartPieData.getData().get(i).get(1).getValue() + " 占" + ZjUtils.getFormatPrice(Float.valueOf(chartPieData.getData().get(i).get(1).getValue()) * 100 / totalNum) + "%");
            }
            // 数值为0的项不显示在饼状图中
            if (Float.valueOf(chartPieData.getData().get(i).get(1).getValue()) != 0) {
                values.add(sliceValue);
            }
        }

        PieChartData pieChartData = new PieChartData(values);
        // Slice labels appear only for the slice selected by a tap.
        pieChartData.setHasLabelsOnlyForSelected(true);
        chart_pie.setValueSelectionEnabled(true);
        chart_pie.setPieChartData(pieChartData);

        // 饼状图的图例描述
        myGridAdapter = new MyGridAdapter(chartPieData.getData(), colorList);
        mgv_color_name.setAdapter(myGridAdapter);
    }

    // ------------------------饼状图的颜色和名字描述-------start-------------------------------------------------------------------------
    private class MyGridAdapter extends BaseAdapter {

        //--------定义私有变量----------------
        private ArrayList<ArrayList<AnalysisChartDataItemBean>> nameList;
        /**
         * One color per pie row, in the same order as nameList, and read by position in getView.
         */
        private ArrayList<Integer> colorList;
        /**
         * Set in the constructor from the activity, so it is not null by the time getView runs.
         */
        private LayoutInflater layoutInflater;

        //--------默认构造函数----------------
        public MyGridAdapter(ArrayList<ArrayList<AnalysisChartDataItemBean>> nameList, ArrayList<Integer> colorList) {
            this.nameList = nameList;
            this.colorList = colorList;
            layoutInflater = LayoutInflater.from(AnalysisOrderActivity.this);
        }

        //--------下面是Baseadapter四个需要实现的接口函数----------------
        @Override
        public int getCount() {
            // One legend cell per pie data row.
            return nameList.size();
        }

        @Override
        public Object getItem(int position) {
            return nameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id; rows carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new cell; convertView is not reused.
            View item = null;
            if (layoutInflater != null) {
                item = layoutInflater.inflate(R.layout.item_name_color, null);
                TextView tv_color = (TextView) item.findViewById(R.id.tv_color);
                TextView tv_name = (TextView) item.findViewById(R.id.tv_name);
                // The swatch takes the color drawPieChart gave this row, so it matches the row's
                // slice.
                tv_color.setBackgroundColor(colorList.get(position));
                // 名字 + 数量
                if (nameList.get(position).get(0).getValue() != null){
                    // The label is the row's name and value joined by a space; when the name is
                    // null the text is left unset.
                    tv_name.setText(nameList.get(position).get(0).getValue() + " " + nameList.get(position).get(1).getValue());
                }
            }
            return item;
        }
    }
// ------------------------饼状图的颜色和名字描述-------end-------------------------------------------------------------------------
}
