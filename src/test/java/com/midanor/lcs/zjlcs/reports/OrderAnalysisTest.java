package com.midanor.lcs.zjlcs.reports;

import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.tapRow;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.AnalysisOrderActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisOrderTableActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisOrderTableItemActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.ReportFormActivity;

import java.time.LocalDate;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Daily reports: the report grid, and the order analysis with its table by day and by member. */
@RunWith(RobolectricTestRunner.class)
public class OrderAnalysisTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = UserSteps.startServer();
    }

    @After
    public void stopServer() {
        UserSteps.stopServer(server);
    }

    /** The manager opens 日常报表 from the grid and reads her departments' orders of today, then the table. */
    @Test
    public void aManagerReadsTodaysOrdersAndTheirTable() throws Exception {
        MainActivity main = signIn("13800000002", "Lead2024x").get();
        tap(main, "应用");
        waitUntil("the grid", () -> isShown(main, "日常报表"));
        tap(main, "日常报表");
        ReportFormActivity reports = next(main, ReportFormActivity.class);
        waitUntil("the reports", () -> isShown(reports, "订单分析"));
        assertTrue(isShown(reports, "考勤管理") && isShown(reports, "拜访分析") && isShown(reports, "单店分析"));
        tap(reports, "订单分析");

        // today: 张伟's orders 1 (1280) and 2 (3560), neither signed for yet
        AnalysisOrderActivity orders = next(reports, AnalysisOrderActivity.class);
        TextView amount = orders.findViewById(R.id.tv_order_money);
        waitUntil("today's figures", () -> "4840.0".equals(amount.getText().toString()));
        assertEquals("2", ((TextView) orders.findViewById(R.id.tv_order_num)).getText().toString());
        assertEquals("0", ((TextView) orders.findViewById(R.id.tv_order_num2)).getText().toString());

        // a range of her own choosing needs both dates: the server's message
        tap(orders, "时间段");
        tap(orders, "查询");
        waitUntil("the message", () -> "请选择开始时间和结束时间".equals(ShadowToast.getTextOfLatestToast()));

        // the table: one row a day with orders in the last month, newest first; a day by member
        tap(orders, "明细表");
        AnalysisOrderTableActivity table = next(orders, AnalysisOrderTableActivity.class);
        String today = LocalDate.now().toString();
        waitUntil("the table", () -> isShown(table, today));
        assertTrue(isShown(table, LocalDate.now().minusDays(3).toString()));
        assertTrue(isShown(table, "4840.00"));
        tapRow(table.findViewById(R.id.lv_left_title), LocalDate.now().minusDays(1).toString());
        AnalysisOrderTableItemActivity day = next(table, AnalysisOrderTableItemActivity.class);
        // yesterday: 张伟's order 3 (2200) and 王强's order 4 (860)
        waitUntil("the members", () -> isShown(day, "张伟") && isShown(day, "王强"));
        assertFalse(isShown(day, "李娜"));
    }
}
