/*
 * Walks the manager account through the daily report screens. Each test signs in, opens the report
 * list from the grid, then opens an analysis screen, its detail table and the drill-down screens
 * tapped from table rows. Figures on screen are compared with values derived from the seeded
 * orders, visits, stores and displays, many of which are relative to today. Where the calendar
 * changes the expected values, the test computes them from the date. Every screen is reached
 * through next, every server-filled view is read inside waitUntil, and list pickers are driven
 * through choose and chooseAndWait.
 */
package com.midanor.lcs.zjlcs.reports;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.tapRow;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.AnalysisDeliverActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisDeliverTableActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisDeliverTableItemActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisOrderActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisOrderTableActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisOrderTableItemActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisPresentActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisPresentTableActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisPresentTableItemDetailActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisPresentTableItemUseActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisProductActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisProductTableActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisProductTableItemActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisSingleProductActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisSingleStoreActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisStoreActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisTaskFinishActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisVisitActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisVisitTableActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisVisitTableItemActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisVividActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisVividTableActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisVividTableDetailActivity;
import com.midanor.lcs.zjlcs.ui.AnalysisVividTableFillterActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.Line_Activity;
import com.midanor.lcs.zjlcs.ui.ReportFormActivity;
import com.midanor.lcs.zjlcs.ui.ReportFormActivity2;
import com.midanor.lcs.zjlcs.ui.SalesVisitAnalysisActivity;
import com.midanor.lcs.zjlcs.ui.SalesVisitAnalysisPieChartActivity;
import com.midanor.lcs.zjlcs.ui.VisitHistoryTable2Activity;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;

import lcsserver.StandInServer;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import reactnative.ReactNativeActivity;
import reactnative.ToolsModule;

