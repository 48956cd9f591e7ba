/*
 * Lets the user build a filter for guidance records by reading and writing static fields of
 * SteeringRecordActivity, which hold both an id and a display name for store text, department,
 * member, project type and audit status, plus a start and end date. On creation it fills the form
 * from those fields, builds the fixed status list and starts requests for departments and project
 * types, plus members when a concrete department is already set. Department and member are picked
 * from an anchored ListPopupWindow; project type and status share one bottom dialog whose list and
 * meaning are switched by dialogType before it opens. Every pick is written to the static fields
 * at once; confirming only adds the search text and finishes with RESULT_OK.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.SteeringDetailBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 指导记录筛选
 */

public class SteeingRecordFillterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by x.view().inject in onCreate; each of these view fields is null until that call
     * runs.
     */
    @ViewInject(R.id.btn_ok)
    private Button btn_ok;
    @ViewInject(R.id.btn_clear)
    private Button btn_clear;
    @ViewInject(R.id.et_search)
    private TextView et_search;
    @ViewInject(R.id.tv_department)
    private TextView tv_department;
    @ViewInject(R.id.tv_salesman)
    private TextView tv_salesman;
    @ViewInject(R.id.tv_steeringproject)
    private TextView tv_steeringproject;
    @ViewInject(R.id.tv_status)
    private TextView tv_status;
    @ViewInject(R.id.tv_starttime)
    private TextView tv_starttime;
    @ViewInject(R.id.tv_endtime)
    private TextView tv_endtime;

    /**
     * Created lazily and reused by all three requests; every success, failure, early-return and
     * error path of each request dismisses it.
     */
    private LoadingDailog loadingDailog;
    /**
     * 弹出窗
     */
    private ListPopupWindow popWindow;
    /**
     * 部门
     */
    private List<ZjBaseSelectBean> companyList = new ArrayList<ZjBaseSelectBean>();
    /**
     * 人员
     */
    private List<ZjBaseSelectBean> personnelList = new ArrayList<ZjBaseSelectBean>();
    /**
     * 选择dialog
     */
    private SelectMerchandisingTypeDialog dialog;
    /**
     * 指导项目
     */
    List<ZjBaseSelectBean> steeringprojectlist = new ArrayList<ZjBaseSelectBean>();
    /**
     * 状态
     */
    List<ZjBaseSelectBean> statuslist = new ArrayList<ZjBaseSelectBean>();
    /**
     * dialog数据源
     */
    List<ZjBaseSelectBean> dialoglist = new ArrayList<ZjBaseSelectBean>();
    /**
     * Dialog类型标记
     */
    private int dialogType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steeringrecord_fillter);
        // Must run before addListner and intData, which dereference the injected views.
        x.view().inject(this);
        initHeader();
        addListner();
        intData();
        getStateData();
        loadCompanyData();
        loadSteeringProjectData();
    }

    /**
     * Restores the form from the static filter fields so reopening the screen shows the previous
     * choices.
     */
    private void intData() {
        //设置上一个界面的内容
        et_search.setText(SteeringRecordActivity.storename);
        tv_department.setText(SteeringRecordActivity.depname);
        tv_salesman.setText(SteeringRecordActivity.membername);
        tv_steeringproject.setText(SteeringRecordActivity.typename);
        tv_status.setText(SteeringRecordActivity.auditstatusname);
        tv_starttime.setText(SteeringRecordActivity.starttime);
        tv_endtime.setText(SteeringRecordActivity.endtime);

        // An empty or "0" depid means the "全部" department, which needs no member request;
        // getMember parses depid with Integer.parseInt, so it only runs for a concrete id.
        if (!StringUtils.isEmpty(SteeringRecordActivity.depid) && !SteeringRecordActivity.depid.equals("0")) {
            getMember();
        }
    }

    /**
     * Appends four fixed entries once, from onCreate. The chosen entry's id becomes auditstatus as
     * text, so picking the fourth entry stores "-1" and the first stores "0".
     */
    public void getStateData() {
        ZjBaseSelectBean steeringStateDialogChoiceBean1 = new ZjBaseSelectBean();
        steeringStateDialogChoiceBean1.setName("待审核");
        steeringStateDialogChoiceBean1.setId(0);
        statuslist.add(steeringStateDialogChoiceBean1);
        ZjBaseSelectBean steeringStateDialogChoiceBean2 = new ZjBaseSelectBean();
        steeringStateDialogChoiceBean2.setName("已通过");
        steeringStateDialogChoiceBean2.setId(1);
        statuslist.add(steeringStateDialogChoiceBean2);
        ZjBaseSelectBean steeringStateDialogChoiceBean3 = new ZjBaseSelectBean();
        steeringStateDialogChoiceBean3.setName("已撤销");
        steeringStateDialogChoiceBean3.setId(2);
        statuslist.add(steeringStateDialogChoiceBean3);
        ZjBaseSelectBean steeringStateDialogChoiceBean4 = new ZjBaseSelectBean();
        steeringStateDialogChoiceBean4.setName("未通过");
        steeringStateDialogChoiceBean4.setId(-1);
        statuslist.add(steeringStateDialogChoiceBean4);
    }

    /**
     * Fetches departments and rebuilds the choices for the department popup, seeding the member
     * popup with its placeholder entry.
     */
    private void loadCompanyData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(SteeingRecordFillterActivity.this, "加载中...");
        }
        loadingDailog.show();
        Api.mydeps(appContext, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {
                try {
                    // A return inside try still runs the finally block, so the loading dialog is
                    // dismissed even for an empty response.
                    if (TextUtils.isEmpty(arg0.toString())) {
                        return;
                    }
                    String rlt = arg0.getString("result");
                    // Result "107" shows the server message and sends the user back to login; any
                    // other result except "0" only shows the message.
                    if (rlt.equals("107")) {
                        ToastUtil.showMessage(SteeingRecordFillterActivity.this, arg0.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SteeingRecordFillterActivity.this);
                    } else if (!rlt.equals("0")) {
                        ToastUtil.showMessage(SteeingRecordFillterActivity.this, arg0.getString("descr"));
                    } else {

                        // The id-0 "全部" entry goes first so that picking it sets depid to "0",
                        // which the popup handler treats as no department filter.
                        ZjBaseSelectBean bBean = new ZjBaseSelectBean();
                        bBean.setId(0);
                        bBean.setName("全部");
                        companyList.add(bBean);
                        JSONArray array = arg0.getJSONArray("list");
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            ZjBaseSelectBean bean = ZjBaseSelectBean.parse(array.getJSONObject(i));
                            companyList.add(bean);
                        }
                        // Gives the member popup a "全部" entry before any department is picked,
                        // since getMember has not run yet.
                        ZjBaseSelectBean aBean = new ZjBaseSelectBean();
                        aBean.setId(0);
                        aBean.setName("全部");
                        personnelList.add(aBean);
                    }
                } catch (Exception e) {
                    // Catches any JSON failure, such as a missing "result" or "list" key, and
                    // shows a load-failure toast instead.
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }

        });
    }

    private void initHeader() {
        setHeaderTitle("筛选");
    }

    /**
     * Every clickable view routes to onClick, which dispatches on the view id.
     */
    private void addListner() {
        btn_ok.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        tv_department.setOnClickListener(this);
        tv_salesman.setOnClickListener(this);
        tv_steeringproject.setOnClickListener(this);
        tv_status.setOnClickListener(this);
        tv_starttime.setOnClickListener(this);
        tv_endtime.setOnClickListener(this);
    }

    /**
     * Resets each static filter field to "" along with its view. personnelList is emptied without
     * re-adding its placeholder, so the member popup has no rows until a department is chosen
     * again.
     */
    private void clearData() {
        SteeringRecordActivity.storename = "";
        et_search.setText("");
        SteeringRecordActivity.depid = "";
        SteeringRecordActivity.depname = "";
        tv_department.setText("");
        personnelList.clear();
        SteeringRecordActivity.memberid = "";
        SteeringRecordActivity.membername = "";
        tv_salesman.setText("");
        SteeringRecordActivity.auditstatus = "";
        SteeringRecordActivity.auditstatusname = "";
        tv_status.setText("");
        SteeringRecordActivity.typeid = "";
        SteeringRecordActivity.typename = "";
        tv_steeringproject.setText("");
        SteeringRecordActivity.starttime = "";
        tv_starttime.setText("");
        SteeringRecordActivity.endtime = "";
        tv_endtime.setText("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clear:
                clearData();
                break;
            case R.id.btn_ok:
                // Only the search text is copied here; all other choices were already written to
                // the static fields when picked.
                SteeringRecordActivity.storename = et_search.getText().toString();
                finishactivity();
                break;
            case R.id.tv_department:
                getPopWindow(tv_department, companyList);
                // ListPopupWindow needs API 11, matching the TargetApi on getPopWindow; below that
                // level the popup is built but never shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
            case R.id.tv_salesman:
                getPopWindow(tv_salesman, personnelList);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
            case R.id.tv_status:
                // Type 1 tells the dialog's click handler to write the audit status fields;
                // dialoglist is refilled before the dialog is built because its adapter reads that
                // list.
                dialogType = 1;
                dialoglist.clear();
                dialoglist.addAll(statuslist);
                showTypeDialog();
                break;
            case R.id.tv_steeringproject:
                dialogType = 0;
                dialoglist.clear();
                // If the project request has not returned yet, steeringprojectlist is empty and
                // the dialog shows no rows.
                dialoglist.addAll(steeringprojectlist);
                showTypeDialog();
                break;
            case R.id.tv_starttime:
                // Both pickers open at dateAndTime, which both listeners update, so each picker
                // starts at the last date chosen in either one, or today if none.
                new DatePickerDialog(this, startDateListener, dateAndTime.get(Calendar.YEAR),
                        dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tv_endtime:
                new DatePickerDialog(this, endDateListener, dateAndTime.get(Calendar.YEAR),
                        dateAndTime.get(Calendar.MONTH),
                        dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }

    /**
     * Sets RESULT_OK before finishing so the starting activity receives a success result.
     */
    public void finishactivity() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 弹出框 获取 部门 和人员
     *
     * @param textview 哪个点击的TextView
     * @param list     展示的数据集合
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView textview, final List<ZjBaseSelectBean> list) {
        // A new popup is built on every tap; the field then holds the latest one, which the item
        // listener dismisses through that field.
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new NewPopAdapter(this, list));
        popWindow.setAnchorView(textview);//描点
        // Width is read at click time, after layout, so the popup matches the anchor's measured
        // width.
        int with = textview.getWidth();//获取textview的宽度
        popWindow.setWidth(with); //设置弹出框宽度
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                textview.setText(list.get(i).getName());
                // The tag keeps the chosen id alongside the visible name.
                textview.setTag(list.get(i).getId());
                switch (textview.getId()) {
                    case R.id.tv_department:
                        // Compares before depid is overwritten. With depid "3", picking id 5
                        // resets the member to "全部" with memberid "0", while picking id 3 again
                        // keeps the current member.
                        if (!String.valueOf(list.get(i).getId()).equals(SteeringRecordActivity.depid)) {
                            tv_salesman.setText("全部");
                            tv_salesman.setTag(0);
                            SteeringRecordActivity.memberid = "0";
                            SteeringRecordActivity.membername = "";
                        }
                        SteeringRecordActivity.depid = String.valueOf(list.get(i).getId());
                        SteeringRecordActivity.depname = String.valueOf(list.get(i).getName());
                        // For the id-0 entry the member list is reduced to its placeholder
                        // locally, with no request.
                        if (SteeringRecordActivity.depid.equals("0")) {
                            personnelList.clear();
                            ZjBaseSelectBean bean = new ZjBaseSelectBean();
                            bean.setId(0);
                            bean.setName("全部");
                            personnelList.add(bean);
                        } else {
                            // depid was stored just above, and getMember reads it, so this call
                            // must come after that assignment.
                            getMember();
                        }
                        break;
                    case R.id.tv_salesman:
                        SteeringRecordActivity.memberid = String.valueOf(list.get(i).getId());
                        SteeringRecordActivity.membername = String.valueOf(list.get(i).getName());
                        break;
                }
                popWindow.dismiss();
            }
        });
    }

    /**
     * Loads members of the department in SteeringRecordActivity.depid, which must be numeric text
     * since it is parsed to int for the request.
     */
    public void getMember() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(SteeingRecordFillterActivity.this, "加载中...");
        }
        loadingDailog.show();
        Api.getmemberbydep(Integer.parseInt(SteeringRecordActivity.depid), appContext, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {
                try {
                    if (TextUtils.isEmpty(arg0.toString())) {
                        return;
                    }
                    String rlt = arg0.getString("result");
                    if (rlt.equals("107")) {
                        ToastUtil.showMessage(SteeingRecordFillterActivity.this, arg0.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SteeingRecordFillterActivity.this);
                    } else if (!rlt.equals("0")) {
                        ToastUtil.showMessage(SteeingRecordFillterActivity.this, arg0.getString("descr"));
                    } else {
                        // The list is replaced only on result "0"; on any other result or a parse
                        // failure the previous members remain.
                        personnelList.clear();
                        ZjBaseSelectBean bean = new ZjBaseSelectBean();
                        bean.setId(0);
                        bean.setName("全部");
                        personnelList.add(bean);
                        // Rows are appended after the placeholder, so position 0 in the member
                        // popup is always the "全部" entry once this succeeds.
                        JSONArray array = arg0.getJSONArray("list");
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            ZjBaseSelectBean beans = ZjBaseSelectBean.parse(array.getJSONObject(i));
                            personnelList.add(beans);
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
            public void onErrorResponse(VolleyError arg0) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }

        });
    }

    /**
     * 获取指导类型
     */
    private void loadSteeringProjectData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(SteeingRecordFillterActivity.this, "加载中...");
        }
        loadingDailog.show();
        Api.getinspecttypebydept("", "", appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                try {
                    if (TextUtils.isEmpty(arg0.toString())) {
                        return;
                    }
                    String rlt = arg0.getString("result");
                    if (rlt.equals("107")) {
                        ToastUtil.showMessage(SteeingRecordFillterActivity.this, arg0.getString("descr"));
                        ZjUtils.ExitAndtoLogin(SteeingRecordFillterActivity.this);
                    } else if (!rlt.equals("0")) {
                        ToastUtil.showMessage(SteeingRecordFillterActivity.this, arg0.getString("descr"));
                    } else {
                        // Reads the "inspecttypelist" key; a missing key throws into the catch and
                        // shows the "加载失败" toast.
                        JSONArray array = arg0.getJSONArray("inspecttypelist");
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            SteeringDetailBean bean = SteeringDetailBean.parse(array.getJSONObject(i));
                            ZjBaseSelectBean steeringMainTypeDialogChoiceBean = new ZjBaseSelectBean();
                            steeringMainTypeDialogChoiceBean.setName(bean.getName());
                            steeringMainTypeDialogChoiceBean.setId(bean.getId());
                            steeringprojectlist.add(steeringMainTypeDialogChoiceBean);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "加载失败");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Builds a fresh dialog each time, so its adapter sees the current dialoglist; the window is
     * placed at the bottom with its own animation style.
     */
    private void showTypeDialog() {
        dialog = new SelectMerchandisingTypeDialog(this);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.my_select_merchandising_type_dialog_style);
        dialog.show();
    }

    /**
     * Single-choice list dialog shared by project type and status; dialogType decides which static
     * fields and view a tap updates.
     */
    private class SelectMerchandisingTypeDialog extends Dialog {
        private ListView typeListView;
        private TextView textView;

        public SelectMerchandisingTypeDialog(Context context) {
            super(context, R.style.dialog_style);
            setContentView(R.layout.view_detail_merchandising);
            typeListView = (ListView) findViewById(R.id.listview);
            textView = (TextView) findViewById(R.id.textView);
            typeListView.setAdapter(new mListAdapter());
            typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Type 0 writes typeid/typename and the project view; type 1 writes
                    // auditstatus/auditstatusname and the status view, with ids stored as text
                    // such as "-1".
                    if (dialogType == 0) {
                        SteeringRecordActivity.typeid = String.valueOf(dialoglist.get(position).getId());
                        SteeringRecordActivity.typename = String.valueOf(dialoglist.get(position).getName());
                        tv_steeringproject.setTag(dialoglist.get(position).getId());
                        tv_steeringproject.setText(dialoglist.get(position).getName());
                    } else if (dialogType == 1) {
                        SteeringRecordActivity.auditstatus = String.valueOf(dialoglist.get(position).getId());
                        SteeringRecordActivity.auditstatusname = String.valueOf(dialoglist.get(position).getName());
                        tv_status.setTag(dialoglist.get(position).getId());
                        tv_status.setText(dialoglist.get(position).getName());

                    }
                    // Dismissed through the activity's dialog field, which showTypeDialog set to
                    // this instance.
                    dialog.dismiss();
                }
            });
            // Set after setContentView so the window spans the full screen width and wraps its
            // height.
            this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
    }

    /**
     * Reads dialoglist directly on every call, so its rows follow whatever onClick last copied
     * into that list.
     */
    private class mListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dialoglist.size();
        }

        @Override
        public Object getItem(int i) {
            return dialoglist.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the id; the real choice id is read from dialoglist in the click
            // handler.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is given, keeping its TextView in a holder
            // tag for reuse.
            if (view == null) {
                view = LayoutInflater.from(SteeingRecordFillterActivity.this).inflate(
                        R.layout.item_popwindow_detail_merchandising, null);
                holder = new ViewHolder();
                holder.text = (TextView) view.findViewById(R.id.text);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.text.setText(dialoglist.get(i).getName());
            return view;
        }

        private class ViewHolder {
            TextView text;
        }
    }

    //------------------------选择日期控件 对象与监听------------------------------------
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    /**
     * Formats dates as year-month-day; both the views and the static start and end fields receive
     * this same text.
     */
    DateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Writes the picked date into the shared calendar, then formats it for both the start view and
     * SteeringRecordActivity.starttime.
     */
    DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
            // monthOfYear is zero-based like Calendar.MONTH, so a picker value of 0 is formatted
            // as month "01".
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tv_starttime.setText(fmtDate.format(dateAndTime.getTime()));
            SteeringRecordActivity.starttime = fmtDate.format(dateAndTime.getTime());
        }
    };

    /**
     * Same as the start listener but targets the end view and SteeringRecordActivity.endtime; the
     * start and end dates are not compared with each other here.
     */
    DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tv_endtime.setText(fmtDate.format(dateAndTime.getTime()));
            SteeringRecordActivity.endtime = fmtDate.format(dateAndTime.getTime());
        }
    };
}
