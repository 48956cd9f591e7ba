/*
 * Robolectric tests of return orders, run against a local server started before and stopped after
 * each test. In the first test, a salesman creates a return. The test checks the validation toasts
 * that force the receiving unit to be chosen before products and a price for each product, then
 * the computed total of 700 and the rows the server stores. In the second test, a manager takes an
 * existing return through delivery: she cancels the pickup, assigns a warehouse, person, vehicle
 * and time, starts the pickup again and confirms receipt. Activity results are passed between
 * screens by hand with receiveResult, and the take helper fills the quantity popup for one product
 * row.
 */
package com.midanor.lcs.zjlcs.orders;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static com.midanor.lcs.zjlcs.UserSteps.waitWhileTimePasses;
import static com.midanor.lcs.zjlcs.orders.OnlineOrderTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.DistributionInfoActivity;
import com.midanor.lcs.zjlcs.ui.DistributionManagementActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.OrderDetailFromInfoActivity;
import com.midanor.lcs.zjlcs.ui.OrderScheduleActivity;
import com.midanor.lcs.zjlcs.ui.ReturnGoodsOrderDetailActivity;
import com.midanor.lcs.zjlcs.ui.OnlineOrderCommitSuccessActivity;
import com.midanor.lcs.zjlcs.ui.ReturnsManagementActivity;
import com.midanor.lcs.zjlcs.ui.ReturnsOrderSelectCustomerActivity;
import com.midanor.lcs.zjlcs.ui.ReturnsOrderSelectProductActivity;
import com.midanor.lcs.zjlcs.ui.ReturnsOrderSettleAccountsActivity;
import com.midanor.lcs.zjlcs.ui.SelectPersons2Activity;

import lcsserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Returns: a salesman takes two products back from a store at the prices he agrees. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ReturnsTest {

    /**
     * Assigned in startServer; its tables are read to check the order code, amounts, detail rows
     * and delivery fields.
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
    public void aSalesmanTakesTwoProductsBack() throws Exception {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        tap(main, "应用");
        // The grid of applications loads after the tab is tapped, so the test waits for the entry
        // before tapping it.
        waitUntil("the grid", () -> isShown(main, "退货单"));
        tap(main, "退货单");
        ReturnsManagementActivity returns = next(main, ReturnsManagementActivity.class);
        waitUntil("his return orders", () -> isShown(returns, "TH2024100700001"));
        // The list holds only return codes (TH...), not order codes (DD...).
        assertTrue(!isShown(returns, "DD2024100900001"));

        // image_right in the title bar starts a new return.
        click(returns.findViewById(R.id.image_right));
        ReturnsOrderSelectCustomerActivity customers = next(returns, ReturnsOrderSelectCustomerActivity.class);
        waitUntil("his stores", () -> isShown(customers, "文三路烟酒行"));
        tap(customers, "文三路烟酒行");

        // who takes the goods back must come first
        ReturnsOrderSelectProductActivity products = next(customers, ReturnsOrderSelectProductActivity.class);
        // field reads the activity's member of that name; channelBean becoming non-null means the
        // receiving units have loaded.
        waitUntil("the suppliers", () -> field(products, "channelBean") != null);
        // Choosing a brand before a receiving unit is rejected with a toast, which enforces the
        // order of the two choices.
        click(products.findViewById(R.id.tv_order_brand));
        assertEquals("请选择接收单位", ShadowToast.getTextOfLatestToast());
        click(products.findViewById(R.id.tv_order_channel));
        UserSteps.tapRow((ListView) field(products, "lv_item"), "杭州酒水配送中心");
        // Products are listed only after a receiving unit is chosen, so the test waits for them
        // here.
        waitWhileTimePasses("the products", () -> isShown(products, "华东陈酿 500ml"));

        // five bottles at 68, three at 120; a price is needed
        take(products, "华东陈酿 500ml", "", "5");
        // The first take leaves the price empty, so commit is rejected and the popup stays open
        // with its count of 5.
        assertEquals("价格不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) field(products, "edit_prices")).setText("68");
        // Only the price is filled in before committing again, because the count typed earlier is
        // still in the popup.
        click((View) field(products, "popup_commit_bt"));
        take(products, "华东老窖 52度 500ml", "120", "3");
        // 5 × 68 = 340 plus 3 × 120 = 360 gives 700, shown without decimals here and as ¥700.00 on
        // the settlement screen.
        assertEquals("700", ((TextView) products.findViewById(R.id.tv_totalmoney1)).getText().toString());

        tap(products, "下一步");
        ReturnsOrderSettleAccountsActivity settle = next(products, ReturnsOrderSettleAccountsActivity.class);
        waitUntil("the settlement", () -> isShown(settle, "¥700.00"));
        tap(settle, "提交退货单");
        next(settle, OnlineOrderCommitSuccessActivity.class);
        // The expected code is "TH", then today's ISO date with its dashes removed (yyyyMMdd),
        // then 00009.
        String code = "TH" + java.time.LocalDate.now().toString().replace("-", "") + "00009";
        JSONObject order = server.state().find("orders", "ordercode", code);
        assertEquals(700.0, order.getDouble("totalamount"), 0.001);
        // Type 6 is the same OrderType that PushClickTest sends to open a return's detail screen.
        assertEquals(6, order.getInt("ordertype"));
        // The return has two detail rows, one for each product taken.
        assertEquals(2, server.state().where("orderdetails", "orderid", order.getInt("id")).length());
        // The management screen opened at the start must refresh to list the new return's code.
        waitUntil("the new return in his list", () -> isShown(returns, code));
    }

    @Test
    public void aManagerPicksUpAReturnAndReadsItsProgress() throws Exception {
        MainActivity main = signIn("13800000002", "Lead2024x").get();
        // DeliveryTest.delivery opens delivery management from the main screen; tab index 1 lists
        // the goods on the way.
        DistributionManagementActivity delivery = DeliveryTest.delivery(main);
        ((ViewPager) delivery.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitUntil("the goods on the way", () -> isShown(delivery, "TH2024100700001"));
        tap(delivery, "TH2024100700001");

        ReturnGoodsOrderDetailActivity detail = next(delivery, ReturnGoodsOrderDetailActivity.class);
        waitUntil("the return", () -> isShown(detail, "取货中"));
        // The existing return carries its reason and its 340.00 total.
        assertTrue(isShown(detail, "包装破损退货") && isShown(detail, "¥340.00"));
        assertTrue(isShown(detail, "由 杭州酒水配送中心 接收商品"));
        // the store's address, its province from the areas
        assertTrue(isShown(detail, "浙江省杭州市西湖区文三路259号"));
        // order_schedule_ll opens the list of the return's progress steps.
        click(detail.findViewById(R.id.order_schedule_ll));
        OrderScheduleActivity progress = next(detail, OrderScheduleActivity.class);
        waitUntil("its progress", () -> isShown(progress, "张伟提交了订单"));
        assertTrue(isShown(progress, "李娜开始取货"));
        // who placed it, to call
        assertTrue(isShown(progress, "张伟") && isShown(progress, "13800000001"));

        // she gives the pickup up, then has 王强 fetch it from 杭州一号仓 tomorrow in 浙A·K7756
        tap(detail, "取消发货");
        // The cancel confirmation is a dialog, so its button is found in the latest dialog's
        // window.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitUntil("the return waiting again", () -> isShown(detail, "待取货"));
        tap(detail, "指派配送");
        // The intent is peeked before next takes the started activity, so that
        // DistributionInfoActivity's result can later be handed back to the detail screen with
        // receiveResult.
        Intent asked = shadowOf(detail).peekNextStartedActivity();
        DistributionInfoActivity assign = next(detail, DistributionInfoActivity.class);
        waitUntil("the warehouses", () -> field(assign, "warehouselist") != null);
        // Submitting before a warehouse is chosen is rejected with a toast.
        click(assign.findViewById(R.id.txt_right));
        assertEquals("请选择仓库", ShadowToast.getTextOfLatestToast());
        click(assign.findViewById(R.id.ll_warehouse));
        // The warehouse choices appear in a popup window, reached through the application's latest
        // popup.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "杭州一号仓");
        click(assign.findViewById(R.id.ll_distribution_person));
        // The picker's intent is kept so that its result can be delivered to the assign screen
        // once a person is tapped.
        Intent people = shadowOf(assign).peekNextStartedActivity();
        SelectPersons2Activity persons = next(assign, SelectPersons2Activity.class);
        waitUntil("the people", () -> isShown(persons, "王强"));
        tap(persons, "王强");
        // Robolectric does not deliver activity results on its own, so the picker's result code
        // and intent are passed back here.
        shadowOf(assign).receiveResult(people, shadowOf(persons).getResultCode(), shadowOf(persons).getResultIntent());
        click(assign.findViewById(R.id.ll_car_code));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "浙A·K7756");
        click(assign.findViewById(R.id.ll_distribution_time));
        // The time dialog is confirmed with the value it offers.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        click(assign.findViewById(R.id.txt_right));
        waitUntil("the deliverer named", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = server.state().find("orders", "id", 7);
        // The picked person is stored as sendmemberid 3 and the chosen car as shippercode.
        assertEquals(3, order.getInt("sendmemberid"));
        assertEquals("浙A·K7756", order.getString("shippercode"));
        // The assignment's result reaches the detail screen only here, after which it offers to
        // start the pickup.
        shadowOf(detail).receiveResult(asked, shadowOf(assign).getResultCode(), shadowOf(assign).getResultIntent());

        // the pickup starts again and the goods come back
        waitUntil("the start button", () -> isShown(detail, "开始发货"));
        tap(detail, "开始发货");
        waitUntil("the pickup started", () -> isShown(detail, "取货中"));
        tap(detail, "确认收货");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitUntil("the pickup", () -> "订单确认成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After receipt is confirmed, the server holds goodsstatus 2 for the return.
        assertEquals(2, server.state().find("orders", "id", 7).getInt("goodsstatus"));
        waitUntil("the return done", () -> isShown(detail, "已完成"));
        // order_coopCount_tv opens the return's product lines.
        click(detail.findViewById(R.id.order_coopCount_tv));
        OrderDetailFromInfoActivity lines = next(detail, OrderDetailFromInfoActivity.class);
        assertTrue(isShown(lines, "华东陈酿 500ml"));
    }

    /**
     * Finds the first shown view with the product name, walks up its parents to the view that
     * holds the add button, taps add, and then fills the popup's price and count and commits it.
     * An empty price makes the commit fail with a toast.
     */
    private static void take(ReturnsOrderSelectProductActivity products, String name, String price, String bottles) {
        View row = UserSteps.shown(products.getWindow().getDecorView(), name).get(0);
        while (row.findViewById(R.id.imbtn_present_add) == null) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.imbtn_present_add));
        ((EditText) field(products, "edit_prices")).setText(price);
        ((EditText) field(products, "edit_prices_count2")).setText(bottles);
        click((View) field(products, "popup_commit_bt"));
    }
}