/** Daily reports: the manager opens 日常报表 from the grid, then an analysis, its table and detail. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Started before and stopped after each test.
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

    /** The manager (李娜, in charge of both departments: 张伟, 王强 and herself) opens 日常报表, then the analysis named. */
    private static <T extends Activity> T report(String name, Class<T> type) {
        return open(reports(), name, type);
    }

    private static ReportFormActivity reports() {
        MainActivity main = signIn("13800000002", "Lead2024x").get();
        tap(main, "应用");
        waitUntil("the grid", () -> isShown(main, "日常报表"));
        tap(main, "日常报表");
        // next returns the report list started by the grid tap.
        return next(main, ReportFormActivity.class);
    }

    private static <T extends Activity> T open(ReportFormActivity reports, String name, Class<T> type) {
        // The list is filled after the screen opens, so the test waits for the name before tapping
        // it.
        waitUntil("the reports", () -> isShown(reports, name));
        tap(reports, name);
        return next(reports, type);
    }

    private static float lastPoint(Activity screen, int chart) {
        // Takes the y value of the last point on the chart's first line; an empty line would fail
        // on index -1.
        java.util.List<PointValue> points = ((LineChartView) screen.findViewById(chart)).getLineChartData().getLines().get(0).getValues();
        return points.get(points.size() - 1).getY();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theManagerReadsTodaysOrdersAndTheirTable() throws Exception {
        // today: 张伟's orders 1 (1280) and 2 (3560), neither signed for yet
        AnalysisOrderActivity orders = report("订单分析", AnalysisOrderActivity.class);
        TextView amount = orders.findViewById(R.id.tv_order_money);
        // 1280 + 3560 = 4840, shown as a double's text.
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
        // Today's date is looked for in the left title column only, so a match elsewhere in the
        // table does not count.
        waitUntil("the table", () -> isShown(table.findViewById(R.id.lv_left_title), today));
        assertTrue(isShown(table, LocalDate.now().minusDays(3).toString()));
        assertTrue(isShown(table, "4840.00"));
        // Yesterday's row opens the per-member breakdown. The manager placed no order that day, so
        // she is absent.
        tapRow(table.findViewById(R.id.lv_left_title), LocalDate.now().minusDays(1).toString());
        AnalysisOrderTableItemActivity day = next(table, AnalysisOrderTableItemActivity.class);
        // yesterday: 张伟's order 3 (2200) and 王强's order 4 (860)
        waitUntil("the members", () -> isShown(day, "张伟") && isShown(day, "王强"));
        assertFalse(isShown(day, "李娜"));
    }

    @Test
    public void theManagerReadsTodaysVisitsByPersonAndDay() throws Exception {
        // today: 张伟 visited 西湖银泰便利店 on his plan and 古荡农贸超市 unplanned
        ReportFormActivity reports = reports();
        AnalysisVisitActivity visits = open(reports, "拜访分析", AnalysisVisitActivity.class);
        // The total of 2 splits into 1 planned visit and 1 unplanned visit. The list shows every
        // team member, including those with no visits today.
        waitUntil("today's visits", () -> "2".equals(text(visits, R.id.tv_total_visit_count)));
        assertEquals("1", text(visits, R.id.tv_plan_visit_count));
        assertEquals("1", text(visits, R.id.tv_temp_visit_rate));
        View list = visits.findViewById(R.id.listview);
        assertTrue(isShown(list, "张伟") && isShown(list, "王强") && isShown(list, "李娜"));

        tap(visits, "时间段");
        tap(visits, "查询");
        waitUntil("the message", () -> "请选择开始时间和结束时间".equals(ShadowToast.getTextOfLatestToast()));

        // the table of the last month: 王强's visit three days ago among the days, then that day by person
        tap(visits, "明细表");
        AnalysisVisitTableActivity table = next(visits, AnalysisVisitTableActivity.class);
        String threeDaysAgo = LocalDate.now().minusDays(3).toString();
        waitUntil("the days", () -> isShown(table, threeDaysAgo) && isShown(table, LocalDate.now().toString()));
        // The drill-down goes from day to person to that person's visits store by store, each
        // screen opened from a row of the left column.
        tapRow(table.findViewById(R.id.lv_left_title), threeDaysAgo);
        AnalysisVisitTableItemActivity day = next(table, AnalysisVisitTableItemActivity.class);
        waitUntil("the people", () -> isShown(day, "王强"));
        // his visits of that day, store by store
        tapRow(day.findViewById(R.id.lv_left_title), "王强");
        VisitHistoryTable2Activity his = next(day, VisitHistoryTable2Activity.class);
        waitUntil("his visit", () -> isShown(his, "西湖银泰便利店") && isShown(his, "15:40") && isShown(his, "临时拜访"));

        // the stores visited today, and one found by name
        AnalysisSingleStoreActivity stores = open(reports, "单店分析", AnalysisSingleStoreActivity.class);
        // The store may be shown with or without its rank prefix, so either text satisfies the
        // wait.
        waitUntil("today's stores", () -> isShown(stores, "古荡农贸超市") || isShown(stores, "2. 古荡农贸超市"));
        type(stores, R.id.et_search, "银泰");
        tap(stores, "查询");
        // The search narrows the list: the match becomes rank 1 and the other store's ranked entry
        // disappears.
        waitUntil("the store found", () -> isShown(stores, "1. 西湖银泰便利店") && !isShown(stores, "2. 古荡农贸超市"));
    }

    @Test
    public void theManagerComparesThisMonthsSalesWithTheTargets() throws Exception {
        // targets: 张伟 60000 and 王强 40000 this month; sales: the seed's orders placed this month
        LocalDate today = LocalDate.now();
        // Each pair is days ago and amount. sales adds the orders whose day falls in today's
        // month, and before adds those in the previous calendar month. On the 2nd of a month, for
        // example, sales = 1280 + 3560 + 2200 + 860 = 7900 and before = 1650 + 4980 = 6630.
        double[][] orders = {{0, 1280}, {0, 3560}, {1, 2200}, {1, 860}, {2, 1650}, {3, 4980}};
        LocalDate lastMonth = today.minusMonths(1);
        double sales = 0;
        double before = 0;
        for (double[] order : orders) {
            sales += today.minusDays((long) order[0]).getMonth() == today.getMonth() ? order[1] : 0;
            before += YearMonth.from(today.minusDays((long) order[0])).equals(YearMonth.from(lastMonth)) ? order[1] : 0;
        }
        // Below 10000 the figure is a double's text such as "7900.0". From 10000 on it is shown in
        // units of 10000 with two decimals, so 14530 becomes "1.45".
        String expected = sales < 10000 ? sales + "" : String.format("%.2f", sales / 10000); // in 万 from 10000 on
        AnalysisTaskFinishActivity reach = report("任务达成分析", AnalysisTaskFinishActivity.class);
        waitUntil("this month's sales", () -> expected.equals(text(reach, R.id.tv_salesamount)));
        // The two targets add up to 100000, shown as 10.00 in units of 10000.
        assertEquals("10.00", text(reach, R.id.tv_targetamount));
        // The reach rate is sales / 100000 × 100, that is sales / 1000, so 7900 gives "7.90%".
        assertEquals(String.format("%.2f", sales / 1000) + "%", text(reach, R.id.tv_reachrate));
        // 环比: against last month's sales, 0 when it had none
        assertEquals(String.format("%.2f", before == 0 ? 0 : (sales - before) / before * 100) + "%", text(reach, R.id.tv_relativelast));
        // The ranking lists all three members, with the manager third.
        assertTrue(isShown(reach, "1. 张伟") && isShown(reach, "3. 李娜"));

        tap(reach, "时间段");
        tap(reach, "查询");
        waitUntil("the message", () -> "请选择开始月份和结束月份".equals(ShadowToast.getTextOfLatestToast()));

        // last month alone, picked on the month dialog: its orders, and no target
        String expectedBefore = before + "";
        click(reach.findViewById(R.id.tv_time_start));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // numberPickers returns the pickers in view-tree order; the first is set as the year and
        // the second as the month.
        android.widget.NumberPicker[] yearAndMonth = numberPickers(picker).toArray(new android.widget.NumberPicker[0]);
        yearAndMonth[0].setValue(lastMonth.getYear());
        yearAndMonth[1].setValue(lastMonth.getMonthValue());
        tap(picker, "确定");
        click(reach.findViewById(R.id.tv_time_finish));
        tap(picker, "确定");
        tap(reach, "查询");
        waitUntil("last month's sales", () -> expectedBefore.equals(text(reach, R.id.tv_salesamount)));
        // Last month has no targets, shown as 0.0.
        assertEquals("0.0", text(reach, R.id.tv_targetamount));
    }

    /**
     * Depth-first search that returns every NumberPicker under root in child order; a picker's own
     * children are not searched.
     */
    private static java.util.List<android.widget.NumberPicker> numberPickers(View root) {
        java.util.List<android.widget.NumberPicker> found = new ArrayList<>();
        if (root instanceof android.widget.NumberPicker) {
            found.add((android.widget.NumberPicker) root);
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                found.addAll(numberPickers(((android.view.ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void theManagerReadsTodaysDeliveriesAndTheirTable() throws Exception {
        // placed today and not sent: orders 1 and 2; sent today: order 3, not yet signed for
        AnalysisDeliverActivity deliveries = report("配送分析", AnalysisDeliverActivity.class);
        // Orders 1 and 2, placed today, are not yet sent. Order 3 was sent today and not signed
        // for, so delivered and unpaid each show 1 and delivered-and-paid shows 0.
        waitUntil("today's deliveries", () -> "2".equals(text(deliveries, R.id.tv_undeliver_count)));
        assertEquals("1", text(deliveries, R.id.tv_deliver_count));
        assertEquals("0", text(deliveries, R.id.tv_deliver_paid_count));
        assertEquals("1", text(deliveries, R.id.tv_unpaid_count));
        tap(deliveries, "时间段");
        tap(deliveries, "查询");
        // Checked straight after the tap without waiting, so this message is shown synchronously
        // by the screen.
        assertEquals("起始时间不能为空", ShadowToast.getTextOfLatestToast());

        // yesterday 张伟's order 6 (signed for) and 王强's order 4 were sent
        tap(deliveries, "明细表");
        AnalysisDeliverTableActivity table = next(deliveries, AnalysisDeliverTableActivity.class);
        String yesterday = LocalDate.now().minusDays(1).toString();
        waitUntil("the days", () -> isShown(table, yesterday) && isShown(table, LocalDate.now().minusDays(2).toString()));
        tapRow(table.findViewById(R.id.lv_left_title), yesterday);
        AnalysisDeliverTableItemActivity day = next(table, AnalysisDeliverTableItemActivity.class);
        waitUntil("the people", () -> isShown(day, "张伟") && isShown(day, "王强"));
    }

    @Test
    public void theManagerCountsTheStoresOfHerTeamAndOfOneMember() throws Exception {
        AnalysisStoreActivity stores = report("终端分析", AnalysisStoreActivity.class);
        // Six stores in the team, shown with counts by store type.
        waitUntil("the stores", () -> "6".equals(text(stores, R.id.tv_store_total_count)));
        assertTrue(isShown(stores, "便利店 3") && isShown(stores, "烟酒店 1"));

        // 王强 looks after 黄龙大酒店 (餐饮) and 古荡农贸超市 (商超)
        choose(stores, R.id.tv_company, "杭州销售一组");
        choose(stores, R.id.tv_personnel, "王强");
        // Once the group and member are chosen, only that member's 2 stores are counted, one of
        // each of his two types, and the convenience-store count is gone.
        waitUntil("his stores", () -> "2".equals(text(stores, R.id.tv_store_total_count)));
        assertTrue(isShown(stores, "餐饮 1") && isShown(stores, "商超 1") && !isShown(stores, "便利店 3"));
    }

    /** Opens the picker under a field and taps the choice showing this text. */
    private static void choose(Activity screen, int field, String choice) {
        // waitUntil retries the whole pick. Each round opens the field's popup and searches the
        // latest ListPopupWindow for an item named choice. If found, it clicks the item and idles
        // the main looper so the click's handlers run. If not, it dismisses the popup and returns
        // false, so the next round tries again after the list has loaded.
        waitUntil("the choice " + choice, () -> {
            click(screen.findViewById(field));
            ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
            ListAdapter choices = popup.getListView().getAdapter();
            for (int i = 0; i < choices.getCount(); i++) {
                // Every item is cast to ZjBaseSelectBean, so a popup holding another item type
                // throws ClassCastException.
                if (choice.equals(((ZjBaseSelectBean) choices.getItem(i)).getName())) {
                    popup.performItemClick(i);
                    ShadowLooper.idleMainLooper();
                    return true;
                }
            }
            popup.dismiss();
            return false;
        });
    }

    /** Picks the choice, then waits for the list's next answer (each answer sets a new adapter). */
    private static ListAdapter chooseAndWait(Activity screen, int field, String choice, ListView list) {
        // The adapter is compared by identity, so this works only for screens that set a new
        // adapter for each answer. An answer that refills the same adapter would never end the
        // wait.
        ListAdapter before = list.getAdapter();
        choose(screen, field, choice);
        waitUntil("the list for " + choice, () -> list.getAdapter() != before);
        return list.getAdapter();
    }

    @Test
    public void theManagerReadsTodaysProductsGiftsAndOneProduct() throws Exception {
        // today's orders 1 and 2: 24 华东老窖 and 26 华东陈酿 sold, one 华东陈酿 given with order 1
        ReportFormActivity reports = reports();
        AnalysisProductActivity products = open(reports, "产品分析", AnalysisProductActivity.class);
        // 50 is the 24 + 26 items sold today, all under the uncategorised heading.
        waitUntil("the items sold", () -> isShown(products, "未分类") && isShown(products, "50"));
        assertFalse(isShown(reports, "工作执行轨迹")); // another role's report, hidden from hers
        String today = LocalDate.now().toString();
        tap(products, "明细表");
        AnalysisProductTableActivity productDays = next(products, AnalysisProductTableActivity.class);
        waitUntil("the days", () -> isShown(productDays.findViewById(R.id.lv_left_title), today));
        tapRow(productDays.findViewById(R.id.lv_left_title), today);
        AnalysisProductTableItemActivity productsOfToday = next(productDays, AnalysisProductTableItemActivity.class);
        waitUntil("today's products", () -> isShown(productsOfToday, "华东老窖 52度 500ml") && isShown(productsOfToday, "华东陈酿 500ml"));

        AnalysisPresentActivity gifts = open(reports, "赠品分析", AnalysisPresentActivity.class);
        // The gift list shows the single gift from order 1 and ranks its member first.
        waitUntil("the gifts", () -> isShown(gifts, "华东陈酿 500ml 1") && isShown(gifts, "1. 张伟"));
        // by day, then by store (order 1 of 西湖银泰便利店), then the store's gifts
        tap(gifts, "明细表");
        AnalysisPresentTableActivity giftDays = next(gifts, AnalysisPresentTableActivity.class);
        waitUntil("the days", () -> isShown(giftDays.findViewById(R.id.lv_left_title), today));
        tapRow(giftDays.findViewById(R.id.lv_left_title), today);
        AnalysisPresentTableItemDetailActivity giftStores = next(giftDays, AnalysisPresentTableItemDetailActivity.class);
        waitUntil("the stores", () -> isShown(giftStores, "西湖银泰便利店"));
        tapRow(giftStores.findViewById(R.id.lv_left_title), "西湖银泰便利店");
        AnalysisPresentTableItemUseActivity storeGifts = next(giftStores, AnalysisPresentTableItemUseActivity.class);
        waitUntil("the store's gifts", () -> isShown(storeGifts, "华东陈酿 500ml"));

        AnalysisSingleProductActivity single = open(reports, "单品分析", AnalysisSingleProductActivity.class);
        // 王强 sold nothing today; his group picked again keeps him, in the label and in the list
        ListView ranked = single.findViewById(R.id.listview);
        // chooseAndWait compares against the adapter it finds, so the first answer must be in
        // place before the first pick.
        waitUntil("today's ranked", () -> ranked.getAdapter() != null);
        chooseAndWait(single, R.id.tv_company, "杭州销售一组", ranked);
        // The chosen member sold nothing today, so the list is empty. Choosing the same group
        // again still yields an empty list and leaves his name on the field.
        assertEquals(0, chooseAndWait(single, R.id.tv_personnel, "王强", ranked).getCount());
        assertEquals(0, chooseAndWait(single, R.id.tv_company, "杭州销售一组", ranked).getCount());
        assertEquals("王强", text(single, R.id.tv_personnel));
        // The member is reset to 全部 so that the search covers the whole group.
        chooseAndWait(single, R.id.tv_personnel, "全部", ranked);
        type(single, R.id.et_search, "老窖");
        tap(single, "查询");
        waitUntil("the product", () -> isShown(single, "1. 华东老窖 52度 500ml") && isShown(single, "24件"));
        assertFalse(isShown(single, "1. 华东陈酿 500ml"));
        // its trend over the day: 24 sold at 128
        tapRow(single.getWindow().getDecorView(), "1. 华东老窖 52度 500ml");
        Line_Activity trend = next(single, Line_Activity.class);
        waitUntil("the trend", () -> "24".equals(text(trend, R.id.sail_num)));
        assertEquals(3072f, lastPoint(trend, R.id.chart_up), 0.01);
        assertEquals(24f, lastPoint(trend, R.id.chart_down), 0.01);
    }

    @Test
    public void theManagerReadsThisYearsDisplaysAndOneOfThem() throws Exception {
        // 张伟 set up 端架陈列 20 days ago, 堆头 12 days ago and 柜台陈列 (ended) 60 days ago
        LocalDate today = LocalDate.now();
        // Counts the displays started 20, 12 and 60 days ago that fall in this calendar year.
        // Early in January this can be fewer than 3, or even 0, in which case the table part below
        // is skipped.
        long started = java.util.stream.LongStream.of(20, 12, 60).filter(days -> today.minusDays(days).getYear() == today.getYear()).count();
        AnalysisVividActivity displays = report("生动化陈列分析", AnalysisVividActivity.class);
        // Nothing was set up today, so the default view counts 0 new displays.
        waitUntil("today's displays", () -> "0".equals(text(displays, R.id.tv_newadd_count)) && isShown(displays, "1. 张伟"));
        tap(displays, "本年");
        waitUntil("this year's displays", () -> String.valueOf(started).equals(text(displays, R.id.tv_newadd_count)));

        tap(displays, "明细表");
        AnalysisVividTableActivity table = next(displays, AnalysisVividTableActivity.class);
        waitUntil("the displays", () -> started == 0 || isShown(table, "端架陈列"));
        if (started > 0) {
            // filtered by store name: 文三路烟酒行's display is left out
            click(table.findViewById(R.id.image_right));
            AnalysisVividTableFillterActivity filter = next(table, AnalysisVividTableFillterActivity.class);
            type(filter, R.id.et_search, "银泰");
            click(filter.findViewById(R.id.btn_ok));
            // Robolectric does not pass a finished activity's result back by itself, so
            // receiveResult hands the table RESULT_OK as the filter screen's result.
            shadowOf(table).receiveResult(new Intent(table, AnalysisVividTableFillterActivity.class), Activity.RESULT_OK, null);
            waitUntil("the store's displays", () -> isShown(table, "端架陈列") && !isShown(table, "柜台陈列"));
            tap(table, "端架陈列");
            AnalysisVividTableDetailActivity display = next(table, AnalysisVividTableDetailActivity.class);
            waitUntil("the display", () -> isShown(display, "B档") && isShown(display, "华东陈酿") && isShown(display, "进行中"));
        }
    }

    @Test
    public void theReportScreensJavaScriptOpensTheVisitStatisticsOfTheWeek() throws Exception {
        MainActivity main = signIn("13800000002", "Lead2024x").get();
        tap(main, "应用");
        waitUntil("the grid", () -> isShown(main, "报表"));
        tap(main, "报表");
        ReactNativeActivity screen = next(main, ReactNativeActivity.class);
        ToolsModule tools = ReactNativeActivity.mReactInstanceManager.getCurrentReactContext().getNativeModule(ToolsModule.class);
        // openApp starts ReportFormActivity2 inside this app by package and class name, with an
        // empty third argument.
        tools.openApp("com.midanor.lcs.zjlcs", ReportFormActivity2.class.getName(), "");
        ReportFormActivity2 reports = next(screen, ReportFormActivity2.class);
        waitUntil("the reports", () -> isShown(reports, "销售出访分析"));
        tapRow(reports.findViewById(R.id.list_lv), "销售出访分析");

        // yesterday nobody visited; this week 张伟 visited 西湖银泰便利店 and 古荡农贸超市 (today)
        SalesVisitAnalysisActivity visits = next(reports, SalesVisitAnalysisActivity.class);
        // The default range is yesterday, which has no visits, so the count 2 must be absent until
        // this week is chosen.
        waitUntil("yesterday's visits", () -> isShown(visits, "张伟") && !isShown(visits, "2"));
        choose(visits, R.id.text_time, "本周");
        waitUntil("this week's visits", () -> isShown(visits, "2"));
        // Tapping the count opens the stores behind it.
        tap(visits, "2");
        SalesVisitAnalysisPieChartActivity stores = next(visits, SalesVisitAnalysisPieChartActivity.class);
        waitUntil("his stores", () -> isShown(stores, "西湖银泰便利店") && isShown(stores, "古荡农贸超市"));
    }
}
