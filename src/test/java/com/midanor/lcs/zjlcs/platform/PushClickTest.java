/*
 * Robolectric tests of what happens when a push notification is tapped, run against a local
 * server. message inserts an unread message row, and payload builds the JSON that the push
 * carries. clicked starts a new process, sends the notification-opened broadcast, runs the start
 * screen from the intent it produces and returns the main screen. The first test logs in through a
 * first launch and then checks an order message, an approval message and a message of another org.
 * The second test calls PushUtils.toactivity directly for each payload type, for a payload missing
 * its id key and for text that is not JSON.
 */
package com.midanor.lcs.zjlcs.platform;

import static com.midanor.lcs.zjlcs.UserSteps.agreeToTerms;
import static com.midanor.lcs.zjlcs.UserSteps.firstLaunch;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.leaveGuide;
import static com.midanor.lcs.zjlcs.UserSteps.logIn;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.midanor.lcs.zjlcs.AppStart;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.bean.CompanyMessageListItemBean;
import com.midanor.lcs.zjlcs.ui.CompanyNotificationDetailActivity;
import com.midanor.lcs.zjlcs.ui.DeviceSecurityWarningActivity;
import com.midanor.lcs.zjlcs.ui.LoginActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.MyOrderDetailActivity2;
import com.midanor.lcs.zjlcs.ui.ReturnGoodsOrderDetailActivity;
import com.midanor.lcs.zjlcs.ui.view.ReminderDialog;
import com.midanor.lcs.zjlcs.util.PushUtils;

import lcsserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import reactnative.ReactNativeActivity;

