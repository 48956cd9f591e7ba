/*
 * Builds a filterable list of products with their counts. onCreate fills both date labels with
 * today's date, loads the company choices and requests the first statistics with depId and
 * memberId both 0. Picking a company stores depId and, for a nonzero id, reloads personnelList.
 * Picking a person stores memberId, and both picks, like the filter button, call getChartData,
 * which rebuilds the list from the response. Tapping a row opens Line_Activity with that product's
 * id and the same filters. The three requests share one loading dialog, and each handler treats
 * result "0" as success, "107" as a call to ZjUtils.ExitAndtoLogin, and anything else as a toast
 * of descr.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.AnalysisSingleProductBean;
import com.midanor.lcs.zjlcs.bean.AnalysisSingleProductItemBean;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单品分析
 */

public class AnalysisSingleProductActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rebuilt by getPopWindow on every tap of a selector label and shown by onClick right after,
     * so it always reflects the list passed on that tap.
     */
    private ListPopupWindow popWindow;
    private ScrollView sv_contains;
    private LinearLayout ll_content_contains;
    private TextView tv_company, tv_personnel, tv_time_start, tv_time_finish;
    private EditText et_search;
    private Button btn_fillter;
    /**
     * Zero stands for the "全部" entry in each popup; both values go to getstatinsingleproduct and,
     * as strings, to Line_Activity.
     */
    private int depId = 0, memberId = 0;
    /**
     * Filled once by loadCompanyData, with an id 0 "全部" entry ahead of the parsed companies; it is
     * never cleared here.
     */
    private List<ZjBaseSelectBean> companyList = new ArrayList<ZjBaseSelectBean>();
    /**
     * Empty until loadCompanyData succeeds; after that each rebuild puts an id 0 "全部" entry first,
     * followed by the members of the chosen company, if any.
     */
    private List<ZjBaseSelectBean> personnelList = new ArrayList<ZjBaseSelectBean>();
    /**
     * One Calendar shared by both date listeners, so either picker opens on whichever date was
     * picked last, start or finish.
     */
    private Calendar dateAndTime;
    /**
     * Set in initDatePicker; the onCreate setText calls and both listeners rely on it.
     */
    private DateFormat fmtDate;
    /**
     * Created in loadCompanyData and reused by getMember and getChartData, so all three requests
     * show and dismiss the same dialog.
     */
    private LoadingDailog loadingDailog;
    /**
     * Holds the last successfully parsed statistics; the row click handler indexes its list by the
     * clicked position.
     */
    private AnalysisSingleProductBean singleProductBean;
    private MyListView listview;
    private MyListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_single_product);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initHeader();
        initView();
        addListener();
        // Must run before the two setText calls below, which format today's date with fmtDate.
        initDatePicker();
        tv_time_start.setText(fmtDate.format(new Date()));
        tv_time_finish.setText(fmtDate.format(new Date()));
        // loadCompanyData creates the loading dialog, so getChartData finds it non-null and reuses
        // it; both requests then run together under that one dialog, and whichever response comes
        // back first dismisses it.
        loadCompanyData();
        getChartData();
    }

    private void initHeader() {
        setHeaderTitle("单品分析");
    }


    /**
     * Requests the company list. On result "0" it appends the id 0 entry and every parsed company
     * to companyList, then seeds personnelList with just an id 0 entry, so the personnel popup has
     * one choice before any company is picked.
     */
    private void loadCompanyData() {
        loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        loadingDailog.show();
        Api.mydeps(appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    // An empty response returns early, but the finally block below still dismisses
                    // the dialog.
                    if (TextUtils.isEmpty(result.toString())) {
                        return;
                    }
                    // getString throws when "result" is missing, and the catch turns that into the
                    // load-failure toast; the finally block still dismisses the dialog.
                    String resultStr = result.getString("result");
                    if (resultStr.equals("0")) {
                        ZjBaseSelectBean zjBaseSelectBean = new ZjBaseSelectBean();
                        zjBaseSelectBean.setId(0);
                        zjBaseSelectBean.setName("全部");
                        companyList.add(zjBaseSelectBean);

                        JSONArray jsonArray = result.getJSONArray("list");
                        int arrLenth = jsonArray.length();
                        for (int i = 0; i < arrLenth; i++) {
                            zjBaseSelectBean = ZjBaseSelectBean.parse(jsonArray.getJSONObject(i));
                            companyList.add(zjBaseSelectBean);
                        }

                        ZjBaseSelectBean allPersonnel = new ZjBaseSelectBean();
                        allPersonnel.setId(0);
                        allPersonnel.setName("全部");
                        personnelList.add(allPersonnel);
                    }

                    else if (resultStr.equals("107")) {
                        ToastUtil.showMessage(AnalysisSingleProductActivity.this, result.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisSingleProductActivity.this);
                    }else {
                        ToastUtil.showMessage(AnalysisSingleProductActivity.this, result.getString("descr"));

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
     * Reloads personnelList for the current depId. It calls show without creating the dialog,
     * relying on loadCompanyData having created it in onCreate. The list is cleared only when
     * result is "0", so on any other result the previous entries stay.
     */
    public void getMember() {
        loadingDailog.show();
        Api.getmemberbydep(depId, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    if (TextUtils.isEmpty(result.toString())) {
                        return;
                    }
                    String resultStr = result.getString("result");
                    if (resultStr.equals("0")) {
                        // Clearing before refilling keeps members of the previously picked company
                        // out of the popup.
                        personnelList.clear();
                        ZjBaseSelectBean zjBaseSelectBean = new ZjBaseSelectBean();
                        zjBaseSelectBean.setId(0);
                        zjBaseSelectBean.setName("全部");
                        personnelList.add(zjBaseSelectBean);

                        JSONArray jsonArray = result.getJSONArray("list");
                        int arrLenth = jsonArray.length();
                        for (int i = 0; i < arrLenth; i++) {
                            zjBaseSelectBean = ZjBaseSelectBean.parse(jsonArray.getJSONObject(i));
                            personnelList.add(zjBaseSelectBean);
                        }
                    }

                    else if (resultStr.equals("107")) {
                        ToastUtil.showMessage(AnalysisSingleProductActivity.this, result.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AnalysisSingleProductActivity.this);
                    }else {
                        ToastUtil.showMessage(AnalysisSingleProductActivity.this, result.getString("descr"));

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
     * Builds a modal popup anchored to the given label and as wide as it. A picked item writes its
     * name into the label's text and its id into the label's tag, then the label's view id decides
     * whether the company or the personnel filter changes.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView textview, final List<ZjBaseSelectBean> list) {
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new NewPopAdapter(AnalysisSingleProductActivity.this, list));
        popWindow.setAnchorView(textview);
        // Runs from a click handler, so the label has already been laid out and getWidth returns
        // its real width.
        int width = textview.getWidth();
        popWindow.setWidth(width);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                textview.setText(list.get(position).getName());
                textview.setTag(list.get(position).getId());

                switch (textview.getId()) {
                    case R.id.tv_company:
                        // The personnel label is reset only when the company actually changes.
                        // Re-picking the same company keeps the label and memberId.
                        if (depId != list.get(position).getId()) {
                            tv_personnel.setText("全部");
                            tv_personnel.setTag(0);
                            memberId = 0;
                        }

                        // Assigned only after the comparison above, which needs the previous depId
                        // to detect a change.
                        depId = list.get(position).getId();
                        // A real company loads its members from the server; id 0 needs no request,
                        // so the personnel list is reset locally to the single "全部" entry.
                        if (depId != 0) {
                            getMember();
                        } else {
                            personnelList.clear();
                            ZjBaseSelectBean zjBaseSelectBean = new ZjBaseSelectBean();
                            zjBaseSelectBean.setId(0);
                            zjBaseSelectBean.setName("全部");
                            personnelList.add(zjBaseSelectBean);
                        }
                        // The chart request starts at once, alongside getMember(). It uses the new
                        // depId with the current memberId, so it does not wait for the member list.
                        getChartData();
                        break;
                    case R.id.tv_personnel:
                        // Only memberId changes here; depId keeps the last company pick.
                        memberId = list.get(position).getId();
                        getChartData();
                        break;
                    default:
                        break;
                }
                // Dismissed only after the filter and request are updated, for both selectors.
                popWindow.dismiss();
            }
        });
    }

    private void addListener() {
        tv_company.setOnClickListener(this);
        tv_personnel.setOnClickListener(this);
        tv_time_start.setOnClickListener(this);
        tv_time_finish.setOnClickListener(this);
        btn_fillter.setOnClickListener(this);
        // Opens the detail screen for the tapped product, carrying the current filters along.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(AnalysisSingleProductActivity.this, Line_Activity.class);      //由A页面向B页面传递值
                // position indexes the same list the adapter shows, since drawListView builds the
                // adapter from singleProductBean's list; the ids become strings through +"", so
                // all five extras are strings.
                intent.putExtra("productid",singleProductBean.getList().get(position).getId()+"");
                intent.putExtra("depid",depId+"");                                                 //传递公司id
                intent.putExtra("memberid",memberId+"");                                           //传递员工id
                // The dates are read from the labels, not from dateAndTime, so they match what was
                // last sent by getChartData only if the filter was applied after picking.
                intent.putExtra("startTime",tv_time_start.getText().toString());                //传递时间起始点
                intent.putExtra("endTime",tv_time_finish.getText().toString());                 //时间终点
                startActivity(intent);                                                          //开启跳转
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_company:
                // ListPopupWindow needs API 11, hence the SDK check before show; on older versions
                // the tap does nothing visible.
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
                case R.id.btn_fillter:

                    // Resends the request with the current search text, date labels, depId and
                    // memberId.
                    getChartData();
                    break;
                case R.id.tv_time_start:
                    // The dialog opens on dateAndTime, the last date picked in either picker, not
                    // on the text of this label.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(AnalysisSingleProductActivity.this, startDateSetListener,
                            // 设置初始日期
                            dateAndTime.get(Calendar.YEAR),
                            dateAndTime.get(Calendar.MONTH),
                            dateAndTime.get(Calendar.DAY_OF_MONTH));
                    DatePicker datePicker = datePickerDialog.getDatePicker();
                    Long now = new Date().getTime();
                    // Capping the picker at the current time keeps future days from being chosen.
                    datePicker.setMaxDate(now);
                    datePickerDialog.show();
                    break;
                case R.id.tv_time_finish:
                    // Same setup as the start picker, but wired to finishDateSetListener.
                    DatePickerDialog datePickerDialog1 = new DatePickerDialog(AnalysisSingleProductActivity.this, finishDateSetListener,
                            // 设置初始日期
                            dateAndTime.get(Calendar.YEAR),
                            dateAndTime.get(Calendar.MONTH),
                            dateAndTime.get(Calendar.DAY_OF_MONTH));

                    DatePicker datePicker1 = datePickerDialog1.getDatePicker();
                    Long now1 = new Date().getTime();
                    datePicker1.setMaxDate(now1);
                    datePickerDialog1.show();
                    break;
                default:
                    break;
            }
        }


            /**
             * Both labels use this yyyy-MM-dd pattern, and the server request sends the label text
             * as is, so changing the pattern changes the dates that are sent.
             */
            private void initDatePicker() {
                dateAndTime = Calendar.getInstance(Locale.CHINA);
                fmtDate = new SimpleDateFormat("yyyy-MM-dd");
            }

            /**
             * Updates only the start label and the shared Calendar; the new range is sent when the
             * filter button or a popup pick calls getChartData.
             */
            DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePic, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // 修改日历控件的年，月，日
                    // 这里的year,monthOfYear,dayOfMonth的值与datePic中的year,monthOfYear,dayOfMonth的值相同
                    dateAndTime.set(Calendar.YEAR, year);
                    // DatePicker months and Calendar.MONTH both count from zero, so monthOfYear is
                    // stored unchanged.
                    dateAndTime.set(Calendar.MONTH, monthOfYear);
                    dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // 将页面TextView的显示更新为最新时间
                    tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
                }
            };

            /**
             * Mirrors the start listener but writes to the finish label.
             */
            DatePickerDialog.OnDateSetListener finishDateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePic, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // 修改日历控件的年，月，日
                    // 这里的year,monthOfYear,dayOfMonth的值与datePic中的year,monthOfYear,dayOfMonth的值相同
                    dateAndTime.set(Calendar.YEAR, year);
                    // As in the start listener, the zero-based month goes in unchanged.
                    dateAndTime.set(Calendar.MONTH, monthOfYear);
                    dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // 将页面TextView的显示更新为最新时间
                    tv_time_finish.setText(fmtDate.format(dateAndTime.getTime()));
                }
            };

            /**
             * Must run before addListener and before onCreate sets the date labels, since both use
             * these references.
             */
            private void initView() {
                sv_contains = (ScrollView) findViewById(R.id.sv_contains);
                ll_content_contains = (LinearLayout) findViewById(R.id.ll_content_contains);
                tv_company = (TextView) findViewById(R.id.tv_company);
                tv_personnel = (TextView) findViewById(R.id.tv_personnel);
                et_search = (EditText) findViewById(R.id.et_search);
                tv_time_start = (TextView) findViewById(R.id.tv_time_start);
                tv_time_finish = (TextView) findViewById(R.id.tv_time_finish);
                btn_fillter = (Button) findViewById(R.id.btn_fillter);
                listview = (MyListView) findViewById(R.id.listview);

            }

            /**
             * Requests per-product statistics for the current filters and, on result "0", parses
             * the whole response into singleProductBean and redraws the list.
             */
            private void getChartData() {
                // Guards the case where this runs before loadCompanyData has created the dialog.
                if (loadingDailog == null) {
                    loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
                }
                loadingDailog.show();
                // The dates go out exactly as shown in the labels, so they follow fmtDate's
                // pattern.
                Api.getstatinsingleproduct(appContext, et_search.getText().toString(), tv_time_start.getText().toString(),
                        tv_time_finish.getText().toString(), depId, memberId, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject result) {
                                try {
                                    if (TextUtils.isEmpty(result.toString())) {
                                        return;
                                    }
                                    String resultStr = result.getString("result");
                                    if (resultStr.equals("0")) {

                                        // The whole response string is mapped onto the bean, and
                                        // its list becomes the source for both the rows and the
                                        // row click handler.
                                        singleProductBean = MyJsonUtils.jsonToBean(result.toString(),AnalysisSingleProductBean.class);
                                        drawListView();
                                    }

                                    else if (resultStr.equals("107")) {
                                        ToastUtil.showMessage(AnalysisSingleProductActivity.this, result.getString("descr"));
                                        ZjUtils.ExitAndtoLogin(AnalysisSingleProductActivity.this);
                                    }else {
                                        ToastUtil.showMessage(AnalysisSingleProductActivity.this, result.getString("descr"));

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
             * A new adapter is set on every successful response, so the list always reflects the
             * latest request.
             */
            private void drawListView() {
                // When the list is null, an empty list is shown.
                if (singleProductBean.getList()!=null)
                {
                    // The adapter keeps a reference to the bean's list rather than a copy of it.
                    adapter = new MyListAdapter(singleProductBean.getList());
                    listview.setAdapter(adapter);
                } else {
                    adapter = new MyListAdapter(new ArrayList<AnalysisSingleProductItemBean>());
                    listview.setAdapter(adapter);
                }
            }

            /**
             * Adapts a list of product items to rows showing a running number, the product name
             * and its count.
             */
            private class MyListAdapter extends BaseAdapter {
                private ArrayList<AnalysisSingleProductItemBean> nmDataList;

                public MyListAdapter(ArrayList<AnalysisSingleProductItemBean> nmDataList) {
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
                    // Rows have no stable ids, so the position stands in as the id.
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    MyViewHolder viewHolder;
                    // A recycled row already holds its view holder in its tag, so inflation and
                    // the findViewById calls happen only for new rows.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(AnalysisSingleProductActivity.this).inflate(R.layout.item_task_finish_list, null);
                        viewHolder = new MyViewHolder(convertView);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (MyViewHolder) convertView.getTag();
                    }
                    // Numbers the rows from 1: position 0 with product name "A" shows "1. A".
                    viewHolder.tv_person_name.setText((position + 1) + ". " + nmDataList.get(position).getProductname());
                    // The count is followed by the unit 件, so a count of 12 shows "12件".
                    viewHolder.tv_person_money.setText(nmDataList.get(position).getProductcount() + "件");
                    return convertView;
                }

                /**
                 * Caches the two TextViews of a row so getView can fill a recycled row without
                 * looking them up again.
                 */
                private class MyViewHolder {
                    private TextView tv_person_name;
                    private TextView tv_person_money;

                    public MyViewHolder(View itemRoot) {
                        tv_person_name = (TextView) itemRoot.findViewById(R.id.tv_person_name);
                        tv_person_money = (TextView) itemRoot.findViewById(R.id.tv_person_money);
                    }
                }
            }
        }
