/*
 * Exercises the app's order list screens for a salesman and a manager: each test signs in, moves
 * through screens by taps, and checks both the views and the records of a test server started
 * before and stopped after each test. The salesman test runs one long path through list, detail,
 * cancel, buy again, the finished and owing tabs, search, and a cancel from a row, and its later
 * steps depend on the earlier ones, since the final empty waiting tab holds only because order 1
 * was cancelled before. The manager test applies the filter panel and counts list rows with
 * orders(), which skips rows that are not orders.
 */
package com.midanor.lcs.zjlcs.orders;

import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.bean.ZjOrderInfoGoodsBean;
import com.midanor.lcs.zjlcs.ui.CollectMoneyDetailActivity;
import com.midanor.lcs.zjlcs.ui.MyOrderDetailActivity2;
import com.midanor.lcs.zjlcs.ui.MyOrderSearchActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.OnlineOrderSelectProductActivity;
import com.midanor.lcs.zjlcs.ui.ZjMyOrderActivity;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** My orders: the list by state, the detail, cancelling and copying an order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen: every order of a list shows without scrolling
public class MyOrdersTest {

    /**
     * Assigned before each test and stopped after it; assertions read its records through state().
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
    public void aSalesmanReadsHisOrders() throws Exception {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        tap(main, "应用");
        waitUntil("the grid", () -> isShown(main, "订单"));
        tap(main, "订单");
        ZjMyOrderActivity orders = next(main, ZjMyOrderActivity.class);
        // his own orders, newest first; 王强's (DD2024100800007) is not among them
        waitUntil("the orders", () -> isShown(orders, "DD2024100900002"));
        assertTrue(isShown(orders, "DD2024100900001") && isShown(orders, "待配送") && isShown(orders, "未结清"));
        assertFalse(isShown(orders, "DD2024100800007"));

        // the detail of an order not yet delivered: its lines and total; he cancels it
        tap(orders, "DD2024100900001");
        MyOrderDetailActivity2 detail = next(orders, MyOrderDetailActivity2.class);
        waitUntil("the detail", () -> isShown(detail, "华东老窖 52度 500ml"));
        // The detail of the waiting order shows its state, a quantity of x10, the total ¥1280.00
        // and the supplier's name.
        assertTrue(isShown(detail, "待配送") && isShown(detail, "x10") && isShown(detail, "¥1280.00") && isShown(detail, "杭州酒水配送中心"));
        tap(detail, "取消订单");
        waitUntil("the cancel", () -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the cancel toast the state reads 异常单, and the server stores orderstatus -100 for
        // order 1.
        waitUntil("the new state", () -> isShown(detail, "异常单"));
        assertEquals(-100, server.state().find("orders", "id", 1).getInt("orderstatus"));
        // A cancelled order no longer offers its cancel button.
        assertFalse(detail.findViewById(R.id.btn_order_cancell).isShown());
        // the cancelled order may be bought again: a new cart of the order's store, supplier and bought lines (the gift is not bought again)
        tap(detail, "再次购买");
        OnlineOrderSelectProductActivity again = next(detail, OnlineOrderSelectProductActivity.class);
        // The new cart's total, 1280, equals the detail's ¥1280.00, so only the bought lines were
        // copied; waiting for it also waits for the cart to fill.
        waitUntil("the order's lines", () -> "1280".equals(((TextView) again.findViewById(R.id.tv_totalmoney1)).getText().toString()));
        assertEquals("杭州酒水配送中心", ((TextView) again.findViewById(R.id.tv_order_channel)).getText().toString());

        // 已完成: only the order paid in full
        ViewPager tabs = orders.findViewById(R.id.viewpager);
        // Tab 5 is the finished tab; its list is read from the fragment the adapter returns for
        // that position.
        tabs.setCurrentItem(5);
        ListView finished = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(5).getView().findViewById(R.id.listview);
        waitUntil("the finished orders", () -> finished.getCount() == 1);
        // List items are order beans, so the single row's code is read from the bean rather than
        // from the view.
        assertEquals("DD2024100600021", ((ZjOrderInfoGoodsBean) finished.getItemAtPosition(0)).getOrdercode());

        // 未结清: what was collected for an order delivered
        tabs.setCurrentItem(4);
        // Tab 4 lists orders still owing; their rows offer 收款详情.
        waitUntil("the orders owing", () -> isShown(orders, "收款详情"));
        tap(orders, "收款详情");
        CollectMoneyDetailActivity collected = next(orders, CollectMoneyDetailActivity.class);
        waitUntil("the collections", () -> isShown(collected, "1000.00"));
        // The salesman sees the 1000.00 already collected and the ¥650.00 owed, but the collect
        // button stays hidden, unlike on the manager's path in DeliveryTest.
        assertTrue(isShown(collected, "¥650.00") && !collected.findViewById(R.id.title_getMoney_ll).isShown());

        // search: an empty text is refused, a store's name finds its orders
        MyOrderSearchActivity search = searchFrom(orders);
        tap(search, "搜索");
        // Searching with an empty field is refused with a toast.
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        type(search, R.id.order_searchtext_et, "文三路");
        tap(search, "搜索");
        waitUntil("the found orders", () -> isShown(search, "DD2024100600021"));
        // A store name as the search text finds that store's orders, and DD2024100800012 is not
        // among the results.
        assertTrue(isShown(search, "DD2024100900002") && isShown(search, "DD2024100800012") == false);

        // 待配送: the order still waiting is cancelled from its row
        tabs.setCurrentItem(2);
        // Searching inside this tab's root view ties the 取消订单 tap to the waiting row there.
        View waiting = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(2).getView();
        waitUntil("the order waiting", () -> isShown(waiting, "DD2024100900002"));
        tap(waiting, "取消订单");
        // 暂无数据 shows once the list is empty: order 1 was cancelled earlier, so this was the last
        // waiting order.
        waitUntil("the list without it", () -> isShown(waiting, "暂无数据"));
        assertEquals(-100, server.state().find("orders", "id", 2).getInt("orderstatus"));
    }

    @Test
    public void aManagerFiltersTheOrdersOfHerPeopleByDay() throws Exception {
        MainActivity main = signIn("13800000002", "Lead2024x").get();
        ZjMyOrderActivity orders = OnlineOrderTest.myOrders(main);
        // Tab 0 lists orders under the current filter, at first only her own, and she has none.
        ListView all = ((FragmentPagerAdapter) ((ViewPager) orders.findViewById(R.id.viewpager)).getAdapter()).getItem(0).getView().findViewById(R.id.listview);
        waitUntil("her own orders: none", () -> isShown(orders, "暂无数据"));

        // the orders of the people under her: 张伟's and 王强's
        click(orders.findViewById(R.id.tv_filtrate));
        ((CheckBox) orders.findViewById(R.id.cb_myself)).setChecked(false);
        ((CheckBox) orders.findViewById(R.id.cb_lowerlevel)).setChecked(true);
        click(orders.findViewById(R.id.text_ok));
        // The applied scope is echoed in tv_condition, ending in a full-width semicolon.
        assertEquals("下级部门的；", ((TextView) orders.findViewById(R.id.tv_condition)).getText().toString());
        // Counted with orders() so that the list's end row does not turn 7 into 8.
        waitUntil("her people's orders", () -> orders(all) == 7);

        // of today only
        click(orders.findViewById(R.id.tv_filtrate));
        click(orders.findViewById(R.id.rb_today));
        click(orders.findViewById(R.id.text_ok));
        // The day filter appends the ISO date and an ASCII semicolon; the expected text is built
        // from the JVM's current date, so the app and the test must agree on the day.
        String today = java.time.LocalDate.now().toString();
        assertEquals("下级部门的；" + today + ";", ((TextView) orders.findViewById(R.id.tv_condition)).getText().toString());
        // Two of the seven orders are dated today.
        waitUntil("today's orders", () -> orders(all) == 2);
        assertTrue(isShown(orders, "DD2024100900001") && isShown(orders, "DD2024100900002") && !isShown(orders, "DD2024100800007"));
    }

    /** The orders a list shows (its end line aside). */
    static int orders(ListView list) {
        // Counts items that are order beans; any other item, such as an end row, adds 0. Example:
        // seven orders and one end row give getCount 8 and a result of 7.
        int orders = 0;
        for (int i = 0; i < list.getCount(); i++) {
            orders += list.getItemAtPosition(i) instanceof ZjOrderInfoGoodsBean ? 1 : 0;
        }
        return orders;
    }

    private static MyOrderSearchActivity searchFrom(ZjMyOrderActivity orders) {
        // Clears intents still queued from earlier taps, so the queue holds only the one the
        // search icon starts.
        shadowOf(orders).clearNextStartedActivities();
        click(orders.findViewById(R.id.image_right_search));
        return next(orders, MyOrderSearchActivity.class);
    }
}
