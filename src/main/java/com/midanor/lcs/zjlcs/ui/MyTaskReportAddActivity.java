/*
 * Screen for creating a new report task, where the user picks a task type from a popup, enters
 * title, start and end times and a description, and fills in extra option fields that are built
 * from the chosen type. On creation it loads the task types from the "cache_common" cache or from
 * the network, and asks the server whether fixed approvers exist, which sets isFixedApproal
 * asynchronously. Tapping the header's "完成" button runs addTask. addTask validates the form,
 * collects the option rows into a JSON array, and either hands everything to
 * TaskReportExamineActivity when approvers exist or submits it directly through
 * Api.addReportMyTask. Option rows in ll_contacts are kept in the same order as beanList, and
 * submission depends on that alignment. Taps outside the focused EditText also hide the soft
 * keyboard.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.OptionItemBean2;
import com.midanor.lcs.zjlcs.bean.OrderExamineBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjPersonSelectBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.fragment.ApplicationFragment;
import com.midanor.lcs.zjlcs.ui.fragment.HomeFragment;
import com.midanor.lcs.zjlcs.ui.view.DateTimePickDialogUtil;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskReportAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult when the person chooser is opened from
     * tv_select_persons.
     */
    private static int REQUEST_PERSON_CODE = 33;
    private LayoutInflater inflater;
    private TextView tv_time_finish, tv_task_detail_number;
    private EditText et_task_detail;
    private TextView tv_time_start, tv_select_persons, tv_task_type;
    private EditText et_task_title, et_oa_number;
    // 任务类型列表
    List<ZjBaseSelectBean> taskTypeList = new ArrayList<>();
    private ZjCommonInfoBean commonbean;
    private ListPopupWindow popWindow;
    private LinearLayout ll_contacts, ll_oa_order;
    private TextView txtRight;
    /**
     * Option definitions for the currently selected task type. Entry i describes the i-th row
     * inflated into ll_contacts, and addTask reads row i's value as belonging to entry i.
     */
    private ArrayList<OptionItemBean2> beanList = new ArrayList<OptionItemBean2>();
    /**
     * Rebuilt from scratch on every submit attempt in addTask, so values left over from an earlier
     * attempt are never sent.
     */
    private JSONArray listoptions;
    private LoadingDailog loadingDailog;
    /**
     * Stays false until getApproverList gets a successful response with a non-empty approver list.
     * It chooses which path addTask takes.
     */
    private boolean isFixedApproal;
    private OrderExamineBean taskReportExamineBean;
    /**
     * Calendar shared by both date listeners below. Each listener overwrites year, month and day,
     * so a value picked for one field never carries over into the other.
     */
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    /**
     * Formats the picked date as four-digit year, two-digit month and two-digit day separated by
     * hyphens.
     */
    DateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
    DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
            // DatePicker reports months zero-based, the same as Calendar.MONTH, so the value is
            // stored without adjustment.
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
        }
    };
    DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tv_time_finish.setText(fmtDate.format(dateAndTime.getTime()));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_report_mytask);
        inflater = LayoutInflater.from(this);
        initHeader();
        initView();
        addListener();
        // 加载通用信息
        commonbean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
        // On a cache miss the list is filled asynchronously by loadCommonData, so the type popup
        // shows no entries until that response arrives. On a hit, the cached bean's list replaces
        // the field.
        if (commonbean == null) {
            loadCommonData();
        } else {
            taskTypeList = commonbean.getCustomtasktypelist();
        }
        // The approver lookup runs on every creation, whether or not the common info came from the
        // cache.
        getApproverList();
    }

    private void initView() {
        ll_contacts = (LinearLayout) findViewById(R.id.ll_contacts);
        ll_oa_order = (LinearLayout) findViewById(R.id.ll_oa_order);
        // The OA order row is made visible only when the current org id equals "62". Otherwise it
        // keeps the visibility set in the layout.
        if(ApplicationFragment.currorgid.equals("62")) {
            ll_oa_order.setVisibility(View.VISIBLE);
        }
        et_oa_number = (EditText) findViewById(R.id.et_oa_number);
        tv_task_type = (TextView) findViewById(R.id.tv_task_type);
        et_task_title = (EditText) findViewById(R.id.et_task_title);
        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_time_finish = (TextView) findViewById(R.id.tv_time_finish);
        tv_select_persons = (TextView) findViewById(R.id.tv_select_persons);
        et_task_detail = (EditText) findViewById(R.id.et_task_detail);
        tv_task_detail_number = (TextView) findViewById(R.id.tv_task_detail_number);
    }

    private void addListener() {
        tv_task_type.setOnClickListener(this);
        tv_time_start.setOnClickListener(this);
        tv_time_finish.setOnClickListener(this);
        tv_select_persons.setOnClickListener(this);
        txtRight.setOnClickListener(this);
        // Keeps the character counter under the description in step with the text.
        et_task_detail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the full text after each edit. For example, 37 characters
                // displays "37/200".
                tv_task_detail_number.setText(et_task_detail.getText().toString().length() + "/200");
            }
        });
    }

    /**
     * Sets the header title and turns the right-hand header text into the visible "完成" button that
     * triggers addTask.
     */
    private void initHeader() {
        setHeaderTitle("新增报备");
        txtRight = (TextView) findViewById(R.id.txt_right);
        txtRight.setText("完成");
        txtRight.setVisibility(View.VISIBLE);
    }

    // 是否应该退出
    public static boolean isNeedFinish = false;

    @Override
    protected void onStart() {
        // 如果为true则关闭页面
        if (isNeedFinish) {
            // The flag is cleared before finish() so that it closes only one instance, once.
            isNeedFinish = false;
            finish();
        }
        super.onStart();// 在应用回到前台时可以得到执行
    }

    //***********************************审批人相关的内容**************************************
    //固定审批人
    private void getApproverList() {
        // Response handling follows the same pattern used throughout this screen. Result "107"
        // shows the server's descr and sends the user back to login, "0" is success, and anything
        // else just shows descr. When the request fails or cannot be parsed, isFixedApproal stays
        // false, so addTask submits directly.
        Api.getApproverList(appContext, 4, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyTaskReportAddActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyTaskReportAddActivity.this);
                    } else if (result.equals("0")) {
                        taskReportExamineBean = MyJsonUtils.jsonToBean(response.toString(),
                                OrderExamineBean.class);
                        // The approval screen is used only when the server lists at least one
                        // approver. An empty list means a direct save.
                        if (taskReportExamineBean.getApproverlist().size()>0){
                            isFixedApproal=true;
                        }else {
                            isFixedApproal=false;
                        }
                    } else {
                        ToastUtil.showMessage(MyTaskReportAddActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Shows a loading dialog while it fetches the execute-person list. The dialog is dismissed in
     * the finally block on success or parse failure, and in the error listener on network failure.
     */
    private void loadData() {
        if (loadingDailog == null) {
            // The dialog is created lazily and shared with addTask, so its text is whichever
            // message was given when it was first created.
            loadingDailog = LoadingDailog.createLoadingDialog(MyTaskReportAddActivity.this, "加载中...");
        }
        loadingDailog.show();
        int currpage = 0;
        // Requests the first page only, since currpage is fixed at 0.
        Api.getTaskExecutePersonList(appContext, currpage, new Response.Listener<JSONObject>() {//接口访问成功时的处理
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyTaskReportAddActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyTaskReportAddActivity.this);
                    } else if (result.equals("0")) {
                        // 取得 member jsonArray
                        JSONArray memberlist = response.getJSONArray("memberlist");
                        for (int i = 0; i < memberlist.length(); i++) {
                            // Each entry of memberlist is parsed into a ZjPersonSelectBean.
                            ZjPersonSelectBean zjPersonSelectBean = ZjPersonSelectBean.parse(memberlist.getJSONObject(i));
                        }
                    } else {
                        ToastUtil.showMessage(MyTaskReportAddActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "获取信息失败");
                } finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {//接口访问失败时的处理
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    private void loadCommonData() {
        // Fetches the common info with the stored token. On success it caches the bean under
        // "cache_common", so later creations of this screen skip the request.
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), appContext, new Response.Listener<JSONObject>() {//接口访问成功时的处理
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyTaskReportAddActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyTaskReportAddActivity.this);
                    } else if (result.equals("0")) {
                        ZjCommonInfoBean bean = ZjCommonInfoBean.parse(response);
                        SPUtils.getInstance().setCache("cache_common", bean);        // 缓存数据
                        // Appends to the existing list object rather than replacing it, so any
                        // popup adapter later built from taskTypeList sees these types.
                        taskTypeList.addAll(bean.getCustomtasktypelist());
                    } else {
                        ToastUtil.showMessage(MyTaskReportAddActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {//接口访问失败时的处理
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Checks the required fields in order and shows a toast for the first empty one, then stops.
     * The type check reads the tag, which holds the type id string set when a popup item is
     * chosen.
     */
    private void addTask() {
        if (tv_task_type.getText().toString().equals("") || tv_task_type.getTag().toString().equals("")) {
            ToastUtil.showMessage(this, "任务类型不能为空");
        } else if (et_task_title.getText().toString().equals("")) {
            ToastUtil.showMessage(this, "任务标题不能为空");
        } else if (tv_time_start.getText().toString().equals("")) {
            ToastUtil.showMessage(this, "开始时间不能为空");
        } else if (tv_time_finish.getText().toString().equals("")) {
            ToastUtil.showMessage(this, "结束时间不能为空");
        } else if (et_task_detail.getText().toString().equals("")) {
            ToastUtil.showMessage(this, "描述不能为空");
        } else {
            listoptions = new JSONArray();
            // Row ai of ll_contacts is read as the input for beanList entry ai, and child 1 of
            // each row is taken as its EditText. Any empty option aborts the whole submit. For
            // example, with two options and the second left blank, it toasts "<second name>不能为空"
            // and sends nothing.
            for (int ai = 0; ai < beanList.size(); ai++) {
                LinearLayout ll = (LinearLayout) ll_contacts.getChildAt(ai);
                EditText editText = (EditText) ll.getChildAt(1);
                String option_value = editText.getText().toString();
                if (option_value.equals("")) {
                    ToastUtil.showMessage(this, beanList.get(ai).getOptionname()+"不能为空");
                    return;
                }
                JSONObject eachitem = new JSONObject();
                try {
                    eachitem.put("optionid", beanList.get(ai).getOptionid());
                    eachitem.put("optionname", beanList.get(ai).getOptionname());
                    eachitem.put("optionvalue", option_value);
                    listoptions.put(eachitem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // With fixed approvers, the form data goes to the approval screen as extras, and the
            // options travel as a JSON string. This screen stays open in that case.
            if (isFixedApproal){
                //跳转报备审核页面
                Intent intent = new Intent(this, TaskReportExamineActivity.class);
                intent.putExtra("oacode", et_oa_number.getText().toString());
                // The stored tag string is converted back to an int. For example, tag "5" becomes
                // 5.
                intent.putExtra("taskyypeid", Integer.valueOf(tv_task_type.getTag().toString()));
                intent.putExtra("tasktitle", et_task_title.getText().toString());
                intent.putExtra("starttime", tv_time_start.getText().toString());
                intent.putExtra("endtime", tv_time_finish.getText().toString());
                intent.putExtra("taskdescription", et_task_detail.getText().toString());
                intent.putExtra("listoptions", listoptions.toString());
                startActivity(intent);
            }else {
                if (loadingDailog == null) {
                    loadingDailog = LoadingDailog.createLoadingDialog(MyTaskReportAddActivity.this, "保存中...");
                }
                loadingDailog.show();
                String oacode = et_oa_number.getText().toString();
                int taskyype = Integer.valueOf(tv_task_type.getTag().toString());
                String starttime = tv_time_start.getText().toString();
                String endtime = tv_time_finish.getText().toString();
                String description = et_task_detail.getText().toString();
                // Direct save path. The dialog is dismissed in the finally block on any parsed
                // response, or in the error listener.
                Api.addReportMyTask(appContext, oacode, taskyype, et_task_title.getText().toString(), starttime, endtime,
                        description, listoptions, null, 0, new Response.Listener<JSONObject>() {//接口访问成功时的处理
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (TextUtils.isEmpty(response.toString())) {
                                        return;
                                    }
                                    String result = response.getString("result");
                                    if (result.equals("107")) {
                                        ToastUtil.showMessage(MyTaskReportAddActivity.this, response.getString("descr"));
                                        ZjUtils.ExitAndtoLogin(MyTaskReportAddActivity.this);
                                    } else if (result.equals("0")) {
                                        // On success the screen notifies listeners of
                                        // MyTaskActivity.updateKey, then the home screen's
                                        // receiver, and then closes itself.
                                        ToastUtil.showMessage(MyTaskReportAddActivity.this, "保存成功！");
                                        Intent intent = new Intent(MyTaskActivity.updateKey);
                                        sendBroadcast(intent);
                                        sendBroadcast();
                                        finish();
                                    } else {
                                        ToastUtil.showMessage(MyTaskReportAddActivity.this, response.getString("descr"));
                                    }
                                } catch (Exception e) {
                                    ToastUtil.showMessage(appContext, "保存失败");
                                } finally {
                                    loadingDailog.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {//接口访问失败时的处理
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_persons:
                Intent intent = new Intent(this, ChoosePersonItem.class);
                startActivityForResult(intent, REQUEST_PERSON_CODE);
                break;
            case R.id.txt_right:
                addTask();
                break;
            case R.id.tv_task_type:
                // A new popup is built on every tap from the current taskTypeList, so types that
                // arrive late are shown on the next tap.
                getPopWindow(tv_task_type, taskTypeList);
                // The popup is shown only on API level HONEYCOMB or above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;
            case R.id.tv_time_start:
                // Each time field gets its own DateTimePickDialogUtil, which writes the picked
                // value into the TextView passed to it.
                DateTimePickDialogUtil dateTimePicKDialog1 = new DateTimePickDialogUtil(
                        MyTaskReportAddActivity.this, null);
                dateTimePicKDialog1.dateTimePicKDialog(tv_time_start);
                break;
            case R.id.tv_time_finish:
                DateTimePickDialogUtil dateTimePicKDialog2 = new DateTimePickDialogUtil(
                        MyTaskReportAddActivity.this, null);
                dateTimePicKDialog2.dateTimePicKDialog(tv_time_finish);
                break;
        }
    }

    // 弹窗
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(TextView view, final List<ZjBaseSelectBean> list) {
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new NewPopAdapter(this, list));
        popWindow.setAnchorView(view);
        int width = view.getWidth();
        popWindow.setWidth(width);
        popWindow.setModal(true);
        // 点击某一项时
        final TextView finalView = view;
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finalView.setText(list.get(position).getName());
                // Stores the id as a string, so id 5 becomes "5". addTask later parses it back
                // with Integer.valueOf.
                finalView.setTag(list.get(position).getId() + "");
                // Choosing a type always triggers a fresh option request, which replaces the
                // option rows for the previous type.
                getOptionListById(list.get(position).getId());
                popWindow.dismiss();
            }
        });
    }

    /**
     * Loads the option definitions for a task type and rebuilds the option rows from them. If
     * parsing or the request fails, beanList becomes empty, so addTask then collects no options.
     */
    private void getOptionListById(final int tasktypeid) {
        Api.getOptionList(appContext, tasktypeid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyTaskReportAddActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyTaskReportAddActivity.this);
                    } else if (result.equals("0")) {
                        String optionlist = response.getString("optionlist");
                        beanList = (ArrayList<OptionItemBean2>) MyJsonUtils.jsonToListClass(optionlist,
                                OptionItemBean2.class);
                        // Old rows are removed before new ones are added. Otherwise rows from
                        // earlier type choices would pile up and break the index match with
                        // beanList.
                        ll_contacts.removeAllViews();
                        addEditText();
                    } else {
                        ToastUtil.showMessage(MyTaskReportAddActivity.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    beanList = new ArrayList<OptionItemBean2>();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                beanList = new ArrayList<OptionItemBean2>();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * Inflates one label-and-input row per option, in beanList order, and appends it to
     * ll_contacts.
     */
    private void addEditText() {
        for (int i = 0; i < beanList.size(); i++) {
            LinearLayout ll_content = (LinearLayout) inflater.inflate(R.layout.item_option, null);
            TextView tv_name = (TextView) ll_content.findViewById(R.id.tv_name);
            EditText et_value_ = (EditText) ll_content.findViewById(R.id.et_value_);
            // Both values of isrequired produce the same label, the option name followed by a
            // colon.
            if (beanList.get(i).getIsrequired() == 1) {
                tv_name.setText(beanList.get(i).getOptionname() + ":");
            } else if (beanList.get(i).getIsrequired() == 0) {
                tv_name.setText(beanList.get(i).getOptionname() + ":");
            }
            //设置输入长度
            et_value_.setFilters(new InputFilter[]{new InputFilter.LengthFilter(beanList.get(i).getOptionlength())});
            //设置类型
            if (beanList.get(i).getDatatype() == 1) {
                et_value_.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                et_value_.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            //设置提示
            et_value_.setHint(beanList.get(i).getDataplaceholder());

            ll_contacts.addView(ll_content);
        }
    }

    /**
     * Shows each option as a checked, disabled checkbox labelled with its name, replacing any
     * existing rows.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void addCheckBox() {
        ll_contacts.removeAllViews();
        for (int i = 0; i < beanList.size(); i++) {

            CheckBox checkBox = new CheckBox(this);
            checkBox.setChecked(true);
            checkBox.setEnabled(false);
            checkBox.setButtonDrawable(R.drawable.xsxd_btn_ok);
            checkBox.setPaddingRelative(20, 10, 0, 10);
            checkBox.setText(beanList.get(i).getOptionname());
            checkBox.setTextSize(14);
            checkBox.setTextColor(getResources().getColor(R.color.black));

            ll_contacts.addView(checkBox);
        }
    }

    //******************************软键盘相关***********************************/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 判断触摸点是否落在当前输入框之外
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    // 获取InputMethodManager，隐藏软键盘
    private void hideSoftInput(IBinder token) {
        // A null token means nothing to hide, so the input method manager is not called.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 发送广播
     */
    private void sendBroadcast() {
        // Delegates to HomeFragment so that the home screen receives its refresh broadcast after a
        // direct save.
        HomeFragment.sendBroadcastMessageReceiver(this);
    }

}
