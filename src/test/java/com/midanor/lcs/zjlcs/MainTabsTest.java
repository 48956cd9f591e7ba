/*
 * Each test starts a fresh StandInServer, stops it afterwards, signs in with the same seed account
 * and drives the main screen through UserSteps, waiting for server data rather than assuming it
 * has arrived. The first test walks home, messages, applications and me in that order, and also
 * opens a notice's detail and checks the intent a grid entry starts. The second test revokes the
 * session token on the server and expects the next tab switch to end at the login screen.
 */
package com.midanor.lcs.zjlcs;

import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.CompanyNotificationDetailActivity;
import com.midanor.lcs.zjlcs.ui.CustomerManagerActivity;
import com.midanor.lcs.zjlcs.ui.LoginActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;

import java.time.LocalDate;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen after logging in: home, messages, the application grid and me, from the server's data. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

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
    public void tabsShowTheSeedDataAndAGridEntryOpensItsScreen() {
        MainActivity main = signIn("13800000001", "Sales2024").get();

        // home: today's two orders (1280 + 3560 元), today's visits, the unread notices
        waitUntil("today's figures", () -> "2".equals(text(main, R.id.tv_today_orders)));
        // The two orders total 4840 元, which is 0.484 万元 and appears to one decimal as "0.5", with
        // the unit shown separately.
        assertEquals("0.5", text(main, R.id.tv_day_sales));
        assertEquals("万元", text(main, R.id.tv_day_sales_unit));
        assertEquals("2", text(main, R.id.ctualvisits));
        assertEquals("3", text(main, R.id.planvisits));
        assertEquals("1", text(main, R.id.tempvisit));
        // Either seed notice may be the one shown first, so either title satisfies the wait.
        waitUntil("a notice", () -> isShown(main, "第四季度新品铺货奖励政策") || isShown(main, "关于国庆期间订单配送安排的通知"));
        // the message tab's badge: the seed's unread messages of the types it counts (notices 2, update, order, task,
        // approval, schedule, receipt, attendance and comment 1 each; to-dos and briefings aside)
        TextView badge = (TextView) ((ViewGroup) main.findViewById(R.id.rBtn_1).getParent()).getChildAt(1);
        // The badge is the view after the message tab's button in the same parent. The listed
        // unread counts add up to 2 + 8 × 1 = 10.
        waitUntil("the badge", () -> "10".equals(badge.getText().toString()));
        // the banner's notice opens its detail: title and the day it was sent
        String notice = isShown(main, "第四季度新品铺货奖励政策") ? "第四季度新品铺货奖励政策" : "关于国庆期间订单配送安排的通知";
        tap(main, notice);
        CompanyNotificationDetailActivity detail = next(main, CompanyNotificationDetailActivity.class);
        assertEquals(notice, ((TextView) detail.findViewById(R.id.messageTitle)).getText().toString());
        // The fourth-quarter notice is dated today and the other one yesterday. The expected text
        // has no zero padding on the month or day.
        LocalDate sent = LocalDate.now().minusDays(notice.startsWith("第四季度") ? 0 : 1);
        assertEquals(sent.getYear() + "年" + sent.getMonthValue() + "月" + sent.getDayOfMonth() + "日",
                ((TextView) detail.findViewById(R.id.createTime)).getText().toString());

        tap(main, "消息");
        waitUntil("the message types", () -> isShown(main, "公司公告"));
        assertTrue(isShown(main, "第四季度新品铺货奖励政策"));
        assertTrue(isShown(main, "订单提醒"));
        // the schedule row, below the update, notice, order, task and approval rows
        ((ListView) main.findViewById(R.id.listview)).setSelection(5);
        // The setSelection call above picks index 5, the sixth row after the five listed, which
        // scrolls the schedule row into view before this wait.
        waitUntil("the schedule row", () -> isShown(main, "日程提醒：14:00 拜访西湖银泰便利店"));

        tap(main, "应用");
        waitUntil("the application grid", () -> isShown(main, "拜访计划"));
        assertTrue(isShown(main, "订单") && isShown(main, "考勤") && !isShown(main, "配送"));
        waitUntil("the org name", () -> isShown(main, "华东酒业销售有限公司"));
        tap(main, "客户");
        // The intent is read as recorded rather than launched, so the customer screen's extra can
        // be checked directly.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomerManagerActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("allAddNewStore", false));

        tap(main, "我的");
        waitUntil("the profile", () -> isShown(main, "张伟"));
        assertTrue(isShown(main, "业务员 - 杭州销售一组"));
        assertTrue(isShown(main, "13800000001"));
    }

    @Test
    public void aTokenNoLongerValidSendsTheUserBackToLogin() {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        waitUntil("the home", () -> "2".equals(text(main, R.id.tv_today_orders)));

        // the session ends on the server (e.g. signed in on another phone)
        server.state().revokeToken(ZjSQLUtil.getInstance().getToken());
        // The token was just revoked on the server, so this tab switch is expected to end at the
        // login screen with the session-expired toast and no logged-in user.
        tap(main, "应用");

        next(main, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(ZjSQLUtil.getInstance().isLogin());
    }

    private static String text(MainActivity main, int id) {
        TextView view = main.findViewById(id);
        // Returns null for a missing view, which "2".equals treats as not yet equal, so the waits
        // keep polling.
        return view == null ? null : view.getText().toString();
    }
}
