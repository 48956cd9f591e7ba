/*
 * Builds a task from a form and submits it as a new task or as an edit of an existing one. The
 * form holds a name, executors, start and end times, a remark, a reminder, a repeat rule and an
 * optional repeat-end date. onCreate reads the intent extras, resets the shared lists and starts
 * two asynchronous requests: the executor list, and the approver list for task type 4. In edit
 * mode it also fills the form from the passed MyTaskDetailsBean. Picker screens return executors,
 * reminder and repeat labels through onActivityResult, while the date dialogs write straight into
 * the text views. commit checks the form, turns the labels into numeric codes, then either hands
 * everything to TaskExamineActivity or calls the update or create API.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.myandroid.mydatepickerdialoglibray.DatePickDialog;
import com.myandroid.mydatepickerdialoglibray.OnSureLisener;
import com.myandroid.mydatepickerdialoglibray.bean.DateType;
import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.ExecutorBean;
import com.midanor.lcs.zjlcs.bean.MyTaskDetailsBean;
import com.midanor.lcs.zjlcs.bean.OrderExamineBean;
import com.midanor.lcs.zjlcs.bean.ZjPersonSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjStoreSelectBean;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新建 普通任务 界面
 */
public class CreateTaskActivity extends BaseActivity {

    @ViewInject(R.id.tv_item_title)
    private TextView tv_item_title;
    @ViewInject(R.id.et_visit_plan_name)
    private EditText et_visit_plan_name;
    @ViewInject(R.id.tv_visit_person)
    private TextView tv_visit_person;
    @ViewInject(R.id.tv_time_start)
    private TextView tv_time_start;
    @ViewInject(R.id.tv_time_end)
    private TextView tv_time_end;
    @ViewInject(R.id.et_visit_plan_mark)
    private EditText et_visit_plan_mark;
    @ViewInject(R.id.tv_visit_plan_mark_sum)
    private TextView tv_visit_plan_mark_sum;
    @ViewInject(R.id.tv_visit_warm)
    private TextView tv_visit_warm;
    @ViewInject(R.id.tv_visit_repeat)
    private TextView tv_visit_repeat;
    /**
     * When checked, commit sends isallowendedit as false; when unchecked it sends true.
     */
    @ViewInject(R.id.cb_not_execute)
    private CheckBox cb_not_execute;//执行人不可更改
    /**
     * Shown only while a repeat rule is active; commit then requires its date before submitting.
     */
    @ViewInject(R.id.ll_visit_finish_repeat)
    private LinearLayout ll_visit_finish_repeat;//结束重复
    @ViewInject(R.id.tv_visit_finish_repeat_time)
    private TextView tv_visit_finish_repeat_time;

    /**
     * Created lazily and shared by loadPersonData and commit, so later shows reuse the same dialog
     * instance.
     */
    private LoadingDailog loadingDailog;
    /**
     * The three request codes must stay distinct because onActivityResult switches on them to tell
     * which picker returned.
     */
    private static final int REQUEST_CODE_PERSONS = 0x10;
    private static final int REQUEST_CODE_WARM = 0x12;
    private static final int REQUEST_CODE_REPEAT = 0x13;

    /**
     * Defaults to 0 when the extra is missing; in edit mode addEditData overwrites it with the
     * detail bean's type id.
     */
    private int tasktypeid;//任务类型标示
    private boolean isEdit;//是否编辑状态 false新建状态 true 编辑状态
    /**
     * Read from the "taskid" extra with 0 as default; only the update call sends it.
     */
    private int taskid;//任务ID 编辑时有用
    /**
     * These three lists are public static and initData replaces them with new empty lists on every
     * onCreate, so their contents belong to the most recently created instance; selectPerson is
     * also replaced by the executor picker and filled by addEditData.
     */
    public static ArrayList<ZjStoreSelectBean> storeList;
    public static ArrayList<ZjPersonSelectBean> memberList;
    public static ArrayList<ZjPersonSelectBean> selectPerson;
    /**
     * Reminder label; commit maps it to aheadminutes, and only text that exactly matches one of
     * its switch cases changes that code.
     */
    private String selectWarm = "不提醒";
    private String selectRepeat = "不重复";
    /**
     * Day numbers from the repeat screen; sent back to that screen and copied into the
     * daynumberlist JSON array by commit.
     */
    private ArrayList<Integer> selectRepeatNumList = new ArrayList<>();
    /**
     * isFixedApproal becomes true only after a successful approver response with a non-empty
     * approverlist; it stays false if that request fails or has not returned when commit runs.
     */
    private OrderExamineBean taskExamineBean;
    private boolean isFixedApproal;

