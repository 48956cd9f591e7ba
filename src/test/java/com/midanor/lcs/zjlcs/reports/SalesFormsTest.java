package com.midanor.lcs.zjlcs.reports;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.shown;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.tapRow;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.bean.AreaSection;
import com.midanor.lcs.zjlcs.orders.OnlineOrderTest;
import com.midanor.lcs.zjlcs.ui.CategoryAnalysisTimeInfoActivity;
import com.midanor.lcs.zjlcs.ui.DistrictionSelectActivity;
import com.midanor.lcs.zjlcs.ui.FormsSalesMoneyAnalysisProductDetailActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.OnlineOrderCommitSuccessActivity;
import com.midanor.lcs.zjlcs.ui.OnlineOrderSettleAccountsActivity;
import com.midanor.lcs.zjlcs.ui.ReportFormsActivity;
import com.midanor.lcs.zjlcs.ui.ReportFormsAnalysisActivity;

import java.time.LocalDate;

import lcsserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import reactnative.ReactNativeActivity;
import reactnative.ToolsModule;

/** Sales forms: the 报表 screen's JavaScript opens the native forms; their figures and the sales analysis. */
@RunWith(RobolectricTestRunner.class)
public class SalesFormsTest {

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
    public void theManagerReadsTodaysSalesAndThisWeeksAnalysis() throws Exception {
        MainActivity main = signIn("13800000002", "Lead2024x").get();
        tap(main, "应用");
        waitUntil("the grid", () -> isShown(main, "报表"));
        tap(main, "报表");
        ReactNativeActivity screen = next(main, ReactNativeActivity.class);
        ToolsModule tools = ReactNativeActivity.mReactInstanceManager.getCurrentReactContext().getNativeModule(ToolsModule.class);
        tools.openApp("com.midanor.lcs.zjlcs", ReportFormsActivity.class.getName(), "");

        // today: orders 1 (1280) and 2 (3560), both waiting to be sent, as are none of the others
        ReportFormsActivity forms = next(screen, ReportFormsActivity.class);
        waitUntil("today's sales", () -> "4840.00".equals(text(forms, R.id.tv_sales_money)));
        assertEquals("2", text(forms, R.id.tv_today_sales_num));
        assertEquals("2", text(forms, R.id.tv_waitting_distribut));
        assertEquals("2", text(forms, R.id.tv_waitting_pay));

        // this week's sales (from Monday): the seed's orders of the last four days that fall in it
        LocalDate today = LocalDate.now();
        LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        // {days ago, amount, items sold, of them 华东老窖's items, its amount}
        double[][] orders = {{0, 1280, 10, 10, 1280}, {0, 3560, 40, 14, 1792}, {1, 2200, 20, 10, 1600}, {1, 860, 12, 2, 260},
                {2, 1650, 25, 0, 0}, {3, 4980, 49, 30, 3840}};
        double[] sums = new double[5];
        for (double[] order : orders) {
            for (int i = 1; i < 5; i++) {
                sums[i] += today.minusDays((long) order[0]).isBefore(monday) ? 0 : order[i];
            }
        }
        double week = sums[1];
        double items = sums[2];
        String expected = String.format("%.2f", week / 10000); // in 万
        click(((ViewGroup) forms.findViewById(R.id.ll_contacts)).getChildAt(0).findViewById(R.id.ll_look_more));
        ReportFormsAnalysisActivity analysis = next(forms, ReportFormsAnalysisActivity.class);
        waitUntil("this week's sales", () -> expected.equals(text(analysis, R.id.tv_sales_money)));
        // by area: her department, its sub-department's orders counted once
        ListView areas = analysis.findViewById(R.id.mlv_ares_sales);
        waitUntil("the areas", () -> areas.getChildCount() > 0);
        assertEquals(1, areas.getAdapter().getCount());
        assertEquals("华东销售部", text(areas.getChildAt(0), R.id.tv_time));
        assertEquals(expected, text(areas.getChildAt(0), R.id.tv_value));
        assertEquals("100.00%", text(areas.getChildAt(0), R.id.tv_value2));
        // 达成率: its target, 张伟's 60000 and 王强's 40000 of this month, and the sales' share of it
        click(analysis.findViewById(R.id.rbtn_achieving_rate2));
        waitUntil("the target", () -> "10.00".equals(text(areas.getChildAt(0), R.id.tv_value)));
        assertEquals(String.format("%.2f%%", week / 1000), text(areas.getChildAt(0), R.id.tv_value2));
        // 全部区域 lists the org's departments, then those under the one tapped; one with none under it is chosen
        tap(analysis, "全部区域");
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitUntil("the departments", () -> isShown(picker, "华东销售部"));
        tapRow(picker, "华东销售部");
        waitUntil("the one under it", () -> isShown(picker, "杭州销售一组"));
        tapRow(picker, "杭州销售一组");
        assertEquals("杭州销售一组", text(analysis, R.id.tv_sales_area));

        // the week's items by category, and the products ranked by sales
        String sold = String.format("%.2f", items);
        click(((ViewGroup) forms.findViewById(R.id.ll_contacts)).getChildAt(2).findViewById(R.id.ll_look_more));
        ReportFormsAnalysisActivity categories = next(forms, ReportFormsAnalysisActivity.class);
        waitUntil("this week's items", () -> sold.equals(text(categories, R.id.sales_salenum_tv)));
        assertEquals(expected, text(categories, R.id.sales_saleamount_tv));
        // 赠品额 by department: the week's gifts, order 1's bottle at 68 and, in the week, order 5's two
        int given = today.minusDays(3).isBefore(monday) ? 68 : 204;
        giftsRead(categories, given);
        click(categories.findViewById(R.id.text_loadmore));
        CategoryAnalysisTimeInfoActivity days = next(categories, CategoryAnalysisTimeInfoActivity.class);
        waitUntil("the days", () -> isShown(days, today.toString()));
        // today's 0.48 万元 (1280 + 3560) in the values' column beside the dates, as the page's values beside its dates
        View values = (View) days.findViewById(R.id.listView_info_right).getParent();
        assertTrue("the values shown", values.getWidth() > 0 && isShown(values, "0.48"));
        assertTrue("the page's values shown", ((View) categories.findViewById(R.id.listView_wine_right).getParent()).getWidth() > 0);
        // a range of her own: 确定 with no dates picked
        click(categories.findViewById(R.id.ll_sales_time));
        tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "自定义");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("请选择开始时间！", ShadowToast.getTextOfLatestToast());
        click(forms.findViewById(R.id.ll_look_more_money));
        ReportFormsAnalysisActivity ranks = next(forms, ReportFormsAnalysisActivity.class);
        waitUntil("the products", () -> isShown(ranks, "华东老窖 52度 500ml"));
        View row = shown(ranks.getWindow().getDecorView(), "华东老窖 52度 500ml").get(0);
        while (row.findViewById(R.id.item_moneyScale) == null) {
            row = (View) row.getParent();
        }
        assertEquals(sums[3] / items * 100, percent(text(row, R.id.item_numScale)), 0.01);
        assertEquals(sums[4] / week * 100, percent(text(row, R.id.item_moneyScale)), 0.01);
        // today 10 and 14 bottles at 128 with orders 1 and 2
        tap(ranks, "华东老窖 52度 500ml");
        FormsSalesMoneyAnalysisProductDetailActivity product = next(ranks, FormsSalesMoneyAnalysisProductDetailActivity.class);
        waitUntil("its sales today", () -> isShown(product, today.toString()) && isShown(product, "3072.00"));
        assertTrue("24 bottles sold", isShown(product, "24.00"));
        // this year's sales of it, month by month as its checked 月 says
        click(ranks.findViewById(R.id.ll_sales_time));
        tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "今年");
        waitUntil("this year's products", () -> text(ranks, R.id.tv_start_end_time).startsWith(today.withDayOfYear(1) + "~"));
        tap(ranks, "华东老窖 52度 500ml");
        ListView months = next(ranks, FormsSalesMoneyAnalysisProductDetailActivity.class).findViewById(R.id.mlv_sales);
        waitUntil("its sales this year", () -> months.getAdapter() != null);
        assertEquals(today.getMonthValue(), months.getAdapter().getCount());
        // 自定义 given up keeps 今年; a price of just "." is refused, then the filter reloads the year
        click(ranks.findViewById(R.id.ll_sales_time));
        tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "自定义");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        click(ranks.findViewById(R.id.tv_product_fillter));
        type(ranks, R.id.et_price_low, ".");
        click(ranks.findViewById(R.id.tv_ok));
        assertEquals("价格格式不正确", ShadowToast.getTextOfLatestToast());
        type(ranks, R.id.et_price_low, "");
        click(ranks.findViewById(R.id.tv_ok));
        waitUntil("the year's products again", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("价格格式不正确", ShadowToast.getTextOfLatestToast());

        // a gift placed in the app is worth its price in 赠品额: two bottles of 华东陈酿 at 68 with a case for 武林广场便利店
        OnlineOrderSettleAccountsActivity settle = OnlineOrderTest.cartOf(OnlineOrderTest.myOrders(main), "武林广场便利店", "1");
        OnlineOrderTest.give(settle, "华东陈酿 500ml", "2");
        tap(settle, "提交订单");
        next(settle, OnlineOrderCommitSuccessActivity.class);
        click(((ViewGroup) forms.findViewById(R.id.ll_contacts)).getChildAt(2).findViewById(R.id.ll_look_more));
        giftsRead(next(forms, ReportFormsAnalysisActivity.class), given + 136);
    }

    @Test
    public void backFromASubDepartmentPicksTheLevelShown() throws Exception {
        // under 杭州销售一组: 西湖片区, with 文三路组 under it, and 文三路一班 under that
        int xihu = server.state().insert("departments", new JSONObject().put("orgid", 1).put("name", "西湖片区").put("parentid", 2)).optInt("id");
        int wensan = server.state().insert("departments", new JSONObject().put("orgid", 1).put("name", "文三路组").put("parentid", xihu)).optInt("id");
        server.state().insert("departments", new JSONObject().put("orgid", 1).put("name", "文三路一班").put("parentid", wensan));
        MainActivity main = signIn("13800000002", "Lead2024x").get();
        tap(main, "应用");
        waitUntil("the grid", () -> isShown(main, "报表"));
        tap(main, "报表");
        ReactNativeActivity screen = next(main, ReactNativeActivity.class);
        ReactNativeActivity.mReactInstanceManager.getCurrentReactContext().getNativeModule(ToolsModule.class)
                .openApp("com.midanor.lcs.zjlcs", ReportFormsActivity.class.getName(), "");
        ReportFormsActivity forms = next(screen, ReportFormsActivity.class);
        click(((ViewGroup) forms.findViewById(R.id.ll_contacts)).getChildAt(0).findViewById(R.id.ll_look_more));
        ReportFormsAnalysisActivity analysis = next(forms, ReportFormsAnalysisActivity.class);
        tap(analysis, "全部区域");
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (String level : new String[] {"华东销售部", "杭州销售一组", "西湖片区"}) {
            waitUntil(level, () -> isShown(picker, level));
            tapRow(picker, level);
        }
        // 西湖片区 has departments under it: they are picked from on their own screen; into 文三路组 and back
        DistrictionSelectActivity districts = next(analysis, DistrictionSelectActivity.class);
        waitUntil("文三路组", () -> isShown(districts, "文三路组"));
        tapRow(districts.getWindow().getDecorView(), "文三路组");
        waitUntil("文三路一班", () -> isShown(districts, "文三路一班"));
        districts.onBackPressed();
        waitUntil("西湖片区's departments again", () -> !isShown(districts, "文三路一班"));
        assertEquals("西湖片区", text(districts, R.id.txt_title));
        tapRow(districts.getWindow().getDecorView(), "全部");
        assertEquals("西湖片区", ((AreaSection) shadowOf(districts).getResultIntent().getSerializableExtra("areaSection")).getDepName());
    }

    /** 品类分析's 赠品额 tab: waits until the first department's gifts read the yuan in 万元. */
    private static void giftsRead(ReportFormsAnalysisActivity categories, int yuan) {
        String shown = String.format("%.2f", yuan / 10000.0);
        ListView byDepartment = categories.findViewById(R.id.category_listView);
        waitUntil("the departments' sales", () -> byDepartment.getChildCount() > 0);
        click(categories.findViewById(R.id.rbtn_presenter_money2));
        waitUntil("the gifts " + shown, () -> shown.equals(text(byDepartment.getChildAt(0), R.id.number_category)));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A share as shown, "62.43%": its number, with one % sign. */
    private static double percent(String shown) {
        assertTrue(shown, shown.matches("[0-9.]+%"));
        return Double.parseDouble(shown.substring(0, shown.length() - 1));
    }
}
