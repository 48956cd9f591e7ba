/*
 * Drives the app's delivery screens under Robolectric against a test server that each test starts
 * before and stops after, signing in as the same manager every time. Each test reaches its screens
 * by taps and polls with waitUntil until a condition holds, then checks both what is shown and the
 * records read through server.state(). The helpers chain together: delivery opens the delivery
 * screen, list fetches the list inside one pager tab, and button finds the action button of the
 * row that shows a given order code.
 */
package com.midanor.lcs.zjlcs.orders;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.CollectMoneyDetailActivity;
import com.midanor.lcs.zjlcs.ui.DistributionManagementActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;

import lcsserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Delivery: a manager starts delivering a waiting order and collects what a delivered one still owes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DeliveryTest {

    /**
     * Assigned before each test and stopped after it; tests read and change its order records
     * through state().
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
    public void aManagerDeliversAnOrderAndCollectsTheRestOfAnother() throws Exception {
        MainActivity main = signIn("13800000002", "Lead2024x").get();
        DistributionManagementActivity delivery = delivery(main);
        ViewPager tabs = delivery.findViewById(R.id.viewpager);

        // both orders waiting; she starts delivering one
        ListView waiting = list(tabs, 0);
        // Tab 0 holds the waiting orders, and both must load before a row is looked up, or
        // button() would find no row to climb from.
        waitUntil("the waiting orders", () -> waiting.getCount() == 2);
        // ll_button2 is the row's action button; on the waiting tab it starts the delivery.
        click(button(delivery, "DD2024100900002", R.id.ll_button2));
        waitUntil("the delivery to start", () -> "开始配送".equals(ShadowToast.getTextOfLatestToast()));
        // The started order leaves the waiting list, so the count falls from 2 to 1.
        waitUntil("the list without it", () -> waiting.getCount() == 1);
        // Order id 2 is the one shown as DD2024100900002: starting delivery set its goodsstatus to
        // 1 and its sendmemberid to 2.
        JSONObject order = server.state().find("orders", "id", 2);
        assertEquals(1, order.getInt("goodsstatus"));
        assertEquals(2, order.getInt("sendmemberid"));

        // 未结清: 650 of DD2024100900003 still owed
        tabs.setCurrentItem(2);
        // Tab 2 lists orders not yet fully paid; only one row is expected there.
        ListView owing = list(tabs, 2);
        waitUntil("the orders owing", () -> owing.getCount() == 1);
        assertTrue(isShown(delivery, "待收款 \u00a5 650.00"));
        click(button(delivery, "DD2024100900003", R.id.ll_button2));
        CollectMoneyDetailActivity collect = next(delivery, CollectMoneyDetailActivity.class);
        // The collection screen first loads what was already collected, 1000.00, beside the
        // ¥650.00 still owed.
        waitUntil("what was collected", () -> isShown(collect, "1000.00"));
        assertTrue(isShown(collect, "张伟") && isShown(collect, "¥650.00"));

        // part of it needs the day the rest falls due; all of it does not
        type(collect, R.id.et_collect_money, "300");
        click(collect.findViewById(R.id.title_getMoney_ll));
        assertEquals("请选择账期时间", ShadowToast.getTextOfLatestToast());
        // Choosing 全款 removes the need for a due day, so the second confirm goes through.
        tap(collect, "全款");
        click(collect.findViewById(R.id.title_getMoney_ll));
        waitUntil("the collection", () -> "确认收款成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A successful collection closes the collection screen.
        assertTrue(collect.isFinishing());
        // Order id 6 is the one just paid; after the collection it has two bills.
        assertEquals(2, server.state().where("orderbills", "orderid", 6).length());
        tabs.setCurrentItem(3);
        ListView done = list(tabs, 3);
        // Tab 3 lists finished orders; the order just paid off joins it, making two.
        waitUntil("the finished orders", () -> done.getCount() == 2);
    }

    @Test
    public void theManagersHomeListsOrdersToDeliverAndToFinish() throws Exception {
        MainActivity main = signIn("13800000002", "Lead2024x").get();
        waitUntil("the home's tabs", () -> isShown(main, "待配订单"));
        ViewPager pages = main.findViewById(R.id.view_pager);
        // Page 2 of the home pager lists orders to deliver, each with a 确认配送 button; both must
        // show before one is tapped.
        pages.setCurrentItem(2);
        waitUntil("the orders to deliver", () -> UserSteps.shown(main.getWindow().getDecorView(), "确认配送").size() == 2);
        tap(main, "确认配送");
        waitUntil("the delivery to start", () -> "开始配送".equals(ShadowToast.getTextOfLatestToast()));
        // The tapped order is id 2, now assigned to member 2, and one button remains.
        assertEquals(2, server.state().find("orders", "id", 2).getInt("sendmemberid"));
        waitUntil("one left to deliver", () -> UserSteps.shown(main.getWindow().getDecorView(), "确认配送").size() == 1);

        // orders not finished: those of her people too, not the returns nor the finished
        pages.setCurrentItem(1);
        // Page 1 loads by amount: waiting for 860.0 means the list is in, so the absence checks
        // that follow are not made too early.
        waitUntil("the orders to finish", () -> isShown(main, "860.0"));
        assertTrue(isShown(main, "6400.0") && !isShown(main, "4980.0") && !isShown(main, "340.0"));
    }

    @Test
    public void navigatingToAnAddressWithoutACityOpensTheRoute() throws Exception {
        // Sets order 3's address to one with no province or city before sign-in, so the screens
        // opened afterwards show it that way.
        server.state().find("orders", "id", 3).put("address", "西湖区延安路98号");
        MainActivity main = signIn("13800000002", "Lead2024x").get();
        DistributionManagementActivity delivery = delivery(main);
        ((ViewPager) delivery.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Tab 1 holds orders already on their way.
        waitUntil("the order on its way", () -> isShown(delivery, "DD2024100800012"));
        click(button(delivery, "DD2024100800012", R.id.ll_button2));
        // On this tab the row's action starts a map route rather than a server request; the
        // intent's URI targets the Baidu map API with the bare address as its region.
        Intent route = shadowOf(delivery).getNextStartedActivity();
        assertEquals("api.map.baidu.com", route.getData().getHost());
        assertEquals("西湖区延安路98号", route.getData().getQueryParameter("region"));
    }

    /** From the main screen: 应用, 配送. */
    static DistributionManagementActivity delivery(MainActivity main) {
        tap(main, "应用");
        waitUntil("the grid", () -> isShown(main, "配送"));
        tap(main, "配送");
        return next(main, DistributionManagementActivity.class);
    }

    private static ListView list(ViewPager tabs, int tab) {
        // Takes the tab's fragment from the pager's adapter and finds its lv_distribution list;
        // callers select or wait on the tab first so that view exists.
        return ((FragmentPagerAdapter) tabs.getAdapter()).getItem(tab).getView().findViewById(R.id.lv_distribution);
    }

    /** The button of the list row that shows this order code. */
    private static View button(DistributionManagementActivity screen, String code, int id) {
        // Starts at the first view showing the code and climbs parents until one contains the id;
        // that ancestor is the row, and its button is returned.
        View row = UserSteps.shown(screen.getWindow().getDecorView(), code).get(0);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }
}
