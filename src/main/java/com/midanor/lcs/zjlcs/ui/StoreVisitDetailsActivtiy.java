/*
 * Shows one store visit's details, fetched from the server on every resume and rendered into the
 * injected views. loaddata requests the record, stores it in storeVisitBean, fills the labels,
 * status badge and execute button, and then adds or refreshes the detail fragment. The loaded bean
 * and the storevisitid it may update are shared by the later actions: opening the store or its
 * history notes, starting the visit steps, and the edit entry in the popup behind the more icon.
 * That popup gets its entry only after a successful load.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;
import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.StoreVisitBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseFragmentActivity;
import com.midanor.lcs.zjlcs.ui.fragment.StoreVisitDetailsFragment;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StoreVisitDetailsActivtiy extends BaseFragmentActivity {

    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;
    /**
     * Read from the launching intent with a default of 0, and forwarded unchanged to the request
     * and to the edit screen.
     */
    private int taskid;
    private int timingid;
    @ViewInject(R.id.rl_terminal)
    private RelativeLayout rl_terminal;
    @ViewInject(R.id.text_plan)
    private TextView text_plan;
    @ViewInject(R.id.text_visitterminal)
    private TextView text_visitterminal;
    @ViewInject(R.id.text_time)
    private TextView text_time;
    @ViewInject(R.id.text_time2)
    private TextView text_time2;
    @ViewInject(R.id.text_task)
    private TextView text_task;
    @ViewInject(R.id.text_founder)
    private TextView text_founder;
    @ViewInject(R.id.text_describe)
    private TextView text_describe;
    @ViewInject(R.id.text_remindtime)
    private TextView text_remindtime;
    @ViewInject(R.id.text_repeat)
    private TextView text_repeat;
    @ViewInject(R.id.text_endtime)
    private TextView text_endtime;
    @ViewInject(R.id.text_state)
    private TextView text_state;
    @ViewInject(R.id.ll_endtime)
    private LinearLayout ll_endtime;
    @ViewInject(R.id.text_nodata)
    private TextView text_nodata;
    @ViewInject(R.id.tv_line)
    private View view_line;

    @ViewInject(R.id.image_right)
    private ImageView image_right;
    private LoadingDailog loadingDailog;
    /**
     * Width derived from the screen: for a 1080 px wide screen, (1080 - 40) / 3 = 346 px with
     * integer division.
     */
    private int photoWith;
    /**
     * Starts as the intent value or 0. A successful response overwrites it when the server returns
     * a non-zero id, and both the fragment arguments and the step screen use the updated value.
     */
    private int storevisitid;
    /**
     * A value of 2 hides both plan rows, and 3 makes the person line name the first executor
     * instead of the creator. Any other value shows the plan rows and the creator.
     */
    private int plantype;
    @ViewInject(R.id.ll_plan1)
    private LinearLayout ll_plan1;
    @ViewInject(R.id.ll_plan2)
    private LinearLayout ll_plan2;
    /**
     * Null until the first successful response. The click handlers and the fragment arguments read
     * it.
     */
    private StoreVisitBean storeVisitBean;
    /**
     * Non-null once a fragment is attached, either restored by the fragment manager or added by
     * setDefaultFragment. It decides whether a load adds the fragment or only refreshes it.
     */
    private Fragment mFragment;
    private FragmentManager fragmentManager;
    StoreVisitDetailsFragment storefragment;
    //更多按钮操作
    List<ZjBaseSelectBean> operationList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storevisitdetails);
        // Injection must run after setContentView, so the annotated fields and @Event handlers
        // bind to views in this layout.
        x.view().inject(this);
        taskid = getIntent().getIntExtra("taskid", 0);
        timingid = getIntent().getIntExtra("timingid", 0);
        plantype = getIntent().getIntExtra("plantype", 0);
        storevisitid = getIntent().getIntExtra("storevisitid", 0);
        // One fragment instance is kept for the activity's lifetime and reused across reloads. A
        // recreated activity takes the one its fragment manager restored.
        if (savedInstanceState != null) {
            mFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        }
        // The cast relies on the fragment in R.id.content being a StoreVisitDetailsFragment, since
        // only that type is ever added there.
        storefragment = mFragment == null ? new StoreVisitDetailsFragment() : (StoreVisitDetailsFragment) mFragment;
        initTitle();
        photoWith = (appContext.getScreenSize().widthPixels - 40) / 3;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the header and fragment after returning from the
        // step, edit or store screens.
        loaddata();
    }

    /**
     * Rebuilds the more-menu list from scratch, so repeated loads leave one edit entry and not one
     * per load. The icon is shown only from here, after a successful response.
     */
    private void setdata() {
        image_right.setVisibility(View.VISIBLE);
        operationList.clear();
        ZjBaseSelectBean zjBaseSelectBean1 = new ZjBaseSelectBean();
        zjBaseSelectBean1.setId(1);
        zjBaseSelectBean1.setName("编辑");
        operationList.add(zjBaseSelectBean1);

    }

    private ListPopupWindow popWindow;
    /**
     * Limits the scroll-to-top to the first response of the activity's lifetime, so later reloads
     * keep the user's scroll position.
     */
    private boolean isfirst = true;
    private void loaddata() {

        // The dialog is created lazily once and then reused for every reload.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(StoreVisitDetailsActivtiy.this, "加载中...");
        }
        loadingDailog.show();
        Api.getvisittaskinfo(taskid, timingid, storevisitid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                // An empty body skips parsing but still performs the one-time scroll to the top.
                if (TextUtils.isEmpty(response.toString())) {
                    if (isfirst) {
                        scrollview.smoothScrollTo(0, 0);
                    }
                    isfirst = false;
                    return;
                }
                try {
                    String code = response.getString("result");
                    // A result of "107" shows the server's message and sends the user to login.
                    // The finally block below still runs after this return.
                    if (code.equals("107")) {
                        ToastUtil.showMessage(StoreVisitDetailsActivtiy.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(StoreVisitDetailsActivtiy.this);
                        return;
                    }
                    if (code.equals("0")) {
                        storeVisitBean = MyJsonUtils.jsonToBean(response.toString(), StoreVisitBean.class);
                        // A zero id in the response keeps the id passed in by the intent.
                        if (storeVisitBean.getStorevisitid() != 0) {
                            storevisitid = storeVisitBean.getStorevisitid();
                        }
                        if (plantype == 2) {
                            ll_plan1.setVisibility(View.GONE);
                            ll_plan2.setVisibility(View.GONE);
                        } else {
                            ll_plan1.setVisibility(View.VISIBLE);
                            ll_plan2.setVisibility(View.VISIBLE);
                        }
                        setdata();
                        text_plan.setText(storeVisitBean.getPlantitle());
                        text_visitterminal.setText(storeVisitBean.getStorename());
                        text_time.setText(ZjUtils.getFormateDateByType(storeVisitBean.getRepeatstarttime(), 4) + " 开始");
                        text_time2.setText(ZjUtils.getFormateDateByType(storeVisitBean.getRepeatendtime(), 4) + " 结束");
                        if (plantype == 3) {
                            // Expects at least one executor. With an empty list the exception
                            // falls into the catch below and shows the failure toast.
                            text_founder.setText("由 " + storeVisitBean.getExecutorlist().get(0).getMembername() + " 执行");
                        } else {
                            text_founder.setText("由 " + storeVisitBean.getCreator() + " 创建");
                        }
                        if (StringUtils.isEmpty(storeVisitBean.getRemark())) {
                            text_describe.setText("暂无备注");
                        } else {
                            text_describe.setText(storeVisitBean.getRemark());
                        }
                        text_remindtime.setText(storeVisitBean.getAheaddesc());
                        text_repeat.setText(storeVisitBean.getRepeatdesc());
                        text_endtime.setText(ZjUtils.getFormateDate(storeVisitBean.getGlobalendtime()));
                        //判断是否循环方式为不循环
                        if (storeVisitBean.getLoopmode() == Integer.MAX_VALUE) {
                            ll_endtime.setVisibility(View.GONE);
                            view_line.setVisibility(View.GONE);
                        } else {
                            ll_endtime.setVisibility(View.VISIBLE);
                            view_line.setVisibility(View.VISIBLE);
                        }
                        // 尚未执行任何步骤时显示无数据提示
                        if (storeVisitBean.getTotalstepcount() - storeVisitBean.getExecutedstepcount() == storeVisitBean.getTotalstepcount()) {
                            text_nodata.setVisibility(View.VISIBLE);
                        } else {
                            text_nodata.setVisibility(View.GONE);
                        }

                        // Status 0 and 1 differ only in the badge text and colours, and any other
                        // value is treated as ended. In every branch the button is enabled
                        // whenever isExecutable() is true, whatever the status.
                        if (storeVisitBean.getVisitstatus() == 0) {
                            text_state.setText("未开始");
                            text_state.setTextColor(getResources().getColor(R.color.v_black_content));
                            text_state.setBackgroundResource(R.drawable.v2_app_common_button_grey);
                            if (storeVisitBean.isExecutable()) {
                                text_task.setText("执行拜访");
                                text_task.setEnabled(true);
                            } else {
                                text_task.setText("拜访未开始");
                                text_task.setEnabled(false);
                            }
                        } else if (storeVisitBean.getVisitstatus() == 1) {
                            text_state.setText("执行中");
                            text_state.setBackgroundResource(R.drawable.app_common_button_green);
                            text_state.setTextColor(getResources().getColor(R.color.v_green));
                            if (storeVisitBean.isExecutable()) {
                                text_task.setText("执行拜访");
                                text_task.setEnabled(true);
                            } else {
                                text_task.setText("拜访未开始");
                                text_task.setEnabled(false);
                            }
                        } else {
                            text_state.setText("已结束");
                            text_state.setTextColor(getResources().getColor(R.color.v_black_content));
                            text_state.setBackgroundResource(R.drawable.v2_app_common_button_grey);
                            if (storeVisitBean.isExecutable()) {
                                text_task.setText("执行拜访");
                                text_task.setEnabled(true);
                            } else {
                                text_task.setText("拜访已结束");
                                text_task.setEnabled(false);
                            }
                        }
                        // The first successful load attaches the fragment with arguments from this
                        // response. Later loads, and a recreated activity whose fragment was
                        // restored, only ask the existing fragment to reload.
                        if (mFragment != null) {
                            storefragment.loaddata();
                        } else {
                            setDefaultFragment(storefragment);
                        }

                    } else {
                        ToastUtil.showMessage(StoreVisitDetailsActivtiy.this, response.getString("descr"));
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(appContext, "失败");
                } finally {
                    // Runs on every parsed path, including the "107" return and the exception
                    // path, so the dialog never stays up after a response.
                    loadingDailog.dismiss();
                    if (isfirst) {
                        scrollview.smoothScrollTo(0, 0);
                    }
                    isfirst = false;
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the previous bean and views are kept as they were.
                loadingDailog.dismiss();
                ToastUtil.showMessage(appContext, "网络异常");
            }
        });
    }

    @Event(value = {R.id.rl_terminal, R.id.text_historyremark})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.rl_terminal:
                if (storeVisitBean == null) {
                    return;
                }
                // Feature 1 opens the person store screen, 4 opens the agency store screen, and
                // every other value opens the general store screen.
                if (storeVisitBean.getFeature() == 1) {
                    Intent intent1 = new Intent(StoreVisitDetailsActivtiy.this, StoreDetailPersonActivity.class);
                    intent1.putExtra("storeid", storeVisitBean.getStoreid());
                    startActivity(intent1);
                } else if(storeVisitBean.getFeature() == 4) {
                    Intent intent1 = new Intent(StoreVisitDetailsActivtiy.this, StoreDetailAgencyActivity.class);
                    intent1.putExtra("storeid", storeVisitBean.getStoreid());
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(StoreVisitDetailsActivtiy.this, StoreDetailActivity.class);
                    intent1.putExtra("storeid", storeVisitBean.getStoreid());
                    startActivity(intent1);
                }
                break;
            case R.id.text_historyremark:
                if (storeVisitBean == null) {
                    return;
                }
                Intent intent = new Intent(this, HistoryNoteActivity.class);
                intent.putExtra("storeid", storeVisitBean.getStoreid());
                startActivity(intent);
                break;
        }
    }

    //设置替换fragment
    private void setDefaultFragment(Fragment fg) {
        fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("storevisitid", storevisitid);
        bundle.putInt("storeid", storeVisitBean.getStoreid());
        bundle.putString("storename", storeVisitBean.getStorename());
        fg.setArguments(bundle);
        // commitAllowingStateLoss is used because this runs from an asynchronous response that may
        // arrive after the activity saved its state, where commit() would throw an
        // IllegalStateException.
        transaction.add(R.id.content, fg).commitAllowingStateLoss();
        // Recording the fragment here makes later loads call its loaddata instead of adding a
        // second copy to R.id.content.
        mFragment = fg;
    }

    @Event(value = {R.id.text_task})
    private void btnTask(View view) {
        Intent intent1 = new Intent(this, StoreVisitStepActivity.class);
        intent1.putExtra("storeid", storeVisitBean.getStoreid());
        intent1.putExtra("storevisitid", storevisitid);
        intent1.putExtra("visittaskid", storeVisitBean.getVisittaskid());
        intent1.putExtra("storename", storeVisitBean.getStorename());
        // Maps feature 0 to 1, 1 to 2 and 4 to 3. Any other feature adds no "storedetail" extra at
        // all.
        if (storeVisitBean.getFeature() == 0) {
            intent1.putExtra("storedetail", 1);
        } else if (storeVisitBean.getFeature() == 1) {
            intent1.putExtra("storedetail", 2);
        }else if (storeVisitBean.getFeature() == 4) {
            intent1.putExtra("storedetail", 3);
        }
        startActivity(intent1);
    }

    private void initTitle() {
        setHeaderTitle("单店拜访详情");
        image_right.setImageResource(R.drawable.more_btn);
    }

    @Event(value = {R.id.image_right})
    private void more(View view) {
        getPopWindow1((ImageView)view,operationList);
        // ListPopupWindow exists only from API 11, so on older versions nothing is shown. The
        // method is also marked @TargetApi for that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            popWindow.show();
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow1(ImageView view, final List<ZjBaseSelectBean> list) {
        popWindow = new ListPopupWindow(StoreVisitDetailsActivtiy.this);
        popWindow.setAdapter(new NewPopAdapter(StoreVisitDetailsActivtiy.this, list));
        popWindow.setAnchorView(view);
        int width = view.getWidth();
        // Twice the anchor's current width, so a 48 px icon gives a 96 px popup. Before the anchor
        // is laid out, the width is 0.
        popWindow.setWidth(width * 2);
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only id 1 starts an action: it opens the plan editor in single-store edit mode
                // with the task ids and the loaded bean. Any tapped item closes the popup.
                if (list.get(position).getId().intValue() == 1) {//编辑
                    Intent intent = new Intent(StoreVisitDetailsActivtiy.this, CreateVisitPlanActivity.class);
                    intent.putExtra("isSingleSoreEdit", true);
                    intent.putExtra("taskid", taskid);
                    intent.putExtra("timingid", timingid);
                    intent.putExtra("storeVisitBean", storeVisitBean);
                    startActivity(intent);
                }
                popWindow.dismiss();
            }


        });
    }
}
