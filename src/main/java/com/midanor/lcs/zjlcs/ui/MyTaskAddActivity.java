/*
 * An Android screen for creating a task: the user picks a task type, title, start and end times,
 * executors and a description, plus an optional OA number. On create it starts three requests at
 * once, for the executor list, the approver list and the common info that supplies task types
 * unless a cache holds them. Picking a type fetches that type's option list and shows it as
 * checkboxes. Tapping the header's right text checks the fields, then either sends them to
 * TaskExamineActivity when approvers exist or saves directly with Api.addMyTask and broadcasts a
 * refresh.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.midanor.lcs.zjlcs.bean.OptionItemBean;
import com.midanor.lcs.zjlcs.bean.OrderExamineBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjCommonInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjPersonSelectBean;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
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

public class MyTaskAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it outlives this activity instance. It is cleared in onCreate and then filled by
     * loadData with one parsed bean per member in the response.
     */
    public static List<ZjPersonSelectBean> taskExecutePerson = new ArrayList<>();
    /**
     * This class never adds to this array. It resets it in onCreate, reads it in onActivityResult
     * to label tv_select_persons, and sends it as the executor list in addTask, so its entries
     * must be placed here by other code before the picker returns.
     */
    public static JSONArray taskExecutePersonJson = new JSONArray();

    private TextView tv_task_type;
    private TextView tv_time_start;
    private TextView tv_time_finish;
    private TextView tv_select_persons;

    /**
     * Shows the current length of et_task_detail as "n/200", refreshed after every edit.
     */
    private TextView tv_task_detail_number;

    private EditText et_task_title;
    private EditText et_task_detail;
    private EditText et_oa_number;

    private TextView txtRight;

    /**
     * Request code for the person picker opened from onClick. onActivityResult reacts only when
     * the code matches and the result is RESULT_OK.
     */
    private static int REQUEST_PERSON_CODE = 33;
    private LoadingDailog loadingDailog;
    /**
     * Filled from the approver response in getApproverList; its list size sets isFixedApproal.
     */
    private OrderExamineBean taskExamineBean;    //审批人

    /**
     * True when the approver list has at least one entry, and addTask then hands the form to
     * TaskExamineActivity instead of saving. It stays false until that response arrives, so a
     * submit made earlier takes the direct-save path.
     */
    private boolean isFixedApproal;
    /**
     * Options of the chosen task type, replaced, possibly by null, on every type choice. Index i
     * matches the i-th checkbox in ll_contacts, and addTask relies on that pairing.
     */
    private ArrayList<OptionItemBean> beanList;
    private LinearLayout ll_contacts;
    private LinearLayout ll_oa_order;

    /**
     * Read in onStart; when set, the activity clears it and finishes, which lets code elsewhere
     * close this screen as it comes back to the front.
     */
    public static boolean isNeedFinish;

    /**
     * Task types for the type popup: the cached list when common info is cached, otherwise filled
     * in place by loadCommonData.
     */
    List<ZjBaseSelectBean> taskTypeList = new ArrayList<>();
    private ZjCommonInfoBean commonbean;


    /**
     * 时间选择
     **/
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    /**
     * Set to "yyyy-MM-dd" in onCreate and used by both date listeners.
     */
    DateFormat fmtDate;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mytask);
        fmtDate = new SimpleDateFormat("yyyy-MM-dd");
        // initHeader must run before addListener, because addListener attaches the click listener
        // to txtRight, which only initHeader looks up.
        initHeader();
        initView();
        addListener();
        // Clears static executor state left by an earlier instance of this screen.
        taskExecutePerson.clear();
        taskExecutePersonJson = new JSONArray();
        // A cache hit skips the network call and replaces taskTypeList with the cached list; a
        // miss leaves the empty list for loadCommonData to fill.
        commonbean = (ZjCommonInfoBean) SPUtils.getInstance().getCache("cache_common");
        if (commonbean == null) {
            loadCommonData();
        } else {
            taskTypeList = commonbean.getCustomtasktypelist();
        }
        // These requests run in parallel and their responses may come back in any order.
        loadData();
        getApproverList();
    }

    @Override
    protected void onStart() {
        // The flag is consumed once and reset, so a later start does not close the screen again.
        if (isNeedFinish) {
            isNeedFinish = false;
            finish();
        }
        super.onStart();
    }

    private void initView() {
        ll_contacts = (LinearLayout) findViewById(R.id.ll_contacts);
        ll_oa_order = (LinearLayout) findViewById(R.id.ll_oa_order);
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
        // txtRight is non-null here only because initHeader ran first.
        txtRight.setOnClickListener(this);
        et_task_detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: after the description reaches 35 characters the label reads "35/200".
                tv_task_detail_number.setText(et_task_detail.getText().toString().length() + "/200");
            }
        });
    }

    private void initHeader() {
        setHeaderTitle("新增任务");
        txtRight = (TextView) findViewById(R.id.txt_right);
        txtRight.setText("完成");
        txtRight.setVisibility(View.VISIBLE);
    }

    /**
     * 加载任务执行人列表
     */
    private void loadData() {
        // Created lazily and shared with addTask, which reuses this instance if it already exists.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getTaskExecutePersonList(appContext, 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A response with an empty string form is dropped. The dialog is still
                    // dismissed, because finally runs on returns inside try.
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    // All four requests on this screen read "result" the same way: "0" is success,
                    // "107" shows descr and calls ZjUtils.ExitAndtoLogin, and any other value only
                    // shows descr.
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyTaskAddActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyTaskAddActivity.this);
                        return;
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(MyTaskAddActivity.this, response.getString("descr"));
                    } else {
                        // Each memberlist entry is parsed and appended to the static list. Nothing
                        // here clears the list first, so it relies on the clear in onCreate.
                        JSONArray array = response.getJSONArray("memberlist");
                        for (int i = 0; i < array.length(); i++) {
                            ZjPersonSelectBean b = ZjPersonSelectBean.parse(array.getJSONObject(i));
                            taskExecutePerson.add(b);
                        }
                    }
                } catch (Exception e) {
                    // Any missing key or bad element ends the loop here with a toast. The members
                    // already appended stay in the list.
                    ToastUtil.showMessage(appContext, "获取信息失败");
                } finally {
                    // Runs on every path through try, including both early returns, so the dialog
                    // never stays open after a response.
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
     * 获取审批人列表
     */
    private void getApproverList() {
        // No loading dialog is shown for this request, and failures only show a toast.
        Api.getApproverList(appContext, 4, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyTaskAddActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyTaskAddActivity.this);
                        return;
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(MyTaskAddActivity.this, response.getString("descr"));
                    } else {
                        // The whole response is mapped onto OrderExamineBean. If that mapping or
                        // getApproverlist throws, the catch shows a toast and isFixedApproal keeps
                        // its earlier value.
                        taskExamineBean = MyJsonUtils.jsonToBean(response.toString(), OrderExamineBean.class);

                        // Example: a response with two approvers sets the flag to true, so the
                        // next submit opens TaskExamineActivity.
                        if (taskExamineBean.getApproverlist().size() > 0) {
                            isFixedApproal = true;
                        } else {
                            isFixedApproal = false;
                        }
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

    private void loadCommonData() {
        // Uses the token stored by ZjSQLUtil as the first argument.
        Api.getcommoninfo(ZjSQLUtil.getInstance().getToken(), appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyTaskAddActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyTaskAddActivity.this);
                        return;
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(MyTaskAddActivity.this, response.getString("descr"));
                    } else {
                        ZjCommonInfoBean bean = ZjCommonInfoBean.parse(response);
                        // Cached under "cache_common" so a later onCreate finds it and skips this
                        // request.
                        SPUtils.getInstance().setCache("cache_common", bean);
                        // Adds to the existing list instead of replacing it. The popup builds a
                        // new adapter on every tap, so a tap made after this response sees the
                        // types.
                        taskTypeList.addAll(bean.getCustomtasktypelist());
                    }
                } catch (Exception e) {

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
     * The checks run in order and the first empty field stops submission with a single toast. Only
     * then are the options collected and one of the two routes taken.
     */
    private void addTask() {
        // The tag holds the type id written by the popup, and it is parsed as an Integer further
        // down.
        if (tv_task_type.getText().toString().equals("") || tv_task_type.getTag().toString().equals("")) {
            ToastUtil.showMessage(this, "任务类型不能为空");
            return;
        } else if (et_task_title.getText().toString().equals("")) {
            ToastUtil.showMessage(this, "任务标题不能为空");
            return;
        } else if (tv_time_start.getText().toString().equals("")) {
            ToastUtil.showMessage(this, "开始时间不能为空");
            return;
        } else if (tv_time_finish.getText().toString().equals("")) {
            ToastUtil.showMessage(this, "结束时间不能为空");
            return;
        } else if (tv_select_persons.getText().toString().equals("")) {
            ToastUtil.showMessage(this, "执行人不能为空");
            return;
        } else if (et_task_detail.getText().toString().equals("")) {
            ToastUtil.showMessage(this, "描述不能为空");
            return;
        }

        // Collects one object per checked box. The boxes made by addCheckBox are all checked and
        // disabled, so each of those options is sent.
        JSONArray optionjsonarr = new JSONArray();
        try {
            for (int i = 0; i < ll_contacts.getChildCount(); i++) {
                JSONObject jsonitem = new JSONObject();

                // Child i is read together with beanList.get(i), so this depends on ll_contacts
                // holding exactly the boxes built from beanList, in the same order.
                CheckBox checkbox = (CheckBox) ll_contacts.getChildAt(i);
                if (checkbox.isChecked()) {
                    jsonitem.put("custaskoptionId", beanList.get(i).getOptionid());
                    jsonitem.put("custaskoptionname", beanList.get(i).getOptionname());
                    optionjsonarr.put(jsonitem);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Approvers exist: the fields go to TaskExamineActivity as extras, and this screen stays
        // open. Otherwise the task is posted from here.
        if (isFixedApproal) {
            Intent intent = new Intent(this, TaskExamineActivity.class);
            intent.putExtra("oacode", et_oa_number.getText().toString());
            // The popup stores the id as text, so it is turned back into an Integer for the next
            // screen.
            intent.putExtra("taskyypeid", Integer.valueOf(tv_task_type.getTag().toString()));
            intent.putExtra("tasktitle", et_task_title.getText().toString());
            intent.putExtra("starttime", tv_time_start.getText().toString());
            intent.putExtra("endtime", tv_time_finish.getText().toString());
            // Executors and options are passed as JSON strings and are not sent as arrays.
            intent.putExtra("listtaskexecutor", taskExecutePersonJson.toString());
            intent.putExtra("taskdescription", et_task_detail.getText().toString());
            intent.putExtra("optionList", optionjsonarr.toString());
            startActivity(intent);

        } else {
            // The dialog may already exist from loadData; it is then reused as it is.
            if (loadingDailog == null) {
                loadingDailog = LoadingDailog.createLoadingDialog(this, "保存中...");
            }
            loadingDailog.show();
            //没有固定审批人
            Api.addMyTask(appContext, et_oa_number.getText().toString(),
                    Integer.valueOf(tv_task_type.getTag().toString()), et_task_title.getText().toString(),
                    tv_time_start.getText().toString(), tv_time_finish.getText().toString(), taskExecutePersonJson,
                    et_task_detail.getText().toString(), optionjsonarr, null, 0, new Response.Listener<JSONObject>() {
                        // The save response follows the shared result-code handling. Only "0"
                        // shows success, notifies listeners and closes the screen.
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (TextUtils.isEmpty(response.toString())) {
                                    return;
                                }
                                String result = response.getString("result");
                                if (result.equals("107")) {
                                    ToastUtil.showMessage(MyTaskAddActivity.this, response.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(MyTaskAddActivity.this);
                                    return;
                                }
                                if (!result.equals("0")) {
                                    ToastUtil.showMessage(MyTaskAddActivity.this, response.getString("descr"));
                                } else {
                                    ToastUtil.showMessage(MyTaskAddActivity.this, "保存成功！");
                                    // First a broadcast with MyTaskActivity.updateKey as its
                                    // action, then HomeFragment's notification through
                                    // sendBroadcast(), then finish.
                                    Intent intent = new Intent(MyTaskActivity.updateKey);
                                    sendBroadcast(intent);
                                    sendBroadcast();
                                    finish();
                                }
                            } catch (Exception e) {
                                ToastUtil.showMessage(appContext, "保存失败");
                            } finally {
                                // Dismisses the dialog on every path through try, including the
                                // early returns.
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
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View view) {
        // Every tappable view on the form is routed through this switch by the listeners set in
        // addListener.
        switch (view.getId()) {
            case R.id.tv_task_type:
                getPopWindow(tv_task_type, taskTypeList);
                // getPopWindow always builds the popup, but it is only shown on Honeycomb or
                // later.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    popWindow.show();
                }
                break;

            case R.id.tv_time_start:
                // A new picker helper is made on each tap, bound to the text view it should fill.
                DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(this, null);
                dateTimePickDialogUtil.dateTimePicKDialog(tv_time_start);
                break;
            case R.id.tv_time_finish:
                DateTimePickDialogUtil finishDateTimePickDialogUtil = new DateTimePickDialogUtil(this, null);
                finishDateTimePickDialogUtil.dateTimePicKDialog(tv_time_finish);
                break;

            case R.id.tv_select_persons:
                // Started for a result; onActivityResult then reads the shared executor array to
                // label tv_select_persons.
                Intent intent = new Intent(this, ChoosePersonItem.class);
                startActivityForResult(intent, REQUEST_PERSON_CODE);
                break;

            case R.id.txt_right:
                addTask();
                break;
        }
    }

    /**
     * Reassigned on every tap of the type field, and read by onClick to show the popup it just
     * built.
     */
    private ListPopupWindow popWindow;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(final TextView textview, final List<ZjBaseSelectBean> list) {
        // A new window is built on each call, anchored to the tapped view and sized to that view's
        // width at this moment.
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new NewPopAdapter(this, list));
        popWindow.setAnchorView(textview);
        int width = textview.getWidth();
        popWindow.setWidth(width);

        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name goes into the text, and the id, as a string, into the tag that addTask
                // checks and parses. The option list for that id is then requested.
                textview.setText(list.get(position).getName());
                textview.setTag(list.get(position).getId() + "");
                getOptionListById(list.get(position).getId());
                popWindow.dismiss();
            }
        });

    }

    /**
     * 获取自定义表单
     */
    private void getOptionListById(int optionId) {

        // Runs on each type choice. Responses to quick repeated choices may come back in any
        // order, and the last one to arrive sets beanList.
        Api.getOptionList(appContext, optionId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(MyTaskAddActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(MyTaskAddActivity.this);
                        return;
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(MyTaskAddActivity.this, response.getString("descr"));
                    } else {
                        // A null "optionlist" sets beanList to null. An empty or null list clears
                        // the checkboxes, and a non-empty one rebuilds them.
                        beanList = response.isNull("optionlist") ? null : (ArrayList<OptionItemBean>) MyJsonUtils.jsonToListClass(response.getString("optionlist"), OptionItemBean.class);
                        if (beanList != null && beanList.size() > 0) {
                            addCheckBox();
                        } else {
                            // Removes the boxes of a previously chosen type so addTask does not
                            // pair them with the new beanList.
                            ll_contacts.removeAllViews();
                        }

                    }
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void addCheckBox() {
        // Clearing first keeps repeated type choices from stacking boxes, and keeps child i paired
        // with beanList i.
        ll_contacts.removeAllViews();
        for (int i = 0; i < beanList.size(); i++) {
            CheckBox checkBox = new CheckBox(this);
            // Checked and disabled, so the user sees the options but cannot untick them, and
            // addTask sends each one.
            checkBox.setChecked(true);
            checkBox.setEnabled(false);
            checkBox.setButtonDrawable(R.drawable.xsxd_btn_ok);
            // Padding values are raw pixels.
            checkBox.setPaddingRelative(20, 10, 0, 10);
            checkBox.setText(beanList.get(i).getOptionname());
            checkBox.setTextSize(14);
            checkBox.setTextColor(getResources().getColor(R.color.black));
            ll_contacts.addView(checkBox);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: one entry in the executor array shows that entry's executbyname, three entries
        // show "3人", and an empty array leaves the label unchanged, so addTask still blocks
        // submission.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PERSON_CODE) {
            if (taskExecutePersonJson.length() == 1) {
                try {
                    tv_select_persons.setText(taskExecutePersonJson.getJSONObject(0).get("executbyname").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (taskExecutePersonJson.length() > 1) {
                tv_select_persons.setText(taskExecutePersonJson.length() + "人");
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down can hide the keyboard. super is always called, so the touch still
        // reaches the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //如果点击位置在输入框区间内不隐藏键盘
    //如果点击位置在输入框区间外隐藏键盘
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Focus on anything other than an EditText never hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            // The edges are strict. Example: a box at left 40, top 300, width 600, height 100; a
            // touch at (100, 350) is inside and returns false, while (100, 450) is outside and
            // returns true.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideSoftInput(IBinder byToken) {
        // With no token there is no window to hide input from, so nothing is done.
        if (byToken != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(byToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void sendBroadcast() {
        // The notification is delegated to a static helper on HomeFragment.
        HomeFragment.sendBroadcastMessageReceiver(this);
    }

    /**
     * startDateListener and endDateListener share dateAndTime, so the year, month and day set by one stay in the calendar the
     * other formats.
     */
    DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, as Calendar.MONTH expects, so it is set unchanged. Month
            // 0 and day 5 give text ending in "-01-05".
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            tv_time_start.setText(fmtDate.format(dateAndTime.getTime()));
        }
    };

    DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // Same steps as the start listener, but the result goes to tv_time_finish.
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            tv_time_finish.setText(fmtDate.format(dateAndTime.getTime()));
        }
    };

}
