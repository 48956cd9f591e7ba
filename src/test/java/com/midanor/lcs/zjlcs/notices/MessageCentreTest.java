package com.midanor.lcs.zjlcs.notices;

import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static com.midanor.lcs.zjlcs.notices.MessagesTab.allRead;
import static com.midanor.lcs.zjlcs.notices.MessagesTab.filter;
import static com.midanor.lcs.zjlcs.notices.MessagesTab.openType;
import static com.midanor.lcs.zjlcs.notices.MessagesTab.tapRow;
import static com.midanor.lcs.zjlcs.notices.MessagesTab.waitForBadge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.CommentNotificationActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.MyExamineNotificationActivity;
import com.midanor.lcs.zjlcs.ui.MyOrderDetailActivity2;
import com.midanor.lcs.zjlcs.ui.MyScheduleNotificationActivity;
import com.midanor.lcs.zjlcs.ui.MyTaskDetailsActivtiy;
import com.midanor.lcs.zjlcs.ui.MyTaskNotificationActivity;
import com.midanor.lcs.zjlcs.ui.OrderNotificationActivity;
import com.midanor.lcs.zjlcs.ui.ReceivablesNotificationActivity;
import com.midanor.lcs.zjlcs.ui.StoreVisitDetailsActivtiy;
import com.midanor.lcs.zjlcs.ui.weget.PullToRefreshView;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.time.LocalDate;

import lcsserver.StandInServer;
import lcsserver.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import reactnative.ReactNativeActivity;

