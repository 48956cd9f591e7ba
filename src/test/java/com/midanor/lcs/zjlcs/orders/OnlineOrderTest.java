/*
 * Drives the app's online ordering path: choose a store, a supplier, products and quantities, then
 * settle with promotion, coupon, invoice, address and gift, and place the order, checking the
 * records the test server holds afterwards. Screens that return an answer are opened with
 * choose(), which keeps the outgoing request, and their answer is handed back with receiveResult,
 * because Robolectric does not deliver results between these activities by itself. The private
 * popup views of the product and gift screens are reached through field(), which reads declared
 * fields by name. cartOf, myOrders and give are shared entry points, and MyOrdersTest reuses
 * myOrders. One test stops the server first to check the settlement screen after a failed load.
 */
package com.midanor.lcs.zjlcs.orders;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.midanor.lcs.zjlcs.UserSteps.type;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.AddAddressctivity;
import com.midanor.lcs.zjlcs.ui.CouponSelectActivity;
import com.midanor.lcs.zjlcs.ui.DistributionAddressActivity;
import com.midanor.lcs.zjlcs.ui.OnlineOrderPromotionActivity;
import com.midanor.lcs.zjlcs.ui.OrderDetailActivity;
import com.midanor.lcs.zjlcs.ui.OnlineOrderSelectGiftActivity;
import com.midanor.lcs.zjlcs.ui.OnlineOrderSelectInvoiceActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.OnlineOrderCommitSuccessActivity;
import com.midanor.lcs.zjlcs.ui.OnlineOrderSelectCustomerActivity;
import com.midanor.lcs.zjlcs.ui.OnlineOrderSelectProductActivity;
import com.midanor.lcs.zjlcs.ui.OnlineOrderSettleAccountsActivity;
import com.midanor.lcs.zjlcs.ui.SettlementActivity;
import com.midanor.lcs.zjlcs.ui.ZjMyOrderActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