/**
 * Tapping a push notification: the push SDK's broadcast reaches the app's receiver, which opens the
 * app's start screen with isPushClick and the message's payload (args), and the main screen opens
 * what the message is about.
 */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {

    /**
     * Assigned in startServer; messages and org rows are read from and inserted into its state.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = UserSteps.startServer();
    }

    @After
    public void stopServer() {
        UserSteps.stopServer(server);
    }

    @Test
    public void aNotificationOpensItsOrderOrApprovalAndOneOfAnotherOrgAsksToSwitch() throws Exception {
        LoginActivity login = leaveGuide(firstLaunch());
        agreeToTerms();
        // The later taps each start a new process that reaches the main screen without a login
        // form, which depends on this login.
        logIn(login, "demo", "13800000001", "Sales2024");
        next(login, MainActivity.class);

        // the server tells 张伟 that his order DD2024100900002 was approved, and pushes the message
        JSONObject approved = message(1, 6, "订单 DD2024100900002 已审核");
        // OrderId 2 with OrderType 1 opens MyOrderDetailActivity2 for order 2 with isApproval
        // true, and the first tab (rBtn_1) is selected.
        MainActivity main = clicked(approved, payload(approved).put("OrderId", 2).put("OrderCode", "DD2024100900002").put("OrderType", 1));
        assertTrue(((RadioButton) main.findViewById(R.id.rBtn_1)).isChecked());
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity2.class.getName(), order.getComponent().getClassName());
        assertEquals(2, order.getIntExtra("orderid", 0));
        assertTrue(order.getBooleanExtra("isApproval", false));
        // The test polls the object that insert returned, so the server's marking of the message
        // as read shows up on it.
        waitUntil("the message read", () -> approved.optBoolean("isread"));

        // an approval waiting for him opens in the React Native approval screen
        JSONObject approval = message(1, 8, "李娜提交了费用报销申请");
        // An ApprovalId payload starts ReactNativeActivity with start set to approval-detail and
        // approvalid 12.
        main = clicked(approval, payload(approval).put("ApprovalId", 12).put("ApprovalTitle", "费用报销申请"));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ReactNativeActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("approval-detail", detail.getStringExtra("start"));
        assertEquals(12, detail.getIntExtra("approvalid", 0));
        waitUntil("the message read", () -> approval.optBoolean("isread"));

        // a message of his other org opens nothing until he switches to it
        JSONObject other = message(2, 6, "订单 SH2024100900001 已审核");
        main = clicked(other, payload(other).put("OrderId", 9).put("OrderType", 1));
        // For an org other than the current one, a ReminderDialog names that org and no screen is
        // started.
        Dialog ask = ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof ReminderDialog).findFirst().get();
        assertTrue(ask.isShowing() && isShown(ask.getWindow().getDecorView(), "切换到“上海佳酿贸易有限公司”账套后可查看该消息详情"));
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(ask.getWindow().getDecorView(), "确定");
        // Confirming selects the rBtn_5 tab, and the message stays unread because nothing was
        // opened.
        assertTrue(((RadioButton) main.findViewById(R.id.rBtn_5)).isChecked());
        assertTrue(!other.optBoolean("isread"));
    }

    @Test
    public void eachPayloadTypeOpensItsScreenAndAPayloadWithoutItsIdNothing() throws Exception {
        MainActivity main = signIn("13800000001", "Sales2024").get();

        JSONObject returned = message(1, 6, "退货单 TH2024100900001 已审核");
        // toactivity is given the payload as a string; OrderType 6 opens the return's detail
        // screen with its orderid.
        PushUtils.toactivity(main, payload(returned).put("OrderId", 6).put("OrderType", 6).toString(), false);
        Intent returnOrder = shadowOf(main).getNextStartedActivity();
        assertEquals(ReturnGoodsOrderDetailActivity.class.getName(), returnOrder.getComponent().getClassName());
        assertEquals(6, returnOrder.getIntExtra("orderid", 0));

        // Message 2 on the server is a company notice; its title, content and time are added to
        // the payload, and the detail screen receives them as a bean with the header 公司公告.
        JSONObject notice = server.state().find("messages", "id", 2);
        PushUtils.toactivity(main, payload(notice).put("Title", notice.optString("title")).put("Content", notice.optString("content"))
                .put("CreateTime", notice.optString("createtime")).toString(), false);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CompanyNotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("公司公告", detail.getStringExtra("headerTitle"));
        assertEquals("第四季度新品铺货奖励政策", ((CompanyMessageListItemBean) detail.getSerializableExtra("messageBean")).getTitle());
        waitUntil("the notice read", () -> notice.optBoolean("isread"));

        // account reminders are read by type
        JSONObject reminder = message(1, 14, "账号在新设备登录");
        // A type 14 payload needs no extra keys and opens DeviceSecurityWarningActivity.
        PushUtils.toactivity(main, payload(reminder).toString(), false);
        assertEquals(DeviceSecurityWarningActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        waitUntil("the reminders read", () -> reminder.optBoolean("isread"));

        // Renaming NotifId to Id leaves the payload without its id key, and the next call passes
        // plain text with true; one assertNull covers both because a started activity would stay
        // queued.
        PushUtils.toactivity(main, payload(message(1, 6, "订单已审核")).put("OrderType", 1).toString().replace("NotifId", "Id"), false);
        PushUtils.toactivity(main, "订单已审核", true);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** A new unread message of the given org and type for 张伟. */
    private JSONObject message(int orgid, int type, String title) throws Exception {
        // insert returns the stored row with the id that payload uses; the content wraps the title
        // in a paragraph tag.
        return server.state().insert("messages", new JSONObject().put("orgid", orgid).put("tomemberid", 1)
                .put("notitype", type).put("title", title).put("content", "<p>" + title + "</p>")
                .put("createtime", "2024-10-09 12:00:00").put("isread", false));
    }

    /** The push payload of a message: its org, type and id; the caller adds what the type names. */
    private JSONObject payload(JSONObject message) throws Exception {
        // The org's name is looked up so the payload carries it; for another org, the switch
        // dialog shows this name.
        JSONObject org = server.state().find("org", "id", message.optInt("orgid"));
        return new JSONObject().put("orgid", org.optInt("id")).put("orgname", org.optString("name"))
                .put("NotiType", message.optInt("notitype")).put("NotifId", message.optInt("id"));
    }

    /** The user taps the message's notification: the push SDK tells the app's receiver, which starts the app (a new process). */
    private static MainActivity clicked(JSONObject message, JSONObject args) {
        // newProcess gives the application a fresh start, and the permissions are granted on it
        // before any screen runs.
        UserSteps.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // setPackage keeps the broadcast to this app's receivers; extraMap carries the payload as
        // a JSON string.
        app.sendBroadcast(new Intent("com.alibaba.push2.action.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("title", message.optString("title")).putExtra("summary", message.optString("content"))
                .putExtra("extraMap", args.toString()));
        // Idling the main looper lets the receiver run and start AppStart before its intent is
        // read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppStart.class.getName(), intent.getComponent().getClassName());
        // AppStart is built from that intent, so it sees isPushClick and the payload.
        AppStart splash = Robolectric.buildActivity(AppStart.class, intent).setup().get();
        // a later launch shows the start ad; the app opens when its countdown ends (a skip would leave the
        // countdown running on its own thread, and its end would reach the next test's splash)
        View skip = splash.findViewById(R.id.text_ad);
        UserSteps.waitWhileTimePasses("the start ad", () -> skip.isShown() || shadowOf(splash).peekNextStartedActivity() != null);
        // next returns the main activity that the start screen launched once its countdown ended.
        return next(splash, MainActivity.class);
    }
}
