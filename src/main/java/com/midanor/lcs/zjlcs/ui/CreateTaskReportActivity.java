/*
 * Builds and submits a form that creates a task report from a title, remark, OA code, start and
 * end times, a reminder, a repeat rule and a set of option fields fetched for the task type.
 * onCreate starts three independent requests whose replies can arrive in any order. The approver
 * reply decides whether submission goes through an approval screen, the option reply builds input
 * rows into ll_contacts, and the member reply fills the shared memberList. Reminder and repeat
 * choices come back from picker activities as display labels, which commit maps to numeric values
 * before it either forwards everything to TaskReportExamineActivity or posts it directly.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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
import com.midanor.lcs.zjlcs.bean.OptionItemBean2;
import com.midanor.lcs.zjlcs.bean.OrderExamineBean;
import com.midanor.lcs.zjlcs.bean.ZjPersonSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjStoreSelectBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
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

public class CreateTaskReportActivity extends BaseActivity {
    /**
     * Static lists shared across the app; initData replaces all three with fresh empty lists each
     * time this screen is created, so selections from an earlier instance are dropped, and
     * memberList is later replaced by the member list reply.
     */
    public static  ArrayList<ZjStoreSelectBean> storeList;
    public static  ArrayList<ZjPersonSelectBean> memberList;
    public static  ArrayList<ZjPersonSelectBean> selectPerson;
    @ViewInject(R.id.ll_contacts)
    private LinearLayout ll_contacts;
    @ViewInject(R.id.et_visit_plan_name)
    private EditText et_visit_plan_name;
    @ViewInject(R.id.tv_visit_plan_mark_sum)
    private TextView tv_visit_plan_mark_sum;
    @ViewInject(R.id.tv_visit_repeat)
    private TextView tv_visit_repeat;
    @ViewInject(R.id.ll_visit_finish_repeat)
    private LinearLayout ll_visit_finish_repeat;
    @ViewInject(R.id.et_visit_plan_mark)
    private EditText et_visit_plan_mark;
    @ViewInject(R.id.tv_visit_finish_repeat_time)
    private TextView tv_visit_finish_repeat_time;
    @ViewInject(R.id.et_report_oa)
    private EditText et_report_oa;
    @ViewInject(R.id.tv_visit_person)
    private TextView tv_visit_person;
    @ViewInject(R.id.tv_time_start)
    private TextView tv_time_start;
    @ViewInject(R.id.tv_time_end)
    private TextView tv_time_end;
    @ViewInject(R.id.tv_visit_warm)
    private TextView tv_visit_warm;
    @ViewInject(R.id.tv_item_title)
    private TextView tv_item_title;

    @ViewInject(R.id.cb_not_execute)
    private CheckBox cb_not_execute;

    private LoadingDailog loadingDailog;
    //任务提醒
    private String selectWarm = "不提醒";
    /**
     * Request codes tell picker results apart in onActivityResult, so each must stay distinct.
     */
    private static final int REQUEST_CODE_PERSONS = 16;
    private static final int REQUEST_CODE_WARM =18;
    private static final int REQUEST_CODE_REPEAT =19;

    /**
     * Holds the repeat label; onActivityResult hides the finish-repeat row when it equals this
     * default, and commit maps it to loopmode and interval.
     */
    private String selectRepeat = "不重复";
    /**
     * Read from the launching intent with a default of 0; it selects the option list and is passed
     * unchanged to both submission paths.
     */
    private int tasktypeid;
    private LayoutInflater inflater;
    /**
     * Option definitions in display order; entry i corresponds to the i-th child of ll_contacts
     * after addEditText, and commit relies on that pairing. Failure handlers reset it to empty,
     * which makes commit's option loop run zero times.
     */
    private ArrayList<OptionItemBean2> beanList = new ArrayList<>();

    /**
     * Stays false until the approver reply arrives with a non-empty approver list, so a commit
     * made before that reply takes the direct-create path.
     */
    private boolean isFixedApproal;
    private OrderExamineBean taskExamineBean;

    /**
     * Set only in commit, as the inverse of the "not execute" checkbox.
     */
    private boolean isallowendedit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // View injection must run before any @ViewInject field is touched; until then those fields
        // are null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_task_report);
        x.view().inject(this);
        setHeaderLeftText();
        setHeaderRightGrayOrBulue("完成",et_visit_plan_name);
        inflater = LayoutInflater.from(this);
        tasktypeid = getIntent().getIntExtra("tasktypeid",0);

        // An empty title extra shows the default label "普通任务" (ordinary task); any other value is
        // shown as given.
        if (getIntent().getStringExtra("title").equals("")){
            tv_item_title.setText("普通任务");
        }else {
            tv_item_title.setText(getIntent().getStringExtra("title"));
        }
        initHeader();
        // initData must run before the network calls, because it sets up the shared lists and the
        // remark watcher those calls and later edits depend on.
        initData();
        loadPersonData();

        getApproverList();//获取是否为固定流程（审核人是否为0）
        getOptionListById(tasktypeid);
    }

    private void initHeader() {
        setHeaderTitle("新建报备");
    }

    private void initData() {
        memberList = new ArrayList<>();
        storeList = new ArrayList<>();
        selectPerson = new ArrayList<>();
        // Keeps the remark counter in step with the remark text: the counter shows its length, for
        // example 3 after typing "abc", and switches to the lighter grey3 color when the text is
        // empty and grey1 otherwise.
        et_visit_plan_mark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_visit_plan_mark.getText().length()==0){
                    tv_visit_plan_mark_sum.setTextColor(getResources().getColor(R.color.new_grey3));
                }else {
                    tv_visit_plan_mark_sum.setTextColor(getResources().getColor(R.color.new_grey1));
                }
                tv_visit_plan_mark_sum.setText(String.valueOf(et_visit_plan_mark.getText().toString().length()));
            }
        });
    }

    private void getApproverList() {
        // Every reply handler in this class follows the same pattern: an empty reply is ignored,
        // result "107" shows descr and calls ZjUtils.ExitAndtoLogin, any other result but "0"
        // shows descr, and only "0" is parsed.
        Api.getApproverList(appContext, 4, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    if (TextUtils.isEmpty(response.toString())){
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")){
                        ToastUtil.showMessage(CreateTaskReportActivity.this,response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CreateTaskReportActivity.this);
                    }else if (!result.equals("0")){
                        ToastUtil.showMessage(CreateTaskReportActivity.this,response.getString("descr"));
                    }else{
                        // Any parse error or missing key lands in the catch below, which shows a
                        // load-failure toast and leaves isFixedApproal at its earlier value.
                        taskExamineBean = MyJsonUtils.jsonToBean(response.toString(),OrderExamineBean.class);
                        if (taskExamineBean.getApproverlist().size()>0){
                            isFixedApproal = true;
                        }else {
                            isFixedApproal = false;
                        }
                    }
                }catch (Exception e){
                    ToastUtil.showMessage(appContext,"数据加载失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(appContext,"网络异常");
            }
        });
    }
    private void getOptionListById(int tasktypeid) {
        Api.getOptionList(appContext, tasktypeid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    if (TextUtils.isEmpty(response.toString())){
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")){
                        ToastUtil.showMessage(CreateTaskReportActivity.this,response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CreateTaskReportActivity.this);
                    }else if (!result.equals("0")){
                        ToastUtil.showMessage(CreateTaskReportActivity.this,response.getString("descr"));
                    }else{

                        beanList = (ArrayList) MyJsonUtils.jsonToListClass(response.getString("optionlist"),OptionItemBean2.class);
                        // Existing rows are removed before rebuilding so that the child indexes
                        // stay aligned with the new beanList.
                        ll_contacts.removeAllViews();
                        addEditText();
                    }
                }catch (Exception e){
                    // Emptying the list on a bad reply or network error means commit submits no
                    // option values instead of reading rows that may not match.
                    beanList = new ArrayList<>();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                beanList = new ArrayList<>();
                ToastUtil.showMessage(appContext,"网络异常");
            }
        });
    }

    /**
     * Inflates one row per option in beanList order, so row i belongs to option i. The length
     * filter caps input at optionlength characters, datatype 1 selects a numeric keyboard and any
     * other value a text keyboard, and the hint comes from dataplaceholder.
     */
    private void addEditText() {
        for (int i = 0; i < beanList.size(); i++) {
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_option, null);
            TextView title = (TextView) layout.findViewById(R.id.tv_name);
            EditText et_data = (EditText) layout.findViewById(R.id.et_value_);
            if (beanList.get(i).getIsrequired() == 1) {//1 必填
                title.setText(beanList.get(i).getOptionname()+":");
            } else if (beanList.get(i).getIsrequired() == 0) {//非必填
                title.setText(beanList.get(i).getOptionname()+":");
            }
            et_data.setFilters(new InputFilter[] {new InputFilter.LengthFilter(beanList.get(i).getOptionlength())});
            if (beanList.get(i).getDatatype() == 1){// 1 数字
                et_data.setInputType(InputType.TYPE_CLASS_NUMBER);
            }else {//字符
                et_data.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            et_data.setHint(beanList.get(i).getDataplaceholder());
            ll_contacts.addView(layout);
        }

    }

    @Event(R.id.tv_finish)
    private void finishVisitPlan(View view) {
        commit();
    }

    /**
     * Closing this screen returns to whichever screen launched it.
     */
    @Event(R.id.ll_select_schedule)
    private void selectSchedule(View view) {
        finish();
    }

    /**
     * The dialog picks a full date and time, but the field shows the value reformatted with
     * ZjUtils.dateFormat, so that format, not the dialog's string, is what commit sends.
     */
    @Event(R.id.ll_starttime)
    private void selectStartTime(View view) {
        DatePickDialog dialog = new DatePickDialog(this);
        dialog.setType(DateType.TYPE_ALL);
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        dialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date, String dateString) {

                        tv_time_start.setText(ZjUtils.dateFormat.format(date));
                    }
                });
        dialog.show();
    }
    @Event(R.id.ll_endtime)
    private void selectEndTime(View view) {

        // Same picker as the start time; commit only checks that both fields are non-empty.
        DatePickDialog dialog = new DatePickDialog(this);
        dialog.setType(DateType.TYPE_ALL);
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date, String dateString) {

                tv_time_end.setText(ZjUtils.dateFormat.format(date));
            }
        });
        dialog.show();
    }


    @Event(R.id.ll_warm)
    private void setWarm(View view) {
        // The current label is passed in so the picker can show it; the chosen label returns
        // through onActivityResult under REQUEST_CODE_WARM.
        Intent intent = new Intent(this, SelectWarmActivity.class);
        intent.putExtra("selectWarm",selectWarm);
        startActivityForResult(intent,REQUEST_CODE_WARM);
    }
    @Event(R.id.ll_repeat)
    private void setRepeat(View view) {
        Intent intent = new Intent(this, SelectRepeatActivity.class);
        intent.putExtra("selectRepeat",selectRepeat);
        startActivityForResult(intent,REQUEST_CODE_REPEAT);
    }
    /**
     * The date-only picker writes the dialog's yyyy-MM-dd string directly, so a repeating task
     * ends on a date-only value while a non-repeating one ends on the formatted end time.
     */
    @Event(R.id.ll_finish_repeat)
    private void setFinishRepeat(View view) {
        DatePickDialog dialog = new DatePickDialog(this);
        dialog.setType(DateType.TYPE_YMD);
        dialog.setMessageFormat("yyyy-MM-dd");
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date, String dateString) {
                tv_visit_finish_repeat_time.setText(dateString);
            }
        });
        dialog.show();
    }

    /**
     * Shares one lazily created loading dialog with commit. The finally block dismisses it on
     * every outcome of a reply, including the early return on an empty reply, because finally
     * still runs after a return inside try.
     */
    private void loadPersonData(){
        if (loadingDailog == null){
            loadingDailog = LoadingDailog.createLoadingDialog(this,"加载中...");
        }
        loadingDailog.show();

        // The fetched list only replaces memberList; this screen itself does not display it.
        Api.getTaskExecutePersonList(appContext, 0,new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try{
                    if (TextUtils.isEmpty(response.toString())){
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")){
                        ToastUtil.showMessage(CreateTaskReportActivity.this,response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CreateTaskReportActivity.this);
                    }else if (!result.equals("0")){
                        ToastUtil.showMessage(CreateTaskReportActivity.this,response.getString("descr"));
                    }else{

                        memberList = (ArrayList) MyJsonUtils.jsonToListClass(response.getString("memberlist"),ZjPersonSelectBean.class);
                    }
                }catch (Exception e){
                    ToastUtil.showMessage(appContext,"获取信息失败");
                }finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext,"网络异常");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled, so a cancelled picker leaves the previous selection and label
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PERSONS:
                    selectPerson = (ArrayList<ZjPersonSelectBean>) data.getSerializableExtra("selectPerson");
                    tv_visit_person.setText(selectPerson.get(0).getMembername());

                    break;

                case REQUEST_CODE_WARM:
                    selectWarm = data.getStringExtra("selectWarm");
                    tv_visit_warm.setText(selectWarm);
                    break;
                case REQUEST_CODE_REPEAT:
                    selectRepeat = data.getStringExtra("selectRepeat");
                    tv_visit_repeat.setText(selectRepeat);
                    // The finish-repeat row is shown only for repeating choices, which matches
                    // commit requiring a finish-repeat date for every repeat code from 1 to 4.
                    if (selectRepeat.equals("不重复")){
                        ll_visit_finish_repeat.setVisibility(View.GONE);
                    }else{
                        ll_visit_finish_repeat.setVisibility(View.VISIBLE);

                    }
                    break;
            }
        }
    }

    /**
     * Checks fields in a fixed order (title, start time, end time, OA code, then each option), and
     * the first failure shows a toast and returns before anything is sent. The executor list
     * always holds only the logged-in user, read from ZjSQLUtil.
     */
    private void commit() {

        String tasktitle = et_visit_plan_name.getText().toString().trim();
        String remark = et_visit_plan_mark.getText().toString().trim();
        String oacode= et_report_oa.getText().toString().trim();

        if (tasktitle.equals("")) {
            ToastUtil.showMessage(appContext, "请填写报备名称");
            return;
        }

        JSONArray jaExecutor = new JSONArray();
        JSONObject joExecutor = new JSONObject();
        try {
            joExecutor.put("memberid",ZjSQLUtil.getInstance().getMemberId());
            joExecutor.put("membername",ZjSQLUtil.getInstance().getUserInfo().getRealname());
            jaExecutor.put(joExecutor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String startTime,endTime;
        //执行开始时间
        if (tv_time_start.getText().toString().equals("")){
            ToastUtil.showMessage(appContext,"请选择开始时间");
            return;
        }else{
            startTime = tv_time_start.getText().toString().replace("\\n","");
        }

        //执行结束时间
        if (tv_time_end.getText().toString().equals("")){
            ToastUtil.showMessage(appContext,"请选择结束时间");
            return;
        }else{
            endTime = tv_time_end.getText().toString().replace("\\n","");
        }
        if (oacode.equals("")) {
            ToastUtil.showMessage(appContext, "请填写OA流程号");
            return;
        }

        JSONArray aryData = new JSONArray();

        // Every option must be filled in, whatever its isrequired value. The cast and
        // getChildAt(1) assume that each inflated row is a LinearLayout whose second child is the
        // value EditText.
        for (int i = 0; i < beanList.size(); i++) {
            LinearLayout child = (LinearLayout) ll_contacts.getChildAt(i);
            EditText editText = (EditText) child.getChildAt(1);
            String value_real = editText.getText().toString();
            if (value_real.equals("")){
                ToastUtil.showMessage(this,beanList.get(i).getOptionname()
                +"不能为空");
                return;
            }
            JSONObject joData = new JSONObject();
            try {
                joData.put("optionid",beanList.get(i).getOptionid());
                joData.put("optionname",beanList.get(i).getOptionname());
                joData.put("optionvalue",value_real);
                aryData.put(joData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //提醒提前的分钟数，负数为结束前
        int aheadminutes;
        // Positive values count minutes before the start and negative values minutes before the
        // end, while Integer.MAX_VALUE marks no reminder. For example "开始前1天" gives 60*24 = 1440
        // and "结束前1小时" gives -60.
        switch (selectWarm){
            case "不提醒":
                aheadminutes =Integer.MAX_VALUE;//无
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
                aheadminutes = 60*24;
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
                aheadminutes = -60*24;
                break;
            default:
                aheadminutes = Integer.MAX_VALUE;//默认无
                break;
        }

        int repeats;
    // 1 天， 2 周，3 双周，4 月
        switch (selectRepeat){
            case "不重复":
                repeats = 0;
                break;
            case "每天":
                repeats = 1;
                break;
            case "每周":
                repeats = 2;
                break;
            case "每双周":
                repeats = 3;
                break;
            case "每月":
                repeats = 4;
                break;
            default:
                repeats = -1;
                break;
        }


        int loopmode,interval;
        String endTime_final;
        // Maps the repeat code to loopmode and interval: daily is 2/1, weekly is 0/1, every two
        // weeks is 0/2 (the weekly mode with an interval of 2), monthly is 1/1, and none is
        // Integer.MAX_VALUE/1. Repeating modes take the finish-repeat date as the overall end, and
        // non-repeating ones take the chosen end time.
        switch (repeats){
            case 0:
                loopmode = Integer.MAX_VALUE;
                interval = 1;
                //不重复
                endTime_final = endTime;
                break;
            case 1:
                loopmode = 2;
                interval = 1;
                //天
                if (tv_visit_finish_repeat_time.getText().toString().equals("")){
                    ToastUtil.showMessage(appContext,"请选择结束重复时间");
                    return;
                }else{
                    endTime_final = tv_visit_finish_repeat_time.getText().toString();
                }
                break;
            case 2:
                loopmode = 0;
                interval = 1;
                if (tv_visit_finish_repeat_time.getText().toString().equals("")){
                    ToastUtil.showMessage(appContext,"请选择结束重复时间");
                    return;
                }else{
                    //周
                    endTime_final = tv_visit_finish_repeat_time.getText().toString();
                }
                break;
            case 3:
                loopmode = 0;
                interval = 2;
                if (tv_visit_finish_repeat_time.getText().toString().equals("")){
                    ToastUtil.showMessage(appContext,"请选择结束重复时间");
                    return;
                }else{
                    //双周
                    endTime_final = tv_visit_finish_repeat_time.getText().toString();
                }
                break;
            case 4:
                loopmode = 1;
                interval = 1;

                if (tv_visit_finish_repeat_time.getText().toString().equals("")){
                    ToastUtil.showMessage(appContext,"请选择结束重复时间");
                    return;
                }else{

                    //月
                    endTime_final = tv_visit_finish_repeat_time.getText().toString();
                }
                break;
            default:
                loopmode = Integer.MAX_VALUE;
                interval = 1;
                //不重复
                endTime_final = endTime;
                break;
        }

        // A checked box means the end may not be edited.
        if (cb_not_execute.isChecked()){
            isallowendedit = false;
        }else{
            isallowendedit = true;
        }
        // With fixed approvers, nothing is sent from here. Every value goes to the examine screen
        // under the same keys as the direct call, and this screen stays open.
        if (isFixedApproal){
            Intent intent = new Intent(this, TaskReportExamineActivity.class);
            intent.putExtra("tasktypeid",tasktypeid);
            intent.putExtra("tasktitle",tasktitle);
            intent.putExtra("oacode",oacode);
            intent.putExtra("listoptions",aryData.toString());
            intent.putExtra("isallowendedit",isallowendedit);
            intent.putExtra("executorlist",jaExecutor.toString());
            intent.putExtra("globalstarttime",startTime);
            intent.putExtra("globalendtime",endTime_final);
            // The repeat window is always the first occurrence's start and end, while
            // globalendtime may instead be the finish-repeat date.
            intent.putExtra("repeatstarttime",startTime);//重复开始时间 = 初始开始时间
            intent.putExtra("repeatendtime",endTime);//重复结束时间 = 初始结束时间
            intent.putExtra("remark",remark);
            intent.putExtra("loopmode",loopmode);
            intent.putExtra("interval",interval);
            intent.putExtra("aheadminutes",aheadminutes);
            startActivity(intent);
        }else{
        // Reuses the dialog that loadPersonData may already have created.
        if (loadingDailog == null){
            loadingDailog = LoadingDailog.createLoadingDialog(this,"加载中...");
        }
        loadingDailog.show();
        //生成任务单
        Api.addcustomtaskllv2(tasktypeid,tasktitle,oacode,aryData,0,null,isallowendedit,jaExecutor,startTime,endTime_final,startTime,endTime,remark,loopmode,interval,aheadminutes, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();

                try{
                    if (TextUtils.isEmpty(response.toString())){
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")){
                        ToastUtil.showMessage(CreateTaskReportActivity.this,response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(CreateTaskReportActivity.this);
                    }else if (!result.equals("0")){
                        ToastUtil.showMessage(CreateTaskReportActivity.this,response.getString("descr"));
                    }else{
                        // On success it broadcasts the MyTaskActivity.updateKey action, closes
                        // SelectScheduleTypeActivity through AppManager and then finishes this
                        // screen.
                        ToastUtil.showMessage(appContext,"创建成功");
                        Intent intent = new Intent(MyTaskActivity.updateKey);
                        sendBroadcast(intent);
                        AppManager.getAppManager().finishActivity(SelectScheduleTypeActivity.class);
                        finish();
                    }
                }catch (Exception e){
                    ToastUtil.showMessage(appContext,"失败");
                }finally {
                    loadingDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only dismisses the dialog and shows a toast, so the form stays
                // filled and can be submitted again.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext,"网络异常");
            }
        });
        }

    }


}
