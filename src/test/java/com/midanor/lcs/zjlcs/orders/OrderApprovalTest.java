/*
 * Robolectric tests of orders that need approval, run against a local server started before and
 * stopped after each test, whose tables are read after the app's requests. Each test drives the
 * screens through UserSteps and OnlineOrderTest helpers. It fills a cart, waits for the
 * asynchronously loaded settlement total, submits, and then checks both what the screens show and
 * what the server stored. Two tests build a 5376.00 order and send it to the fixed approver. One
 * approver refuses an order already on the server. One account has no approval flow, so its send
 * is rejected and no order row is added.
 */
package com.midanor.lcs.zjlcs.orders;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.oa.ApprovalsTest;
import com.midanor.lcs.zjlcs.ui.ApprovalDetailsActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.MyApprovalManagementActivity;
import com.midanor.lcs.zjlcs.ui.MyOrderDetailActivity2;
import com.midanor.lcs.zjlcs.ui.OnlineOrderCommitSuccessActivity;
import com.midanor.lcs.zjlcs.ui.OnlineOrderExamineActivity;
import com.midanor.lcs.zjlcs.ui.OnlineOrderSettleAccountsActivity;
import com.midanor.lcs.zjlcs.ui.ZjMyOrderActivity;

import lcsserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Orders from 5000 on go to the one the salesman reports to; without anyone to approve they are refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderApprovalTest {

    /**
     * Assigned in startServer before each test; the tests call state() on it to read and search
     * the server's tables.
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
    public void aLargeOrderWaitsForHisManager() throws Exception {
        // The order list activity is kept because its tabs are checked after the order is sent.
        ZjMyOrderActivity orders = OnlineOrderTest.myOrders(signIn("13800000001", "Sales2024").get());
        // cartOf fills a cart for the named store with quantity "7" and returns the settlement
        // screen; its total of 5376.00 is above the 5000 from which orders need approval.
        OnlineOrderSettleAccountsActivity settle = OnlineOrderTest.cartOf(orders, "古荡农贸超市", "7");
        // The total arrives from the server after the screen opens, so the test polls for it
        // instead of asserting at once.
        waitUntil("the settlement", () -> isShown(settle, " ¥ 5376.00"));
        tap(settle, "提交订单");

        // A large order leads to the approval screen rather than straight to the success screen.
        OnlineOrderExamineActivity approval = next(settle, OnlineOrderExamineActivity.class);
        waitUntil("his manager", () -> isShown(approval, "李娜"));
        // This marker tells the user that the approver shown was preset and not picked by hand.
        assertTrue(isShown(approval, "（已配置固定审批人）"));
        tap(approval, "发送");
        // The server row is read only after the success screen appears, because that is when the
        // send has completed.
        next(approval, OnlineOrderCommitSuccessActivity.class);
        // The server holds 8 orders beforehand, as the last test's count of 8 shows, so the new
        // order gets id 9.
        JSONObject order = server.state().find("orders", "id", 9);
        assertEquals(1, order.getInt("orderstatus"));
        assertEquals(5376.0, order.getDouble("totalamount"), 0.001);
        assertEquals("[2]", order.getJSONArray("approverids").toString()); // the fixed approver shown, 李娜

        // 待审批: this one and the one from last night
        ViewPager tabs = orders.findViewById(R.id.viewpager);
        // Selecting tab index 1 shows the orders awaiting approval; getItem(1) is then asked for
        // that tab's fragment so its list can be counted.
        tabs.setCurrentItem(1);
        ListView waiting = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(1).getView().findViewById(R.id.listview);
        // A count of 2 is this order plus one already on the server, whose code is checked next.
        waitUntil("the orders awaiting approval", () -> waiting.getCount() == 2);
        assertTrue(isShown(orders, "DD2024100900004"));
    }

    @Test
    public void hisManagerAgreesToALargeOrderInHerApprovalsAndItWaitsForDelivery() throws Exception {
        // The main activity is kept because hisManagersApprovals starts from it to switch to the
        // manager's account.
        MainActivity main = signIn("13800000001", "Sales2024").get();
        OnlineOrderSettleAccountsActivity settle = OnlineOrderTest.cartOf(OnlineOrderTest.myOrders(main), "古荡农贸超市", "7");
        waitUntil("the settlement", () -> isShown(settle, " ¥ 5376.00"));
        tap(settle, "提交订单");
        OnlineOrderExamineActivity approval = next(settle, OnlineOrderExamineActivity.class);
        waitUntil("his manager", () -> isShown(approval, "李娜"));
        tap(approval, "发送");
        next(approval, OnlineOrderCommitSuccessActivity.class);
        // The order code is read back from the server so that the approver's list can be searched
        // for this exact order.
        String code = server.state().find("orders", "id", 9).getString("ordercode");

        // he logs out; she logs in and agrees to it in 我的审批
        MyApprovalManagementActivity approvals = ApprovalsTest.hisManagersApprovals(main);
        waitUntil("his order", () -> isShown(approvals, "张伟的订单"));
        ApprovalDetailsActivity detail = ApprovalsTest.open(approvals, "张伟的订单", code);
        assertTrue(isShown(detail, "5376.00元"));
        tap(detail, "同意");
        // The result is reported only as a toast, so the test polls the latest toast text.
        waitUntil("the agreement", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        // the order waits for delivery now
        click(detail.findViewById(R.id.ll_click));
        MyOrderDetailActivity2 order = next(detail, MyOrderDetailActivity2.class);
        waitUntil("the order", () -> isShown(order, code));
        assertTrue(isShown(order, "待配送"));
        assertFalse(order.findViewById(R.id.btn_order_cancell).isShown()); // she approves it, she does not cancel it
    }

    @Test
    public void hisManagerRefusesHisOrderAndTheOrderShowsWhy() {
        // No new order is needed here: the manager signs in directly and refuses an order already
        // on the server, found by its code.
        MyApprovalManagementActivity approvals = ApprovalsTest.myApprovals(signIn("13800000002", "Lead2024x").get());
        waitUntil("his order", () -> isShown(approvals, "张伟的订单"));
        ApprovalDetailsActivity detail = ApprovalsTest.open(approvals, "张伟的订单", "DD2024100900004");
        // The reason typed here is the text that the order detail is later expected to display.
        ApprovalsTest.refuse(detail, "超出本月额度");
        waitUntil("the refusal", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        // the order is an exception, for her reason
        click(detail.findViewById(R.id.ll_click));
        MyOrderDetailActivity2 order = next(detail, MyOrderDetailActivity2.class);
        waitUntil("the order", () -> isShown(order, "DD2024100900004"));
        assertTrue(isShown(order, "超出本月额度"));
    }

    @Test
    public void aLargeOrderWithNobodyToApproveIsRefused() throws Exception {
        // The second account has no approval flow configured, which the approval screen reports
        // before the send.
        ZjMyOrderActivity orders = OnlineOrderTest.myOrders(signIn("13800000002", "Lead2024x").get());
        OnlineOrderSettleAccountsActivity settle = OnlineOrderTest.cartOf(orders, "武林广场便利店", "7");
        waitUntil("the settlement", () -> isShown(settle, " ¥ 5376.00"));
        tap(settle, "提交订单");

        OnlineOrderExamineActivity approval = next(settle, OnlineOrderExamineActivity.class);
        waitUntil("no approver", () -> isShown(approval, "（流程未设置）"));
        tap(approval, "发送");
        // The toast asks for an approver to be picked, and the orders table still holds 8 rows, so
        // nothing was stored.
        waitUntil("the refusal", () -> "请选择审批人".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, server.state().table("orders").length());
    }
}
