/*
 * Turns a push payload (JSON text) into navigation. toactivity parses it, and when the caller
 * passes is=false and the payload's orgid differs from the logged-in user's, it only shows a
 * dialog offering to switch. Otherwise the NotiType number picks a detail screen, filled with ids
 * from a bean parsed from the same text. Every typed branch also marks the notification read on
 * the server, either by message id (setmessageread) or by whole type (setToRead); on success those
 * callbacks broadcast MESSAGE_RECEIVED_ACTION. The dialog and both helpers use the activity
 * AppManager reports as current, so one must exist.
 */
package com.midanor.lcs.zjlcs.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.brisarex.common.ToastUtil;
import cn.brisarex.http.Response;
import cn.brisarex.http.VolleyError;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.AppManager;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.api.Api;
import com.midanor.lcs.zjlcs.bean.CommentNotificationBean;
import com.midanor.lcs.zjlcs.bean.CompanyMessageListItemBean;
import com.midanor.lcs.zjlcs.bean.PushApprovalBean;
import com.midanor.lcs.zjlcs.bean.PushOrderBean;
import com.midanor.lcs.zjlcs.bean.PushScheduleBean;
import com.midanor.lcs.zjlcs.bean.PushTaskBean;
import com.midanor.lcs.zjlcs.bean.PushUpOrNoticeBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.AttendanceRemindingNoticeActivity;
import com.midanor.lcs.zjlcs.ui.CommentNotificationActivity;
import com.midanor.lcs.zjlcs.ui.CompanyNotificationDetailActivity;
import com.midanor.lcs.zjlcs.ui.DeviceSecurityWarningActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.MyOrderDetailActivity2;
import com.midanor.lcs.zjlcs.ui.MyTaskDetailsActivtiy;
import com.midanor.lcs.zjlcs.ui.PrivateAgendaDetailsActivtiy;
import com.midanor.lcs.zjlcs.ui.ReceivablesNotificationActivity;
import com.midanor.lcs.zjlcs.ui.ReturnGoodsOrderDetailActivity;
import com.midanor.lcs.zjlcs.ui.StoreVisitDetailsActivtiy;
import com.midanor.lcs.zjlcs.ui.fragment.MessageFragment;
import com.midanor.lcs.zjlcs.ui.view.ReminderDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import reactnative.ReactNativeActivity;

public class PushUtils {
    /**
     * Returns true for null, zero-length or whitespace-only text; for example "  " trims to length
     * 0 and counts as empty, while " a " does not.
     */
    public static boolean isEmpty(String str) {
        if (str == null)
            return true;
        if (str.length() == 0)
            return true;
        if (str.trim().length() == 0)
            return true;

        return false;
    }

