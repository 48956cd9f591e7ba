/*
 * Shows a display-analysis screen. The user filters by department, person and time range, and the
 * code renders the returned totals, a line chart, a pie chart with a color legend grid and a
 * ranked store list. onCreate finds the views, wires the listeners, loads the department list and
 * sends a first request for today's range. The filter state lives in depId, memberId, datetype,
 * starttime and endtime, and getChartData reads all five. Drop-down picks and preset range buttons
 * call getChartData at once. The custom date pickers only set the times and leave the request to
 * the query button. Each request shows the shared loadingDailog and dismisses it in its callback.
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
import com.midanor.lcs.zjlcs.bean.AnalysisVividBean;
import com.midanor.lcs.zjlcs.bean.AnalysisVividListItemBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.TimeUtil;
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
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 生动化陈列分析
 */
public class AnalysisVividActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 公司下拉列表
     */
    private TextView tv_company;
    /**
     * 人员下拉列表
     */
    private TextView tv_personnel;
    /**
     * 时间选择菜单
     */
    private RadioGroup rg_time_selected;
    /**
     * 时间选择框
     */
    private LinearLayout ll_contacts_time_fillter;
    /**
     * 开始时间
     */
    private TextView tv_time_start;
    /**
     * 结束时间
     */
    private TextView tv_time_finish;
    /**
     * 新增标题
     */
    private TextView tv_first_title;
    /**
     * 查询按钮
     */
    private Button btn_fillter;
    /**
     * 表格标题一
     */
    private TextView tv_title_one;
    /**
     * 表格标题二
     */
    private TextView tv_title_two;
    /**
     * 列表标题
     */
    private TextView tv_last_title;
    /**
     * 新增数量
     */
    private TextView tv_newadd_count;
    /**
     * 累计覆盖网点
     */
    private TextView tv_coverstore_count;
    /**
     * 履行率
     */
    private TextView tv_compliance_rate;
    /**
     * 折线图
     */
    private LineChartView chart_line;
    /**
     * 饼状图
     */
    private PieChartView chart_pie;
    /**
     * 饼装图例显示
     */
    private MyGridView mgv_instruction_pie;
    /**
     * 网点新增列表
     */
    private MyListView listview;
    /**
     * 主体内容
     */
    private ScrollView sv_contains;
    /**
     * 内容Contains
     */
    private LinearLayout ll_content_contains;
    /**
     * 内容Contains
     */
    private LinearLayout ll_contacts_des;
    /**
     * 公司部门Id
     */
    private int depId = 0;
    /**
     * 员工Id
     */
    private int memberId = 0;
    /**
     * 时间类型
     */
    private int datetype = 0;
    /**
     * 加载框
     */
    private LoadingDailog loadingDailog;
    /**
     * popupwindow
     */
    private ListPopupWindow popWindow;

    /**
     * Filled once by loadCompanyData, with a "全部" entry of id 0 first and the server's departments
     * after it, so it is empty until that response arrives.
     */
    private List<ZjBaseSelectBean> companyList = new ArrayList<>();
    /**
     * Holds "全部" (id 0) at position 0, followed by the members of the selected department; it is
     * rebuilt whenever the department changes.
     */
    private List<ZjBaseSelectBean> personnelList = new ArrayList<>();
    /**
     * X of the last ACTION_DOWN on the line chart. Drag distance is measured from this point,
     * since it is not updated while moving.
     */
    private float mLastX;


    /**
     * Created only by initDatePicker. Both date pickers read and write this one calendar, so each
     * dialog opens on the date last picked in either of them.
     */
    private Calendar dateAndTime;//时间设置类
    /**
     * Formats picked dates as yyyy-MM-dd; the text shown in the date fields is also the value sent
     * as starttime or endtime.
     */
    private DateFormat fmtDate;//时间格式类
    /**
     * Set to null when the range changes and set again by the preset branches or the start picker.
     * In custom mode it stays null until a date is picked.
     */
    private String starttime;//传递到服务器的开始时间
    private String endtime;//传递到服务器的结束时间
    private MyGridAdapter myGridAdapter;
    private MyListAdapter adapter;

    /**
     * The last successfully parsed response; drawListView reads its store list from here.
     */
    private AnalysisVividBean vividBean;//生动化分析
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_vivid);
        // The view lookup must run before addListener and getChartData, which dereference the
        // fields it fills.
        initHeader();
        initView();
        addListener();
        loadCompanyData();
        // Today's range is the default, matching the initial datetype 0. It is what the first
        // request sends and what the detail-table button passes until the range changes.
        starttime = TimeUtil.getInstance().getTodayTime()[0];
        endtime = TimeUtil.getInstance().getTodayTime()[1];
        // This runs after loadCompanyData, so the loading dialog already exists.
        getChartData();
        // Sets the two table column titles for datetype 0; the range handler refreshes them on
        // each change.
        ZjUtils.setTableTitles(datetype,tv_title_one,tv_title_two);
    }

    /**
     * Turns the header's right text into the button that opens the detail table; onClick handles
     * it under txt_right.
     */
    private void initHeader() {
        setHeaderTitle("生动化陈列分析");
        TextView tv_right = (TextView) findViewById(R.id.txt_right);
        tv_right.setText("明细表");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
    }
    private void loadCompanyData() {
        // Creates the shared loading dialog that getMember and getChartData reuse.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.mydeps(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // An empty response returns early, but the finally block still dismisses the
                    // dialog.
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    // Result "107" shows the server's descr and hands off to ExitAndtoLogin
                    // without touching the lists.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AnalysisVividActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisVividActivity.this);
                        return;
                    }
                    // Any other result except "0" only shows descr, leaving the department list
                    // empty.
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(AnalysisVividActivity.this, jsonObject.getString("descr"));
                        return;
                    }
                    // The id-0 entry comes first. The selection handler treats depId 0 as no
                    // department chosen and does not fetch members for it.
                    ZjBaseSelectBean selectAll = new ZjBaseSelectBean();
                    selectAll.setId(0);
                    selectAll.setName("全部");
                    companyList.add(selectAll);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        ZjBaseSelectBean zjBaseSelectBean = ZjBaseSelectBean.parse(jsonArray.getJSONObject(i));
                        companyList.add(zjBaseSelectBean);
                    }
                    // Seeds the person list with a single "全部" entry so the person drop-down has a
                    // row before any department is picked.
                    ZjBaseSelectBean personAll = new ZjBaseSelectBean();
                    personAll.setId(0);
                    personAll.setName("全部");
                    personnelList.add(personAll);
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
     * 根据公司部门获取员工
     */
    public void getMember() {
        // Reuses the dialog that loadCompanyData created during onCreate, then requests the
        // members of the current depId.
        loadingDailog.show();
        Api.getmemberbydep(depId,appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AnalysisVividActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisVividActivity.this);
                        return;
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AnalysisVividActivity.this, jsonObject.getString("descr"));
                        return;
                    } else {
                        // The list is cleared only on a "0" result, so an error response or a
                        // parse failure leaves the previous department's members in place.
                        personnelList.clear();
                        ZjBaseSelectBean selectAll = new ZjBaseSelectBean();
                        selectAll.setId(0);
                        selectAll.setName("全部");
                        personnelList.add(selectAll);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            ZjBaseSelectBean zjBaseSelectBean = ZjBaseSelectBean.parse(jsonArray.getJSONObject(i));
                            personnelList.add(zjBaseSelectBean);
                        }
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
     * 得到带有筛选的PopupWindow
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView textview, final List<ZjBaseSelectBean> list) {
        // A new popup replaces popWindow on each call; onClick shows it right after this returns,
        // so only one popup is live at a time.
        popWindow = new ListPopupWindow(this);
        NewPopAdapter newPopAdapter = new NewPopAdapter(this, list);
        popWindow.setAdapter(newPopAdapter);
        popWindow.setAnchorView(textview);
        // Sizes the popup to the anchor text view's current width.
        int width = textview.getWidth();
        popWindow.setWidth(width);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The label shows the picked name and the tag keeps its id.
                textview.setText(list.get(i).getName());
                textview.setTag(list.get(i).getId());
                // The anchor's view id decides which filter the pick updates, since one listener
                // serves both drop-downs.
                switch (textview.getId()) {
                    case R.id.tv_company://公司下拉列表
                        // The person filter is reset only when the department really changes.
                        // Picking the same department again keeps the chosen person and memberId.
                        if (depId != list.get(i).getId()) {
                            tv_personnel.setText("全部");
                            tv_personnel.setTag(0);
                            memberId = 0;
                        }
                        depId = list.get(i).getId();
                        // A real department fetches its members from the server. "全部" (id 0)
                        // rebuilds the person list locally as the single "全部" entry.
                        if (depId != 0) {
                            getMember();
                        }else {
                            personnelList.clear();
                            ZjBaseSelectBean personAll = new ZjBaseSelectBean();
                            personAll.setId(0);
                            personAll.setName("全部");
                            personnelList.add(personAll);
                        }
                        // memberId drops back to 0 with the person label above, so the chart
                        // request sent next never filters by a person from the previous company.
                        // The chart reloads at once, without waiting for getMember. The request
                        // does not depend on the person list.
                        getChartData();
                        break;
                    case R.id.tv_personnel://员工下拉列表
                        // A person pick sets only memberId; depId stays as it was. For example,
                        // picking a member with id 12 sends depId unchanged and memberId 12.
                        memberId = list.get(i).getId();
                        getChartData();
                        break;
                }
                // Closes the popup after either branch has updated the filter and started the
                // reload.
                popWindow.dismiss();
            }
        });
    }
    private void addListener() {
        // The range handler covers the preset ranges and the custom-range mode.
        rg_time_selected.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int position) {
                // Every change first returns to a neutral state: custom panel hidden, summary and
                // content shown, date texts cleared and both times null. This keeps custom dates
                // from carrying over into a preset range.
                ll_contacts_time_fillter.setVisibility(View.GONE);
                ll_contacts_des.setVisibility(View.VISIBLE);
                ll_content_contains.setVisibility(View.VISIBLE);
                tv_time_start.setText("");
                tv_time_finish.setText("");
                starttime = null;
                endtime = null;
                // position is the checked button's view id, not its index in the group.
                switch (position) {
                    case R.id.rbtn_day://今日
                        tv_first_title.setText("今日新增(个)");
                        datetype = 0;
                        starttime = TimeUtil.getInstance().getTodayTime()[0];
                        endtime = TimeUtil.getInstance().getTodayTime()[1];
                        getChartData();
                        break;
                    // For example, choosing the week button sets datetype 1, takes both ends from
                    // getThisWeekTime and reloads right away.
                    case R.id.rbtn_week://本周
                        tv_first_title.setText("本周新增(个)");
                        datetype = 1;
                        starttime = TimeUtil.getInstance().getThisWeekTime()[0];
                        endtime = TimeUtil.getInstance().getThisWeekTime()[1];
                        getChartData();
                        break;
                    case R.id.rbtn_month://本月
                        tv_first_title.setText("本月新增(个)");
                        datetype = 2;
                        starttime = TimeUtil.getInstance().getThisMonthTime()[0];
                        endtime = TimeUtil.getInstance().getThisMonthTime()[1];
                        getChartData();
                        break;
                    case R.id.rbtn_year://本年
                        tv_first_title.setText("本年新增(个)");
                        datetype = 3;
                        starttime = TimeUtil.getInstance().getThisYearTime()[0];
                        endtime = TimeUtil.getInstance().getThisYearTime()[1];
                        getChartData();
                        break;
                    // Custom mode sets datetype 5, resets the calendar to now, shows the date
                    // panel and hides the content. No request goes out until the query button, and
                    // both times stay null until dates are picked.
                    case R.id.rbtn_time_quantum://指定时间
                        tv_first_title.setText("新增(个)");
                        datetype = 5;
                        initDatePicker();
                        ll_contacts_time_fillter.setVisibility(View.VISIBLE);
                        ll_contacts_des.setVisibility(View.GONE);
                        ll_content_contains.setVisibility(View.GONE);
                        break;
                }
                // Runs for every branch, custom included, so the table titles always match the new
                // datetype.
                ZjUtils.setTableTitles(datetype,tv_title_one,tv_title_two);
            }
        });
        tv_company.setOnClickListener(this);
        tv_personnel.setOnClickListener(this);
        tv_time_start.setOnClickListener(this);
        tv_time_finish.setOnClickListener(this);
        btn_fillter.setOnClickListener(this);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_company:
                // Shows whatever companyList holds at the moment of the tap.
                getPopWindow(tv_company,companyList);
                // ListPopupWindow.show exists only from API 11, matching its @TargetApi.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
            case R.id.tv_personnel:
                getPopWindow(tv_personnel,personnelList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
            case R.id.tv_time_start://开始时间
                // Opens on the shared calendar's date: now right after initDatePicker, or the last
                // date picked in either dialog.
                DatePickerDialog date1 = new DatePickerDialog(
                        this,
                        startDateListener,
                        dateAndTime.get(Calendar.YEAR),
                        dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH));
                // Caps the picker at the current moment, so future dates cannot be chosen.
                date1.getDatePicker().setMaxDate(new Date().getTime());
                date1.show();
                break;
            case R.id.tv_time_finish://结束时间
                DatePickerDialog date2 = new DatePickerDialog(
                        this,
                        endDateListener,
                        dateAndTime.get(Calendar.YEAR),
                        dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH));
                date2.getDatePicker().setMaxDate(new Date().getTime());
                date2.show();
                break;
            case R.id.btn_fillter:
                // Sends the current fields as they are. In custom mode that is the picked dates,
                // or null for a date not yet picked.
                getChartData();
                break;
            case R.id.txt_right:
                // Only the time range is passed to the table screen; the department and person
                // filters are not.
                Intent intent = new Intent(this,AnalysisVividTableActivity.class);
                intent.putExtra("starttime",starttime);
                intent.putExtra("endtime",endtime);
                startActivity(intent);
                break;

        }
    }
    /**
     * 开始时间选择监听
     */
    DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
            // i, i1 and i2 are the year, the zero-based month and the day of month that
            // DatePickerDialog reports; they overwrite the shared calendar.
            dateAndTime.set(Calendar.YEAR, i);
            dateAndTime.set(Calendar.MONTH, i1);
            dateAndTime.set(Calendar.DAY_OF_MONTH, i2);
            tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
            // The formatted yyyy-MM-dd text becomes starttime, so the value sent matches what is
            // displayed.
            starttime = tv_time_start.getText().toString();
        }
    };
    /**
     * 结束时间选择监听
     */
    DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
            dateAndTime.set(Calendar.YEAR, i);
            dateAndTime.set(Calendar.MONTH, i1);
            dateAndTime.set(Calendar.DAY_OF_MONTH, i2);
            tv_time_finish.setText(fmtDate.format(dateAndTime.getTime()));
            // Same as the start listener; the end date goes into endtime through the same shared
            // calendar.
            endtime = tv_time_finish.getText().toString();
        }
    };
    /**
     * 初始化日期时间选择器
     */
    private void initDatePicker() {
        // Called on each switch to custom mode, so the pickers start again from the current date.
        dateAndTime = Calendar.getInstance(Locale.CHINA);
        fmtDate = new SimpleDateFormat("yyyy-MM-dd");
    }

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
        tv_first_title = (TextView) findViewById(R.id.tv_first_title);
        btn_fillter = (Button) findViewById(R.id.btn_fillter);
        tv_last_title = (TextView) findViewById(R.id.tv_last_title);
        tv_newadd_count = (TextView) findViewById(R.id.tv_newadd_count);
        tv_coverstore_count = (TextView) findViewById(R.id.tv_coverstore_count);
        tv_compliance_rate = (TextView) findViewById(R.id.tv_compliance_rate);
        chart_line = (LineChartView) findViewById(R.id.chart_line);
        chart_pie = (PieChartView) findViewById(R.id.chart_pie);
        listview = (MyListView) findViewById(R.id.listview);
        mgv_instruction_pie = (MyGridView) findViewById(R.id.mgv_instruction_pie);
    }

    /**
     * Sends the request built from the five filter fields and fills the whole content area from
     * one response.
     */
    private void getChartData() {
        // Creates the dialog here if it does not exist yet, so this can run even before
        // loadCompanyData has made it.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // Sends the filter fields alongside fixed constant arguments; only the times, depId,
        // memberId and datetype change between calls.
        Api.getVividAnalysis(appContext,1,500,starttime,endtime,depId,memberId,datetype,"",0,0,0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AnalysisVividActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisVividActivity.this);
                        return;
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(AnalysisVividActivity.this, jsonObject.getString("descr"));
                        return;
                    } else {
                        // Parses the whole response into the bean before anything is drawn.
                        vividBean = MyJsonUtils.jsonToBean(jsonObject.toString(), AnalysisVividBean.class);
                        // Custom mode hid the content when it was chosen, so the content is shown
                        // only once a custom query succeeds.
                        if (datetype == 5) {
                            ll_content_contains.setVisibility(View.VISIBLE);
                        }
                        tv_newadd_count.setText(String.valueOf(vividBean.getNewAddCount()));
                        tv_coverstore_count.setText(String.valueOf(vividBean.getCoverStoreCount()));
                        // The rate goes through getFormatPrice and gets a "%" suffix.
                        tv_compliance_rate.setText(ZjUtils.getFormatPrice(vividBean.getComplianceRate()) + "%");
                        // chartlist entry 0 feeds the line chart and entry 1 the pie chart. With
                        // fewer entries the exception lands in the catch: the totals above are
                        // already updated, and a toast is shown.
                        drawLineChart(vividBean.getChartlist().get(0));
                        drawPieChart(chart_pie,mgv_instruction_pie,vividBean.getChartlist().get(1));
                        drawListView();
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }
    /**
     * LineChart显示
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void drawLineChart(AnalysisChartDataBean bean) {
        //折线样式
        List<Line> lines = new ArrayList<Line>();
        //点的集合
        List<PointValue> values = new ArrayList<PointValue>();
        // X轴数据
        List<AxisValue> xValues = new ArrayList<>();
        // Tracks the largest value seen, never below 0, which sets the Y-axis label width.
        double maxData = 0;
        int  index = 0;
        // Each row is [label, numeric string], and Float.valueOf parses the value, so a
        // non-numeric value throws into getChartData's catch. A single row gets a synthetic point
        // first. For example, [["A","5"]] gives the points (0,0) labelled "0" and (1,5) labelled
        // "A", with maxData 5.
        if (bean.getData().size() == 1){
            xValues.add(new AxisValue(index).setLabel("0"));
            values.add(new PointValue(index,0));
            xValues.add(new AxisValue(index + 1).setLabel(bean.getData().get(0).get(0).getValue()));
            values.add(new PointValue(index + 1, Float.valueOf(bean.getData().get(0).get(1).getValue())));
            if (Float.valueOf(bean.getData().get(0).get(1).getValue()) > 0){
                maxData = Float.valueOf(bean.getData().get(0).get(1).getValue());
            }
        }else {
            // Two or more rows map one to one onto x = 0, 1, 2 and so on. No rows draw an empty
            // line.
            for (int i = 0; i < bean.getData().size(); i++) {
                xValues.add(new AxisValue(index + i).setLabel(bean.getData().get(i).get(0).getValue()));
                values.add(new PointValue(index + i, Float.valueOf(bean.getData().get(i).get(1).getValue())));
                if (Float.valueOf(bean.getData().get(i).get(1).getValue()) > maxData){
                    maxData = Float.valueOf(bean.getData().get(i).get(1).getValue());
                }
            }
        }
        //蓝色折线
        Line line = new Line(values);
        // Values appear only for the point the user selects, which works with the value selection
        // enabled below.
        line.setHasLabelsOnlyForSelected(true);
        line.setColor(getResources().getColor(R.color.line_blue));
        lines.add(line);
        LineChartData data = new LineChartData(lines);

        // 坐标轴
        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(true);
        // Tilted labels of up to 10 characters in small text keep long X labels from overlapping.
        axisX.setMaxLabelChars(10);
        axisX.setTextSize(6);
        axisX.setTextColor(getResources().getColor(R.color.black));
        axisX.setValues(xValues);
        data.setAxisXBottom(axisX);
        Axis axisRight = new Axis();
        // The Y-axis label width is the length of the formatted maximum plus one space. For
        // example, if getFormatInt yields four characters, the width is 5.
        axisRight.setMaxLabelChars((ZjUtils.getFormatInt(maxData) + " ").length());
        data.setAxisYLeft(axisRight);

        // Horizontal zoom only, so the value scale stays fixed while the user pans through points.
        chart_line.setZoomType(ZoomType.HORIZONTAL);
        chart_line.setValueSelectionEnabled(true);
        //给图表设置数据
        chart_line.setLineChartData(data);
        //设置x轴可显示的坐标轴范围
        Viewport v = new Viewport(chart_line.getMaximumViewport());
        v.left = 0f;
        v.right = 7f;
        chart_line.setCurrentViewport(v);
        // Replaced on each draw. Once a horizontal move passes 20 px from the down point, the
        // ScrollView stops taking the gesture so the chart can pan. The up event releases this
        // again.
        chart_line.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastX = event.getX();
                }
                if (action == MotionEvent.ACTION_MOVE) {
                    float thisX = event.getX();
                    float dx = Math.abs(thisX - mLastX);
                    if (dx > 20) {
                        sv_contains.requestDisallowInterceptTouchEvent(true);
                    }
                }

                if (action == MotionEvent.ACTION_UP) {
                    sv_contains.requestDisallowInterceptTouchEvent(false);
                }
                // Returns false so the chart still gets every event for its own zoom and
                // selection.
                return false;
            }
        });
    }

    /**
     * 饼状图展示
     */
    private void drawPieChart(PieChartView chart_pie,MyGridView mgv_instruction_pie,AnalysisChartDataBean analysisChartDataBean) {

        List<SliceValue> values = new ArrayList<SliceValue>();
        ArrayList<Integer> colorList = new ArrayList<Integer>();
        // Sums all values first, since each slice label shows its share of this total.
        float allHappenTimes = 0f;
        for (int i = 0; i < analysisChartDataBean.getData().size(); i++) {
            allHappenTimes += Float.valueOf(analysisChartDataBean.getData().get(i).get(1).getValue());
        }
        for (int i = 0; i < analysisChartDataBean.getData().size(); i++) {
            // Each row gets the next library color, whether or not it is drawn. colorList
            // therefore stays index-aligned with the rows for the legend grid.
            int color = ChartUtils.nextColor();
            colorList.add(color);
            SliceValue sliceValue = new SliceValue(Float.valueOf(analysisChartDataBean.getData().get(i).get(1).getValue()), color);
            // A zero total labels every row 0.00% instead of dividing by zero. Otherwise the share
            // is value*100/total, for example 3 of a total of 4 gives 75 for getFormatPrice.
            if (allHappenTimes == 0){
                sliceValue.setLabel(analysisChartDataBean.getData().get(i).get(0).getValue() + " " + analysisChartDataBean.getData().get(i).get(1).getValue() + " 占0.00%");
            }else {
                sliceValue.setLabel(analysisChartDataBean.getData().get(i).get(0).getValue() + " " + analysisChartDataBean.getData().get(i).get(1).getValue() + " 占" + ZjUtils.getFormatPrice(Float.valueOf(analysisChartDataBean.getData().get(i).get(1).getValue()) * 100 / allHappenTimes) + "%");
            }
            // 值为0的不显示在饼图中
            if (Float.valueOf(analysisChartDataBean.getData().get(i).get(1).getValue()) != 0f){
                // Zero-value rows get no slice but keep their color and stay in the legend, which
                // is built from all rows.
                values.add(sliceValue);
            }
        }
        PieChartData data = new PieChartData(values);
        // Slice labels appear only for the selected slice.
        data.setHasLabelsOnlyForSelected(true);
        chart_pie.setValueSelectionEnabled(true);
        chart_pie.setPieChartData(data);
        myGridAdapter = new MyGridAdapter(analysisChartDataBean.getData(),colorList);
        mgv_instruction_pie.setAdapter(myGridAdapter);
    }

    /**
     * 网点新增列表
     */
    private void drawListView(){
        // A null store list leaves the previous adapter and title untouched.
        if (vividBean.getVividlist() != null){
            // The list title shows only when there is at least one store row.
            if (vividBean.getVividlist().size() > 0){
                tv_last_title.setVisibility(View.VISIBLE);
            }else {
                tv_last_title.setVisibility(View.GONE);
            }
            adapter = new MyListAdapter(vividBean.getVividlist());
            listview.setAdapter(adapter);
        }
    }

    /**
     * listview的Adapter
     */
    private class MyListAdapter extends BaseAdapter {
        /**
         * Keeps a reference to the bean's list; a new adapter is made on each successful load.
         */
        private ArrayList<AnalysisVividListItemBean> nmDataList;

        /**
         * 更新listview的数据源
         */
        public MyListAdapter(ArrayList<AnalysisVividListItemBean> nmDataList) {
            this.nmDataList = nmDataList;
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
            // A recycled row reuses its holder from the tag instead of looking the views up again.
            MyViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(AnalysisVividActivity.this).inflate(R.layout.item_task_finish_list, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            // Prefixes a one-based rank, so position 0 shows "1. " before the name.
            holder.tv_person_name.setText((position + 1) + ". " + nmDataList.get(position).getName());
            // The right column shows the row's store count.
            holder.tv_person_money.setText(String.valueOf(nmDataList.get(position).getStorecount()));
            return convertView;
        }

        private class MyViewHolder {
            private TextView tv_person_name;
            private TextView tv_person_money;

            public MyViewHolder(View convertView) {
                tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);
                tv_person_money = (TextView) convertView.findViewById(R.id.tv_person_money);
            }
        }
    }
    /**
     * GridView显示图例的Adapter
     */
    private class MyGridAdapter extends BaseAdapter {
        /**
         * One entry per pie row: get(0) is the label and get(1) the value.
         */
        private ArrayList<ArrayList<AnalysisChartDataItemBean>> nameList;
        /**
         * Parallel to nameList by index, so row i gets the color of slice i.
         */
        private ArrayList<Integer> colorList;
        private LayoutInflater layoutInflater;

        public MyGridAdapter(ArrayList<ArrayList<AnalysisChartDataItemBean>> nameList,ArrayList<Integer> colorList) {
            this.nameList = nameList;
            this.colorList = colorList;
            this.layoutInflater = LayoutInflater.from(AnalysisVividActivity.this);
        }

        @Override
        public int getCount() {
            return nameList.size();
        }

        @Override
        public Object getItem(int position) {
            return nameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new view on every call and does not reuse convertView.
            View view = null;
            if (layoutInflater != null) {
                view = layoutInflater.inflate(R.layout.item_name_color, null);
                TextView tv_color = (TextView) view.findViewById(R.id.tv_color);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                // The swatch uses the color given to the same row in drawPieChart.
                tv_color.setBackgroundColor(colorList.get(position));
                // Name text is set only when the label is non-null; it shows the label and the
                // value separated by a space.
                if (nameList.get(position).get(0).getValue() != null) {
                    tv_name.setText(nameList.get(position).get(0).getValue() + " " + nameList.get(position).get(1).getValue());
                }
            }
            return view;
        }
    }
}