import lcsserver.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Online order: a store, its supplier, products and quantities, the settlement, the order placed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OnlineOrderTest {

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
    public void aSalesmanOrdersTwoProductsForAStore() throws Exception {
        ZjMyOrderActivity orders = myOrders(signIn("13800000001", "Sales2024").get());
        // image_right on the order list starts a new order at the store picker.
        click(orders.findViewById(R.id.image_right));

        // his stores: 黄龙大酒店 is 王强's
        OnlineOrderSelectCustomerActivity customers = next(orders, OnlineOrderSelectCustomerActivity.class);
        waitUntil("his stores", () -> isShown(customers, "西湖银泰便利店"));
        // Only the salesman's own stores are offered: three show and 黄龙大酒店 does not.
        assertTrue(isShown(customers, "文三路烟酒行") && isShown(customers, "古荡农贸超市") && !isShown(customers, "黄龙大酒店"));
        tap(customers, "西湖银泰便利店");

        // the supplier must come first
        OnlineOrderSelectProductActivity products = next(customers, OnlineOrderSelectProductActivity.class);
        // channelBean being set marks the suppliers as loaded; the brand filter tapped before any
        // supplier is chosen gives the toast below.
        waitUntil("the suppliers", () -> field(products, "channelBean") != null);
        click(products.findViewById(R.id.ll_order_brand));
        assertEquals("请选择渠道商", ShadowToast.getTextOfLatestToast());
        // lv_item is the supplier list of a popup, reachable only through its private field.
        ListView suppliers = (ListView) field(products, "lv_item");
        assertEquals(3, suppliers.getCount()); // 自配送 and the two that deliver to this store
        UserSteps.tapRow(suppliers, "杭州酒水配送中心");
        waitUntil("the products", () -> isShown(products, "华东陈酿 500ml"));
        // Only the chosen supplier's products show; 江南醇 42度 500ml is not among them.
        assertTrue(isShown(products, "华东老窖 52度 500ml") && !isShown(products, "江南醇 42度 500ml"));

        // ten bottles of one, a case of the other; a quantity is needed
        addToCart(products, "华东陈酿 500ml");
        // The quantity popup opened by the cart button refuses an empty count; edit_prices_count2
        // takes bottles, and edit_prices_count takes cases.
        click((View) field(products, "popup_commit_bt"));
        assertEquals("数量不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) field(products, "edit_prices_count2")).setText("10");
        click((View) field(products, "popup_commit_bt"));
        addToCart(products, "华东老窖 52度 500ml");
        ((EditText) field(products, "edit_prices_count")).setText("1");
        click((View) field(products, "popup_commit_bt"));
        // 1448 is the cart total for both lines, shown without decimals.
        assertEquals("1448", ((TextView) products.findViewById(R.id.tv_totalmoney1)).getText().toString());

        // the filter: one brand's series; the cart keeps what is in it
        click(products.findViewById(R.id.ll_order_price));
        // (the drawer slides in over frames Robolectric does not draw: its cells are tapped where they are)
        click(cell(products, R.id.mgv_brand, "华东老窖"));
        // Choosing a brand loads its series, three for this brand, and the wait covers that load
        // before a series cell is tapped.
        waitUntil("the brand's series", () -> ((GridView) products.findViewById(R.id.mgv_series)).getCount() == 3);
        click(cell(products, R.id.mgv_series, "老窖窖藏"));
        click(products.findViewById(R.id.text_ok));
        // The filter hides the other brand's product, yet the total stays 1448, so filtering the
        // list does not drop cart lines.
        waitUntil("the filtered products", () -> !isShown(products, "华东陈酿 500ml"));
        assertTrue(isShown(products, "华东老窖 52度 500ml"));
        assertEquals("1448", ((TextView) products.findViewById(R.id.tv_totalmoney1)).getText().toString());

        tap(products, "去结算");
        OnlineOrderSettleAccountsActivity settle = next(products, OnlineOrderSettleAccountsActivity.class);
        // The settlement shows the total with a leading space and two decimals, and the supplier,
        // two coupons and one promotion already joined.
        waitUntil("the settlement", () -> isShown(settle, " ¥ 1448.00"));
        assertTrue(isShown(settle, "由杭州酒水配送中心供货") && isShown(settle, "2张") && isShown(settle, "1项促销活动已参与"));
        assertTrue(((RadioButton) settle.findViewById(R.id.rbtn_pay_after_arrive)).isChecked()); // paymenttype 1 as the code starts

        // the lines of the order
        click(settle.findViewById(R.id.tv_look_more));
        // tv_look_more opens the list of the order's lines, where both products appear.
        OrderDetailActivity lines = next(settle, OrderDetailActivity.class);
        assertTrue(isShown(lines, "华东陈酿 500ml") && isShown(lines, "华东老窖 52度 500ml"));

        // ten bottles of 华东陈酿 earn one more of it
        Intent asked = choose(settle, R.id.ll_active_description);
        OnlineOrderPromotionActivity promotions = next(settle, OnlineOrderPromotionActivity.class);
        assertTrue(isShown(promotions, "华东陈酿买十送一"));
        // tv_header_right confirms the promotion and sets the result relayed next.
        click(promotions.findViewById(R.id.tv_header_right));
        shadowOf(settle).receiveResult(asked, shadowOf(promotions).getResultCode(), shadowOf(promotions).getResultIntent());

        // a coupon of the store: 50 off
        waitUntil("the coupons again", () -> isShown(settle, "2张"));
        asked = choose(settle, R.id.ll_coupon_description);
        CouponSelectActivity coupons = next(settle, CouponSelectActivity.class);
        // Only coupons that fit this order are offered: 华东陈酿专享券 shows and 国庆特惠券 does not.
        assertTrue(isShown(coupons, "华东陈酿专享券") && !isShown(coupons, "国庆特惠券"));
        tap(coupons, "满1000减50");
        shadowOf(settle).receiveResult(asked, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // The coupon takes 50 off a 1000 minimum: 1448 is over 1000, so 1448 - 50 = 1398.
        assertTrue(isShown(settle, " ¥ 1398.00"));

        // a paper invoice to the store needs its taxpayer number
        asked = choose(settle, R.id.ll_make_bill);
        OnlineOrderSelectInvoiceActivity invoice = next(settle, OnlineOrderSelectInvoiceActivity.class);
        // A paper invoice needs the taxpayer code; confirming without it gives a toast.
        click(invoice.findViewById(R.id.ll_paper_invoice));
        tap(invoice, "确定");
        assertEquals("请输入纳税人识别码", ShadowToast.getTextOfLatestToast());
        type(invoice, R.id.et_invoice_code, "91330106MA2B123456");
        tap(invoice, "确定");
        shadowOf(settle).receiveResult(asked, shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
        assertTrue(isShown(settle, "纸质发票"));
        tap(settle, "提交订单");

        next(settle, OnlineOrderCommitSuccessActivity.class);
        // The new order's code is DD, then the JVM's current date as yyyyMMdd, then 00009; find
        // matches only if the server dates the order on the same day.
        String code = "DD" + java.time.LocalDate.now().toString().replace("-", "") + "00009";
        JSONObject order = server.state().find("orders", "ordercode", code);
        // The stored order keeps the discounted total, the store's name as invoice title, and the
        // taxpayer code typed.
        assertEquals(1398.0, order.getDouble("totalamount"), 0.001);
        assertEquals("西湖银泰便利店", order.getString("invoicetitle"));
        assertEquals("91330106MA2B123456", order.getString("taxpayernumber"));
        // Coupon id 1 is marked used, and the address is the store's default one.
        assertTrue(server.state().find("storecoupons", "id", 1).getBoolean("used"));
        assertEquals("浙江省杭州市西湖区延安路98号", order.getString("address"));
        JSONArray placed = server.state().where("orderdetails", "orderid", order.getInt("id"));
        // Three detail rows: the two bought lines and, first of them, the single free bottle
        // earned by the promotion.
        assertEquals(3, placed.length());
        assertTrue(placed.getJSONObject(0).getBoolean("isgift"));
        assertEquals(1, placed.getJSONObject(0).getInt("productcount"));
        // the list of his orders shows it at once
        waitUntil("the new order in his list", () -> isShown(orders, code));
    }

    @Test
    public void anOrderGoesToAnotherAddressOfTheStoreWithAGift() throws Exception {
        ZjMyOrderActivity orders = myOrders(signIn("13800000001", "Sales2024").get());
        // A cart of one case of 华东老窖 for this store, already at the settlement.
        OnlineOrderSettleAccountsActivity settle = cartOf(orders, "西湖银泰便利店", "1");
        waitUntil("the default address", () -> isShown(settle, "浙江省杭州市西湖区延安路98号"));

        // the store's addresses: he renames the one at the warehouse, a name is needed; he stands elsewhere
        System.setProperty("lcs.location", "30.2741,120.1551,杭州市西湖区");
        Intent asked = choose(settle, R.id.ll_select_address);
        DistributionAddressActivity addresses = next(settle, DistributionAddressActivity.class);
        waitUntil("the addresses", () -> isShown(addresses, "浙江省杭州市教工路18号仓库"));
        // Climbs from the warehouse address text to the row that holds its edit button.
        View row = UserSteps.shown(addresses.getWindow().getDecorView(), "浙江省杭州市教工路18号仓库").get(0);
        while (row.findViewById(R.id.ll_address_edit) == null) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.ll_address_edit));
        // The edit request is kept so the edit screen's result can later be relayed to the address
        // list.
        Intent editing = shadowOf(addresses).peekNextStartedActivity();
        AddAddressctivity edit = next(addresses, AddAddressctivity.class);
        // Saving with the recipient name cleared is refused with a toast.
        type(edit, R.id.et_user_name, "");
        tap(edit, "保存");
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_user_name, "王仓管");
        tap(edit, "保存");
        waitUntil("the address saved", () -> edit.isFinishing());
        // The save updates store address id 2 on the server: the new recipient, with its latitude
        // unchanged.
        assertEquals("王仓管", server.state().find("storeaddresses", "id", 2).getString("recipientname"));
        assertEquals(30.2801, server.state().find("storeaddresses", "id", 2).getDouble("lat"), 0.00001); // the warehouse's place, not his
        // Results are relayed in order: the edit screen's to the address list, then the chosen
        // address to the settlement.
        shadowOf(addresses).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        shadowOf(settle).receiveResult(asked, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertTrue(isShown(settle, "浙江省杭州市西湖区教工路18号仓库"));

        // two bottles of 华东陈酿 go with it as a gift
        give(settle, "华东陈酿 500ml", "2");

        tap(settle, "提交订单");
        next(settle, OnlineOrderCommitSuccessActivity.class);
        // The order placed here has id 9.
        JSONObject order = server.state().find("orders", "id", 9);
        assertEquals("浙江省杭州市西湖区教工路18号仓库", order.getString("address"));
        assertEquals("王仓管", order.getString("recipientname"));
        // The gift is the first detail row: product 1, two bottles, flagged isgift.
        JSONObject given = server.state().where("orderdetails", "orderid", 9).getJSONObject(0);
        assertTrue(given.getBoolean("isgift") && given.getInt("productid") == 1 && given.getInt("productcount") == 2);
    }

    /** The cell of a grid that shows this text. */
    private static View cell(Activity screen, int grid, String text) {
        GridView cells = screen.findViewById(grid);
        // Runs pending main-thread work so the grid has laid out its cells before they are
        // scanned.
        ShadowLooper.idleMainLooper();
        // Searches each laid-out child for a view showing the text and returns the child itself,
        // the whole cell; the test fails if none matches.
        for (int i = 0; i < cells.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            cells.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return cells.getChildAt(i);
            }
        }
        throw new AssertionError("no cell shows " + text);
    }

    @Test
    public void aSettlementThatFailedToLoadTakesTapsOnItsRowsWithoutClosing() {
        signIn("13800000001", "Sales2024");
        server.stop(); // the network is gone
        // Built directly with a storeId extra instead of through the order path; setup() runs
        // create, start and resume.
        SettlementActivity settle = Robolectric.buildActivity(SettlementActivity.class,
                new Intent().putExtra("storeId", "1")).setup().get();
        waitUntil("the failure", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        click(settle.findViewById(R.id.text_discount));
        click(settle.findViewById(R.id.ll_orderdetails));
        // Taps on the discount and details rows neither close the screen nor start another.
        assertTrue(!settle.isFinishing() && shadowOf(settle).getNextStartedActivity() == null);
    }

    /** Bottles of a product go with the order as a gift; a quantity is needed. */
    public static void give(OnlineOrderSettleAccountsActivity settle, String product, String bottles) {
        // Opens the gift screen, keeping the request for relaying its result at the end.
        Intent asked = choose(settle, R.id.ll_present_description);
        OnlineOrderSelectGiftActivity gifts = next(settle, OnlineOrderSelectGiftActivity.class);
        waitUntil("the gifts", () -> isShown(gifts, product));
        // Climbs from the product's text to the row that holds its add button.
        View gift = UserSteps.shown(gifts.getWindow().getDecorView(), product).get(0);
        while (gift.findViewById(R.id.imbtn_present_add) == null) {
            gift = (View) gift.getParent();
        }
        click(gift.findViewById(R.id.imbtn_present_add));
        // An empty quantity is refused first, then the bottle count is set and confirmed, and
        // btn_makesure sets the result.
        click((View) field(gifts, "popup_commit_bt"));
        assertEquals("数量不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) field(gifts, "edit_prices_count2")).setText(bottles);
        click((View) field(gifts, "popup_commit_bt"));
        click(gifts.findViewById(R.id.btn_makesure));
        shadowOf(settle).receiveResult(asked, shadowOf(gifts).getResultCode(), shadowOf(gifts).getResultIntent());
    }

    /** Taps a row of the settlement that opens a screen for its answer; the request as it went out. */
    private static Intent choose(Activity settle, int row) {
        click(settle.findViewById(row));
        // peekNextStartedActivity returns the started intent without removing it from
        // Robolectric's queue, so the screen can still be taken from it.
        return shadowOf(settle).peekNextStartedActivity();
    }

    /** From the main screen: 应用, 订单. */
    public static ZjMyOrderActivity myOrders(MainActivity main) {
        tap(main, "应用");
        // Waits for 订单 to show in the grid before tapping it.
        waitUntil("the grid", () -> isShown(main, "订单"));
        tap(main, "订单");
        return next(main, ZjMyOrderActivity.class);
    }

    /** A new order for the store from 杭州酒水配送中心: cases of 华东老窖, then 去结算. */
    public static OnlineOrderSettleAccountsActivity cartOf(ZjMyOrderActivity orders, String store, String cases) {
        click(orders.findViewById(R.id.image_right));
        OnlineOrderSelectCustomerActivity customers = next(orders, OnlineOrderSelectCustomerActivity.class);
        waitUntil("the stores", () -> isShown(customers, store));
        tap(customers, store);
        OnlineOrderSelectProductActivity products = next(customers, OnlineOrderSelectProductActivity.class);
        // Waits until the supplier list field exists, then picks the supplier by row text and puts
        // the given cases of the product in the cart.
        waitUntil("the suppliers", () -> field(products, "lv_item") != null);
        UserSteps.tapRow((ListView) field(products, "lv_item"), "杭州酒水配送中心");
        waitUntil("the products", () -> isShown(products, "华东老窖 52度 500ml"));
        addToCart(products, "华东老窖 52度 500ml");
        ((EditText) field(products, "edit_prices_count")).setText(cases);
        click((View) field(products, "popup_commit_bt"));
        tap(products, "去结算");
        return next(products, OnlineOrderSettleAccountsActivity.class);
    }

    private static void addToCart(OnlineOrderSelectProductActivity products, String name) {
        // Climbs from the product's name to the row holding imbtn_cart, whose tap opens the
        // quantity popup.
        View row = UserSteps.shown(products.getWindow().getDecorView(), name).get(0);
        while (row.findViewById(R.id.imbtn_cart) == null) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.imbtn_cart));
    }

    static Object field(Activity screen, String name) {
        try {
            // getDeclaredField searches only the activity's own runtime class, not its
            // superclasses; setAccessible lets private fields be read.
            Field field = screen.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(screen);
        } catch (ReflectiveOperationException e) {
            // A missing field or denied access becomes an AssertionError, so the test fails with
            // the cause.
            throw new AssertionError(e);
        }
    }
}
