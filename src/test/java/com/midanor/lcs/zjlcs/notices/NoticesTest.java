package com.midanor.lcs.zjlcs.notices;

import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static com.midanor.lcs.zjlcs.notices.MessagesTab.allRead;
import static com.midanor.lcs.zjlcs.notices.MessagesTab.openType;
import static com.midanor.lcs.zjlcs.notices.MessagesTab.tapRow;
import static com.midanor.lcs.zjlcs.notices.MessagesTab.waitForBadge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.AttendanceRemindingNoticeActivity;
import com.midanor.lcs.zjlcs.ui.BriefingNoticeActivity;
import com.midanor.lcs.zjlcs.ui.CompanyNoticeActivity;
import com.midanor.lcs.zjlcs.ui.CompanyNotificationDetailActivity;
import com.midanor.lcs.zjlcs.ui.LoginActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.UpdateNotificationActivity;
import com.midanor.lcs.zjlcs.ui.WarnNoticeActivity;

import java.time.LocalDate;

import lcsserver.Call;
import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import reactnative.ReactNativeActivity;

/** The notices of the messages tab: company and update notices with their detail, briefings, to-dos and attendance reminders. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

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
    public void companyAndUpdateNoticesOpenTheirDetailAndAreReadOnTheServer() {
        MainActivity main = MessagesTab.open();
        // unread: 2 company notices, 1 update notice and 9 others
        waitForBadge(main, "12");

        // Opening the company notices reads both unread ones, so once the server has them read the
        // badge goes from 12 to 10.
        openType(main, "公司公告");
        CompanyNoticeActivity notices = next(main, CompanyNoticeActivity.class);
        // The wait is on the adapter count because the list fills only after the server answers.
        waitUntil("the notices", () -> count(notices) == 2);
        assertEquals("第四季度新品铺货奖励政策", title(notices, 0));
        assertEquals("关于国庆期间订单配送安排的通知", title(notices, 1));
        assertEquals("新品“华东陈酿”每铺货一家终端奖励50元。", text(notices, 0, R.id.tv_content).trim());
        waitUntil("the notices read", () -> allRead(server, 1));
        waitForBadge(main, "10");
        // A tapped notice opens the shared detail screen, titled with the notice type and then
        // with the notice's own title.
        tap(notices, "第四季度新品铺货奖励政策");
        CompanyNotificationDetailActivity detail = next(notices, CompanyNotificationDetailActivity.class);
        assertEquals("公司公告", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("第四季度新品铺货奖励政策", ((TextView) detail.findViewById(R.id.messageTitle)).getText().toString());

        // The update list holds 2 notices but only 1 of them is unread, so the badge drops by one,
        // from 10 to 9.
        openType(main, "更新通知");
        UpdateNotificationActivity updates = next(main, UpdateNotificationActivity.class);
        // the list shows each notice's text without its markup
        waitUntil("the updates", () -> count(updates) == 2);
        assertEquals("终端详情新增记事本，可记下每家店的待办事项。", text(updates, 0, R.id.tv_content));
        waitForBadge(main, "9");
        // tapRow is given the ListView, so the row is picked among that list's rows by its title.
        tapRow(updates.findViewById(R.id.listview), "V2.6.15 版本更新");
        CompanyNotificationDetailActivity update = next(updates, CompanyNotificationDetailActivity.class);
        assertEquals("更新通知", ((TextView) update.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("V2.6.15 版本更新", ((TextView) update.findViewById(R.id.messageTitle)).getText().toString());

        // the session ended on the server (signed in on another phone): the list sends the user to log in again
        server.state().revokeToken(ZjSQLUtil.getInstance().getToken());
        // The first list request made with the revoked token ends the screen: it starts the log-in
        // screen and shows the expiry toast.
        openType(main, "公司公告");
        CompanyNoticeActivity expired = next(main, CompanyNoticeActivity.class);
        next(expired, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLongListOfNoticesLoadsItsNextPageAtTheBottom() {
        // Inserts 12 read company notices (notitype 1). They are dated from 29 days ago for 第1期 to
        // 18 days ago for 第12期, so a higher number is newer.
        for (int i = 1; i <= 12; i++) {
            server.state().insert("messages", Call.json("orgid", 1, "tomemberid", 1, "notitype", 1, "title", "周例会纪要 第" + i + "期",
                    "content", "<p>纪要</p>", "createtime", LocalDate.now().minusDays(30 - i) + " 09:00:00", "isread", true));
        }
        MainActivity main = MessagesTab.open();
        openType(main, "公司公告");
        CompanyNoticeActivity notices = next(main, CompanyNoticeActivity.class);
        ListView list = notices.findViewById(R.id.listview);
        // the first page: the 2 notices of the seed, then the 8 newest minutes
        waitUntil("the first page", () -> list.getAdapter().getCount() == 10);
        // Positions 0 and 1 hold the seed's notices, and positions 2 to 9 hold 第12期 down to 第5期,
        // so the last row of the first page is 第5期.
        assertEquals("周例会纪要 第5期", title(notices, 9));

        // Selecting the last loaded row and then reporting the scroll as idle (state 0 is
        // SCROLL_STATE_IDLE) is what the list's scroll listener sees when the user stops at the
        // bottom.
        list.setSelection(9);
        UserSteps.passTime(10);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
        // The second page brings the 4 oldest minutes, 第4期 to 第1期. That makes 10 + 4 = 14 rows,
        // with 第1期 last at position 13.
        waitUntil("the next page", () -> list.getAdapter().getCount() == 14);
        assertEquals("周例会纪要 第1期", title(notices, 13));
    }

    @Test
    public void briefingsToDosAndAttendanceRemindersOpenTheirReports() {
        MainActivity main = MessagesTab.open();

        openType(main, "简报提醒");
        BriefingNoticeActivity briefings = next(main, BriefingNoticeActivity.class);
        waitUntil("the briefings", () -> count(briefings) == 2);
        assertEquals("上周工作简报", title(briefings, 1));
        // isShown looks for the summary text anywhere on the screen, not at a given row.
        assertTrue(isShown(briefings, "拜访 2 家，下单 1 笔，销售额 2200 元"));
        waitUntil("the briefings read", () -> allRead(server, 18));
        tap(briefings, "昨日工作简报");
        // A briefing opens ReactNativeActivity rather than a screen of the app's own. Its extras
        // tell that activity to show a daily work report starting today.
        Intent report = shadowOf(briefings).getNextStartedActivity();
        assertEquals(ReactNativeActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("work-report", report.getStringExtra("start"));
        assertEquals("daily", report.getStringExtra("type"));
        assertEquals(LocalDate.now().toString(), report.getStringExtra("startDate"));

        openType(main, "待办提醒");
        WarnNoticeActivity todos = next(main, WarnNoticeActivity.class);
        // a to-do's lines are kept apart by "&&"
        waitUntil("the to-dos", () -> count(todos) == 2);
        // The two lines of one to-do show as separate texts, which shows that the "&&" split took
        // place.
        assertTrue(isShown(todos, "您有 2 条审批待处理"));
        assertTrue(isShown(todos, "最早一条提交于昨天 17:30"));
        tapRow(todos.findViewById(R.id.listview), "您有 1 条拜访计划未提交");
        // getNextStartedActivity also removes the intent it returns, so later checks on this
        // screen see only activities started after it.
        assertEquals("approval", shadowOf(todos).getNextStartedActivity().getStringExtra("start"));
        waitUntil("the to-dos read", () -> allRead(server, 17));

        openType(main, "考勤提醒");
        AttendanceRemindingNoticeActivity reminders = next(main, AttendanceRemindingNoticeActivity.class);
        waitUntil("the reminders", () -> count(reminders) == 2);
        tapRow(reminders.findViewById(R.id.listview), "您昨天下班未打卡，请及时补卡。");
        Intent attendance = shadowOf(reminders).getNextStartedActivity();
        assertEquals("attendance", attendance.getStringExtra("start"));
        // A reminder about yesterday opens attendance for that day, passed as LocalDate's ISO
        // text, year-month-day.
        assertEquals(LocalDate.now().minusDays(1).toString(), attendance.getStringExtra("date"));
        // The badge here counts the unread notices left once briefings, to-dos and reminders have
        // been read.
        waitForBadge(main, "9");

        // without the location permission a report does not open: the app asks for it
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tapRow(reminders.findViewById(R.id.listview), "您今天上班迟到 12 分钟。");
        assertTrue(isShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还没有打开定位权限，无法获取当前位置，请前往开启"));
        // The attendance intent was already taken by getNextStartedActivity above, so null here
        // means the second tap started nothing.
        assertEquals(null, shadowOf(reminders).getNextStartedActivity());
    }

    /**
     * The number of rows the adapter of the screen's R.id.listview holds, including rows not
     * drawn; every notice screen in this test uses that id.
     */
    private static int count(android.app.Activity screen) {
        return ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount();
    }

    /** The title shown on the list's row at the position. */
    private static String title(android.app.Activity screen, int position) {
        return text(screen, position, R.id.tv_title);
    }

    /** The text of a view of the list's row at the position. */
    private static String text(android.app.Activity screen, int position, int id) {
        // getView is called with no view to reuse, so it inflates a new row for the position. Rows
        // past the visible ones can therefore be read too, such as position 13 of the paged list.
        ListView list = screen.findViewById(R.id.listview);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