    /**
     * 处理推送
     */
    public static void toactivity(Context context, String msg, boolean is) {
        // msg must be JSON object text; a missing key read with getInt or getString throws
        // JSONException, which the catch at the end handles. With is true the orgid comparison is
        // skipped by short-circuit, so orgid and orgname need not be present.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // On an org mismatch this branch only shows the dialog: nothing is marked read and no
            // detail screen is started.
            if (!is && ZjSQLUtil.getInstance().getUserInfo().getOrgid() != (jsonObject.getInt("orgid"))) {
                String orgname = jsonObject.getString("orgname");
                // The dialog is attached to AppManager's current activity, not to the context
                // argument.
                final ReminderDialog dialog = new ReminderDialog(AppManager.getAppManager().currentActivity(), "切换到“" + orgname + "”账套后可查看该消息详情");
                dialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Confirm switches the static MainActivity instance to the rBtn_5 tab, so
                        // that instance must already exist when the button is pressed.
                        MainActivity.activity.toTab(R.id.rBtn_5);
                    }
                });
                dialog.show();
            } else {
                // Both keys are read before branching, so a payload without NotifId fails here
                // even for the types that later mark read by type.
                int notiType = jsonObject.getInt("NotiType");
                int mesageid = jsonObject.getInt("NotifId");
                // Types 6 and 11 share one bean. Type 6 opens the return-goods screen when
                // orderType is 6 and the order screen otherwise; type 11 always opens the
                // return-goods screen. Every path passes isApproval=true and the orderid.
                if (notiType == 6 || notiType == 11) {
                    setmessageread(mesageid);
                    PushOrderBean bean = MyJsonUtils.jsonToBean(msg, PushOrderBean.class);
                    if (notiType == 6) {
                        if (bean.getOrderType() == 6) {//退货单
                            // The target class is handed to AppManager.finishActivity before the
                            // new start, a pattern most branches below repeat.
                            AppManager.getAppManager().finishActivity(ReturnGoodsOrderDetailActivity.class);
                            Intent intent = new Intent(context, ReturnGoodsOrderDetailActivity.class);
                            intent.putExtra("isApproval", true);
                            intent.putExtra("orderid", bean.getOrderId());
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is
                            // not an Activity, such as an application or receiver context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            AppManager.getAppManager().finishActivity(MyOrderDetailActivity2.class);
                            Intent intent = new Intent(context, MyOrderDetailActivity2.class);
                            intent.putExtra("orderid", bean.getOrderId());
                            intent.putExtra("isApproval", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } else {
                        AppManager.getAppManager().finishActivity(ReturnGoodsOrderDetailActivity.class);
                        Intent intent = new Intent(context, ReturnGoodsOrderDetailActivity.class);
                        intent.putExtra("orderid", bean.getOrderId());
                        intent.putExtra("isApproval", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else if (notiType == 8) {
                    setmessageread(mesageid);
                    PushApprovalBean bean = MyJsonUtils.jsonToBean(msg, PushApprovalBean.class);
                    // Type 8 opens the React Native screen with start=approval-detail and the
                    // approval id under the key approvalid.
                    Intent intent = new Intent(context, ReactNativeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("start", "approval-detail");
                    bundle.putInt("approvalid", bean.getApprovalId());
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (notiType == 7) {
                    setmessageread(mesageid);
                    AppManager.getAppManager().finishActivity(MyTaskDetailsActivtiy.class);
                    PushTaskBean bean = MyJsonUtils.jsonToBean(msg, PushTaskBean.class);
                    Intent intent = new Intent(context, MyTaskDetailsActivtiy.class);
                    // Here taskid, datastatus and timingid all come from the push bean, whereas
                    // the schedule and comment branches hard-code datastatus 1.
                    intent.putExtra("taskid", bean.getCustomTaskId());
                    intent.putExtra("datastatus", bean.getDataStatus());
                    intent.putExtra("timingid", bean.getTimingId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (notiType == 0 || notiType == 1) {
                    setmessageread(mesageid);
                    AppManager.getAppManager().finishActivity(CompanyNotificationDetailActivity.class);
                    PushUpOrNoticeBean bean = MyJsonUtils.jsonToBean(msg, PushUpOrNoticeBean.class);
                    // Only content, title and create time are copied into the list item bean
                    // passed as messageBean; types 0 and 1 differ only in the headerTitle text.
                    CompanyMessageListItemBean messageListItemBean = new CompanyMessageListItemBean();
                    messageListItemBean.setContent(bean.getContent());
                    messageListItemBean.setTitle(bean.getTitle());
                    messageListItemBean.setCreatetime(bean.getCreateTime());
                    Intent intent = new Intent(context, CompanyNotificationDetailActivity.class);
                    if (notiType == 0) {
                        intent.putExtra("headerTitle", "更新通知");
                    } else {
                        intent.putExtra("headerTitle", "公司公告");
                    }
                    intent.putExtra("messageBean", messageListItemBean);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (notiType == 10) {
                    setmessageread(mesageid);
                    PushScheduleBean pushScheduleBean = MyJsonUtils.jsonToBean(msg, PushScheduleBean.class);
                    // refertype 0 opens a private agenda by scheduleid, 1 a store visit and 2 a
                    // task, the last two keyed by referdataid. Any other value starts nothing,
                    // although the message was already marked read above.
                    switch (pushScheduleBean.getRefertype()) {
                        case 0:
                            AppManager.getAppManager().finishActivity(PrivateAgendaDetailsActivtiy.class);
                            Intent agendaIntent = new Intent(context, PrivateAgendaDetailsActivtiy.class);
                            agendaIntent.putExtra("scheduleid", pushScheduleBean.getScheduleid());
                            agendaIntent.putExtra("timingid", pushScheduleBean.getTimingid());
                            agendaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(agendaIntent);
                            break;
                        case 1:
                            AppManager.getAppManager().finishActivity(StoreVisitDetailsActivtiy.class);
                            Intent visitIntent = new Intent(context, StoreVisitDetailsActivtiy.class);
                            visitIntent.putExtra("taskid", pushScheduleBean.getReferdataid());
                            visitIntent.putExtra("timingid", pushScheduleBean.getTimingid());
                            visitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(visitIntent);
                            break;
                        case 2:
                            AppManager.getAppManager().finishActivity(MyTaskDetailsActivtiy.class);
                            Intent taskIntent = new Intent(context, MyTaskDetailsActivtiy.class);
                            taskIntent.putExtra("taskid", pushScheduleBean.getReferdataid());
                            taskIntent.putExtra("timingid", pushScheduleBean.getTimingid());
                            taskIntent.putExtra("datastatus", 1);
                            taskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(taskIntent);
                            break;
                    }
                } else if (notiType == 13) { //收款到账
                    // Types 13, 14 and 15 mark every notification of their type read, not one
                    // message id, and pass notiType on to the opened screen.
                    setToRead(notiType);
                    AppManager.getAppManager().finishActivity(ReceivablesNotificationActivity.class);
                    Intent intent = new Intent(context, ReceivablesNotificationActivity.class);
                    intent.putExtra("notiType", notiType);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (notiType == 14) { //设备安全预警
                    setToRead(notiType);
                    AppManager.getAppManager().finishActivity(DeviceSecurityWarningActivity.class);
                    Intent intent = new Intent(context, DeviceSecurityWarningActivity.class);
                    intent.putExtra("notiType", notiType);
                    intent.putExtra("headerTitle", "账号提醒");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (notiType == 15) { //考勤提醒
                    setToRead(notiType);
                    AppManager.getAppManager().finishActivity(AttendanceRemindingNoticeActivity.class);
                    Intent intent = new Intent(context, AttendanceRemindingNoticeActivity.class);
                    intent.putExtra("notiType", notiType);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (notiType == 16) { //评论与点赞
                    // Type 16 closes the task detail screen before looking at messagetype, even
                    // when it goes on to open a different screen.
                    setmessageread(mesageid);
                    AppManager.getAppManager().finishActivity(MyTaskDetailsActivtiy.class);
                    CommentNotificationBean bean = MyJsonUtils.jsonToBean(msg, CommentNotificationBean.class);
                    // messagetype 3 and 2 both open task detail from customtaskpara ids, and 2
                    // also passes messageid and type=2. Type 1 opens the approval detail using the
                    // keys id and startId rather than approvalid as type 8 does. Any other value
                    // opens the comment list.
                    if (bean.getMessagetype() == 3) {//任务评论
                        Intent intent = new Intent(context, MyTaskDetailsActivtiy.class);
                        // Payloads of messagetype 3 or 2 must carry messagepara.customtaskpara,
                        // since both are dereferenced directly.
                        intent.putExtra("taskid", bean.getMessagepara().getCustomtaskpara().getCustaskid());
                        intent.putExtra("timingid", bean.getMessagepara().getCustomtaskpara().getTimingid());
                        intent.putExtra("executeid", bean.getMessagepara().getCustomtaskpara().getExecuteid());
                        intent.putExtra("datastatus", 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (bean.getMessagetype() == 2) { //点赞跳转任务数据
                        Intent intent = new Intent(context, MyTaskDetailsActivtiy.class);
                        intent.putExtra("taskid", bean.getMessagepara().getCustomtaskpara().getCustaskid());
                        intent.putExtra("timingid", bean.getMessagepara().getCustomtaskpara().getTimingid());
                        intent.putExtra("executeid", bean.getMessagepara().getCustomtaskpara().getExecuteid());
                        intent.putExtra("messageid", bean.getMessageid());
                        intent.putExtra("type", 2);
                        intent.putExtra("datastatus", 1);
                        context.startActivity(intent);
                    } else if (bean.getMessagetype() == 1) {//1审批评论
                        Intent intent = new Intent(context, ReactNativeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("start", "approval-detail");
                        bundle.putInt("id", bean.getBusinessid());//审批id
                        bundle.putInt("startId", bean.getMessageid());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else {//其他评论与点赞
                        Intent intent = new Intent(context, CommentNotificationActivity.class);
                        intent.putExtra("headerTitle", "评论与点赞");
                        intent.putExtra("notifiType", 16);
                        context.startActivity(intent);
                    }
                } else if (notiType == 17) {
                    // Type 17 marks its type read and opens the approval list (start=approval)
                    // with no id.
                    setToRead(notiType);
                    Intent intent = new Intent(context, ReactNativeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("start", "approval");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if (notiType == 18) {
                    setToRead(notiType);
                    // context is cast to Activity for the location permission check, so type 18
                    // needs an Activity context. Without permission the type is still marked read,
                    // but nothing opens.
                    if (ZjUtils.judgeHasLocationPermission((Activity) context)) {
                        // Start and end are both today in yyyy-MM-dd form, so the daily report
                        // covers a single day.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Intent intent = new Intent(context, ReactNativeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("start", "work-report");
                        // memberid and depid are parsed with Integer.valueOf; non-numeric text
                        // throws NumberFormatException, which the JSONException catch does not
                        // handle.
                        bundle.putInt("memberid", Integer.valueOf(ZjSQLUtil.getInstance().getMemberId()));
                        bundle.putString("membername", ZjSQLUtil.getInstance().getUserInfo().getRealname());
                        bundle.putInt("deptid", Integer.valueOf(ZjSQLUtil.getInstance().getUserInfo().getDepid()));
                        bundle.putString("depname", ZjSQLUtil.getInstance().getUserInfo().getDepname());
                        bundle.putString("startDate", format.format(new Date()));
                        bundle.putString("endDate", format.format(new Date()));
                        bundle.putString("type", "daily");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                } else {
                    // Any other type, such as 2 to 5, 9, 12 or anything above 18, brings
                    // MainActivity forward, selects the rBtn_1 tab and asks the message fragment,
                    // if present, to show its page. No read call is made.
                    context.startActivity(new Intent(context, MainActivity.class));
                    // startActivity is asynchronous, so toTab acts on the MainActivity instance
                    // already held in the static field, not on one this intent creates.
                    MainActivity.activity.toTab(R.id.rBtn_1);
                    if (MessageFragment.fragment != null) {
                        MessageFragment.fragment.setPageshow();
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException only prints a stack trace, and steps already taken before it, such
            // as a read request, are not undone.
            e.printStackTrace();
        }
    }

    /**
     * Marks all notifications of one type read through Api.setmessagetyperead, using the
     * application context of AppManager's current activity. A result of "107" shows descr and
     * calls ExitAndtoLogin, "0" broadcasts MESSAGE_RECEIVED_ACTION, and any other result shows
     * descr.
     */
    private static void setToRead(int notiType) {
        AppContext context = (AppContext) AppManager.getAppManager().currentActivity().getApplicationContext();
        Api.setmessagetyperead(notiType, context, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    // A response missing the result or descr key throws JSONException, which is
                    // only logged.
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AppManager.getAppManager().currentActivity(), response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AppManager.getAppManager().currentActivity());
                    } else {
                        if (!result.equals("0")) {
                            ToastUtil.showMessage(AppManager.getAppManager().currentActivity().getApplicationContext(), response.getString("descr"));
                        } else {
                            // The broadcast is sent from whichever activity is current when the
                            // response arrives, which may not be the one that was current when the
                            // request was made.
                            AppManager.getAppManager().currentActivity().sendBroadcast(new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error gets the same fixed toast, and the notification
                // stays unread.
                ToastUtil.showMessage(AppManager.getAppManager().currentActivity(), "网络加载失败");
            }
        });
    }

    /**
     * Follows the same response handling as setToRead, but marks a single message by its NotifId
     * through Api.setmessageread.
     */
    private static void setmessageread(int mesageid) {
        AppContext context = (AppContext) AppManager.getAppManager().currentActivity().getApplicationContext();
        Api.setmessageread(mesageid, context, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (TextUtils.isEmpty(response.toString())) {
                        return;
                    }
                    String result = response.getString("result");
                    if (result.equals("107")) {
                        ToastUtil.showMessage(AppManager.getAppManager().currentActivity(), response.getString("descr"));
                        ZjUtils.ExitAndtoLogin(AppManager.getAppManager().currentActivity());
                    } else {
                        if (!result.equals("0")) {
                            ToastUtil.showMessage(AppManager.getAppManager().currentActivity(), response.getString("descr"));
                        } else {
                            AppManager.getAppManager().currentActivity().sendBroadcast(new Intent("com.midanor.lcs.zjlcs.MESSAGE_RECEIVED_ACTION"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showMessage(AppManager.getAppManager().currentActivity(), "网络加载失败");
            }
        });
    }

    /***
     * 判断app是否在前台：
     *
     * @param context
     * @return
     */
    private boolean isForeground(Context context) {
        // Walks the running app processes looking for one whose name equals this package and whose
        // importance is IMPORTANCE_FOREGROUND; a null context gives false.
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.processName.equals(context.getPackageName())
                        && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }

        return false;
    }
}
