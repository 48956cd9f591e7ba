/*
 * Runs the screen that creates, edits or copies a visit plan, or edits one store's visit task,
 * choosing the mode from intent extras. onCreate reads those extras, fills the form from a passed
 * plan or task bean, and loads the member list and the first executor's store list through Api.
 * Picker screens return through onActivityResult, which updates the selection lists and their
 * labels. commit checks the form, turns the reminder and repeat labels into aheadminutes, loopmode
 * and interval, and sends one of updateplan, updatevisittask or createplan; the mode flags are
 * tested in the order isEdit, isSingleSoreEdit, isCopy. A successful save broadcasts
 * FindVisitPlanActivity.updateKey and closes the screen.
 */
package com.midanor.lcs.zjlcs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.midanor.lcs.zjlcs.bean.StoreDetailBean1;
import com.midanor.lcs.zjlcs.bean.StoreVisitBean;
import com.midanor.lcs.zjlcs.bean.VisitPlanDetailsBean;
import com.midanor.lcs.zjlcs.bean.VisitTaskDetailBean;
import com.midanor.lcs.zjlcs.bean.ZjPersonSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjStoreSelectBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.TipsView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CreateVisitPlanActivity extends BaseActivity {

    @ViewInject(R.id.ll_top_contains)
    private LinearLayout ll_top_contains;

    @ViewInject(R.id.et_visit_plan_name)
    private EditText et_visit_plan_name;

    @ViewInject(R.id.tv_visit_person)
    private TextView tv_visit_person;

    @ViewInject(R.id.tv_visit_follow_person)
    private TextView tv_visit_follow_person;

    @ViewInject(R.id.tv_time_start)
    private TextView tv_time_start;

    @ViewInject(R.id.tv_time_end)
    private TextView tv_time_end;

    @ViewInject(R.id.tv_visit_store)
    private TextView tv_visit_store;

    @ViewInject(R.id.et_visit_plan_mark)
    private EditText et_visit_plan_mark;

    @ViewInject(R.id.tv_visit_plan_mark_sum)
    private TextView tv_visit_plan_mark_sum;

    @ViewInject(R.id.tv_visit_warm)
    private TextView tv_visit_warm;

    @ViewInject(R.id.tv_visit_repeat)
    private TextView tv_visit_repeat;

    @ViewInject(R.id.ll_visit_finish_repeat)
    private LinearLayout ll_visit_finish_repeat;

    @ViewInject(R.id.tv_visit_finish_repeat_time)
    private TextView tv_visit_finish_repeat_time;
    /**
     * Created lazily by whichever request runs first and then reused by all later requests; every
     * response and error callback dismisses it.
     */
    private LoadingDailog loadingDailog;
    /**
     * Request codes are matched in onActivityResult to tell which picker returned; each of the
     * five values must stay distinct.
     */
    private static final int REQUEST_CODE_PERSONS = 16;
    private static final int REQUEST_CODE_STORES = 17;
    private static final int REQUEST_CODE_WARM = 18;
    private static final int REQUEST_CODE_REPEAT = 19;
    private static final int REQUEST_CODE_FOLLOW_PERSONS = 20;
    /**
     * Public static, so code outside this class can read it; loadStoreData replaces the whole list
     * with the current executor's stores, and initData resets it for each new instance.
     */
    public static ArrayList<ZjStoreSelectBean> storeList;
    /**
     * Filled by loadPersonData when the server answers with result "0"; it keeps its empty list
     * from initData otherwise.
     */
    public static ArrayList<ZjPersonSelectBean> memberList;
    /**
     * Set to refer to the same list object as selectExecutePerson or selectFollowPerson just
     * before SelectPersonsActivity starts, so it always reflects the picker that was opened last.
     */
    public static ArrayList<ZjPersonSelectBean> selectPerson;
    /**
     * The chosen stores; the field is replaced by the list returned from SelectStoresActivity and
     * cleared whenever the executor changes.
     */
    public static ArrayList<ZjStoreSelectBean> selectStore;
    /**
     * May hold several members after addEditData, but loadStoreData, selectVisitStore and commit
     * read only element 0.
     */
    private ArrayList<ZjPersonSelectBean> selectExecutePerson;
    private ArrayList<ZjPersonSelectBean> selectFollowPerson;
    /**
     * A display label rather than a number; commit matches it against fixed strings to derive
     * aheadminutes, so new labels need a matching case there.
     */
    private String selectWarm = "不提醒";
    /**
     * Display label of the repeat choice; the value "不重复" is the one that hides the end-repeat row
     * in onActivityResult.
     */
    private String selectRepeat = "不重复";
    private boolean isEdit;
    /**
     * Only used in the store-detail path, where it becomes the default store id; it defaults to 0
     * when the extra is absent.
     */
    private int storeid;
    /**
     * Source of the form values in single-store edit mode and ignored in every other mode.
     */
    private StoreVisitBean storeVisitBean;
    private StoreDetailBean1 storeDetailBean;
    private boolean isFromStoreDetail;

    //重复方式，Integer.MAX_VALUE 表示不重复
    int loopmode = Integer.MAX_VALUE;

    /**
     * Repeat step. It is 1 by default, and in commit it is set to 2 for 每双周 and to 1 for the other
     * repeat choices.
     */
    int interval = 1;

    //提醒提前的分钟数，负数表示结束前，Integer.MAX_VALUE 表示不提醒
    int aheadminutes = Integer.MAX_VALUE;
    /**
     * Day numbers for the repeat rule; handed to SelectRepeatActivity so it can show the current
     * choice, replaced by the picker's result or by the plan being edited, and sent as
     * daynumberlist.
     */
    private ArrayList<Integer> selectRepeatNumList = new ArrayList<Integer>();
    private VisitPlanDetailsBean planDetailsBean;
    /**
     * The plan id passed to Api.updateplan; it is only read in edit mode.
     */
    private int planid;
    private boolean isFromFindVisitPlanActivity = false;
    private boolean isCopy;
    /**
     * taskid and timingid are only read by the Api.updatevisittask call in single-store edit mode.
     */
    private int taskid;
    /**
     * When true, most pickers return early and commit skips executor and store checks, because
     * only times and the reminder are sent.
     */
    private boolean isSingleSoreEdit;
    private int timingid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_visit_plan);
        // Injection has to run first; every view field stays null until it does.
        x.view().inject(this);
        setHeaderLeftText();
        setHeaderRightGrayOrBulue("完成", et_visit_plan_name);
        // Each extra falls back to 0, false or null when absent, which gives the plain "new plan"
        // mode.
        storeid = getIntent().getIntExtra("storeid", 0);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        planid = getIntent().getIntExtra("planid", 0);
        planDetailsBean = (VisitPlanDetailsBean) getIntent().getSerializableExtra("planDetailsBean");
        isFromFindVisitPlanActivity = getIntent().getBooleanExtra("isFromFindVisitPlanActivity", false);
        isCopy = getIntent().getBooleanExtra("isCopy", false);
        taskid = getIntent().getIntExtra("taskid", 0);
        isSingleSoreEdit = getIntent().getBooleanExtra("isSingleSoreEdit", false);
        timingid = getIntent().getIntExtra("timingid", 0);
        storeVisitBean = (StoreVisitBean) getIntent().getSerializableExtra("storeVisitBean");

        isFromStoreDetail = getIntent().getBooleanExtra("isFromStoreDetail", false);
        storeDetailBean = (StoreDetailBean1) getIntent().getSerializableExtra("storeDetailBean");

        // initHeader only reads isEdit and isCopy, so it must follow the extras; initData must
        // come before the store-detail block and addEditData because it creates the lists they
        // append to.
        initHeader();
        initData();
        if (isFromStoreDetail) {
            //来自门店详情
            //执行人默认为当前登录用户
            ZjPersonSelectBean zjPersonSelectBean = new ZjPersonSelectBean();
            // The stored member id is a string parsed to an int here; a non-numeric value makes
            // Integer.valueOf throw a NumberFormatException.
            zjPersonSelectBean.setMemberid(Integer.valueOf(ZjSQLUtil.getInstance().getMemberId()));
            zjPersonSelectBean.setMembername(ZjSQLUtil.getInstance().getUserInfo().getRealname());
            selectExecutePerson.add(zjPersonSelectBean);
            tv_visit_person.setText(selectExecutePerson.get(0).getMembername());
            // Called after the person is added because loadStoreData reads element 0 of the list
            // it is given.
            loadStoreData(selectExecutePerson);
            //门店默认为当前门店
            ZjStoreSelectBean selectBean = new ZjStoreSelectBean();
            selectBean.setStoreid(storeid);
            selectBean.setStorename(storeDetailBean.getStorename());
            selectStore.add(selectBean);
            tv_visit_store.setText(storeDetailBean.getStorename());
        }

        // Both dates default to today in yyyy-MM-dd form; the edit branches below run afterwards
        // and overwrite them with the saved plan's dates.
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
        tv_time_start.setText(myFmt.format(new Date()));
        tv_time_end.setText(myFmt.format(new Date()));

        // Edit and copy take precedence, so a single-store edit flag sent together with isEdit or
        // isCopy is not used to fill the form.
        if (isEdit || isCopy) {
            addEditData();
        } else if (isSingleSoreEdit) {
            addSingleStoreEditData();
        }
        if (isFromFindVisitPlanActivity) {
            ll_top_contains.setVisibility(View.GONE);
        }

        // The member list is requested in every mode, including single-store edit, where the
        // person picker is locked.
        loadPersonData();
        // post queues the tip on the UI thread's message queue, so it is created after onCreate
        // has returned instead of while the layout is still being set up.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                TipsView.getInstance().createTips(CreateVisitPlanActivity.this, "CreateVisitPlanActivity", R.drawable.tips_create_visitplan, 17, true, 0, -200);
            }
        });
    }

    /**
     * The title follows the same precedence as commit: edit before copy, and anything else counts
     * as a new plan.
     */
    private void initHeader() {
        if (isEdit) {
            setHeaderTitle("编辑拜访计划");
        } else if (isCopy) {
            setHeaderTitle("复制拜访计划");
        } else {
            setHeaderTitle("新建拜访计划");
        }
    }

    /**
     * Requires planDetailsBean to be present with at least one executor, because get(0) on the
     * executor list runs before any other check.
     */
    private void addEditData() {
        et_visit_plan_name.setText(planDetailsBean.getTitle());
        tv_visit_person.setText(planDetailsBean.getExecutorlist().get(0).getMembername());
        for (int i = 0; i < planDetailsBean.getExecutorlist().size(); i++) {
            ZjPersonSelectBean zPerson = new ZjPersonSelectBean();
            zPerson.setMemberid(planDetailsBean.getExecutorlist().get(i).getMemberid());
            zPerson.setMembername(planDetailsBean.getExecutorlist().get(i).getMembername());
            selectExecutePerson.add(zPerson);
        }
        tv_visit_follow_person.setText(planDetailsBean.getFollowmembername());
        // A follow member id of 0 means the plan has no co-worker, so selectFollowPerson stays
        // empty and commit sends 0 again.
        if (planDetailsBean.getFollowmemberid() != 0) {
            ZjPersonSelectBean zPerson = new ZjPersonSelectBean();
            zPerson.setMemberid(planDetailsBean.getFollowmemberid());
            zPerson.setMembername(planDetailsBean.getFollowmembername());
            selectFollowPerson.add(zPerson);
        }
        tv_time_start.setText(ZjUtils.getFormateDateByType(planDetailsBean.getRepeatstarttime(), 5));
        tv_time_end.setText(ZjUtils.getFormateDateByType(planDetailsBean.getRepeatendtime(), 5));
        // Store choices depend on the executor, so that executor's stores are fetched as soon as
        // the executors are known.
        loadStoreData(selectExecutePerson);
        if (planDetailsBean != null && planDetailsBean.getTasklist().size() == 1) {
            tv_visit_store.setText(planDetailsBean.getTasklist().get(0).getStorename());
        } else {
            // With three tasks the label reads "已选3家终端"; an empty task list also takes this branch
            // and shows 0.
            tv_visit_store.setText("已选" + planDetailsBean.getTasklist().size() + "家终端");
        }
        for (int i = 0; i < planDetailsBean.getTasklist().size(); i++) {
            ZjStoreSelectBean zStoreSelectBean = new ZjStoreSelectBean();
            zStoreSelectBean.setStoreid(planDetailsBean.getTasklist().get(i).getStoreid());
            // Only the store id is copied; names are not kept, which is enough for commit since it
            // sends ids alone.
            selectStore.add(zStoreSelectBean);
        }
        et_visit_plan_mark.setText(planDetailsBean.getRemark());
        selectWarm = planDetailsBean.getAheaddesc();
        tv_visit_warm.setText(selectWarm);
        // The list object from the bean is used directly, so a later picker result replaces the
        // reference instead of changing this list.
        selectRepeatNumList = planDetailsBean.getDaynumberlist();
        loopmode = planDetailsBean.getLoopmode();
        interval = planDetailsBean.getInterval();
        selectRepeat = planDetailsBean.getRepeatdesc();
        tv_visit_repeat.setText(selectRepeat);
        aheadminutes = planDetailsBean.getAheadminutes();
        // The end-repeat row appears only for repeating plans; the first ten characters are kept,
        // the same yyyy-MM-dd length the date pickers produce.
        if (loopmode != Integer.MAX_VALUE) {
            ll_visit_finish_repeat.setVisibility(View.VISIBLE);
            String globalendtime = planDetailsBean.getGlobalendtime();
            tv_visit_finish_repeat_time.setText(globalendtime.substring(0, 10));
        }
    }

    /**
     * Fills a read-only form for a single task: name and remark lose focusability, and the
     * compound drawables are removed from the rows whose click handlers also return early in this
     * mode.
     */
    private void addSingleStoreEditData() {
        et_visit_plan_name.setText(storeVisitBean.getPlantitle());
        et_visit_plan_name.setFocusable(false);
        et_visit_plan_name.setFocusableInTouchMode(false);
        // selectExecutePerson and selectStore stay empty here; commit does not read them in this
        // mode, so no validation fails.
        tv_visit_person.setText(storeVisitBean.getExecutorlist().get(0).getMembername());
        tv_visit_person.setCompoundDrawables(null, null, null, null);
        tv_time_start.setText(ZjUtils.getFormateDate2(storeVisitBean.getRepeatstarttime()));
        tv_time_end.setText(ZjUtils.getFormateDate2(storeVisitBean.getRepeatendtime()));
        tv_visit_store.setText(storeVisitBean.getStorename());
        tv_visit_store.setCompoundDrawables(null, null, null, null);
        et_visit_plan_mark.setText(storeVisitBean.getRemark());
        et_visit_plan_mark.setFocusable(false);
        et_visit_plan_mark.setFocusableInTouchMode(false);
        selectWarm = storeVisitBean.getAheaddesc();
        tv_visit_warm.setText(selectWarm);
        loopmode = storeVisitBean.getLoopmode();
        interval = storeVisitBean.getInterval();
        selectRepeat = storeVisitBean.getRepeatdesc();
        tv_visit_repeat.setText(selectRepeat);
        tv_visit_repeat.setCompoundDrawables(null, null, null, null);
        aheadminutes = storeVisitBean.getAheadminutes();
        if (loopmode != Integer.MAX_VALUE) {
            ll_visit_finish_repeat.setVisibility(View.VISIBLE);
            // For a single task the repeat end date comes from repeatendtime instead of a separate
            // global end time.
            String globalendtime = storeVisitBean.getRepeatendtime();
            tv_visit_finish_repeat_time.setText(globalendtime.substring(0, 10));
            tv_visit_finish_repeat_time.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Fresh lists are assigned on every creation, so values a previous instance left in the static
     * fields are discarded.
     */
    private void initData() {
        memberList = new ArrayList<ZjPersonSelectBean>();
        storeList = new ArrayList<ZjStoreSelectBean>();
        selectExecutePerson = new ArrayList<ZjPersonSelectBean>();
        selectFollowPerson = new ArrayList<ZjPersonSelectBean>();
        selectStore = new ArrayList<ZjStoreSelectBean>();
        et_visit_plan_mark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is grey3 while the remark is empty and grey1 once it has text, and
                // it always shows the current character count.
                if (et_visit_plan_mark.getText().length() == 0) {
                    tv_visit_plan_mark_sum.setTextColor(getResources().getColor(R.color.new_grey3));
                } else {
                    tv_visit_plan_mark_sum.setTextColor(getResources().getColor(R.color.new_grey1));
                }
                tv_visit_plan_mark_sum.setText(String.valueOf(et_visit_plan_mark.getText().toString().length()));
            }
        });
    }

    @Event(R.id.tv_schedule_commit)
    private void finishVisitPlan(View v) {
        commit();
    }

    /**
     * Leaving through the top row is blocked while a single task is being edited.
     */
    @Event(R.id.rl_top)
    private void selectSchedule(View v) {
        if (isSingleSoreEdit) {
            return;
        }
        finish();
    }

    @Event(R.id.rl_execute_person)
    private void selectExecutePerson(View v) {
        if (isSingleSoreEdit) {
            return;
        }
        // The two lists share one object here, so selections the picker writes into selectPerson
        // land in selectExecutePerson as well.
        selectPerson = selectExecutePerson;
        Intent intent = new Intent(this, SelectPersonsActivity.class);
        intent.putExtra("isSingleSelect", true);
        intent.putExtra("isFrom", "CreateVisitPlanActivity");
        startActivityForResult(intent, REQUEST_CODE_PERSONS);
    }

    @Event(R.id.rl_follow_person)
    private void selectFollowPerson(View v) {
        if (isSingleSoreEdit) {
            return;
        }
        selectPerson = selectFollowPerson;
        Intent intent = new Intent(this, SelectPersonsActivity.class);
        intent.putExtra("isSingleSelect", true);
        intent.putExtra("isFrom", "CreateVisitPlanActivity");
        // The follow picker may clear its choice, so onActivityResult must accept an empty list
        // for this request.
        intent.putExtra("canClear", true);
        intent.putExtra("title", "选择协同人");
        startActivityForResult(intent, REQUEST_CODE_FOLLOW_PERSONS);
    }

    @Event(R.id.rl_time_start)
    private void selectStartTime(View v) {
        // The chosen yyyy-MM-dd string goes straight into the label; commit adds the time of day
        // later.
        DatePickDialog dialog = new DatePickDialog(this);
        //设置类型
        dialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");

        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date, String dateString) {
                tv_time_start.setText(dateString);
            }
        });

        dialog.show();
    }

    @Event(R.id.rl_time_end)
    private void selectEndTime(View v) {
        // Same picker as the start date; the end date is stored only as label text.
        DatePickDialog dialog = new DatePickDialog(this);
        //设置类型
        dialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");

        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date, String dateString) {
                tv_time_end.setText(dateString);
            }
        });

        dialog.show();
    }

    @Event(R.id.rl_visit_store)
    private void selectVisitStore(View v) {
        if (isSingleSoreEdit) {
            return;
        }
        // Stores are listed per executor, so the store picker cannot open until an executor is
        // chosen.
        if (selectExecutePerson.size() == 0) {
            ToastUtil.showMessage(appContext, "请先选择执行人");
            return;
        }
        Intent intent = new Intent(this, SelectStoresActivity.class);
        intent.putExtra("isFrom", "CreateVisitPlanActivity");
        intent.putExtra("Memberid", selectExecutePerson.get(0).getMemberid());
        // The current selection is sent along so the picker can show it checked.
        intent.putExtra("selectStore", selectStore);
        startActivityForResult(intent, REQUEST_CODE_STORES);
    }

    @Event(R.id.rl_visit_warm)
    private void setWarm(View v) {
        // The warning picker stays available in single-store edit mode because updatevisittask
        // sends aheadminutes.
        Intent intent = new Intent(this, SelectWarmActivity.class);
        intent.putExtra("selectWarm", selectWarm);
        startActivityForResult(intent, REQUEST_CODE_WARM);
    }

    @Event(R.id.rl_repeat)
    private void setRepeat(View v) {
        if (isSingleSoreEdit) {
            return;
        }
        Intent intent = new Intent(this, SelectRepeatActivity.class);
        intent.putExtra("selectRepeat", selectRepeat);
        // The day-number list is passed along so the repeat picker can restore the previous
        // selection.
        intent.putExtra("selectRepeatNumList", selectRepeatNumList);
        startActivityForResult(intent, REQUEST_CODE_REPEAT);
    }

    @Event(R.id.rl_visit_finish_repeat)
    private void setFinishRepeat(View v) {
        if (isSingleSoreEdit) {
            return;
        }
        // Picks the date on which repetition stops; commit turns it into the global end time.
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
     * Loads the member list with a blocking dialog; the finally block dismisses the dialog on
     * success, on an empty reply, on an error code and on an exception.
     */
    private void loadPersonData() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getTaskExecutePersonList(appContext, 0,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            if (TextUtils.isEmpty(result.toString())) {
                                return;
                            }
                            String resultStr = result.getString("result");
                            // Code "107" shows the server's message and sends the user back to
                            // login, "0" is success, and any other code only shows the message.
                            if (resultStr.equals("107")) {
                                ToastUtil.showMessage(CreateVisitPlanActivity.this, result.getString("descr"));
                                ZjUtils.ExitAndtoLogin(CreateVisitPlanActivity.this);
                            } else if (resultStr.equals("0")) {
                                memberList = (ArrayList<ZjPersonSelectBean>) MyJsonUtils.jsonToListClass(result.getString("memberlist"), ZjPersonSelectBean.class);
                            } else {
                                ToastUtil.showMessage(CreateVisitPlanActivity.this, result.getString("descr"));
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "获取信息失败");
                        } finally {
                            loadingDailog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    /**
     * Fetches the store list of the first member in the given list; an empty list makes get(0)
     * throw before any request is sent.
     */
    private void loadStoreData(ArrayList<ZjPersonSelectBean> zPersonSelectBeans) {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getMemberStorelistV2(appContext, zPersonSelectBeans.get(0).getMemberid(), 0, 0, 0, 0, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            if (TextUtils.isEmpty(result.toString())) {
                                return;
                            }
                            String resultStr = result.getString("result");
                            if (resultStr.equals("107")) {
                                ToastUtil.showMessage(CreateVisitPlanActivity.this, result.getString("descr"));
                                ZjUtils.ExitAndtoLogin(CreateVisitPlanActivity.this);
                            } else if (resultStr.equals("0")) {
                                // The whole static list is replaced, so stores of an earlier
                                // executor do not remain.
                                storeList = (ArrayList<ZjStoreSelectBean>) MyJsonUtils.jsonToListClass(result.getString("memberstorelist"), ZjStoreSelectBean.class);
                            } else {
                                ToastUtil.showMessage(CreateVisitPlanActivity.this, result.getString("descr"));
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(appContext, "获取信息失败");
                        } finally {
                            loadingDailog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDailog.dismiss();
                        ToastUtil.showMessage(appContext, "网络异常");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns another result code and leaves every selection unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PERSONS:
                    selectExecutePerson = (ArrayList<ZjPersonSelectBean>) data.getSerializableExtra("selectPerson");
                    tv_visit_person.setText(selectExecutePerson.get(0).getMembername());
                    // A new executor invalidates the chosen stores: their list is reloaded for
                    // this member and the current selection and label are cleared.
                    loadStoreData(selectExecutePerson);
                    selectStore.clear();
                    tv_visit_store.setText("");
                    break;
                case REQUEST_CODE_STORES:
                    selectStore = (ArrayList<ZjStoreSelectBean>) data.getSerializableExtra("selectStore");
                    // One store shows its name, while any other count shows a summary, for example
                    // "已选4家终端" for four stores.
                    if (selectStore.size() == 1) {
                        tv_visit_store.setText(selectStore.get(0).getStorename());
                    } else {
                        tv_visit_store.setText("已选" + selectStore.size() + "家终端");
                    }
                    break;
                case REQUEST_CODE_WARM:
                    selectWarm = data.getStringExtra("selectWarm");
                    tv_visit_warm.setText(selectWarm);
                    break;
                case REQUEST_CODE_REPEAT:
                    selectRepeat = data.getStringExtra("selectRepeat");
                    selectRepeatNumList = (ArrayList<Integer>) data.getSerializableExtra("selectRepeatNumList");
                    tv_visit_repeat.setText(selectRepeat);
                    // The end-repeat row is hidden only for "不重复"; any other label shows it so
                    // commit can require a finish date.
                    if (selectRepeat.equals("不重复")) {
                        ll_visit_finish_repeat.setVisibility(View.GONE);
                    } else {
                        ll_visit_finish_repeat.setVisibility(View.VISIBLE);
                    }
                    break;
                case REQUEST_CODE_FOLLOW_PERSONS:
                    selectFollowPerson = (ArrayList<ZjPersonSelectBean>) data.getSerializableExtra("selectPerson");
                    // An empty list means the co-worker was cleared, so the label is emptied and
                    // commit will send 0.
                    if (selectFollowPerson.size() > 0) {
                        tv_visit_follow_person.setText(selectFollowPerson.get(0).getMembername());
                    } else {
                        tv_visit_follow_person.setText("");
                    }
                    break;
            }
        }
    }

    /**
     * Parses a yyyy-MM-dd string, adds one calendar day through Calendar so month and year
     * rollovers are handled, and formats it back; an unparsable string yields an empty string.
     */
    private String addOneDay(String date) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date1 = format.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            calendar.add(Calendar.DATE, 1);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Checks run in this order and stop at the first failure: name, executor, start date, end
     * date, stores, then the end-repeat date.
     */
    private void commit() {
        String title = et_visit_plan_name.getText().toString().trim();
        String remark = et_visit_plan_mark.getText().toString().trim();
        if (title.equals("")) {
            ToastUtil.showMessage(appContext, "请填写拜访计划名称");
            return;
        }
        JSONArray executelist = null;
        // Only the first executor is sent, as a one-item array of memberid and membername; in
        // single-store edit mode the array stays null.
        if (!isSingleSoreEdit) {
            if (selectExecutePerson == null || selectExecutePerson.size() == 0) {
                ToastUtil.showMessage(appContext, "请选择执行人");
                return;
            }
            executelist = new JSONArray();
            JSONObject info = null;
            try {
                info = new JSONObject();
                info.put("memberid", selectExecutePerson.get(0).getMemberid());
                info.put("membername", selectExecutePerson.get(0).getMembername());
                executelist.put(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int followmemberid = 0;
        if (selectFollowPerson != null && selectFollowPerson.size() > 0) {
            followmemberid = selectFollowPerson.get(0).getMemberid();
        }
        if (tv_time_start.getText().toString().equals("")) {
            ToastUtil.showMessage(appContext, "请选择开始时间");
            return;
        }
        // The start date becomes the start of that day and the end date below becomes its last
        // second, so a one-day plan spans the whole day.
        String repeatstarttime = tv_time_start.getText().toString().replace("\\n", "") + " 00:00:00";
        if (tv_time_end.getText().toString().equals("")) {
            ToastUtil.showMessage(appContext, "请选择结束时间");
            return;
        }
        String repeatendtime = tv_time_end.getText().toString().replace("\\n", "") + " 23:59:59";

        JSONArray storeidlist = null;
        // In single-store edit mode storeidlist stays null because updatevisittask does not take
        // stores.
        if (!isSingleSoreEdit) {
            if (selectStore == null || selectStore.size() == 0) {
                ToastUtil.showMessage(appContext, "请选择拜访终端");
                return;
            }
            storeidlist = new JSONArray();
            for (int i = 0; i < selectStore.size(); i++) {
                storeidlist.put(selectStore.get(i).getStoreid());
            }
        }

        //提醒选项换算为提前分钟数，结束前为负数
        switch (selectWarm) {
            case "开始前10分钟":
                aheadminutes = 10;
                break;
            case "开始前1小时":
                aheadminutes = 60;
                break;
            case "开始前2小时":
                aheadminutes = 120;
                break;
            // One day is 24 × 60 = 1440 minutes; a label that matches no case leaves aheadminutes
            // at the value it already had, such as one loaded from the plan.
            case "开始前1天":
                aheadminutes = 1440;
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
                aheadminutes = -1440;
                break;
            case "不提醒":
                aheadminutes = Integer.MAX_VALUE;
                break;
        }
        //先把重复选项映射为序号，再换算成接口使用的 loopmode
        //如果是每双周，interval需要设置为2
        int loopmode = -1;
        // Only these five labels are mapped; any other label keeps the index at -1, which matches
        // no case below, so this.loopmode and interval keep their earlier values.
        switch (selectRepeat) {
            case "不重复":
                loopmode = 0;
                break;
            case "每天":
                loopmode = 1;
                break;
            case "每周":
                loopmode = 2;
                break;
            case "每双周":
                loopmode = 3;
                break;
            case "每月":
                loopmode = 4;
                break;
        }
        // The index becomes the server's loopmode; "每天" gives 2, "每周" 0, "每月" 1 and "每双周" gives
        // loopmode 0 with interval 2, a weekly rule every second week, while "不重复" gives
        // Integer.MAX_VALUE.
        switch (loopmode) {
            case 0:
                this.loopmode = Integer.MAX_VALUE;
                interval = 1;
                break;
            case 1:
                this.loopmode = 2;
                interval = 1;
                break;
            case 2:
                this.loopmode = 0;
                interval = 1;
                break;
            case 3:
                this.loopmode = 0;
                interval = 2;
                break;
            case 4:
                this.loopmode = 1;
                interval = 1;
                break;
        }
        //重复时以结束重复时间作为整体结束时间
        String globalendtime = repeatendtime;
        // A repeating plan must have a finish-repeat date, which becomes the global end; a plan
        // that does not repeat ends at its own end time.
        if (this.loopmode != Integer.MAX_VALUE) {
            if (tv_visit_finish_repeat_time.getText().toString().equals("")) {
                ToastUtil.showMessage(appContext, "请选择结束重复时间");
                return;
            }
            globalendtime = tv_visit_finish_repeat_time.getText().toString() + " 23:59:59";
        }

        JSONArray daynumberlist = new JSONArray();
        // Each day number is copied into a JSON array; an empty list sends an empty array.
        if (selectRepeatNumList.size() > 0) {
            for (int i = 0; i < selectRepeatNumList.size(); i++) {
                daynumberlist.put(selectRepeatNumList.get(i));
            }
        }

        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        if (isEdit) {
            // Update sends the plan id, the global range from start to globalendtime, and the
            // single-occurrence range from start to the same day's end time.
            Api.updateplan(planid, title, storeidlist, executelist, followmemberid, repeatstarttime, globalendtime,
                    repeatstarttime, repeatendtime, remark, this.loopmode, interval, aheadminutes, daynumberlist, appContext,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject result) {
                            loadingDailog.dismiss();
                            try {
                                if (TextUtils.isEmpty(result.toString())) {
                                    return;
                                }
                                String resultStr = result.getString("result");
                                if (resultStr.equals("107")) {
                                    ToastUtil.showMessage(CreateVisitPlanActivity.this, result.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(CreateVisitPlanActivity.this);
                                } else if (resultStr.equals("0")) {
                                    ToastUtil.showMessage(appContext, "编辑成功");
                                    Intent filter = new Intent(FindVisitPlanActivity.updateKey);
                                    sendBroadcast(filter);
                                    // On success the plan details screen is closed too, so the
                                    // user does not return to data from before the edit.
                                    AppManager.getAppManager().finishActivity(VisitPlanDetailsActivtiy.class);
                                    finish();
                                } else {
                                    ToastUtil.showMessage(CreateVisitPlanActivity.this, result.getString("descr"));
                                }
                            } catch (Exception e) {
                                ToastUtil.showMessage(appContext, "失败");
                            } finally {
                                loadingDailog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loadingDailog.dismiss();
                            ToastUtil.showMessage(appContext, "网络异常");
                        }
                    });
        } else if (isSingleSoreEdit) {
            // Single-task edit sends only task and timing ids, the two times and aheadminutes; the
            // repeat mapping above still decides whether an end-repeat date is required.
            Api.updatevisittask(taskid, timingid, repeatstarttime, repeatendtime, aheadminutes, appContext,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject result) {
                            loadingDailog.dismiss();
                            try {
                                if (TextUtils.isEmpty(result.toString())) {
                                    return;
                                }
                                String resultStr = result.getString("result");
                                if (resultStr.equals("107")) {
                                    ToastUtil.showMessage(CreateVisitPlanActivity.this, result.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(CreateVisitPlanActivity.this);
                                } else if (resultStr.equals("0")) {
                                    ToastUtil.showMessage(appContext, "编辑成功");
                                    Intent filter = new Intent(FindVisitPlanActivity.updateKey);
                                    sendBroadcast(filter);
                                    // The store visit details screen is closed so it does not show
                                    // the task as it was before the change.
                                    AppManager.getAppManager().finishActivity(StoreVisitDetailsActivtiy.class);
                                    finish();
                                } else {
                                    ToastUtil.showMessage(CreateVisitPlanActivity.this, result.getString("descr"));
                                }
                            } catch (Exception e) {
                                ToastUtil.showMessage(appContext, "失败");
                            } finally {
                                loadingDailog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loadingDailog.dismiss();
                            ToastUtil.showMessage(appContext, "网络异常");
                        }
                    });
        } else if (isCopy) {
            // Copying creates a new plan from the edited values; the success screen gets isCopy so
            // it can tell a copy from a new plan.
            Api.createplan(title, storeidlist, executelist, followmemberid, repeatstarttime, globalendtime,
                    repeatstarttime, repeatendtime, remark, this.loopmode, interval, aheadminutes, daynumberlist, appContext,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject result) {
                            loadingDailog.dismiss();
                            try {
                                if (TextUtils.isEmpty(result.toString())) {
                                    return;
                                }
                                String resultStr = result.getString("result");
                                if (resultStr.equals("107")) {
                                    ToastUtil.showMessage(CreateVisitPlanActivity.this, result.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(CreateVisitPlanActivity.this);
                                } else if (resultStr.equals("0")) {
                                    Intent filter = new Intent(FindVisitPlanActivity.updateKey);
                                    sendBroadcast(filter);
                                    Intent intent = new Intent(CreateVisitPlanActivity.this, CreateSuccessActivity.class);
                                    intent.putExtra("name", "拜访计划");
                                    intent.putExtra("isCopy", true);
                                    startActivity(intent);
                                    AppManager.getAppManager().finishActivity(VisitPlanDetailsActivtiy.class);
                                    finish();
                                } else {
                                    ToastUtil.showMessage(CreateVisitPlanActivity.this, result.getString("descr"));
                                }
                            } catch (Exception e) {
                                ToastUtil.showMessage(appContext, "失败");
                            } finally {
                                loadingDailog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loadingDailog.dismiss();
                            ToastUtil.showMessage(appContext, "网络异常");
                        }
                    });

        } else {
            // A new plan takes the same create call; on success the schedule type chooser is
            // closed along with this screen.
            Api.createplan(title, storeidlist, executelist, followmemberid, repeatstarttime, globalendtime,
                    repeatstarttime, repeatendtime, remark, this.loopmode, interval, aheadminutes, daynumberlist, appContext,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject result) {
                            loadingDailog.dismiss();
                            try {
                                if (TextUtils.isEmpty(result.toString())) {
                                    return;
                                }
                                String resultStr = result.getString("result");
                                if (resultStr.equals("107")) {
                                    ToastUtil.showMessage(CreateVisitPlanActivity.this, result.getString("descr"));
                                    ZjUtils.ExitAndtoLogin(CreateVisitPlanActivity.this);
                                } else if (resultStr.equals("0")) {
                                    Intent filter = new Intent(FindVisitPlanActivity.updateKey);
                                    sendBroadcast(filter);
                                    Intent intent = new Intent(CreateVisitPlanActivity.this, CreateSuccessActivity.class);
                                    intent.putExtra("name", "拜访计划");
                                    startActivity(intent);
                                    AppManager.getAppManager().finishActivity(SelectScheduleTypeActivity.class);
                                    finish();
                                } else {
                                    ToastUtil.showMessage(CreateVisitPlanActivity.this, result.getString("descr"));
                                }
                            } catch (Exception e) {
                                ToastUtil.showMessage(appContext, "失败");
                            } finally {
                                loadingDailog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loadingDailog.dismiss();
                            ToastUtil.showMessage(appContext, "网络异常");
                        }
                    });
        }

    }
}