    private MyTaskDetailsBean taskDetailBean;//用于编辑任务传值用,若是新建，传空
    private boolean isallowendedit;
    int loopmode = Integer.MAX_VALUE;//重复类型 0:每周 1:每月 2:每天 Max_value :不重复
    int interval = 1;//间隔
    /**
     * Reminder offset in minutes: positive counts before the start, negative before the end,
     * Integer.MAX_VALUE means no reminder.
     */
    int aheadminutes = Integer.MAX_VALUE;//提醒

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views must be injected before any field is used. initData must run before addEditData,
        // because addEditData appends to the selectPerson list that initData creates. The two
        // loads are asynchronous, so their results can arrive after the form is already shown.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_task);
        x.view().inject(this);
        setHeaderLeftText();
        setHeaderRightGrayOrBulue("完成",et_visit_plan_name);
        isEdit=getIntent().getBooleanExtra("isEdit",false);
        taskid=getIntent().getIntExtra("taskid",0);
        tasktypeid = getIntent().getIntExtra("tasktypeid", 0);
        taskDetailBean= (MyTaskDetailsBean) getIntent().getSerializableExtra("taskDetailBean");
        // In edit mode addEditData may replace this title with the detail bean's type name.
        tv_item_title.setText(getIntent().getStringExtra("title"));
        initHeader();
        initData();
        loadPersonData();
        getApproverList();
        if (isEdit) {//初始化编辑任务要用到的数据
            addEditData();
        }
    }

    private void initHeader() {
        if (isEdit) {
            setHeaderTitle("编辑任务");
        } else {
            setHeaderTitle("新建任务");
        }
    }

    /**
     * 初始化编辑回显数据
     */
    private void addEditData() {
        // Expects a non-null taskDetailBean whose executor list has at least one entry; only the
        // first executor's name goes into the label, but every executor is added to selectPerson.
        if (taskDetailBean.getTasktypename()!=null) {
            tv_item_title.setText(taskDetailBean.getTasktypename());
        }
        tasktypeid=taskDetailBean.getTasktypeid();
        et_visit_plan_name.setText(taskDetailBean.getTaskname());
        tv_visit_person.setText(taskDetailBean.getExecutorlist().get(0).getMembername());
        for (int i = 0; i < taskDetailBean.getExecutorlist().size(); i++) {
            ZjPersonSelectBean person=new ZjPersonSelectBean();
            person.setMemberid(taskDetailBean.getExecutorlist().get(i).getMemberid());
            person.setMembername(taskDetailBean.getExecutorlist().get(i).getMembername());
            selectPerson.add(person);
        }
        tv_time_start.setText(ZjUtils.getFormateDate2(taskDetailBean.getRepeatstarttime()));
        tv_time_end.setText(ZjUtils.getFormateDate2(taskDetailBean.getRepeatendtime()));
        et_visit_plan_mark.setText(taskDetailBean.getRemark());
        // The reminder and repeat descriptions are stored as labels so commit's switches can map
        // them back; a description matching no case leaves the aheadminutes, loopmode and interval
        // values loaded here in place.
        selectWarm=taskDetailBean.getAheaddesc();
        tv_visit_warm.setText(selectWarm);
        selectRepeatNumList=taskDetailBean.getDaynumberlist();
        loopmode=taskDetailBean.getLoopmode();
        interval=taskDetailBean.getInterval();
        selectRepeat=taskDetailBean.getRepeatdesc();
        tv_visit_repeat.setText(selectRepeat);
        aheadminutes=taskDetailBean.getAheadminutes();
        if (loopmode!=Integer.MAX_VALUE) {//重复
            ll_visit_finish_repeat.setVisibility(View.VISIBLE);
            // Keeps only the first ten characters of the global end time, so that string needs at
            // least ten characters or substring throws.
            tv_visit_finish_repeat_time.setText(taskDetailBean.getGlobalendtime().substring(0,10));
        }
    }

    private void initData() {
        // Reset on every creation; loadPersonData later replaces memberList with the list from the
        // server.
        memberList = new ArrayList<ZjPersonSelectBean>();
        storeList = new ArrayList<ZjStoreSelectBean>();
        selectPerson = new ArrayList<ZjPersonSelectBean>();

        /**
         * 文本输入框的监听
         */
        et_visit_plan_mark.addTextChangedListener(new TextWatcher() {//文本输入框的监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {//数据计数
                // The counter shows the full untrimmed length, while commit trims before sending;
                // for example "  ab " shows 5 but sends "ab". The counter turns grey3 when empty
                // and grey1 otherwise.
                if (et_visit_plan_mark.getText().length() == 0) {
                    tv_visit_plan_mark_sum.setTextColor(getResources().getColor(R.color.new_grey3));
                } else {
                    tv_visit_plan_mark_sum.setTextColor(getResources().getColor(R.color.new_grey1));
                }
                tv_visit_plan_mark_sum.setText(String.valueOf(et_visit_plan_mark.getText().toString().length()));
            }
        });
    }

    /**
     * 获取特批人判断 特批人审批
     */
    private void getApproverList() {
        // Shadows the field, so the approver lookup always uses type 4 whatever tasktypeid came in
        // the intent.
        int tasktypeid = 4;//自定义任务
        Api.getApproverList(appContext, tasktypeid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    // Result handling shared by all four response handlers in this class: "107"
                    // shows the server's descr and sends the user to log in again, any other
                    // non-"0" result only shows descr, and "0" is success.
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(CreateTaskActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CreateTaskActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(CreateTaskActivity.this, response.getString("descr"));
                        return;
                    } else {//请求成功
                        // A parse failure or a null approverlist throws into the catch below,
                        // leaving isFixedApproal at its previous value.
                        taskExamineBean = MyJsonUtils.jsonToBean(response.toString(), OrderExamineBean.class);
                        if (taskExamineBean.getApproverlist().size() > 0) {
                            isFixedApproal = true;//指定审批人
                        } else {
                            isFixedApproal = false;//系统分配
                        }
                    }
                }catch (Exception e){
                    ToastUtil.showMessage(appContext, "数据加载失败！");
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    /**
     * 完成 创建自定义任务
     */
    @Event(value = R.id.btn_header_right)
    private void finishVisitPlan(View view) {
        commit();
    }


    @Event(value = R.id.btn_header_left)
    private void selectSchedule(View view) {//选择走访类型按钮
        // Only closes the screen; nothing entered is saved.
        finish();
    }

    /**
     * 选择执行人
     */
    @Event(value = R.id.ll_select_visit_person)
    private void selectPerson(View view) {//选择执行人按钮
        // The result comes back under REQUEST_CODE_PERSONS and replaces the whole executor
        // selection.
        Intent intent = new Intent(CreateTaskActivity.this, SelectPersonsActivity.class);
        intent.putExtra("isFrom", "CreateTaskActivity");
        startActivityForResult(intent, REQUEST_CODE_PERSONS);
    }

    /**
     * 选择开始时间
     */
    @Event(value = R.id.ll_select_time_start)
    private void selectStartTime(View v) {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置类型
        dialog.setType(DateType.TYPE_ALL);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");

        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date, String dateStr) {
                // Uses ZjUtils.dateFormat rather than the dialog's string; commit sends this text
                // as both globalstarttime and repeatstarttime.
                tv_time_start.setText(ZjUtils.dateFormat.format(date));
            }
        });

        dialog.show();
    }

    /**
     * 选择结束时间
     */
    @Event(value = R.id.ll_select_time_end)
    private void selectEndTime(View v) {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置类型
        dialog.setType(DateType.TYPE_ALL);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");

        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date, String dateStr) {
                // commit sends this text as repeatendtime, and also as globalendtime when the task
                // does not repeat.
                tv_time_end.setText(ZjUtils.dateFormat.format(date));
            }
        });

        dialog.show();
    }

    @Event(value = R.id.ll_set_warm)
    private void setWarm(View v) {
        Intent intent = new Intent(CreateTaskActivity.this, SelectWarmActivity.class);
        // Passing the current label lets the reminder screen start from the present choice.
        intent.putExtra("selectWarm", selectWarm);
        startActivityForResult(intent, REQUEST_CODE_WARM);
    }

    @Event(value = R.id.ll_set_repeat)
    private void setRepeat(View v) {
        Intent intent = new Intent(CreateTaskActivity.this, SelectRepeatActivity.class);
        intent.putExtra("selectRepeat", selectRepeat);
        // Sends the current label and day list so the repeat screen can start from them.
        intent.putExtra("selectRepeatNumList", selectRepeatNumList);
        startActivityForResult(intent, REQUEST_CODE_REPEAT);
    }

    //设置重复结束时间
    @Event(value = R.id.ll_set_finish_repeat)
    private void setFinishRepeat(View v) {
        DatePickDialog dialog = new DatePickDialog(this);
        //设置类型
        dialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");

        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date, String dateStr) {
                // Unlike the start and end pickers, this shows the dialog's own date string.
                tv_visit_finish_repeat_time.setText(dateStr);
            }
        });


        dialog.show();
    }

    /**
     * 获取执行人列表
     */
    private void loadPersonData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        // The dialog is dismissed in finally on every path of the success listener, including the
        // early returns, and in the error listener, so each outcome closes it.
        loadingDailog.show();
        int isFrom = 0;
        Api.getTaskExecutePersonList(appContext, isFrom, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(CreateTaskActivity.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CreateTaskActivity.this);
                        return;
                    }
                    if (!result.equals("0")) {
                        ToastUtil.showMessage(CreateTaskActivity.this, response.getString("descr"));
                        return;
                    } else {//请求成功
                        // Replaces memberList as a whole with the parsed server list.
                        memberList = (ArrayList<ZjPersonSelectBean>) MyJsonUtils.jsonToListClass(response.getString("memberlist"), ZjPersonSelectBean.class);
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "获取信息失败");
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing; on RESULT_OK, data is read without a null check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PERSONS://选择执行人
                    selectPerson = (ArrayList<ZjPersonSelectBean>) data.getSerializableExtra("selectPerson");
                    // An empty selection still replaces selectPerson before returning, so the old
                    // label stays visible but commit then rejects with 请选择执行人.
                    if (selectPerson.size() == 0) {
                        return;
                    }
                    String people = "";
                    // For five people A to E the loop builds "A、B、C、", the trailing separator is
                    // cut and "等5人" is appended, giving "A、B、C等5人"; for two people the else branch
                    // gives "A、B".
                    if (selectPerson.size() > 3) {
                        for (int j = 0; j < 3; j++) {
                            people += selectPerson.get(j).getMembername() + "、";
                        }
                        people = people.substring(0, people.length() - 1) + "等" + selectPerson.size() + "人";
                    } else {
                        for (int j = 0; j < selectPerson.size(); j++) {
                            people += selectPerson.get(j).getMembername() + "、";
                        }
                        people = people.substring(0, people.length() - 1);
                    }
                    tv_visit_person.setText(people);
                    break;
                case REQUEST_CODE_WARM://选择提醒类型
                    selectWarm = data.getStringExtra("selectWarm");
                    tv_visit_warm.setText(selectWarm);
                    break;
                case REQUEST_CODE_REPEAT://选择重复类型
                    selectRepeat = data.getStringExtra("selectRepeat");
                    tv_visit_repeat.setText(selectRepeat);
                    selectRepeatNumList = (ArrayList<Integer>) data.getSerializableExtra("selectRepeatNumList");
                    // Only the exact label 不重复 hides the repeat-end row; any other label shows it.
                    if (selectRepeat.equals("不重复")) {
                        ll_visit_finish_repeat.setVisibility(View.GONE);
                    } else {
                        ll_visit_finish_repeat.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 检查时间和执行人是否为空
     */
    private void commit() {
        // Checks run in order: name, executors, start time, end time, then repeat-end date; the
        // first failure shows a toast and stops without sending.
        final String visit_plan_name = et_visit_plan_name.getText().toString().trim();
        String visit_plan_mark = et_visit_plan_mark.getText().toString().trim();
        if (visit_plan_name.equals("")) {
            ToastUtil.showMessage(appContext, "请填写任务名称");
            return;
        }
        if (selectPerson == null || selectPerson.size() == 0) {
            ToastUtil.showMessage(appContext, "请选择执行人");
            return;
        }
        //提交执行人
        JSONArray executorlist = new JSONArray();
        // Each selected person becomes an object with memberid and membername; a JSONException for
        // one person skips only that entry.
        for (int i = 0; i < selectPerson.size(); i++) {
            JSONObject json = new JSONObject();
            try {
                json.put("memberid", selectPerson.get(i).getMemberid());
                json.put("membername", selectPerson.get(i).getMembername());
                executorlist.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tv_time_start.getText().toString().equals("")) {
            ToastUtil.showMessage(appContext, "请选择开始时间");
            return;
        }
        // replace("\\n", "") removes the two-character text backslash-n, not a real line break.
        final String time_start = tv_time_start.getText().toString().replace("\\n", "");
        if (tv_time_end.getText().toString().equals("")) {
            ToastUtil.showMessage(appContext, "请选择结束时间");
            return;
        }
        final String time_end = tv_time_end.getText().toString().replace("\\n", "");
        // For example "开始前1天" gives 24*60 = 1440 and "结束前2小时" gives -120, so the sign separates
        // start from end; an unmatched label keeps the current value, such as the one loaded in
        // edit mode.
        switch (selectWarm) {
            case "不提醒":
                aheadminutes = Integer.MAX_VALUE;
                break;
            case "开始前10分钟":
                aheadminutes = 10;
                break;
            case "开始前1小时":
                aheadminutes = 60;
                break;
            case "开始前2小时":
                aheadminutes = 120;
                break;
            case "开始前1天":
                aheadminutes = 24 * 60;
                break;
            case "结束前10分钟":
                aheadminutes = -10;
                break;
            case "结束前1小时":
                aheadminutes = -60;
                break;
            case "结束前2小时":
                aheadminutes = -120;
                break;
            case "结束前1天":
                aheadminutes = -24 * 60;
                break;
            default:
                break;
        }
        // Biweekly is sent as weekly (loopmode 0) with interval 2. Daily, weekly and monthly use
        // interval 1. An unmatched label keeps the current loopmode.
        switch (selectRepeat) {
            case "不重复":
                loopmode = Integer.MAX_VALUE;
                break;
            case "每天":
                loopmode = 2;
                interval = 1;
                break;
            case "每周":
                loopmode = 0;
                interval = 1;
                break;
            case "每双周":
                loopmode = 0;
                interval = 2;
                break;
            case "每月":
                loopmode = 1;
                interval = 1;
                break;
            default:
                break;
        }
        final String repeatendtime;
        // With a repeat rule, the global end sent is the repeat-end date; without one, it equals
        // the task end time.
        if (loopmode != Integer.MAX_VALUE) {
            if (tv_visit_finish_repeat_time.getText().toString().equals("")) {
                ToastUtil.showMessage(appContext, "请选择结束重复时间");
                return;
            } else {
                repeatendtime = tv_visit_finish_repeat_time.getText().toString();
            }
        } else {//不重复
            repeatendtime = time_end;
        }
        //执行人不可更改
        if (cb_not_execute.isChecked()) {
            // The checkbox is inverted: checked means the executors may not be changed.
            isallowendedit = false;
        } else {
            isallowendedit = true;
        }
        //重复时间
        JSONArray daynumberlist = new JSONArray();
        // Day numbers are copied in order; an empty list is sent as an empty array.
        if (selectRepeatNumList.size() > 0) {
            for (int i = 0; i < selectRepeatNumList.size(); i++) {
                daynumberlist.put(selectRepeatNumList.get(i));
            }
        }
        // Only new tasks with fixed approvers go to TaskExamineActivity, which receives every
        // value as an extra with both lists as JSON strings, and this screen stays open. Edits,
        // and new tasks without fixed approvers, call the API directly.
        if (isFixedApproal && !isEdit) {//指定审批人
            Intent intent = new Intent(CreateTaskActivity.this, TaskExamineActivity.class);
            intent.putExtra("tasktypeid", tasktypeid);
            intent.putExtra("tasktitle", visit_plan_name);
            intent.putExtra("isallowendedit", isallowendedit);
            intent.putExtra("executorlist", executorlist.toString());
            intent.putExtra("globalstarttime", time_start);
            intent.putExtra("globalendtime", repeatendtime);
            intent.putExtra("repeatstarttime", time_start);
            intent.putExtra("repeatendtime", time_end);
            intent.putExtra("remark", visit_plan_mark);
            intent.putExtra("loopmode", loopmode);
            intent.putExtra("interval", interval);
            intent.putExtra("aheadminutes", aheadminutes);
            intent.putExtra("daynumberlist", daynumberlist.toString());
            startActivity(intent);
        } else {
            if (loadingDailog == null) {
                loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
            }
            loadingDailog.show();
            if (isEdit) {//编辑状态
                // After the name, 0 and null, the arguments are executors, global start, global
                // end, repeat start and repeat end, in the same order as the extras given to
                // TaskExamineActivity.
                Api.updatecustomtask(taskid,tasktypeid,visit_plan_name,0,null,isallowendedit,executorlist,time_start,repeatendtime,time_start,time_end,visit_plan_mark,loopmode,interval,aheadminutes,daynumberlist,appContext, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingDailog.dismiss();
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(CreateTaskActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(CreateTaskActivity.this);
                                return;
                            }
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(CreateTaskActivity.this, response.getString("descr"));
                                return;
                            } else {//请求成功
                                // On success it broadcasts MyTaskActivity.updateKey, closes the
                                // details screen through AppManager and then closes this one.
                                ToastUtil.showMessage(appContext,"编辑成功");
                                Intent intent = new Intent(MyTaskActivity.updateKey);
                                sendBroadcast(intent);
                                AppManager.getAppManager().finishActivity(MyTaskDetailsActivtiy.class);
                                finish();
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "失败");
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
            } else {//新建状态
                Api.addcustomtaskv2(tasktypeid, visit_plan_name, 0, null, isallowendedit, executorlist, time_start, repeatendtime, time_start, time_end, visit_plan_mark, loopmode, interval, aheadminutes, daynumberlist, appContext, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingDailog.dismiss();
                        try {
                            if (TextUtils.isEmpty(response.toString())) {
                                return;
                            }
                            String result = response.getString("result");
                            if (result.equals("107")) {
                                ToastUtil.showMessage(CreateTaskActivity.this, response.getString("descr"));
                                ZjUtils.ExitAndtoLogin(CreateTaskActivity.this);
                                return;
                            }
                            if (!result.equals("0")) {
                                ToastUtil.showMessage(CreateTaskActivity.this, response.getString("descr"));
                                return;
                            } else {//请求成功
                                Intent intent = new Intent(MyTaskActivity.updateKey);
                                sendBroadcast(intent);
                                Intent gotoCreatSuccess = new Intent(CreateTaskActivity.this, CreateSuccessActivity.class);
                                // getInt throws JSONException when taskid or timingid is absent;
                                // the catch then shows 失败 and this screen stays open.
                                gotoCreatSuccess.putExtra("taskid", response.getInt("taskid"));
                                gotoCreatSuccess.putExtra("timingid", response.getInt("timingid"));
                                gotoCreatSuccess.putExtra("name", "创建任务");
                                startActivity(gotoCreatSuccess);
                                // Closes SelectScheduleTypeActivity through AppManager and then
                                // this screen, leaving CreateSuccessActivity on top.
                                AppManager.getAppManager().finishActivity(SelectScheduleTypeActivity.class);
                                finish();
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "失败");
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
        }
    }
}