/** The reminders of the messages tab: orders, tasks, approvals, schedules, receipts, comments; read one by one or all at once. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    /**
     * Reassigned by the refresh test when it restarts the server, so teardown stops the one that
     * is running.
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
    public void orderRemindersFilterByReadStateAndOpenTheOrder() throws Exception {
        MainActivity main = MessagesTab.open();
        // The badge starts at 12; reading one order reminder brings it to 11.
        waitForBadge(main, "12");
        openType(main, "订单提醒");
        OrderNotificationActivity orders = next(main, OrderNotificationActivity.class);
        ListView list = orders.findViewById(R.id.listview);
        waitUntil("the reminders", () -> list.getAdapter().getCount() == 2);
        // the newest first, each with its order's store, amount and who placed it
        assertEquals("订单 DD2024100900003 已签收", text(list, 0, R.id.tv_typename));
        assertEquals("文三路烟酒行", text(list, 0, R.id.tv_customer));
        assertEquals("张伟", text(list, 0, R.id.tv_consignee));
        assertEquals("西湖银泰便利店", text(list, 1, R.id.tv_customer));
        // Only the newer reminder carries the unread mark.
        assertTrue(unread(list, 0) && !unread(list, 1));

        // Switching the filter from all to unread leaves only the newer reminder.
        filter(orders, "全部", "未读");
        waitUntil("the unread one", () -> list.getAdapter().getCount() == 1);
        tapRow(list, "订单 DD2024100900003 已签收");
        // Tapping a reminder marks it read on the server; every type-6 message to the signed-in
        // user must end up read.
        waitUntil("the reminder read", () -> allRead(server, 6));
        // the order opens once the app has the server's answer, which may come after the server kept it
        Intent[] detail = new Intent[1];
        waitUntil("the order opened", () -> (detail[0] = shadowOf(orders).getNextStartedActivity()) != null);
        assertEquals(MyOrderDetailActivity2.class.getName(), detail[0].getComponent().getClassName());
        // The detail is opened with the order's id, 6, taken from the tapped reminder.
        assertEquals(6, detail[0].getIntExtra("orderid", 0));
        assertTrue(!unread(list, 0));
        waitForBadge(main, "11");

        // nothing unread is left: the list says so
        filter(orders, "未读", "未读");
        waitUntil("the empty list", () -> isShown(orders, "暂无数据"));
        // Switching to read brings both reminders back.
        filter(orders, "未读", "已读");
        waitUntil("both read", () -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void aRefreshThatFailsKeepsItsPlaceSoTheNextPageRepeatsNothing() throws Exception {
        MainActivity main = MessagesTab.open();
        openType(main, "订单提醒");
        OrderNotificationActivity orders = next(main, OrderNotificationActivity.class);
        ListView list = orders.findViewById(R.id.listview);
        waitUntil("the reminders", () -> list.getAdapter().getCount() == 2);

        // the network is gone for one pull to refresh, then back
        int port = URI.create(server.url()).getPort();
        server.stop();
        ((PullToRefreshView) orders.findViewById(R.id.pull_refresh_view)).headerRefreshing();
        waitUntil("the failure", () -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The private constructor taking a state and a port restarts the server with the same
        // data; the field is reassigned so teardown stops this one.
        Constructor<StandInServer> back = StandInServer.class.getDeclaredConstructor(State.class, int.class);
        back.setAccessible(true);
        server = back.newInstance(server.state(), port); // the same server, back on its port

        // Selects the last row, lets time pass, then reports the scroll as idle (0), which makes
        // the list ask for its next page.
        list.setSelection(1);
        UserSteps.passTime(10);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
        // The footer being gone marks the page load as finished.
        waitUntil("the next page", () -> list.getFooterViewsCount() == 0);
        // Still two rows: the failed refresh kept the paging position, so nothing was repeated.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void taskApprovalAndScheduleRemindersAreReadOneByOneOrAllAtOnce() {
        MainActivity main = MessagesTab.open();

        openType(main, "我的任务");
        MyTaskNotificationActivity tasks = next(main, MyTaskNotificationActivity.class);
        ListView taskList = tasks.findViewById(R.id.mListView);
        waitUntil("the tasks", () -> taskList.getAdapter().getCount() == 2);
        assertEquals("修改任务", text(taskList, 0, R.id.title));
        assertEquals("新品铺货登记", text(taskList, 0, R.id.customtaskname_tv));
        assertEquals("创建任务", text(taskList, 1, R.id.title));
        // Only the newest task shows the red dot.
        assertTrue(dot(taskList, 0) && !dot(taskList, 1));
        tapRow(taskList, "新品铺货登记");
        // Read straight after the tap with no wait, so the task detail must start on the tap
        // itself.
        Intent task = shadowOf(tasks).getNextStartedActivity();
        assertEquals(MyTaskDetailsActivtiy.class.getName(), task.getComponent().getClassName());
        assertEquals(2, task.getIntExtra("taskid", 0));
        // Type-7 messages to the signed-in user are read once the task is opened, and the badge
        // drops to 11.
        waitUntil("the task read", () -> allRead(server, 7));
        waitForBadge(main, "11");

        openType(main, "审批通知");
        MyExamineNotificationActivity approvals = next(main, MyExamineNotificationActivity.class);
        ListView approvalList = approvals.findViewById(R.id.mListView);
        waitUntil("the approvals", () -> approvalList.getAdapter().getCount() == 2);
        assertEquals("张伟的费用报销", text(approvalList, 0, R.id.title));
        assertEquals("差旅费 356.00 元，缺少发票", text(approvalList, 0, R.id.customtaskname_tv));
        assertTrue(dot(approvalList, 0) && !dot(approvalList, 1));
        // The mark-all-read button marks every approval read at once, both the server's type-8
        // messages and the first row's dot.
        tap(approvals, "全部已读");
        waitUntil("the approvals read", () -> allRead(server, 8) && !dot(approvalList, 0));
        // From 11 to 10, because one approval was unread.
        waitForBadge(main, "10");
        tapRow(approvalList, "张伟的请假申请");
        Intent approval = shadowOf(approvals).getNextStartedActivity();
        assertEquals(ReactNativeActivity.class.getName(), approval.getComponent().getClassName());
        // Approvals open in the React Native screen, which is told which page to start with and
        // which approval to show.
        assertEquals("approval-detail", approval.getStringExtra("start"));
        assertEquals(1, approval.getIntExtra("approvalid", 0));

        openType(main, "日程提醒");
        MyScheduleNotificationActivity schedules = next(main, MyScheduleNotificationActivity.class);
        ListView scheduleList = schedules.findViewById(R.id.mListView);
        waitUntil("the schedules", () -> scheduleList.getAdapter().getCount() == 2);
        assertEquals("日程提醒：14:00 拜访西湖银泰便利店", text(scheduleList, 0, R.id.title));
        assertEquals("拜访文三路烟酒行", text(scheduleList, 1, R.id.customtaskname_tv));
        // A schedule opens the store visit detail with its task id, 2.
        tapRow(scheduleList, "拜访文三路烟酒行");
        Intent visit = shadowOf(schedules).getNextStartedActivity();
        assertEquals(StoreVisitDetailsActivtiy.class.getName(), visit.getComponent().getClassName());
        assertEquals(2, visit.getIntExtra("taskid", 0));
    }

    @Test
    public void receiptsAddUpTheirOrdersAndCommentsOpenWhatTheyAreAbout() {
        MainActivity main = MessagesTab.open();

        openType(main, "收款提醒");
        ReceivablesNotificationActivity receipts = next(main, ReceivablesNotificationActivity.class);
        ListView receiptList = receipts.findViewById(R.id.listview);
        waitUntil("the receipts", () -> receiptList.getAdapter().getCount() == 2);
        // orders 3 (2200) and 6 (1650), then order 5 (4980)
        assertEquals("代收款共2笔，合计3850.00元", text(receiptList, 0, R.id.tv_title));
        assertEquals("代收款共1笔，合计4980.00元", text(receiptList, 1, R.id.tv_title));
        // Receipts are marked read just by showing the list; no row has been tapped yet.
        waitUntil("the receipts read", () -> allRead(server, 13));
        // A line inside the first receipt group opens that order, 6.
        tapRow(receiptList, "文三路烟酒行代收款1650.00元");
        Intent order = shadowOf(receipts).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity2.class.getName(), order.getComponent().getClassName());
        assertEquals(6, order.getIntExtra("orderid", 0));

        openType(main, "评论与点赞");
        CommentNotificationActivity comments = next(main, CommentNotificationActivity.class);
        ListView commentList = comments.findViewById(R.id.listview);
        waitUntil("the comments", () -> commentList.getAdapter().getCount() == 2);
        assertEquals("李娜评论了你的任务", text(commentList, 0, R.id.tv_typename));
        assertEquals("评论内容：陈列照片很清楚，继续保持。", text(commentList, 0, R.id.tv_comment));
        // a like has no comment to show
        assertEquals(View.GONE, row(commentList, 1).findViewById(R.id.ll_comment).getVisibility());
        tapRow(commentList, "李娜评论了你的任务");
        Intent task = shadowOf(comments).getNextStartedActivity();
        assertEquals(MyTaskDetailsActivtiy.class.getName(), task.getComponent().getClassName());
        // A comment on a task opens the task detail with the execution id, 1.
        assertEquals(1, task.getIntExtra("executeid", 0));
        waitUntil("the comment read", () -> allRead(server, 16));
        tapRow(commentList, "李娜赞了你的日报");
        Intent report = shadowOf(comments).getNextStartedActivity();
        // A like on a daily report opens the React Native work-report page for the author's
        // reports.
        assertEquals("work-report", report.getStringExtra("start"));
        assertEquals("张伟", report.getStringExtra("membername"));
        // The report's date is counted from today, so the check holds on whatever day it runs.
        assertEquals(LocalDate.now().minusDays(2).toString(), report.getStringExtra("startDate"));
        waitForBadge(main, "10");
    }

    private static View row(ListView list, int position) {
        // Builds a fresh view from the adapter, passing no recycled view, so a position can be
        // read whether or not it is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Whether the order reminder's row shows its unread mark. */
    private static boolean unread(ListView list, int position) {
        // INVISIBLE and GONE both count as read.
        return row(list, position).findViewById(R.id.image_noread).getVisibility() == View.VISIBLE;
    }

    /** Whether the task, approval or schedule row shows its red dot (unread). */
    private static boolean dot(ListView list, int position) {
        return row(list, position).findViewById(R.id.hint_red_tv).getVisibility() == View.VISIBLE;
    }
}
