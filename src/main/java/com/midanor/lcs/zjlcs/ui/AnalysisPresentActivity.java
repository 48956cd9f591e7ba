/*
 * Shows a gift analysis screen with two pie charts, their colour legends and a ranked gift list,
 * filtered by company, staff member and a date period. onCreate binds the views, loads the company
 * list and makes a first chart request. Every filter change (radio group, popup pick, filter
 * button) updates the shared fields depId, memberId, datetype, starttime and endtime, then calls
 * getChartData. getChartData sends those fields to Api.getstatinPresent and redraws both charts
 * and the list from the response. In the company and staff lists, the "全部" entry with id 0 means
 * no filter.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataBean;
import com.midanor.lcs.zjlcs.bean.AnalysisChartDataItemBean;
import com.midanor.lcs.zjlcs.bean.AnalysisPresentBean;
import com.midanor.lcs.zjlcs.bean.AnalysisPresentItemBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyGridView;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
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

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赠品分析
 */
public class AnalysisPresentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The company and staff labels also get the picked entry's id as their tag in getPopWindow.
     */
    private TextView tv_company, tv_personnel,     //公司  //人员
            tv_time_start, tv_time_finish,    //开始时间  //结束时间
            tv_title_one,    //标题一
            tv_last_title;    //赠品列表标题
    /**
     * Rebuilt on every tap in getPopWindow; onClick then shows whichever popup was built last.
     */
    private ListPopupWindow popWindow;
    /**
     * One dialog shared by all three requests. loadCompanyData creates it, and getChartData
     * creates it only if it is still null.
     */
    private LoadingDailog loadingDailog;
    /**
     * In custom-range mode ll_contacts_time_fillter is shown and the other two are hidden; every
     * other radio choice reverses this.
     */
    private LinearLayout ll_contacts_time_fillter, ll_contacts_des,                      //根据时间过滤条件
            ll_content_contains;
    private Button btn_fillter;
    private RadioGroup rg_time_selected;      //根据时间过滤的状态 单选框布局
    /**
     * Holds the last successful response: getList() entries 0 and 1 feed the two pie charts, and
     * getGiftlist() feeds the list.
     */
    private AnalysisPresentBean presentbean;    //数据源
    /**
     * Created only in initDatePicker. Both date dialogs open at its current value and both write
     * back to it, so the end picker opens at the start date just chosen.
     */
    private Calendar dateAndTime;

    private PieChartView chart_pie_first, chart_pie_second;        //饼状图一级  二级
    private MyGridView mgv_instruction_pie_first, mgv_instruction_pie_second;  //饼状图图例
    private MyListAdapter adapter;    //赠品列表
    private MyListView listview;    //listview

    /**
     * Null except in custom mode, where the date listeners fill them; every radio change clears
     * them.
     */
    private String starttime, endtime;    //开始时间  结束时间
    /**
     * 0 means all companies or all staff, matching the "全部" entries.
     */
    private int depId = 0, memberId = 0;    //公司Id   人员Id
    /**
     * Per the radio handler: 0 day, 1 week, 2 month, 3 year, 5 custom range.
     */
    private int datetype = 0;    //日期类型
    /**
     * Seeded with "全部" (id 0) followed by the server entries; the list is appended to and never
     * cleared, and onCreate is its only caller.
     */
    private List<ZjBaseSelectBean> companyList = new ArrayList<ZjBaseSelectBean>();  //公司list
    /**
     * Always starts with a "全部" entry (id 0), followed by the selected company's staff.
     */
    private List<ZjBaseSelectBean> personnelList = new ArrayList<ZjBaseSelectBean>();    //人员list
    /**
     * Reassigned for each pie chart, so after a redraw it holds the second chart's legend adapter.
     */
    private MyGridAdapter myGridAdapter;
    private DateFormat fmtDate;
    /**
     * Both listeners are assigned in initDatePicker and are used by the date dialogs opened in
     * onClick.
     */
    DatePickerDialog.OnDateSetListener startDateListener;   //开始时间选择
    DatePickerDialog.OnDateSetListener endDateListener;     //结束时间选择

    /**
     * 初始化数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before addListener, because the listeners attach to the views it looks
        // up. loadCompanyData must run before getChartData, because it creates the loading dialog
        // that getMember shows without a null check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_present);
        initHeader();
        initView();
        addListener();
        loadCompanyData();    //公司数据加载
        getChartData();    //加载数据源
        // Sets the column title for the initial day mode (datetype 0).
        ZjUtils.setTableTitles(datetype, tv_title_one, null);

    }

    private void initHeader() {
        setHeaderTitle("赠品分析");//Title
        // The right header text opens the detail table through the txt_right case in onClick.
        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setText("明细表");    //右上角文字
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(this);

    }

    /**
     * 获取公司数据
     */
    private void loadCompanyData() {
        // This dialog is reused by getMember and getChartData.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();

        Api.mydeps(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // JSONObject.toString() yields at least "{}", so this early return is not
                    // taken for a parsed object; the finally block still dismisses the dialog.
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    // Result "107" ends the session and goes to login; "0" is success; any other
                    // code only shows the server's descr text.
                    if (!result.equals("107")) {
                        if (result.equals("0")) {
                            // The "全部" entry is added first, so position 0 in the company popup
                            // means all companies.
                            ZjBaseSelectBean selectBean = new ZjBaseSelectBean();
                            selectBean.setId(0);
                            selectBean.setName("全部");
                            companyList.add(selectBean);
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject sonJsonObject = jsonArray.getJSONObject(i);
                                ZjBaseSelectBean bean = ZjBaseSelectBean.parse(sonJsonObject);
                                companyList.add(bean);
                            }
                            // Seeds the staff list with only "全部", so the staff popup has an entry
                            // before any company is picked.
                            ZjBaseSelectBean allPersonnel = new ZjBaseSelectBean();
                            allPersonnel.setId(0);
                            allPersonnel.setName("全部");
                            personnelList.add(allPersonnel);
                        } else {
                            ToastUtil.showMessage(AnalysisPresentActivity.this, jsonObject.getString("descr"));
                        }
                    } else {
                        ToastUtil.showMessage(AnalysisPresentActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisPresentActivity.this);
                    }
                } catch (Exception e) {
                    // Any exception, such as a missing "list" or "descr" key, shows the generic
                    // failure toast.
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    // The finally block runs on success, error and early return alike, so the
                    // dialog never stays up after a response.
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
     * 获取人员数据
     */
    public void getMember() {

        // Shows the dialog created in loadCompanyData; it is only called when a company with a
        // nonzero id is picked.
        loadingDailog.show();

        Api.getmemberbydep(depId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (!result.equals("107")) {// 107: 该用户登入信息未找到
                        if (result.equals("0")) {
                            // Clears and re-seeds the list, so the popup shows "全部" plus only this
                            // company's staff.
                            personnelList.clear();
                            ZjBaseSelectBean allPersonnel = new ZjBaseSelectBean();
                            allPersonnel.setId(0);
                            allPersonnel.setName("全部");
                            personnelList.add(allPersonnel);
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject sonJsonObject = jsonArray.getJSONObject(i);
                                ZjBaseSelectBean bean = ZjBaseSelectBean.parse(sonJsonObject);
                                personnelList.add(bean);
                            }
                        } else {
                            ToastUtil.showMessage(AnalysisPresentActivity.this, jsonObject.getString("descr"));
                        }
                    } else {
                        ToastUtil.showMessage(AnalysisPresentActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisPresentActivity.this);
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

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView textview, final List<ZjBaseSelectBean> list) {
        // 设置弹出分类选择pop

        popWindow = new ListPopupWindow(this);

        // Builds a fresh popup for the given list and anchors it to the tapped label at that
        // label's width.
        NewPopAdapter adapter = new NewPopAdapter(this, list);
        popWindow.setAdapter(adapter);
        popWindow.setAnchorView(textview);
        int width = textview.getWidth();
        popWindow.setWidth(width);
        popWindow.setModal(true);

        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The label text and tag change before the switch, so they reflect the pick even
                // when no request follows.
                textview.setText(list.get(position).getName());
                textview.setTag(list.get(position).getId());
                switch (textview.getId()) {
                    case R.id.tv_company:    //点击公司
                        // Compares against the previous depId, which is only overwritten below.
                        if (depId != list.get(position).getId()) {//切换了公司，人员恢复为全部
                            tv_personnel.setText("全部");
                            tv_personnel.setTag(0);
                            memberId = 0;    //公司员工 恢复默认
                        }
                        depId = list.get(position).getId();
                        if (depId != 0) {//不等于0说明切换指定的公司
                            // getMember runs asynchronously. personnelList is refilled after the
                            // chart request below has already gone out.
                            getMember();
                        } else {//全部公司
                            // For all companies, the staff list shrinks to "全部" locally, with no
                            // request.
                            personnelList.clear();
                            ZjBaseSelectBean allPersonnel = new ZjBaseSelectBean();
                            allPersonnel.setId(0);
                            allPersonnel.setName("全部");
                            personnelList.add(allPersonnel);
                        }
                        // The staff filter resets to all only with the staff field above; picking
                        // the same company again keeps it.
                        getChartData();
                        break;
                    case R.id.tv_personnel:    //员工
                        // A staff pick changes only memberId; depId is kept.
                        memberId = list.get(position).getId();
                        getChartData();
                        break;
                }
                popWindow.dismiss();
            }
        });
    }

    /**
     * 监听事件
     */
    private void addListener() {
        //单选后的事件
        rg_time_selected.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each change first restores the results layout and clears the custom dates, so
                // leaving custom mode drops the chosen range.
                ll_contacts_time_fillter.setVisibility(View.GONE);
                ll_contacts_des.setVisibility(View.VISIBLE);
                ll_content_contains.setVisibility(View.VISIBLE);
                tv_time_start.setText("");
                tv_time_finish.setText("");
                starttime = null;
                endtime = null;
                switch (checkedId) {
                    case R.id.rbtn_day://日=0
                        datetype = 0;
                        getChartData();
                        break;
                    case R.id.rbtn_week://周=1
                        datetype = 1;
                        getChartData();
                        break;
                    case R.id.rbtn_month://月=2
                        datetype = 2;
                        getChartData();
                        break;
                    case R.id.rbtn_year://年=3
                        datetype = 3;
                        getChartData();
                        break;
                    // Custom mode sends no request: the user picks dates and presses btn_fillter.
                    // The results area stays hidden until a successful response reveals it in
                    // getChartData.
                    case R.id.rbtn_time_quantum://自定义=5
                        datetype = 5;
                        initDatePicker();
                        ll_contacts_time_fillter.setVisibility(View.VISIBLE);
                        ll_contacts_des.setVisibility(View.GONE);
                        ll_content_contains.setVisibility(View.GONE);
                        break;
                }
                // The column title is updated for every choice, including custom mode.
                ZjUtils.setTableTitles(datetype, tv_title_one, null);
            }
        });

        //业务员personnel     公司company   添加事件
        tv_company.setOnClickListener(this);
        tv_personnel.setOnClickListener(this);
        tv_time_start.setOnClickListener(this);
        tv_time_finish.setOnClickListener(this);
        btn_fillter.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        // Company and staff taps rebuild the popup from the current list, so a staff list refilled
        // by getMember shows on the next tap.
        switch (v.getId()) {
            case R.id.tv_company:
                getPopWindow(tv_company, companyList);
                // The popup is shown only on API level 11 and above, where ListPopupWindow exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
            case R.id.tv_personnel:
                getPopWindow(tv_personnel, personnelList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
            case R.id.tv_time_start:    //选择开始时间
                // Calendar.MONTH is zero-based, as DatePickerDialog expects.
                DatePickerDialog dialog = new DatePickerDialog(this, startDateListener, dateAndTime.get(Calendar.YEAR),
                        dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
                // Caps the picker at the current moment, so future dates cannot be chosen.
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();
                break;
            case R.id.tv_time_finish:    //选择结束时间
                DatePickerDialog dialog1 = new DatePickerDialog(this, endDateListener, dateAndTime.get(Calendar.YEAR),
                        dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
                dialog1.getDatePicker().setMaxDate(new Date().getTime());
                dialog1.show();
                break;
            // Requests data with whatever starttime and endtime hold; either may still be null if
            // that date was not picked.
            case R.id.btn_fillter:    //快速赛选
                getChartData();
                break;
            case R.id.txt_right:
                // Passes only the company and staff ids to the table screen, not the date type or
                // range.
                Intent intent = new Intent(this, AnalysisPresentTableActivity.class);
                intent.putExtra("depId", depId);
                intent.putExtra("memberId", memberId);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * 时间选择
     */
    private void initDatePicker() {
        // Runs on every switch into custom mode, so the calendar restarts at the current date each
        // time.
        dateAndTime = Calendar.getInstance(Locale.CHINA);
        fmtDate = new SimpleDateFormat("yyyy-MM-dd");
        // 设置开始时间
        startDateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, month);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
                // starttime is read back from the label, so the request carries exactly the
                // displayed yyyy-MM-dd text.
                starttime = tv_time_start.getText().toString();
            }
        };
        // 设置结束时间
        endDateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, month);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tv_time_finish.setText(fmtDate.format(dateAndTime.getTime()));
                // Like the start listener, but fills tv_time_finish and endtime.
                endtime = tv_time_finish.getText().toString();
            }
        };

    }

    /**
     * 初始化View
     */
    private void initView() {
        //线性布局
        ll_content_contains = (LinearLayout) findViewById(R.id.ll_content_contains);
        ll_contacts_des = (LinearLayout) findViewById(R.id.ll_contacts_des);

        //标题textView
        tv_title_one = (TextView) findViewById(R.id.tv_title_one);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_personnel = (TextView) findViewById(R.id.tv_personnel);

        rg_time_selected = (RadioGroup) findViewById(R.id.rg_time_selected);    //单选框布局id
        ll_contacts_time_fillter = (LinearLayout) findViewById(R.id.ll_contacts_time_fillter);    //自定义显示隐藏
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);    //开始时间
        tv_time_finish = (TextView) findViewById(R.id.tv_time_finish);    //结束时间
        btn_fillter = (Button) findViewById(R.id.btn_fillter);    //快速赛选

        // Title above the gift list; drawListView hides it when the list is empty.
        tv_last_title = (TextView) findViewById(R.id.tv_last_title);

        //饼状图
        chart_pie_first = (PieChartView) findViewById(R.id.chart_pie_first);
        chart_pie_second = (PieChartView) findViewById(R.id.chart_pie_second);

        //listView
        listview = (MyListView) findViewById(R.id.listview);
        //GridView
        mgv_instruction_pie_first = (MyGridView) findViewById(R.id.mgv_instruction_pie_first);
        mgv_instruction_pie_second = (MyGridView) findViewById(R.id.mgv_instruction_pie_second);

    }

    /**
     * 加载所有饼状图数据源
     */
    private void getChartData() {

        // Covers a call made before loadCompanyData has created the dialog.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        // Sends the current filter fields; starttime and endtime are null unless custom dates were
        // picked.
        Api.getstatinPresent(appContext, starttime, endtime, depId, memberId, datetype, 0, 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String result = jsonObject.getString("result");
                    if (!result.equals("107")) {
                        if (result.equals("0")) {
                            // Parses the whole response into presentbean, replacing the previous
                            // data.
                            presentbean = MyJsonUtils.jsonToBean(jsonObject.toString(), AnalysisPresentBean.class);
                            // Custom mode hid the results area; it is shown again only once data
                            // arrives.
                            if (datetype == 5) {
                                ll_content_contains.setVisibility(View.VISIBLE);
                            }
                            // Needs at least two list entries; with fewer, get(1) throws and the
                            // catch shows the failure toast.
                            drawPieChart(chart_pie_first, mgv_instruction_pie_first, presentbean.getList().get(0));
                            drawPieChart(chart_pie_second, mgv_instruction_pie_second, presentbean.getList().get(1));
                            drawListView();
                        } else {
                            ToastUtil.showMessage(AnalysisPresentActivity.this, jsonObject.getString("descr"));
                        }
                    } else {
                        ToastUtil.showMessage(AnalysisPresentActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisPresentActivity.this);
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
     * 画饼状图
     */
    private void drawPieChart(PieChartView pieChartView, MyGridView mgv_instruction_pie, AnalysisChartDataBean dataBean) {
        // Each data row is a list whose item 0 is the name and item 1 is the numeric value as a
        // string.
        List<SliceValue> values = new ArrayList<SliceValue>();

        ArrayList<Integer> colorsList = new ArrayList<Integer>();

        //计算百分百
        float sum = 0;
        // The total of all rows is used for each row's percentage; for example, rows 3 and 1 give
        // a sum of 4.
        for (int i = 0; i < dataBean.getData().size(); i++) {
            sum += Float.valueOf(dataBean.getData().get(i).get(1).getValue());
        }

        for (int i = 0; i < dataBean.getData().size(); ++i) {
//          SliceValue帮助类，给他一个值，一个颜色，一个标注
            int color = ChartUtils.nextColor();
            colorsList.add(color);
            SliceValue sliceValue = new SliceValue(Float.valueOf(dataBean.getData().get(i).get(1).getValue()), color);
            sliceValue.setLabel(dataBean.getData().get(i).get(0).getValue()
                    + " " +
                    dataBean.getData().get(i).get(1).getValue());
            // A zero total would divide by zero, so every label gets a fixed 0.00% instead.
            if (sum == 0) {
                sliceValue.setLabel(dataBean.getData().get(i).get(0).getValue()
                        + " " +
                        dataBean.getData().get(i).get(1).getValue()
                        + " 占0.00%");
            } else {
                // With sum 4, the row with value 3 passes 3*100/4 = 75.0 to ZjUtils.getFormatPrice
                // before the % sign.
                sliceValue.setLabel(dataBean.getData().get(i).get(0).getValue()
                        + " " +
                        dataBean.getData().get(i).get(1).getValue()
                        + " 占"
                        + ZjUtils.getFormatPrice(Float.valueOf(dataBean.getData().get(i).get(1).getValue()) * 100 / sum)
                        + "%");
            }
            // Zero-value rows are left out of the pie but still appear in the legend.
            if (!(Float.valueOf(dataBean.getData().get(i).get(1).getValue()) == 0)) {
                values.add(sliceValue);
            }
        }

        PieChartData data = new PieChartData(values);
        // Slice labels appear only for the slice the user selects, which the next line enables.
        data.setHasLabelsOnlyForSelected(true);
        pieChartView.setValueSelectionEnabled(true);
        pieChartView.setPieChartData(data);
        // The legend gets every data row and its colour, independent of which slices were drawn.
        myGridAdapter = new MyGridAdapter(dataBean.getData(), colorsList);
        mgv_instruction_pie.setAdapter(myGridAdapter);


    }

    private void drawListView() {
        // A null gift list leaves the previous adapter and title visibility unchanged.
        if (presentbean.getGiftlist() != null) {
            if (presentbean.getGiftlist().size() > 0) {
                tv_last_title.setVisibility(View.VISIBLE);
            } else {
                tv_last_title.setVisibility(View.GONE);
            }
            adapter = new MyListAdapter(presentbean.getGiftlist());
            listview.setAdapter(adapter);
        }
    }


    /**
     * gridView的颜色
     */

    private class MyGridAdapter extends BaseAdapter {
        /**
         * Rows of the chart data; colorList holds the colour for row i at index i.
         */
        private ArrayList<ArrayList<AnalysisChartDataItemBean>> nameList;
        private ArrayList<Integer> colorList;
        private LayoutInflater layoutInflater;

        public MyGridAdapter(ArrayList<ArrayList<AnalysisChartDataItemBean>> nameList, ArrayList<Integer> colorList) {
            this.nameList = nameList;
            this.colorList = colorList;
            this.layoutInflater = LayoutInflater.from(AnalysisPresentActivity.this);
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
            // A new row view is inflated on each call; the recycled view argument is not reused.
            View item = null;
            if (layoutInflater != null) {
                item = layoutInflater.inflate(R.layout.item_name_color, null);
                TextView tv_color = (TextView) item.findViewById(R.id.tv_color);
                TextView tv_name = (TextView) item.findViewById(R.id.tv_name);
                tv_color.setBackgroundColor(colorList.get(i));
                // The name text is set only when the row's label is non-null; otherwise the row
                // shows just its colour.
                if (nameList.get(i).get(0).getValue() != null) {
                    tv_name.setText(nameList.get(i).get(0).getValue() + " " + nameList.get(i).get(1).getValue());
                }
            }
            return item;
        }

    }


    /**
     * 实体类填充List
     */
    private class MyListAdapter extends BaseAdapter {

        /**
         * Gift rows in server order; getView numbers them from 1.
         */
        private ArrayList<AnalysisPresentItemBean> nmDataList;

        public MyListAdapter(ArrayList<AnalysisPresentItemBean> nmDataList) {
            this.nmDataList = nmDataList;
        }

        @Override
        public int getCount() {
            return nmDataList.size();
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
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // The view holder is stored in the row's tag so recycled rows skip the findViewById
            // lookups.
            MyViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(AnalysisPresentActivity.this).inflate(R.layout.item_task_finish_list, null);
                vh = new MyViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (MyViewHolder) convertView.getTag();
            }
            // Position 0 is shown as "1. " followed by the gift name.
            vh.tv_person_name.setText((position + 1) + ". "
                    + nmDataList.get(position).getGiftname());
            // Appending "" turns the count into text, so setText does not treat it as a resource
            // id.
            vh.tv_person_money.setText(nmDataList.get(position).getGiftcount() + "");
            return convertView;

        }

        /**
         * Caches the two text views of a list row.
         */
        private class MyViewHolder {
            private TextView tv_person_name,    //赠品名称
                    tv_person_money;    //赠品数量

            public MyViewHolder(View v) {
                tv_person_name = (TextView) v.findViewById(R.id.tv_person_name);
                tv_person_money = (TextView) v.findViewById(R.id.tv_person_money);
            }
        }
    }


}
