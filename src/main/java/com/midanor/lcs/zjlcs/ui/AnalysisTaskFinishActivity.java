/*
 * Shows a task-achievement analysis screen with a department filter, a member filter and a time
 * dimension (month, quarter, year or a custom date range), feeding summary figures, a line chart
 * and a ranked list. When the "ishomepage" extra is true, onCreate first seeds depId and memberId
 * from the stored user. It then binds views, wires listeners, loads the department list and
 * requests the chart data. Every filter change ends in getChartData, which sends starttime,
 * endtime, depId, memberId and datetype to the server. On result "0" it fills the summary, redraws
 * the chart from the first data set and rebuilds the list from the second. All three requests
 * share one loading dialog field; each shows it and dismisses it in its response or error handler.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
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
import com.midanor.lcs.zjlcs.bean.AnalysisTaskFinishBean;
import com.midanor.lcs.zjlcs.bean.UserInfo;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.MyDatePickerDialog;
import com.midanor.lcs.zjlcs.ui.view.MyListView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the current filter in fields (depId, memberId, datetype, starttime, endtime) rather than
 * passing it between methods, and every request reads those fields at the moment it is sent; 0 in
 * depId or memberId corresponds to the "全部" entry placed first in each selection list.
 */
public class AnalysisTaskFinishActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title_one;
    private TextView tv_title_two;
    private TextView tv_company;
    private TextView tv_personnel;
    private LinearLayout ll_contacts_time_fillter;
    private RadioGroup rg_time_selected;
    private TextView tv_time_start;
    private TextView tv_time_finish;
    private Button btn_fillter;
    private TextView tv_title_first;
    private TextView tv_title_second;
    private TextView tv_title_third;
    private TextView tv_salesamount;
    private TextView tv_salesamount_unit;
    private TextView tv_targetamount;
    private TextView tv_targetamount_unit;
    private TextView tv_reachrate;
    private TextView tv_relativelast;
    private LineChartView chart_line_one;
    private LoadingDailog loadingDailog;
    private MyDatePickerDialog datePickerDialog;
    private ScrollView sv_contains;
    private MyListView listview;

    private DateFormat fmtDate;
    private Calendar dateAndTime;
    private TextView tv_sale_text;
    DatePickerDialog.OnDateSetListener d1;
    DatePickerDialog.OnDateSetListener d2;
    /**
     * Null until a date is confirmed in the custom-range picker, and reset to null on every radio
     * change, so month, quarter and year requests send null for both.
     */
    private String starttime, endtime;
    //代表年月季度时间段选择方式 0月  1季度  2年  3时间段
    private int datetype = 0;
    /**
     * Department filter sent with every chart request; 0 matches the "全部" entry, and getMember is
     * only called for a non-zero value.
     */
    private int depId = 0;
    /**
     * Member filter; 0 is "全部". Any non-zero value also makes drawListView hide the per-person
     * list.
     */
    private int memberId = 0;
    /**
     * Rebuilt on every tap of the department or personnel label, so each popup wraps the list
     * passed in at that tap.
     */
    private ListPopupWindow popWindow;
    private LinearLayout ll_content_contains;
    private LinearLayout ll_reachlast;
    /**
     * Read once in onCreate; when true, the filters and their labels start from the stored user
     * instead of 0 and the layout defaults.
     */
    private boolean ishomepage;
    /**
     * Replaced by each successful chart response and read by initMoneyAndNumData right after.
     */
    private AnalysisTaskFinishBean taskFinshBean;
    /**
     * First element of the response list; drawLineOneChart reads its rows as x label and y value
     * pairs.
     */
    private AnalysisChartDataBean chartLineData;
    /**
     * X position of the last ACTION_DOWN on the chart, used to measure how far a drag has moved
     * sideways.
     */
    private float mLastX = 0;
    private LinearLayout ll_contacts_des;
    /**
     * Second element of the response list, or null when the response carries only one;
     * drawListView uses it for the ranked rows.
     */
    private AnalysisChartDataBean taskListData;
    private MyListAdapter adapter;
    /**
     * Filled once by loadCompanyData: "全部" with id 0 first, then the parsed departments in server
     * order.
     */
    private List<ZjBaseSelectBean> companyList = new ArrayList<>();
    /**
     * Holds only "全部" until a department is chosen; getMember replaces it on success, and choosing
     * the "全部" department resets it to that single entry.
     */
    private List<ZjBaseSelectBean> personnelList = new ArrayList<>();
    /**
     * Set only when ishomepage is true; otherwise it stays null.
     */
    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anaylsis_task_finish);
        setHeaderTitle("任务达成分析");
        ishomepage = getIntent().getBooleanExtra("ishomepage", false);
        if (ishomepage) {
            userInfo = ZjSQLUtil.getInstance().getUserInfo();
            //从首页进入时使用当前用户的部门和人员
            this.depId = Integer.parseInt(userInfo.getDepid());
            this.memberId = Integer.parseInt(userInfo.getMemberid());
        }
        // Created before the listeners because both date fields reuse this one dialog, swapping
        // only its sure listener on each open.
        datePickerDialog = new MyDatePickerDialog(this);
        // initView runs after ishomepage and userInfo are set because it copies the user's
        // department and name into the filter labels.
        initView();
        addListener();
        // Both requests start at once and share loadingDailog, so whichever response arrives first
        // dismisses the dialog for both.
        loadCompanyData();
        getChartData();
        // datetype starts at 0, so the month titles are set here; 2 is the same argument the month
        // radio case passes, and 3 the year case.
        ZjUtils.setTableTitles(2, tv_title_one, tv_title_two);

    }

    /**
     * 查询部门列表
     */
    private void loadCompanyData() {
        // Creates the shared dialog; getMember reuses it without creating one, and getChartData
        // creates one only if it is still null.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.mydeps(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Returning here skips all handling, but the finally block still dismisses the
                    // dialog.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    // Result "107" shows the server's descr and calls ZjUtils.ExitAndtoLogin; only
                    // "0" reads the list; any other code just shows descr.
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AnalysisTaskFinishActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisTaskFinishActivity.this);
                    } else if (result.equals("0")) {
                        // Putting "全部" with id 0 first means choosing it sets depId back to 0, the
                        // same value the screen starts with outside the home-page path.
                        ZjBaseSelectBean allCompany = new ZjBaseSelectBean();
                        allCompany.setId(0);
                        allCompany.setName("全部");
                        companyList.add(allCompany);

                        // Each JSON object becomes one selectable entry through
                        // ZjBaseSelectBean.parse, appended after "全部" in the order received.
                        JSONArray jsonArray = response.getJSONArray("list");
                        int itemCount = jsonArray.length();
                        for (int i = 0; i < itemCount; i++) {
                            ZjBaseSelectBean txSelectBean = ZjBaseSelectBean.parse(jsonArray.getJSONObject(i));
                            companyList.add(txSelectBean);
                        }

                        // personnelList gets its "全部" entry here so the personnel popup has one
                        // choice before any department is picked.
                        ZjBaseSelectBean allPersonnel = new ZjBaseSelectBean();
                        allPersonnel.setId(0);
                        allPersonnel.setName("全部");
                        personnelList.add(allPersonnel);
                    } else {
                        ToastUtil.showMessage(AnalysisTaskFinishActivity.this, response.getString("descr"));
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
     * 获取部门员工
     */
    public void getMember() {
        // Shows the dialog created by loadCompanyData; this method does not create one.
        loadingDailog.show();
        Api.getmemberbydep(depId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AnalysisTaskFinishActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisTaskFinishActivity.this);
                    } else if (result.equals("0")) {
                        // The list is cleared only on result "0", so any other outcome leaves the
                        // previous department's members in place.
                        personnelList.clear();
                        ZjBaseSelectBean allPersonnel = new ZjBaseSelectBean();
                        allPersonnel.setId(0);
                        allPersonnel.setName("全部");
                        personnelList.add(allPersonnel);
                        JSONArray jsonArray = response.getJSONArray("list");
                        int itemCount = jsonArray.length();
                        for (int i = 0; i < itemCount; i++) {
                            ZjBaseSelectBean txSelectBean = ZjBaseSelectBean.parse(jsonArray.getJSONObject(i));
                            personnelList.add(txSelectBean);
                        }

                    } else {
                        ToastUtil.showMessage(AnalysisTaskFinishActivity.this, response.getString("descr"));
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
        // Width comes from the anchor label's current width, so the dropdown lines up with the
        // field it opens from.
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new NewPopAdapter(this, list));
        popWindow.setAnchorView(textview);
        int width = textview.getWidth();
        popWindow.setWidth(width);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The label shows the chosen name and keeps its id as the tag, while depId or
                // memberId below hold the value the requests actually use.
                textview.setText(list.get(position).getName());
                textview.setTag(list.get(position).getId());
                // One listener serves both popups and tells them apart by the anchor view's id.
                switch (textview.getId()) {
                    case R.id.tv_company:
                        // Picking a different department invalidates the member choice, so the
                        // personnel field and memberId fall back to "全部" (id 0). The same
                        // department keeps both.
                        if (depId != list.get(position).getId()) {
                            tv_personnel.setText("全部");
                            tv_personnel.setTag(0);
                            memberId = 0;
                        }
                        depId = list.get(position).getId();

                        // A real department reloads its members from the server; "全部" (id 0)
                        // resets personnelList locally to its single "全部" entry without a request.
                        if (depId != 0) {
                            getMember();
                        } else {
                            personnelList.clear();
                            ZjBaseSelectBean allPersonnel = new ZjBaseSelectBean();
                            allPersonnel.setId(0);
                            allPersonnel.setName("全部");
                            personnelList.add(allPersonnel);
                        }
                        // The chart request is sent at once, without waiting for getMember's
                        // response, using the new depId and the memberId possibly reset above.
                        getChartData();
                        break;
                    case R.id.tv_personnel:
                        // Choosing a member leaves depId unchanged and reloads the chart for that
                        // member; picking "全部" sets memberId to 0, which brings the per-person
                        // list back.
                        memberId = list.get(position).getId();
                        getChartData();
                        break;
                }

                popWindow.dismiss();
            }
        });

    }

    private void addListener() {

        rg_time_selected.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Every radio change first restores the normal layout and clears the custom dates,
                // so a later range selection starts empty.
                ll_contacts_time_fillter.setVisibility(View.GONE);
                ll_contacts_des.setVisibility(View.VISIBLE);
                ll_content_contains.setVisibility(View.VISIBLE);

                tv_time_start.setText("");
                tv_time_finish.setText("");
                starttime = null;
                endtime = null;

                switch (checkedId) {
                    case R.id.rbtn_month:
                        datetype = 0;
                        //根目录名称随时间维度变化
                        ZjUtils.setTableTitles(2, tv_title_one, tv_title_two);
                        getChartData();
                        break;
                    case R.id.rbtn_season:
                        datetype = 1;
                        // The quarter case sets both titles directly instead of going through
                        // ZjUtils.setTableTitles as the month and year cases do.
                        tv_title_one.setText(String.valueOf("数据展示周期：" + ZjUtils.getSeasons()));
                        tv_title_two.setText("趋势图展示最近8个季度的数据量变化");
                        getChartData();
                        break;
                    case R.id.rbtn_year:
                        datetype = 2;
                        //根目录名称随时间维度变化
                        ZjUtils.setTableTitles(3, tv_title_one, tv_title_two);
                        getChartData();
                        break;
                    case R.id.rbtn_time_quantum:
                        // The custom range sends no request here; the content stays hidden until
                        // btn_fillter triggers getChartData and a successful response shows it
                        // again.
                        datetype = 3;
                        ll_contacts_time_fillter.setVisibility(View.VISIBLE);
                        ll_contacts_des.setVisibility(View.GONE);
                        ll_content_contains.setVisibility(View.GONE);
                        break;

                }
            }
        });

        // All five views share the onClick handler below, which dispatches on view id.
        tv_company.setOnClickListener(this);
        tv_personnel.setOnClickListener(this);
        tv_time_start.setOnClickListener(this);
        tv_time_finish.setOnClickListener(this);
        btn_fillter.setOnClickListener(this);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_company:
                // The popup is rebuilt with the current list, then shown only behind the same SDK
                // check as the TargetApi annotation.
                getPopWindow(tv_company, companyList);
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
            case R.id.tv_time_start:  //开始日期
                // The listener is replaced each time the picker opens, so a confirm always writes
                // to the field that opened it.
                datePickerDialog.setOnSureListener(new MyDatePickerDialog.OnSureListener() {
                    @Override
                    public void back(String time) {
                        tv_time_start.setText(time);
                        starttime = time;
                    }
                });
                datePickerDialog.show();
                break;
            case R.id.tv_time_finish:   //结束日期
                datePickerDialog.setOnSureListener(new MyDatePickerDialog.OnSureListener() {
                    @Override
                    public void back(String time) {
                        tv_time_finish.setText(time);
                        endtime = time;
                    }
                });
                datePickerDialog.show();
                break;
            case R.id.btn_fillter:
                // Sends whatever starttime and endtime currently hold; either one is still null if
                // that date was never confirmed.
                getChartData();
                break;
        }
    }

    //初始化控件
    private void initView() {
        sv_contains = (ScrollView) this.findViewById(R.id.sv_contains);
        ll_content_contains = (LinearLayout) this.findViewById(R.id.ll_content_contains);
        ll_reachlast = (LinearLayout) this.findViewById(R.id.ll_reachlast);
        ll_contacts_des = (LinearLayout) this.findViewById(R.id.ll_contacts_des);

        tv_title_one = (TextView) this.findViewById(R.id.tv_title_one);
        tv_title_two = (TextView) this.findViewById(R.id.tv_title_two);
        tv_company = (TextView) this.findViewById(R.id.tv_company);
        tv_personnel = (TextView) this.findViewById(R.id.tv_personnel);

        rg_time_selected = (RadioGroup) this.findViewById(R.id.rg_time_selected);

        ll_contacts_time_fillter = (LinearLayout) this.findViewById(R.id.ll_contacts_time_fillter);
        tv_time_start = (TextView) this.findViewById(R.id.tv_time_start);
        tv_time_finish = (TextView) this.findViewById(R.id.tv_time_finish);
        btn_fillter = (Button) this.findViewById(R.id.btn_fillter);

        tv_title_first = (TextView) this.findViewById(R.id.tv_title_first);
        tv_title_second = (TextView) this.findViewById(R.id.tv_title_second);
        tv_title_third = (TextView) this.findViewById(R.id.tv_title_third);

        tv_sale_text = (TextView) this.findViewById(R.id.tv_sale_text);
        tv_salesamount = (TextView) this.findViewById(R.id.tv_salesamount);
        tv_salesamount_unit = (TextView) this.findViewById(R.id.tv_salesamount_unit);
        tv_targetamount = (TextView) this.findViewById(R.id.tv_targetamount);
        tv_targetamount_unit = (TextView) this.findViewById(R.id.tv_targetamount_unit);
        tv_reachrate = (TextView) this.findViewById(R.id.tv_reachrate);
        tv_relativelast = (TextView) this.findViewById(R.id.tv_relativelast);

        chart_line_one = (LineChartView) this.findViewById(R.id.chart_line_one);

        listview = (MyListView) this.findViewById(R.id.listview);
        // userInfo is non-null only on the ishomepage path, so the labels match the depId and
        // memberId set in onCreate.
        if (ishomepage && userInfo != null) {
            tv_company.setText(userInfo.getDepname());
            tv_personnel.setText(userInfo.getRealname());
        }
    }

    //初始化title
    private void initTitleName() {
        // Titles follow datetype: 0 month, 1 quarter, 2 year, 3 custom range. The range case
        // leaves tv_title_third unchanged, and an unpicked date prints as "null" because Java
        // string concatenation renders a null String that way.
        switch (datetype) {
            case 0:
                tv_title_first.setText("本月数据");
                tv_title_second.setText("当月目标(¥)");
                tv_title_third.setText("相对上月");
                break;
            case 1:
                tv_title_first.setText("本季度数据");
                tv_title_second.setText("季度目标(¥)");
                tv_title_third.setText("相对上季度");
                break;
            case 2:
                tv_title_first.setText("年度数据");
                tv_title_second.setText("年度目标(¥)");
                tv_title_third.setText("相对上年");
                break;
            case 3:
                tv_title_first.setText(starttime + "~" + endtime + " 数据");
                tv_title_second.setText("目标(¥)");
                break;
        }

    }

    //请求数据
    private void getChartData() {
        // Titles change before the request is sent, so they update even when the request fails.
        initTitleName();
        // Creates the dialog only if no earlier request has done so; in onCreate loadCompanyData
        // has already created it.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();

        // All five filter fields are read at call time, so the request reflects the state at the
        // moment of the tap or radio change that triggered it.
        Api.getTaskFinishtList(appContext, starttime, endtime, depId, memberId, datetype ,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");

                    if (result.equals("107")) {
                        ToastUtil.showMessage(AnalysisTaskFinishActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisTaskFinishActivity.this);
                    } else if (result.equals("0")) {
                        // The whole response is mapped to AnalysisTaskFinishBean; a null result
                        // returns before any view changes, and finally still dismisses the dialog.
                        taskFinshBean = MyJsonUtils.jsonToBean(response.toString(), AnalysisTaskFinishBean.class);
                        if (taskFinshBean == null) {
                            return;
                        }
                        // Only the custom range hides ll_content_contains, so only that dimension
                        // needs it shown again once data arrives.
                        if (datetype == 3) {
                            ll_content_contains.setVisibility(View.VISIBLE);
                        }
                        initMoneyAndNumData();

                        // get(0) expects at least one data set; an empty list throws into the
                        // outer catch, after the summary figures have already been updated above.
                        chartLineData = taskFinshBean.getList().get(0);
                       // A missing second data set becomes null instead of an error, and
                       // drawListView hides the ranked list when it sees null.
                       try {
                           taskListData = taskFinshBean.getList().get(1);
                       } catch (Exception e) {
                           taskListData = null;
                       }
                        //重新绘图
                        drawLineOneChart();
                        drawListView();
                    } else {
                        ToastUtil.showMessage(AnalysisTaskFinishActivity.this, response.getString("descr"));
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

    //初始化金额数据，并设置达成率字体颜色
    private void initMoneyAndNumData() {

        // Below 10000 the amount is printed by plain string concatenation with the unit hidden;
        // from 10000 up it is divided by 10000, formatted and shown with the unit. For example,
        // 25000 becomes getFormatPrice(2.5) with the unit visible, and 9999.5 prints as "9999.5".
        if (taskFinshBean.getSalesamount() < 10000.00) {
            tv_salesamount.setText(taskFinshBean.getSalesamount() + "");
            tv_salesamount_unit.setVisibility(View.GONE);
        } else {
            tv_salesamount.setText(ZjUtils.getFormatPrice(taskFinshBean.getSalesamount() / 10000.00));
            tv_salesamount_unit.setVisibility(View.VISIBLE);
        }
        if (taskFinshBean.getTargetamount() < 10000.00) {
            tv_targetamount.setText(taskFinshBean.getTargetamount() + "");
            tv_targetamount_unit.setVisibility(View.GONE);
        } else {
            tv_targetamount.setText(ZjUtils.getFormatPrice(taskFinshBean.getTargetamount() / 10000.00));
            tv_targetamount_unit.setVisibility(View.VISIBLE);
        }
        // Reach rate and relative change use the same formatter plus a percent sign; only the
        // reach rate gets a color.
        tv_reachrate.setText(ZjUtils.getFormatPrice(taskFinshBean.getReachrate()) + "%");
        tv_reachrate.setTextColor(getResources().getColor(R.color.employee_orange));
        tv_relativelast.setText(ZjUtils.getFormatPrice(taskFinshBean.getRelativelast()) + "%");

    }

    //绘制折线图一的方法
    private void drawLineOneChart() {
        // One line, its points and the x-axis labels are built fresh on each call, so each redraw
        // replaces the previous chart data.
        List<Line> lines = new ArrayList<Line>();
        //存放点
        List<PointValue> pointValues1 = new ArrayList<PointValue>();
        //存放折线标签
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        //有数据时才绘制
        if (chartLineData.getData().size() > 0 && chartLineData.getData().get(0).size() > 0) {
            // A single row gets a synthetic origin labeled "0" at (0,0) so there is a line to
            // draw; for example, a row ["Jan", "120"] yields points (0,0) and (1,120).
            if (chartLineData.getData().size() == 1) {
                axisValues.add(new AxisValue(0).setLabel("0"));
                pointValues1.add(new PointValue(0, 0));
                axisValues.add(new AxisValue(1).setLabel(chartLineData.getData().get(0).get(0).getValue()));
                pointValues1.add(new PointValue(1, Float.valueOf(chartLineData.getData().get(0).get(1).getValue())));
                float maxValue1 = Float.valueOf(chartLineData.getData().get(0).get(1).getValue());
            } else {
                double maxValue1 = 0.000;
                // Points sit at x equal to the row index, so each label and value stay aligned by
                // position; for example, three rows give x values 0, 1 and 2.
                for (int i = 0; i < chartLineData.getData().size(); i++) {
                    axisValues.add(new AxisValue(i).setLabel(chartLineData.getData().get(i).get(0).getValue()));
                    pointValues1.add(new PointValue(i, Float.valueOf(chartLineData.getData().get(i).get(1).getValue())));
                    maxValue1 = Float.valueOf(chartLineData.getData().get(i).get(1).getValue()) > maxValue1 ? Float.valueOf(chartLineData.getData().get(i).get(1).getValue()) : maxValue1;
                }
            }
            Line line1 = new Line(pointValues1);
            // Value labels appear only for the selected point, which depends on value selection
            // being enabled on the chart below.
            line1.setHasLabelsOnlyForSelected(true);
            line1.setColor(getResources().getColor(R.color.line_blue));
            lines.add(line1);

            LineChartData data = new LineChartData(lines);
            //坐标轴
            Axis axisX = new Axis();
            //是否设置倾斜角
            axisX.setHasTiltedLabels(true);
            //x轴文字大小
            axisX.setMaxLabelChars(10);
            axisX.setTextSize(6);
            axisX.setTextColor(getResources().getColor(R.color.black));
            //设置x的数据
            axisX.setValues(axisValues);
            //设置x轴的位置
            data.setAxisXBottom(axisX);
            //设置Y轴的样式
            Axis axisY = new Axis().setMaxLabelChars(5);

            data.setAxisYLeft(axisY);
            //缩放的方向
            chart_line_one.setZoomType(ZoomType.HORIZONTAL);
            chart_line_one.setValueSelectionEnabled(true);
            chart_line_one.setLineChartData(data);
            //不设置y轴的大小，默认自动
            Viewport port = new Viewport(chart_line_one.getMaximumViewport());
            // The viewport keeps the full vertical range but limits x to 0 through 7, so up to
            // eight points show at once; further points are reached by scrolling sideways, which
            // is why zoom is horizontal only.
            port.left = 0;
            port.right = 7;
            chart_line_one.setCurrentViewport(port);
            //解决横向滚动冲突
            chart_line_one.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        mLastX = event.getX();
                    }
                    else if (action == MotionEvent.ACTION_MOVE) {
                        if (Math.abs(event.getX() - mLastX) > 20) {
                            sv_contains.requestDisallowInterceptTouchEvent(true);
                        }

                    } else if (action == MotionEvent.ACTION_UP) {
                        sv_contains.requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }

            });
        }
    }


    private void drawListView() {
        // The ranked list is hidden when a single member is selected, when the response had no
        // second data set, or when that set has no data.
        if (memberId != 0 || taskListData == null || taskListData.getData() == null) {
            listview.setVisibility(View.GONE);
            tv_sale_text.setVisibility(View.GONE);
            return;
        }
        // A new adapter is built for each response, wrapping the second data set's rows directly.
        adapter = new MyListAdapter(taskListData.getData());
        listview.setAdapter(adapter);
        listview.setVisibility(View.VISIBLE);
        tv_sale_text.setVisibility(View.VISIBLE);
    }

    /**
     * Each row is an inner list: item 0 the name, item 1 the amount string, item 2 a percentage
     * string parsed as a double.
     */
    private class MyListAdapter extends BaseAdapter {
        private ArrayList<ArrayList<AnalysisChartDataItemBean>> nmDataList;

        public MyListAdapter(ArrayList<ArrayList<AnalysisChartDataItemBean>> nmDataList) {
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

            MyViewHolder myViewHolder;
            View view;
            if (convertView == null) {
                // A newly inflated row gets its holder stored as the tag, so a recycled row skips
                // the findViewById lookups.
                view = LayoutInflater.from(AnalysisTaskFinishActivity.this).inflate(R.layout.item_task_finish_list, null);
                myViewHolder = new MyViewHolder(view);
                view.setTag(myViewHolder);
            } else {
                view = convertView;
                myViewHolder = (MyViewHolder) view.getTag();
            }
            ArrayList<AnalysisChartDataItemBean> list = nmDataList.get(position);
            try {
                // The rank prefix is position + 1, so position 0 shows "1. " followed by the name.
                myViewHolder.tv_person_name.setText((position + 1) + ". " + list.get(0).getValue());
                myViewHolder.tv_person_money.setText(list.get(1).getValue());
                myViewHolder.tv_person_percent.setText(ZjUtils.getFormatPrice(Double.valueOf(list.get(2).getValue())) + "%");
            } catch (IndexOutOfBoundsException e) {
            }

            return view;
        }

        private class MyViewHolder {
            private TextView tv_person_name;
            private TextView tv_person_money;
            private TextView tv_person_percent;

            public MyViewHolder(View itemView) {
                tv_person_name = (TextView) itemView.findViewById(R.id.tv_person_name);
                tv_person_money = (TextView) itemView.findViewById(R.id.tv_person_money);
                tv_person_percent = (TextView) itemView.findViewById(R.id.tv_person_percent);

            }
        }
    }
}
