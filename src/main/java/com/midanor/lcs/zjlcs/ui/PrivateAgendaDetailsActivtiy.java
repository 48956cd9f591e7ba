/*
 * Shows one private schedule entry, identified by the scheduleid and timingid extras of the
 * launching intent, and lets the user toggle its completion, edit it or delete it. onCreate binds
 * the views, sets the header, builds the two-entry operation menu and then calls loaddata, whose
 * response fills privateAgendaInfoBean and the views. The more button opens a ListPopupWindow over
 * operationList: id 1 starts CreatePersonScheduleActivity in edit mode and id 2 calls
 * deleteschedule. The three network calls share one loading dialog and read the reply the same
 * way: result "107" shows descr and calls ZjUtils.ExitAndtoLogin, any other value but "0" only
 * shows descr, and "0" applies the change.
 */
package com.midanor.lcs.zjlcs.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.PrivateAgendaInfoBean;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.Adapter.NewPopAdapter;
import com.midanor.lcs.zjlcs.ui.base.BaseActivity;
import com.midanor.lcs.zjlcs.ui.view.ScheduleView;
import com.midanor.lcs.zjlcs.ui.weget.LoadingDailog;
import com.midanor.lcs.zjlcs.util.MyJsonUtils;
import com.midanor.lcs.zjlcs.util.ZjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PrivateAgendaDetailsActivtiy extends BaseActivity {
    private LoadingDailog loadingDailog;
    /**
     * Set only by a successful loaddata and null until then; the edit menu entry passes it on as
     * the "bean" extra.
     */
    private PrivateAgendaInfoBean privateAgendaInfoBean;
    /**
     * Both ids are read once in onCreate, with 0 when the extra is missing, and sent with the
     * requests below.
     */
    private int scheduleid;
    private int timingid;
    /**
     * Mirrors the state shown by image_select. It is set from the loaded bean and changed only
     * after the server accepts a toggle, so each tap asks for the opposite of the last confirmed
     * state.
     */
    private boolean iscomplete;
    /**
     * Menu entries; the popup click handler switches on their ids 1 and 2, not on their positions.
     */
    List<ZjBaseSelectBean> operationList = new ArrayList<>();
    private int status = 0;
    /**
     * Replaced with a new window by getPopWindow on every tap of the more button.
     */
    private ListPopupWindow popWindow;

    @ViewInject(R.id.image_right)
    private ImageView image_right;
    @ViewInject(R.id.image_up)
    private ImageView image_up;
    @ViewInject(R.id.text_plan)
    private TextView text_plan;
    @ViewInject(R.id.text_strttime)
    private TextView text_strttime;
    @ViewInject(R.id.text_endtime)
    private TextView text_endtime;
    @ViewInject(R.id.text_time)
    private TextView text_time;
    @ViewInject(R.id.text_remindtime)
    private TextView text_remindtime;
    @ViewInject(R.id.text_repeat)
    private TextView text_repeat;
    @ViewInject(R.id.text_describe)
    private TextView text_describe;
    @ViewInject(R.id.image_select)
    private ImageView image_select;
    @ViewInject(R.id.tv_line)
    private View view_line;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privateagendadetails);
        x.view().inject(this);
        scheduleid = getIntent().getIntExtra("scheduleid", 0);
        timingid = getIntent().getIntExtra("timingid", 0);

        initTitle();
        setSelectdata();
        loaddata();
    }

    /**
     * Appends the edit (id 1) and delete (id 2) entries. A second call would add duplicates, so it
     * runs once, from onCreate.
     */
    private void setSelectdata() {
        ZjBaseSelectBean bean = new ZjBaseSelectBean();
        bean.setId(1);
        bean.setName("编辑");
        operationList.add(bean);
        ZjBaseSelectBean bean2 = new ZjBaseSelectBean();
        bean2.setId(2);
        bean2.setName("删除");
        operationList.add(bean2);
    }

    /**
     * 加载日程详情
     */
    private void loaddata() {
        // The dialog is created by whichever request runs first and is reused by the later ones.
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.getprivatescheduleinfo(scheduleid, timingid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // It is dismissed here and again in finally, so the early returns and the
                // exception path also leave it closed.
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    // getString throws if "result" is missing. The catch below turns that, a
                    // malformed body or a failing jsonToBean into a "失败" toast.
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(PrivateAgendaDetailsActivtiy.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(PrivateAgendaDetailsActivtiy.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(PrivateAgendaDetailsActivtiy.this, response.getString("descr"));
                        return;
                    } else {
                        // The whole response is mapped onto the bean, so its fields come from
                        // top-level keys of the reply.
                        privateAgendaInfoBean = MyJsonUtils.jsonToBean(response.toString(), PrivateAgendaInfoBean.class);
                        text_plan.setText(privateAgendaInfoBean.getTitle());
                        if (privateAgendaInfoBean.isStartmark()) {
                            image_up.setImageResource(R.drawable.star_red);
                        } else {
                            image_up.setImageResource(R.drawable.star_hui);
                        }
                        text_strttime.setText(ZjUtils.getFormateDate(privateAgendaInfoBean.getRepeatstarttime()) + "开始");
                        text_time.setText(ZjUtils.getFormateDate(privateAgendaInfoBean.getRepeatendtime()) + "结束");
                        text_describe.setText(privateAgendaInfoBean.getRemark());
                        // The suffix is added only when the server text lacks it. A description
                        // "x" becomes "x提醒", while "x提醒" is kept as is; the repeat text below
                        // follows the same rule.
                        if (privateAgendaInfoBean.getAheaddesc().contains("提醒")) {
                            text_remindtime.setText(privateAgendaInfoBean.getAheaddesc());
                        } else {
                            text_remindtime.setText(privateAgendaInfoBean.getAheaddesc() + "提醒");
                        }
                        if (privateAgendaInfoBean.getRepeatdesc().contains("重复")) {
                            text_repeat.setText(privateAgendaInfoBean.getRepeatdesc());
                        } else {
                            text_repeat.setText(privateAgendaInfoBean.getRepeatdesc() + "重复");
                        }
                        // The text is always set; the loopmode check below decides whether it is
                        // shown.
                        text_endtime.setText("于" + privateAgendaInfoBean.getGlobalendtime() + "结束重复");
                        // A loopmode equal to Integer.MAX_VALUE hides the end-of-repeat row and
                        // its divider. Any other value shows both.
                        if (privateAgendaInfoBean.getLoopmode() == Integer.MAX_VALUE) {
                            text_endtime.setVisibility(View.GONE);
                            view_line.setVisibility(View.GONE);
                        } else {
                            text_endtime.setVisibility(View.VISIBLE);
                            view_line.setVisibility(View.VISIBLE);
                        }

                        // The icon and iscomplete are set together, so the first tap on
                        // image_select asks for the opposite of the loaded state.
                        if (privateAgendaInfoBean.iscomplete()) {
                            image_select.setImageResource(R.drawable.isselected_icon);
                            iscomplete=true;
                        } else {
                            image_select.setImageResource(R.drawable.unseleced_icon);
                            iscomplete=false;
                        }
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

    private void initTitle() {
        setHeaderTitle("私人日程详情");
        image_right.setImageResource(R.drawable.more_btn);
        image_right.setVisibility(View.VISIBLE);
    }

    @Event(R.id.image_right)
    private void more(View v) {
        final ImageView imageView = (ImageView) v;
        getPopWindow(imageView, operationList);
        // ListPopupWindow dates from Honeycomb, the same level named by @TargetApi on
        // getPopWindow, so showing it is guarded by that check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            popWindow.show();
        }
    }

    @Event(R.id.image_select)
    private void schedulecomplete(View v){
        // Only sends the request. The icon and flag change in the response handler once the server
        // has accepted the new state.
        setschedulecomplete(!iscomplete);
    }

    /**
     * 设置日程是否已完成
     */
    private void setschedulecomplete(boolean onComplete) {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        Api.setschedulecomplete(scheduleid,timingid,onComplete, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(PrivateAgendaDetailsActivtiy.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(PrivateAgendaDetailsActivtiy.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(PrivateAgendaDetailsActivtiy.this, response.getString("descr"));
                        return;
                    } else {
                        // The flag and icon change only for result "0", so a refused or failed
                        // request leaves the previous state on screen.
                        iscomplete=onComplete;
                        if(iscomplete){
                            image_select.setImageResource(R.drawable.isselected_icon);
                        }else {
                            image_select.setImageResource(R.drawable.unseleced_icon);
                        }
                        // Broadcasts an intent with the ScheduleView.updateKey action, so
                        // receivers registered for it learn the completion state changed.
                        Intent intent = new Intent(ScheduleView.updateKey);
                        sendBroadcast(intent);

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

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getPopWindow(ImageView imageView, final List<ZjBaseSelectBean> list) {
        popWindow = new ListPopupWindow(this);
        popWindow.setAdapter(new NewPopAdapter(this, list));
        popWindow.setAnchorView(imageView);
        // The popup is twice as wide as its anchor; a 48-pixel icon gives a 96-pixel list. The
        // anchor has been laid out by the time it can be clicked.
        int imageWidth = imageView.getWidth();
        popWindow.setWidth(imageWidth * 2);
        // Modal, so the popup takes touch input while it is showing.
        popWindow.setModal(true);
        popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the same list given to NewPopAdapter, and the entry's id picks
                // the action.
                status = list.get(position).getId();

                switch (status) {
                    case 1:
                        // The edit screen receives isedit set to true, both ids and the loaded
                        // bean, so it can start from the current values.
                        Intent intent = new Intent(PrivateAgendaDetailsActivtiy.this,CreatePersonScheduleActivity.class);
                        intent.putExtra("isedit",true);
                        intent.putExtra("scheduleid",scheduleid);
                        intent.putExtra("timingid",timingid);
                        intent.putExtra("bean",privateAgendaInfoBean);
                        startActivity(intent);
                        break;
                    case 2://删除
                        deleteschedule();
                        break;
                }

                // The popup closes after either action. An id matching neither case only closes
                // it.
                popWindow.dismiss();
            }
        });

    }

    /**
     * 删除日程
     */
    private void deleteschedule() {
        if (loadingDailog == null) {
            loadingDailog = LoadingDailog.createLoadingDialog(this, "加载中...");
        }
        loadingDailog.show();
        // Only scheduleid is sent here, unlike the info and completion requests, which also send
        // timingid.
        Api.deleteschedule(scheduleid, appContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDailog.dismiss();
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(PrivateAgendaDetailsActivtiy.this, response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(PrivateAgendaDetailsActivtiy.this);
                    } else if (!result.equals("0")) {
                        ToastUtil.showMessage(PrivateAgendaDetailsActivtiy.this, response.getString("descr"));
                        return;
                    } else {
                        // On success the toast is shown and finish closes this screen, returning
                        // to whatever started it; no update broadcast is sent here.
                        ToastUtil.showMessage(PrivateAgendaDetailsActivtiy.this, "日程已删除！");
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
