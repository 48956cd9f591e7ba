/*
 * Shows a product analysis screen with two pie charts, each with a colour-keyed grid legend,
 * filtered by department, member and time range. onCreate builds the views and listeners, then
 * requests the department list and the chart data. Each filter change updates the shared fields
 * depsId, memberId, datetype, starttime and endtime, then calls loadData again; the change comes
 * from a popup pick, a radio button, or the filter button for a custom range. On success loadData
 * passes the parsed bean to pieValue1 and pieValue2, which build slices from the first and second
 * entries of its list and fill the two grids through ProductAnalysisAdapter. One loading dialog is
 * shared by the requests, and the "明细表" header link opens the table activity with the current
 * department and member ids.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Activity;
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
import android.widget.GridView;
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
import com.midanor.lcs.zjlcs.bean.AnalysisProductBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjProductAnalysisGridViewBean;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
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
 *   产品分析页面
 */

public class AnalysisProductActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_bg_image,tv_personnel,tv_company;
    private TextView tv_title_one,tv_time_start,tv_time_finish;
    private Button   btn_fillter;
    private RadioGroup rg_time_selected;
    /**
     * ll_contacts_time_fillter holds the date fields and filter button and is shown only while the
     * custom range button is checked; ll_contacts_des and ll_content_contains are hidden then, and
     * ll_content_contains is shown again once a custom load succeeds.
     */
    private LinearLayout ll_contacts_time_fillter,ll_contacts_des,ll_content_contains;
    /**
     * 自定义popwindow
     */
    private ListPopupWindow popWindow;
    /**
     * 加载数据对话框
     */
    private LoadingDailog loadingDailog;
    /**
     * chart draws entry 0 of the response list and chart1 entry 1; each successful load replaces
     * the data of both.
     */
    private PieChartView chart,chart1;
    /**
     * Holds whichever PieChartData was built last; pieValue2 runs after pieValue1, so after a load
     * this refers to chart1's data.
     */
    private PieChartData data;
    int color = 0;
    /**
     * gridView is the legend for chart and gridViews the legend for chart1.
     */
    private GridView gridView,gridViews;
    /**
     * Recreated on every successful load; loadData notifies the existing ones after clearing their
     * lists, so the grids empty while a request runs.
     */
    private ProductAnalysisAdapter adapter,adapter1;
    /**
     * 部门类型，按部门，按人最终传给接口的id
     */
    private int depsId =0;
    /**
     * depsId and memberId go to the statistics request and to the table activity; 0 is the id of
     * the "全部" entries, so 0 means every department or every member. memberId returns to 0
     * whenever a different department is picked.
     */
    private int memberId=0;
    /**
     *   时间类型
     */
    private int datetype= 0;
    /**
     * Both stay null except in custom range mode, where the date pickers fill them with yyyy-MM-dd
     * text; every radio change sets both back to null.
     */
    private String starttime,endtime;
    /**
     *   时间初始时间
     */
    private Calendar dateAndTime;
    /**
     * 转换时间的格式
     */
    private DateFormat fmtDate;
    /**
     * 按公司填充UI
     */
    private List<ZjBaseSelectBean> companyList = new ArrayList<ZjBaseSelectBean>();

    /**
     * 员工数据源
     */
    private List<ZjBaseSelectBean> personnelList = new ArrayList<ZjBaseSelectBean>();
    /**
     * gridview 中总的item 数据源
     */
    private List<ZjProductAnalysisGridViewBean> alldata = new ArrayList<ZjProductAnalysisGridViewBean>();
    /**
     * alldata1 backs the second grid; both lists are cleared in place by loadData, so an adapter
     * that wraps them sees the change.
     */
    private List<ZjProductAnalysisGridViewBean> alldata1 = new ArrayList<ZjProductAnalysisGridViewBean>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_product);
        initHeader();
        initView();
        addListener();

        // loadCompanyData must come first because it creates loadingDailog; loadData only creates
        // one when none exists, so both requests run at once and share the dialog, and each
        // response dismisses it.
        loadCompanyData();
        loadData();

        // Sets the first column title for the starting time type 0; the radio listener repeats
        // this after each change.
        ZjUtils.setTableTitles(datetype,tv_title_one,null);
    }

    /**
     * 加载自定义标题
     */
    private void initHeader() {
        setHeaderTitle("产品分析");
        // The right header text acts as the detail-table link; its click is handled in onClick's
        // txt_right case.
        TextView txt_right=(TextView) findViewById(R.id.txt_right);
        txt_right.setText("明细表");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setOnClickListener(this);
    }

    /**
     * 加载公司数据
     */
    private void loadCompanyData() {
        // The dialog is created here and reused by getMember and loadData; getMember calls show()
        // with no null check, so it relies on this having run.
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.mydeps(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    // Returns without touching the lists; the finally block still dismisses the
                    // dialog.
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String retCode = jsonObject.getString("result");
                    // Result codes: "107" shows the server message and exits to login, "0" is
                    // success, and any other code shows the server message and leaves the screen
                    // as it is.
                    if (retCode.equals("107")) {
                        ToastUtil.showMessage(AnalysisProductActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisProductActivity.this);
                    } else if (retCode.equals("0")) {
                        // The "全部" entry with id 0 goes first, so popup position 0 selects every
                        // department; the loop then appends each department in response order.
                        ZjBaseSelectBean zjBaseSelectBean =new ZjBaseSelectBean();
                        zjBaseSelectBean.setId(0);
                        zjBaseSelectBean.setName("全部");
                        companyList.add(zjBaseSelectBean);
                        JSONArray array = jsonObject.getJSONArray("list");
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            ZjBaseSelectBean companyBean = ZjBaseSelectBean.parse(array.getJSONObject(i));
                            companyList.add(companyBean);
                        }
                        // Seeds the member list with only "全部" so its popup has an entry before
                        // any department is picked.
                        ZjBaseSelectBean allPersonnel =new ZjBaseSelectBean();
                        allPersonnel.setId(0);
                        allPersonnel.setName("全部");
                        personnelList.add(allPersonnel);
                    } else {
                        // 其他错误-----关闭之后停留在当前界面，直接显示出错误即可
                        ToastUtil.showMessage(AnalysisProductActivity.this, jsonObject.getString("descr"));
                    }
                } catch (Exception e) {
                    // Any parse error, such as a missing "result" or "list" key, lands here;
                    // entries added before the error stay in the lists.
                    ToastUtil.showMessage(appContext, "数据加载失败！");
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
     * 根据部门获取员工
     */
    public  void getMember(){
        // Sends the current depsId, which the popup handler sets just before calling this.
        loadingDailog.show();
        Api.getmemberbydep(depsId,appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {


                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String retCode = jsonObject.getString("result");
                    if (retCode.equals("107")) {
                        ToastUtil.showMessage(AnalysisProductActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisProductActivity.this);
                    } else if (retCode.equals("0")) {
                        // The member list is rebuilt from scratch, "全部" with id 0 first and then
                        // the department's members, so no member of the previous department
                        // remains.
                        personnelList.clear();
                        ZjBaseSelectBean allPersonnel =new ZjBaseSelectBean();
                        allPersonnel.setId(0);
                        allPersonnel.setName("全部");
                        personnelList.add(allPersonnel);
                        JSONArray array = jsonObject.getJSONArray("list");

                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            ZjBaseSelectBean memberBean = ZjBaseSelectBean.parse(array.getJSONObject(i));
                            personnelList.add(memberBean);
                        }
                    } else {
                        // 其他错误-----关闭之后停留在当前界面，直接显示出错误即可
                        ToastUtil.showMessage(AnalysisProductActivity.this, jsonObject.getString("descr"));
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
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }
    /**
     * 加载popWindow
     * @param textView 点击textview 填充对应的popwindow
     * @param list 加载的数据源
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView textView, final List<ZjBaseSelectBean> list) {
        // A new popup is built on every click so it shows the list passed in; the caller must
        // still call show() on popWindow.
        popWindow = new ListPopupWindow(this);
        NewPopAdapter popAdapter = new NewPopAdapter(AnalysisProductActivity.this, list);
        popWindow.setAdapter(popAdapter);
        popWindow.setAnchorView(textView);
        //悬浮框的宽度
        int twidth = textView.getWidth();
        popWindow.setWidth(twidth);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked name is shown and its id stored as the view's tag.
                textView.setText(list.get(position).getName());
                textView.setTag(list.get(position).getId());
                switch (textView.getId()) {
                    case R.id.tv_company:
                        // The personnel choice and member filter are reset only when a different
                        // department is picked. Picking the same one keeps both.
                        if(depsId!=list.get(position).getId()){
                            tv_personnel.setText("全部");
                            tv_personnel.setTag(0);
                            memberId=0;
                        }
                          // depsId is assigned only after the comparison above so that check can
                          // see whether the department changed; picking id 3 while 3 is current
                          // keeps memberId, picking 5 resets it to 0.
                          depsId=list.get(position).getId();

                        // A real department fetches its members; "全部" drops the member list back
                        // to one "全部" entry. getMember is asynchronous, so loadData below starts
                        // at the same time, using memberId as just reset.
                        if (depsId != 0) {
                           getMember();
                        } else {
                            personnelList.clear();
                            ZjBaseSelectBean zjBaseSelectBean =new ZjBaseSelectBean();
                            zjBaseSelectBean.setId(0);
                            zjBaseSelectBean.setName("全部");
                            personnelList.add(zjBaseSelectBean);
                        }
                        loadData();
                        break;
                    case R.id.tv_personnel:
                        // Only the member filter changes here; depsId keeps the department picked
                        // earlier.
                        memberId=list.get(position).getId();
                        loadData();
                        break;
                }
                popWindow.dismiss();
            }
        });
    }
    /**
     * 给控件设置监听事件
     */
    private void addListener() {
        rg_time_selected.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every radio change first restores the normal layout and clears the custom dates,
                // so a later fixed-period load sends null start and end times.
                ll_contacts_time_fillter.setVisibility(View.GONE);
                ll_contacts_des.setVisibility(View.VISIBLE);
                ll_content_contains.setVisibility(View.VISIBLE);
                tv_time_start.setText("");
                tv_time_finish.setText("");
                starttime=null;
                endtime=null;
                // datetype codes sent to the request: day 0, week 1, month 2, year 3, custom range
                // 5. The four fixed periods load immediately.
                switch (checkedId) {
                    case R.id.rbtn_day:
                        datetype=0;
                        loadData();
                        break;
                    case R.id.rbtn_week:
                        datetype=1;
                        loadData();
                        break;
                    case R.id.rbtn_month:
                        datetype=2;
                        loadData();
                        break;
                    case R.id.rbtn_year:
                        datetype=3;
                        loadData();
                        break;
                    case R.id.rbtn_time_quantum:
                        // The custom range does not load here; it rebuilds the pickers and shows
                        // the date row, and data loads only when btn_fillter is clicked.
                        datetype=5;
                        initDatePicker();

                        ll_contacts_time_fillter.setVisibility(View.VISIBLE);
                        ll_contacts_des.setVisibility(View.GONE);
                        ll_content_contains.setVisibility(View.GONE);
                        break;
                }
                // Updates the first column title for the new datetype, custom range included.
                ZjUtils.setTableTitles(datetype, tv_title_one, null);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_right:
                // The table activity receives the current department and member ids under "depId"
                // and "memberId"; the time filters are not passed.
                Intent intent = new Intent(appContext, AnalysisProductTableActivity.class);
                intent.putExtra("depId",depsId);
                intent.putExtra("memberId",memberId);
                startActivity(intent);
                break;
            case R.id.tv_company:
                getPopWindow(tv_company, companyList);
                // ListPopupWindow exists only from Honeycomb on, so the popup is shown only on
                // that API level or later.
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
            case R.id.btn_fillter:
                // Loads with whatever dates were picked; either one may still be null if its
                // picker was never used.
                loadData();
                break;
            case R.id.tv_time_start:
                // dateAndTime and d1 come from initDatePicker, which runs when the custom range
                // button is checked; the date fields are only visible after that. The dialog opens
                // on the calendar's current value.
                DatePickerDialog datePickerDialog = new DatePickerDialog(AnalysisProductActivity.this, d1, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
                DatePicker dp = datePickerDialog.getDatePicker();
                // 设置DatePickerDialog 最大日期
                dp.setMaxDate(new Date().getTime());
                datePickerDialog.show();
                break;
            case R.id.tv_time_finish:
                // d1 and d2 both write to the same dateAndTime, so this dialog opens on the last
                // date picked in either dialog.
                DatePickerDialog datePickerDialog2 = new DatePickerDialog(AnalysisProductActivity.this, d2, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
                DatePicker dp2 = datePickerDialog2.getDatePicker();
                // 设置DatePickerDialog 最大日期
                dp2.setMaxDate(new Date().getTime());
                datePickerDialog2.show();
                break;
        }
    }

    /**
     * d1 writes the start date and d2 the end date; both stay null until initDatePicker runs.
     */
    DatePickerDialog.OnDateSetListener d1;
    DatePickerDialog.OnDateSetListener d2;

    /**
     * 加载时间控件
     */
    private void initDatePicker() {
        //获取系统当前的日期
        dateAndTime = Calendar.getInstance(Locale.CHINA);
        //设置日期的格式
        fmtDate = new SimpleDateFormat("yyyy-MM-dd");
        // Each time the custom range is selected the calendar resets to now and new listeners are
        // built; each listener copies the picked day into the shared calendar and then formats it.
        d1 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //更新日期
                dateAndTime.set(Calendar.YEAR, year);
                // DatePicker's monthOfYear is zero-based, like Calendar.MONTH, so it is stored
                // unchanged.
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                //更新TextView控件日期
                tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
                // starttime takes the formatted text, so the request receives year-month-day with
                // zero-padded month and day.
                starttime=tv_time_start.getText().toString();
            }
        };
        d2 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //更新日期
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                //更新TextView控件日期
                tv_time_finish.setText(fmtDate.format(dateAndTime.getTime()));
                // endtime is filled the same way from the end date field.
                endtime=tv_time_finish.getText().toString();
            }
        };
    }
    /**
     * 加载控件
     */
    private void initView() {
        // Only looks views up; addListener runs next and needs these fields to be non-null.
        ll_content_contains = (LinearLayout) findViewById(R.id.ll_content_contains);
        ll_contacts_des = (LinearLayout) findViewById(R.id.ll_contacts_des);
        tv_title_one = (TextView) findViewById(R.id.tv_title_one);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_personnel = (TextView) findViewById(R.id.tv_personnel);
        tv_bg_image = (TextView) findViewById(R.id.tv_bg_image);
        rg_time_selected = (RadioGroup) findViewById(R.id.rg_time_selected);
        ll_contacts_time_fillter = (LinearLayout) findViewById(R.id.ll_contacts_time_fillter);
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_time_finish = (TextView) findViewById(R.id.tv_time_finish);
        btn_fillter = (Button) findViewById(R.id.btn_fillter);

        chart = (PieChartView) findViewById(R.id.chart);
        chart1 = (PieChartView) findViewById(R.id.chart1);
        gridView = (GridView) findViewById(R.id.product_gridview);
        gridViews = (GridView) findViewById(R.id.product_gridviews);

    }


    /**
     * 加载数据
     */
    private void loadData() {
        // onCreate creates the dialog in loadCompanyData first; this guard covers any call made
        // before that.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // Clearing the shared lists and notifying the current adapters empties both legends while
        // the request runs; if the request fails they stay empty.
        alldata.clear();
        alldata1.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (adapter1 != null) {
            adapter1.notifyDataSetChanged();
        }
        // Sends the current filters; starttime and endtime are null unless a custom range was
        // picked.
        Api.getstatinproduct(appContext, starttime, endtime, depsId, memberId, datetype, 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    if (TextUtils.isEmpty(jsonObject.toString())) {
                        return;
                    }
                    String retCode = jsonObject.getString("result");
                    if (retCode.equals("107")) {
                        ToastUtil.showMessage(AnalysisProductActivity.this, jsonObject.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisProductActivity.this);
                    } else if (retCode.equals("0")) {
                       // pieValue1 reads list entry 0 and pieValue2 reads entry 1; a shorter list
                       // throws, and the catch below shows the failure toast.
                       AnalysisProductBean resultData= MyJsonUtils.jsonToBean(jsonObject.toString(),AnalysisProductBean.class);
                        // In custom mode ll_content_contains was hidden when the range button was
                        // checked and is shown again only once data arrives.
                        if(datetype==5){//自定义这里要显示

                            ll_content_contains.setVisibility(View.VISIBLE);
                        }
                        pieValue1(resultData);
                        pieValue2(resultData);
                    } else {
                        // 其他错误-----关闭之后停留在当前界面，直接显示出错误即可
                        ToastUtil.showMessage(AnalysisProductActivity.this, jsonObject.getString("descr"));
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
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * 第一个饼图指数显示
     */
    public void pieValue1(AnalysisProductBean resultData) {
        // Each data row is a list whose item 0 holds the name and item 1 the count as text; the
        // count must parse as an int, or the exception reaches loadData's catch.
        int numValues = resultData.getList().get(0).getData().size();
        List<SliceValue> values = new ArrayList<SliceValue>();
        ArrayList colors = new ArrayList<Integer>();
        // allNum is the sum of all counts and serves as the percentage base.
        int allNum=0;
        for (int i = 0; i < numValues; ++i) {
            allNum = allNum + Integer.parseInt(resultData.getList().get(0).getData().get(i).get(1).getValue());
        }
        for (int i = 0; i < numValues; ++i) {

            // Colours are stored per row index, including rows whose slice is skipped below, so
            // legend item i gets the same colour as row i.
            int sliceColor = ChartUtils.nextColor();
            colors.add(sliceColor);
            SliceValue sliceValue = new SliceValue(Integer.parseInt(resultData.getList().get(0).getData().get(i).get(1).getValue()), sliceColor);//显示数据
            // With allNum 0 the division would fail, so every label shows 0.00%. Otherwise the
            // share is integer division before formatting: counts 1 and 2 give allNum 3, then
            // 100/3 = 33 and 200/3 = 66.
            if(allNum==0){
                sliceValue.setLabel(resultData.getList().get(0).getData().get(i).get(0).getValue() + " " + resultData.getList().get(0).getData().get(i).get(1).getValue() + " " + "0.00%");
            }else {
                sliceValue.setLabel(resultData.getList().get(0).getData().get(i).get(0).getValue() + " " + resultData.getList().get(0).getData().get(i).get(1).getValue() + " " + ZjUtils.getFormatPrice(Integer.parseInt(resultData.getList().get(0).getData().get(i).get(1).getValue()) * 100 / allNum) + "%");
            }
            // Rows with a zero count are left out of the pie but still appear in the grid.
            if (Float.valueOf(resultData.getList().get(0).getData().get(i).get(1).getValue())!= 0) {
                values.add(sliceValue);
            }
        }
        data = new PieChartData(values);
        // A label appears only on the slice the user selects.
        data.setHasLabelsOnlyForSelected(true);
        chart.setValueSelectionEnabled(true);
        chart.setPieChartData(data);

        for (int i = 0; i < numValues; ++i) {
            String   type=resultData.getList().get(0).getData().get(i).get(0).getValue();
            String typeNum = resultData.getList().get(0).getData().get(i).get(1).getValue();
            // The cast recovers the Integer stored in the raw colors list.
            alldata.add(new ZjProductAnalysisGridViewBean((Integer) colors.get(i), type, typeNum));
        }
        // A new adapter is set on each load; it wraps alldata itself, so the next clear in
        // loadData shows through it.
        adapter = new ProductAnalysisAdapter(alldata,AnalysisProductActivity.this);
        gridView.setAdapter(adapter);
    }

    /**
     * 第二个饼图数据显示
     */
    public void pieValue2( AnalysisProductBean resultData) {
        // Works like pieValue1 on list entry 1 and chart1; the slice size is parsed as a float,
        // but the sum and percentage use int parsing, so each count must still be a whole number.
        int numValues = resultData.getList().get(1).getData().size(); //图表的块数
        List<SliceValue> values = new ArrayList<SliceValue>();
        ArrayList colors = new ArrayList<Integer>();
        int allNum=0;
        for (int i = 0; i < numValues; ++i) {
            allNum=allNum+Integer.parseInt(resultData.getList().get(1).getData().get(i).get(1).getValue());
        }
        for (int i = 0; i < numValues; ++i) {
            int sliceColor=ChartUtils.nextColor();
            colors.add(sliceColor);
            SliceValue sliceValue = new SliceValue(Float.valueOf(resultData.getList().get(1).getData().get(i).get(1).getValue()), sliceColor);//显示数据

            if(allNum==0){
                sliceValue.setLabel(resultData.getList().get(1).getData().get(i).get(0).getValue() + " " + resultData.getList().get(1).getData().get(i).get(1).getValue() + " " + "占" + "0.00%");
            }else {
                // Same integer-division share as the first chart, with "占" placed before the
                // percentage.
                sliceValue.setLabel(resultData.getList().get(1).getData().get(i).get(0).getValue() + " " + resultData.getList().get(1).getData().get(i).get(1).getValue() + " " + "占" + ZjUtils.getFormatPrice(Integer.parseInt(resultData.getList().get(1).getData().get(i).get(1).getValue()) * 100 / allNum) + "%");
            }

            if (Float.valueOf(resultData.getList().get(1).getData().get(i).get(1).getValue())!= 0) {
                values.add(sliceValue);
            }
        }
        data = new PieChartData(values);
        data.setHasLabelsOnlyForSelected(true);
        chart1.setValueSelectionEnabled(true);
        chart1.setPieChartData(data);

        for (int i = 0; i < numValues; ++i) {
            String  type=resultData.getList().get(1).getData().get(i).get(0).getValue();
            String typeNum = resultData.getList().get(1).getData().get(i).get(1).getValue();
            alldata1.add(new ZjProductAnalysisGridViewBean((Integer) colors.get(i), type, typeNum));
        }
        // adapter1 wraps alldata1 in the same way.
        adapter1 = new ProductAnalysisAdapter(alldata1,AnalysisProductActivity.this);
        gridViews.setAdapter(adapter1);
    }

    /**
     * ProductAnalysisAdapter shows one row per bean, with a colour swatch, the name and the count.
     * It reads the list it was given directly, so changes to that list appear after
     * notifyDataSetChanged.
     */
    public  class ProductAnalysisAdapter extends BaseAdapter{
        /** 数据 */
        private List<ZjProductAnalysisGridViewBean>   list;
        private Activity activity;
        public ProductAnalysisAdapter(List<ZjProductAnalysisGridViewBean> list, Activity activity){
            this.list = list;
            this.activity  = activity;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; rows have no stable ids.
            return position;
        }

        /**
         * ViewHolder caches a row's three text views so recycled rows skip findViewById.
         */
        private class ViewHolder {
            private TextView   typeColor ;
            private TextView   type ;
            private TextView   tyypeNum ;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder  holder ;
            // A new row is inflated only when no recycled view is passed in; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                // Inflating with a null parent means the layout params of the row layout's root
                // are not applied.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_name_color_num, null);
                holder = new ViewHolder();
                holder.typeColor=(TextView)convertView.findViewById(R.id.tv_color);
                holder.type=(TextView)convertView.findViewById(R.id.tv_name);
                holder.tyypeNum=(TextView)convertView.findViewById(R.id.tv_num);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            ZjProductAnalysisGridViewBean bean= list.get(position);
            // The swatch is the view's background, set to the slice colour saved in pieValue1 or
            // pieValue2.
            holder.typeColor.setBackgroundColor(bean.getTypeColor());
            holder.type.setText(bean.getType());
            holder.tyypeNum.setText(bean.getTyypeNum());

            return convertView;
        }
    }
}
