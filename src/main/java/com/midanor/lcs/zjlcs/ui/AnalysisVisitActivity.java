/*
 * Shows a visit analysis screen with a line chart, three summary counts and a per-person table,
 * all filled by getChartData from the current filters. The filters live in shared fields: depId
 * and memberId come from the company and personnel popups, datetype from the radio group, and
 * starttime and endtime from two date pickers. Every filter change calls getChartData again, and
 * choosing a company also refetches the personnel list through getMember. All three server calls
 * share one loading dialog, treat result "0" as success, and treat "107" as a signal to show the
 * message and exit to login.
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
import com.midanor.lcs.zjlcs.bean.AnalysisVisitBean;
import com.midanor.lcs.zjlcs.bean.AnalysisVividListItemBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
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
 * 拜访分析
 */
public class AnalysisVisitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Labels for the filters, the date range, the three summary counts and the table header;
     * tv_company and tv_personnel also keep the chosen id in their tag.
     */
    private TextView tv_title_one, tv_title_two, tv_company, tv_personnel,
            tv_time_start, tv_time_finish, tv_total_visit_count, tv_plan_visit_count, tv_temp_visit_rate, tv_last_title;
    private Button btn_fillter;
    private RadioGroup rg_time_selected;
    private LinearLayout ll_contacts_time_fillter;
    private LineChartView chart_line;
    private MyListView listview;

    private LoadingDailog loadingDailog;
    /**
     * Selected company and person ids; 0 is the id of the "全部" entries and is also what is sent
     * before anything is chosen.
     */
    private int depId = 0;
    private int memberId = 0;
    /**
     * Custom range bounds as yyyy-MM-dd text; they stay null until a date is picked, and every
     * radio change resets them to null.
     */
    private String starttime;
    private String endtime;
    /**
     * Period code sent to the server and to ZjUtils.setTableTitles, set in addListener: 0 day, 1
     * week, 2 month, 3 year, 5 custom range.
     */
    private int datetype = 0;
    /**
     * Rebuilt on every getPopWindow call, so onClick shows it right after building it.
     */
    private ListPopupWindow popWindow;

    /**
     * Each list starts with an id-0 "全部" entry, followed by server rows in the order received.
     */
    private List<ZjBaseSelectBean> companyList = new ArrayList<>();
    private List<ZjBaseSelectBean> personnelList = new ArrayList<>();

    private AnalysisVisitBean visitBean;
    private MyListAdapter adapter;
    private LinearLayout ll_content_contains, ll_contacts_des;
    private ScrollView sv_contains;
    /**
     * X position of the last ACTION_DOWN on the chart, used to tell a horizontal drag from a
     * vertical scroll.
     */
    private float mLastX;
    /**
     * Shared by both date listeners and read by the picker dialogs; it is created only in
     * initDatePicker, which runs when the custom range button is checked.
     */
    private Calendar dateAndTime;
    private DateFormat fmtDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_visit);
        // The views must be looked up before addListener attaches to them; loadCompanyData then
        // creates loadingDailog before getChartData reuses it.
        initHeader();
        initView();
        addListener();

        loadCompanyData();
        // First fetch uses the defaults: day period, no range, and company and person 0.
        getChartData();
        ZjUtils.setTableTitles(datetype, tv_title_one, tv_title_two);
    }

    /**
     * 初始化标题栏
     */
    private void initHeader() {
        setHeaderTitle("拜访分析");
        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        // Tapping this header text reaches the txt_right case in onClick, which opens the detail
        // table.
        txt_right.setText("明细表");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(this);
    }

    /**
     * 加载公司信息
     */
    private void loadCompanyData() {
        // The dialog created here is the one getMember and getChartData show and dismiss later.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.mydeps(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    if (TextUtils.isEmpty(result.toString()))
                        return;
                    // getString throws if "result" or "descr" is missing, which lands in the catch
                    // and shows the load-failure toast.
                    String code = result.getString("result");
                    if (code.equals("107")) {
                        ToastUtil.showMessage(AnalysisVisitActivity.this, result.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisVisitActivity.this);
                    } else if (!code.equals("0")) {
                        ToastUtil.showMessage(AnalysisVisitActivity.this, result.getString("descr"));
                    } else {
                        // The "全部" entry goes first so position 0 of the popup maps to id 0;
                        // departments follow in server order.
                        ZjBaseSelectBean allCompany = new ZjBaseSelectBean();
                        allCompany.setId(0);
                        allCompany.setName("全部");
                        companyList.add(allCompany);

                        JSONArray departmentarry = result.getJSONArray("list");
                        int deplen = departmentarry.length();
                        for (int i = 0; i < deplen; i++) {
                            ZjBaseSelectBean base = ZjBaseSelectBean.parse(departmentarry.getJSONObject(i));
                            companyList.add(base);
                        }

                        // Personnel starts with only the "全部" entry, because no company has been
                        // chosen yet.
                        ZjBaseSelectBean allPersonnel = new ZjBaseSelectBean();
                        allPersonnel.setId(0);
                        allPersonnel.setName("全部");
                        personnelList.add(allPersonnel);
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    // The finally block closes the dialog on the early return, on error codes and
                    // on exceptions as well.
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
     * 获得负责人
     */
    public void getMember() {
        // Depends on loadingDailog having been created by loadCompanyData; depId is read when the
        // request is built.
        loadingDailog.show();
        Api.getmemberbydep(depId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString()))
                        return;
                    String code = jsonObject.getString("result");
                    if (code.equals("107")) {
                        ToastUtil.showMessage(AnalysisVisitActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisVisitActivity.this);
                    } else if (code.equals("0")) {
                        // The list is rebuilt only on success; on a network error or a non-zero
                        // code the previous personnel entries stay in place.
                        personnelList.clear();
                        ZjBaseSelectBean allPersonnel = new ZjBaseSelectBean();
                        allPersonnel.setId(0);
                        allPersonnel.setName("全部");
                        personnelList.add(allPersonnel);

                        JSONArray membersarry = jsonObject.getJSONArray("list");
                        int memberlen = membersarry.length();
                        for (int i = 0; i < memberlen; i++) {
                            ZjBaseSelectBean base = ZjBaseSelectBean.parse(membersarry.getJSONObject(i));
                            personnelList.add(base);
                        }
                    } else
                        ToastUtil.showMessage(AnalysisVisitActivity.this, jsonObject.getString("descr"));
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
     * 创建popwindow
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView textview, final List<ZjBaseSelectBean> list) {
        // A new modal popup each call, anchored under the tapped label and as wide as it, listing
        // the given entries through NewPopAdapter.
        popWindow = new ListPopupWindow(this);
        NewPopAdapter adapter = new NewPopAdapter(AnalysisVisitActivity.this, list);
        popWindow.setAdapter(adapter);
        popWindow.setAnchorView(textview);
        int listViewWith = textview.getWidth();
        popWindow.setWidth(listViewWith);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The label shows the chosen name and its tag keeps the id, so the view holds both
                // the display value and the selection.
                textview.setText(list.get(position).getName());
                textview.setTag(list.get(position).getId());
                switch (textview.getId()) {
                    case R.id.tv_company:
                        // Compared before depId is overwritten, so only a real change of company
                        // resets the person; picking the same company again keeps memberId.
                        if (depId != list.get(position).getId()) {
                            tv_personnel.setText("全部");
                            tv_personnel.setTag(0);
                            memberId = 0;
                        }
                        depId = list.get(position).getId();
                        // A non-zero company loads its members asynchronously; choosing 0 resets
                        // the list locally with no request.
                        if (depId != 0) {
                            getMember();
                        } else{
                            personnelList.clear();
                            ZjBaseSelectBean allPersonnel = new ZjBaseSelectBean();
                            allPersonnel.setId(0);
                            allPersonnel.setName("全部");
                            personnelList.add(allPersonnel);
                        }
                        // memberId resets with the personnel label on a change of company, so the
                        // chart is never filtered by a member from another company.
                        getChartData();
                        break;
                    case R.id.tv_personnel:
                        // Choosing a person only narrows the chart; the company and its personnel
                        // list are left as they are.
                        memberId = list.get(position).getId();
                        getChartData();
                        break;
                }
                // Dismissed by hand after the choice so the popup closes even though it is modal.
                popWindow.dismiss();

            }
        });
    }

    /**
     * 添加监听
     */
    private void addListener() {
        rg_time_selected.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
                // Every radio change first restores the content views and clears any custom range,
                // so switching back from the custom range to, say, week fetches without dates.
                ll_contacts_time_fillter.setVisibility(View.GONE);
                ll_content_contains.setVisibility(View.VISIBLE);
                ll_contacts_des.setVisibility(View.VISIBLE);
                tv_time_start.setText("");
                tv_time_finish.setText("");
                starttime = null;
                endtime = null;

                switch (radioButtonId) {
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
                        // The custom range mode does not fetch at once; it shows the date row and
                        // hides the content until btn_fillter calls getChartData with the picked
                        // dates.
                        datetype = 5;
                        initDatePicker();
                        ll_contacts_time_fillter.setVisibility(View.VISIBLE);
                        ll_contacts_des.setVisibility(View.GONE);
                        ll_content_contains.setVisibility(View.GONE);
                        break;
                }

                // Table titles follow the new datetype on every change, including the custom range
                // mode.
                ZjUtils.setTableTitles(datetype, tv_title_one, tv_title_two);
            }
        });

        tv_company.setOnClickListener(this);
        tv_personnel.setOnClickListener(this);
        tv_time_start.setOnClickListener(this);
        tv_time_finish.setOnClickListener(this);
        btn_fillter.setOnClickListener(this);
    }

    /**
     * Routes taps on the header text, filter labels, date labels and filter button; the popup
     * cases build the popup first because show acts on the popWindow field.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fillter:
                getChartData();
                break;
            case R.id.tv_company:
                getPopWindow(tv_company, companyList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    popWindow.show();
                break;
            case R.id.tv_personnel:
                getPopWindow(tv_personnel, personnelList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    popWindow.show();
                break;
            case R.id.tv_time_start:
                // Both pickers open at dateAndTime, and both listeners write into that same
                // Calendar, so after a start date is picked the end picker opens on that date;
                // future dates are blocked by the max date of now.
                DatePickerDialog dialog_1 = new DatePickerDialog(AnalysisVisitActivity.this, startDateListener, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
                dialog_1.getDatePicker().setMaxDate(new Date().getTime());
                dialog_1.show();
                break;
            case R.id.tv_time_finish:
                DatePickerDialog dialog = new DatePickerDialog(AnalysisVisitActivity.this, endDateListener, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();
                break;
            case R.id.txt_right:
                // Only depId and memberId go to the detail table; the period and the custom range
                // are not passed.
                Intent intent = new Intent(appContext, AnalysisVisitTableActivity.class);
                intent.putExtra("depId", depId);
                intent.putExtra("memberId", memberId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Both listeners are assigned in initDatePicker and stay null until it runs.
     */
    DatePickerDialog.OnDateSetListener startDateListener;
    DatePickerDialog.OnDateSetListener endDateListener;

    private void initDatePicker() {
        // Recreated each time the custom range mode is checked, so the pickers start again from
        // today.
        dateAndTime = Calendar.getInstance(Locale.CHINA);
        fmtDate = new SimpleDateFormat("yyyy-MM-dd");
        startDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picker's monthOfYear is zero-based like Calendar.MONTH, so it is stored
                // directly with no offset.
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
                // The value is read back from the label, so the stored string is exactly the
                // yyyy-MM-dd text on screen.
                starttime = tv_time_start.getText().toString();
            }
        };
        endDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tv_time_finish.setText(fmtDate.format(dateAndTime.getTime()));
                endtime = tv_time_finish.getText().toString();
            }
        };
    }

    /**
     * 初始化View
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
        tv_total_visit_count = (TextView) findViewById(R.id.tv_total_visit_count);
        tv_plan_visit_count = (TextView) findViewById(R.id.tv_plan_visit_count);
        tv_temp_visit_rate = (TextView) findViewById(R.id.tv_temp_visit_rate);
        tv_last_title = (TextView) findViewById(R.id.tv_last_title);
        chart_line = (LineChartView) findViewById(R.id.chart_line);
        listview = (MyListView) findViewById(R.id.listview);
    }

    /**
     * 获得图表显示数据
     */
    private void getChartData() {
        // Creates the dialog only if no earlier call made one, so repeated fetches reuse a single
        // instance.
        if (loadingDailog == null)
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.getVisitAnalysis(appContext, starttime, endtime, depId, memberId, datetype, 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (TextUtils.isEmpty(jsonObject.toString()))
                        return;
                    String code = jsonObject.getString("result");
                    if (code.equals("107")) {
                        ToastUtil.showMessage(AnalysisVisitActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisVisitActivity.this);
                    } else if (!code.equals("0")) {
                        ToastUtil.showMessage(AnalysisVisitActivity.this, jsonObject.getString("descr"));
                    } else {
                        // Each successful load replaces visitBean, which drawListView then reads.
                        visitBean = MyJsonUtils.jsonToBean(jsonObject.toString(), AnalysisVisitBean.class);
                        // The custom range mode hid the content when it was checked; a successful
                        // fetch for it shows the content again.
                        if (datetype == 5) {
                            ll_content_contains.setVisibility(View.VISIBLE);
                        }
                        tv_total_visit_count.setText(visitBean.getTotalVisitCount());
                        tv_plan_visit_count.setText(visitBean.getPlanVisitCount());
                        tv_temp_visit_rate.setText(visitBean.getTempVisitCount());
                        // Only the first chart entry is drawn; an empty chart list throws inside
                        // the try and ends in the load-failure toast.
                        drawLineChart(visitBean.getChartlist().get(0));
                        drawListView();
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
     * 绘制LineChart
     *
     * @param chart
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void drawLineChart(AnalysisChartDataBean chart) {
        // Builds one line from the chart rows, where element 0 of each row is the x label and
        // element 1 is a numeric string, then sets up the axes, the viewport and touch handling.
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values = new ArrayList<PointValue>();
        List<AxisValue> xValues = new ArrayList<AxisValue>();

        // Tracks the largest value for the Y label width; because it starts at 0, all-negative
        // data leaves it at 0.
        double max = 0;
        // A lone point gets a leading origin so the line has two points: data [["A","3"]] gives
        // points (0,0) and (1,3), labels "0" and "A", and max 3.
        if (chart.getData().size() == 1) {
            xValues.add(new AxisValue(0).setLabel("0"));
            values.add(new PointValue(0, 0));

            xValues.add(new AxisValue(1).setLabel(chart.getData().get(0).get(0).getValue()));
            values.add(new PointValue(1, Float.valueOf(chart.getData().get(0).get(1).getValue())));
            if (Float.valueOf(chart.getData().get(0).get(1).getValue()) > 0) {
                max = Float.valueOf(chart.getData().get(0).get(1).getValue());
            }
        } else {

            // Each row i becomes x position i; a value that is not numeric makes Float.valueOf
            // throw, and getChartData's catch handles it.
            for (int i = 0; i < chart.getData().size(); i++) {
                xValues.add(new AxisValue(i).setLabel(chart.getData().get(i).get(0).getValue()));
                values.add(new PointValue(i, Float.valueOf(chart.getData().get(i).get(1).getValue())));
                if (Float.valueOf(chart.getData().get(i).get(1).getValue()) > max) {
                    max = Float.valueOf(chart.getData().get(i).get(1).getValue());
                }
            }
        }

        Line line = new Line(values);
        // Values show only for the touched point, which works with setValueSelectionEnabled below.
        line.setHasLabelsOnlyForSelected(true);
        line.setColor(getResources().getColor(R.color.line_blue));
        lines.add(line);

        LineChartData data = new LineChartData(lines);

        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(true);
        axisX.setMaxLabelChars(10);
        axisX.setTextSize(6);
        axisX.setTextColor(getResources().getColor(R.color.black));
        axisX.setValues(xValues);

        data.setAxisXBottom(axisX);

        Axis axisY = new Axis();
        // The Y label width comes from the text of max, for example 125.0 gives "125.0", which is
        // 5 characters.
        axisY.setMaxLabelChars(String.valueOf(max).length());
        data.setAxisYLeft(axisY);

        chart_line.setZoomType(ZoomType.HORIZONTAL);
        chart_line.setValueSelectionEnabled(true);
        chart_line.setLineChartData(data);

        // Copies the full extent, then limits x to 0 through 7, so at most eight positions show at
        // once and the rest are reached by horizontal zoom and pan.
        Viewport viewport = new Viewport(chart_line.getMaximumViewport());
        viewport.left = 0;
        viewport.right = 7;
        chart_line.setCurrentViewport(viewport);

        // Sorts out the conflict between the chart and the outer ScrollView: once a drag moves
        // sideways, the scroll view stops intercepting, and release hands control back.
        chart_line.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    mLastX = event.getX();
                }

                if (action == MotionEvent.ACTION_MOVE) {
                    // A sideways move of more than 20 pixels from the down point counts as a chart
                    // drag; smaller moves still let the page scroll vertically.
                    if (Math.abs(event.getX() - mLastX) > 20) {
                        sv_contains.requestDisallowInterceptTouchEvent(true);
                    }
                }

                if (action == MotionEvent.ACTION_UP) {
                    sv_contains.requestDisallowInterceptTouchEvent(false);
                }

                // Returning false lets the chart's own zoom, pan and selection still handle every
                // event.
                return false;
            }
        });

    }

    /**
     * 绘制ListView
     */
    private void drawListView() {
        // A null visit list leaves the previous adapter in place; an empty list hides the table
        // header but still installs an empty adapter.
        if (visitBean.getVisitlist() != null) {
            if (visitBean.getVisitlist().size() > 0)
                tv_last_title.setVisibility(View.VISIBLE);
            else
                tv_last_title.setVisibility(View.GONE);
            // A new adapter is built for each load instead of updating the old one.
            adapter = new MyListAdapter(visitBean.getVisitlist());
            listview.setAdapter(adapter);
        }
    }

    /**
     * listView适配器
     */
    private class MyListAdapter extends BaseAdapter {

        /**
         * Holds the bean's list itself; the constructor assigns the reference it is given.
         */
        private ArrayList<AnalysisVividListItemBean> nmDataList;

        public MyListAdapter(ArrayList<AnalysisVividListItemBean> visitlist) {
            this.nmDataList = visitlist;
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
            // The position doubles as the row id, since the items carry no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder myViewHolder;
            // Inflates a row only when none is recycled, and keeps its looked-up views in the tag
            // so reused rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(AnalysisVisitActivity.this).inflate(R.layout.item_vist_analysis_list, null);
                myViewHolder = new MyViewHolder(convertView);
                convertView.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) convertView.getTag();
            }

            // Row numbers are 1-based: position 0 shows "1".
            myViewHolder.tv_person_no.setText(String.valueOf(position + 1));
            myViewHolder.tv_person_name.setText(nmDataList.get(position).getName());
            // Counts go through String.valueOf because setText with an int would be taken as a
            // string resource id.
            myViewHolder.tv_store_count.setText(String.valueOf(nmDataList.get(position).getStorecount()));
            myViewHolder.tv_visit_count.setText(String.valueOf(nmDataList.get(position).getVisitcount()));
            return convertView;
        }

        /**
         * Caches the four row labels, looked up once when the row is inflated.
         */
        private class MyViewHolder {
            private TextView tv_person_no, tv_person_name, tv_store_count, tv_visit_count;

            public MyViewHolder(View v) {
                tv_person_no = (TextView) v.findViewById(R.id.tv_person_no);
                tv_person_name = (TextView) v.findViewById(R.id.tv_person_name);
                tv_store_count = (TextView) v.findViewById(R.id.tv_store_count);
                tv_visit_count = (TextView) v.findViewById(R.id.tv_visit_count);
            }
        }
    }
}
