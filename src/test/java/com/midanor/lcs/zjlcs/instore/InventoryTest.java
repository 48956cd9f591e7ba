package com.midanor.lcs.zjlcs.instore;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.shown;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static com.midanor.lcs.zjlcs.UserSteps.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.bean.ZjMommodListBean;
import com.midanor.lcs.zjlcs.ui.AddInventoryRecordActiviy;
import com.midanor.lcs.zjlcs.ui.ConfirmAddInventoryRecordActiviy;
import com.midanor.lcs.zjlcs.ui.InventoryDetailsActiviy;
import com.midanor.lcs.zjlcs.ui.InventoryPinActiviy;
import com.midanor.lcs.zjlcs.ui.MommodityActivity;
import com.midanor.lcs.zjlcs.ui.ProductSearchActivity;

import java.util.List;

import lcsserver.StandInServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Stock and sales counts: a store's charts per product, counting two products, counts kept while a product is added, one product's records, what it sold. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen: a product's records show below its chart without scrolling
public class InventoryTest {

    /**
     * Replaced before each test; one test stops it early to cut the network.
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
    public void countedProductsShowInTheirChartAndRecords() throws Exception {
        signIn("13800000001", "Sales2024");
        InventoryPinActiviy pin = Steps.open(InventoryPinActiviy.class,
                new Intent().putExtra("storeid", 1).putExtra("visitresultid", 0)).get();
        waitUntil("the store's products", () -> isShown(pin, "华东老窖 52度 500ml") && isShown(pin, "华东陈酿 500ml"));
        // Only the org's products are listed for counting.
        assertFalse("competitors' products are not counted", isShown(pin, "江南醇 42度 500ml"));

        click(pin.findViewById(R.id.image_right));
        ((ListPopupWindow) Steps.field(pin, "popWindow")).performItemClick(0); // 新增库存数据
        AddInventoryRecordActiviy add = Steps.picker(pin, AddInventoryRecordActiviy.class);
        waitUntil("the products to count", () -> isShown(add, "华东老窖 52度 500ml"));
        click(add.findViewById(R.id.txt_right));
        // Submitting with nothing counted is refused.
        assertEquals("请填写需要添加商品！", ShadowToast.getTextOfLatestToast());

        // Cases and bottles are typed into the count popup for the first product.
        count(add, "华东老窖 52度 500ml", "2", "3");
        count(add, "华东陈酿 500ml", "", "14"); // 14 bottles of a 6-bottle case: 2 cases and 2 bottles
        click(add.findViewById(R.id.txt_right));
        ConfirmAddInventoryRecordActiviy confirm = Steps.picker(add, ConfirmAddInventoryRecordActiviy.class);
        click(confirm.findViewById(R.id.txt_right));
        waitUntil("the counts to be saved", confirm::isFinishing);
        assertEquals("新增库存记录成功！", ShadowToast.getTextOfLatestToast());
        // Each finished screen's result is passed back in turn, form first and then list, so the
        // list reloads.
        Steps.answer(add, confirm);
        Steps.answer(pin, add);

        tap(pin, "华东陈酿 500ml");
        InventoryDetailsActiviy details = next(pin, InventoryDetailsActiviy.class);
        // The new count shows as 2 cases 2 bottles, next to the record already held of 3 cases 2
        // bottles.
        waitUntil("the product's records", () -> isShown(details, "2箱2瓶") && isShown(details, "3箱2瓶"));
        // This value belongs to a sales record, which must not mix into the stock records.
        assertFalse("sales records are kept apart", isShown(details, "1箱4瓶"));
    }

    @Test
    public void aCountOnAProductsRecordsLeavesTheScreenFreeUntilTheListReloads() throws Exception {
        // Signs in and opens the records for product 1 at store 1.
        InventoryDetailsActiviy details = productRecords();
        waitUntil("the product's records", () -> isShown(details, "3箱2瓶"));
        click(details.findViewById(R.id.tv_addinventory));
        ((EditText) Steps.field(details, "edit_now_box")).setText("4");
        ((EditText) Steps.field(details, "edit_now_bottle")).setText("1");
        // Wall-clock time, because the check is about real blocking and not the test's clock.
        long start = System.currentTimeMillis();
        click((View) Steps.field(details, "popup_commit_bt"));
        waitUntil("the count to be saved", () -> "新增库存记录成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The save's toast must come within two seconds, so the reload that follows cannot hold up
        // the main thread.
        assertTrue("the screen answers while the reload waits", System.currentTimeMillis() - start < 2000);
        // The new record shows only after the reload, which comes after time passes rather than at
        // once.
        waitWhileTimePasses("the new record", () -> isShown(details, "4箱1瓶"));
    }

    @Test
    @Config(qualifiers = "h470dp") // a short screen: the records go on below it
    public void aProductsRecordsScrollAfterTheirReloadFails() throws Exception {
        InventoryDetailsActiviy details = productRecords();
        ListView records = details.findViewById(R.id.listview);
        // More than one row is needed to show that the list can scroll.
        waitUntil("the product's records", () -> records.getCount() > 1);
        click(details.findViewById(R.id.tv_addinventory));
        ((EditText) Steps.field(details, "edit_now_box")).setText("4");
        click((View) Steps.field(details, "popup_commit_bt"));
        waitUntil("the count to be saved", () -> "新增库存记录成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Stopped after the save is acknowledged, so only the reload that follows fails.
        server.stop(); // the network is gone before the list reloads
        waitWhileTimePasses("the failed reload", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        swipeUp(records);
        // After the failed reload and a swipe, the list view's count must still match its adapter.
        assertEquals("the list shows what it holds", records.getAdapter().getCount(), records.getCount());
    }

    @Test
    public void aCountTooLargeIsNotSent() throws Exception {
        InventoryDetailsActiviy details = productRecords();
        waitUntil("the product's records", () -> isShown(details, "3箱2瓶"));
        // The stored count for the store is taken first, so any record sent by mistake would show
        // as a change.
        int before = server.state().where("stocks", "storeid", 1).length();
        click(details.findViewById(R.id.tv_addinventory));
        ((EditText) Steps.field(details, "edit_now_box")).setText("99999999999");
        click((View) Steps.field(details, "popup_commit_bt"));
        assertEquals("请输入有效数字", ShadowToast.getTextOfLatestToast());
        // Nothing reached the server.
        assertEquals(before, server.state().where("stocks", "storeid", 1).length());
    }

    @Test
    public void countsTypedBeforeAProductIsAddedToTheStoreAreKept() throws Exception {
        signIn("13800000001", "Sales2024");
        AddInventoryRecordActiviy add = Steps.open(AddInventoryRecordActiviy.class,
                new Intent().putExtra("storeid", 2).putExtra("visitresultid", 0)).get();
        waitUntil("the store's products", () -> isShown(add, "华东陈酿 500ml"));
        count(add, "华东陈酿 500ml", "1", "2");

        click(add.findViewById(R.id.tv_add));
        ProductSearchActivity search = Steps.picker(add, ProductSearchActivity.class);
        // The search opens by itself and finds nothing, then the real search is typed.
        waitUntil("the first search", () -> isShown(search, "没有搜索到相关产品"));
        type(search, R.id.tedit_searchtext, "华东老窖");
        tap(search, "搜索");
        waitUntil("the product found", () -> isShown(search, "华东老窖 52度 500ml"));
        View row = shown(search.getWindow().getDecorView(), "华东老窖 52度 500ml").get(0);
        // Climbs from the matched text up to the row that holds the add icon.
        while (row.findViewById(R.id.imv_addproduct) == null) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.imv_addproduct));
        waitUntil("the answer", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // Finished by hand, because adding a product leaves the search open.
        search.finish();
        Steps.answer(add, search);
        waitUntil("the added product", () -> isShown(add, "华东老窖 52度 500ml"));
        // Only bottles are typed for the added product; its cases stay empty.
        count(add, "华东老窖 52度 500ml", "", "3");

        click(add.findViewById(R.id.txt_right));
        ConfirmAddInventoryRecordActiviy confirm = Steps.picker(add, ConfirmAddInventoryRecordActiviy.class);
        click(confirm.findViewById(R.id.txt_right));
        waitUntil("the counts to be saved", confirm::isFinishing);
        JSONArray saved = server.state().where("stocks", "storeid", 2);
        // Two records: the count typed before the search was kept when the list grew.
        assertEquals("both products' counts", 2, saved.length());
        // The first record is the product counted before the add, with 1 case and 2 bottles.
        assertEquals(1, saved.getJSONObject(0).getInt("productid"));
        assertEquals(1, saved.getJSONObject(0).getInt("boxnum"));
        assertEquals(2, saved.getJSONObject(0).getInt("bottlenum"));
    }

    @Test
    public void whatAStoreSoldIsSummedPerProductMostFirst() throws Exception {
        signIn("13800000001", "Sales2024");
        MommodityActivity sold = Steps.open(MommodityActivity.class, new Intent().putExtra("storeid", 1)).get();
        // Waits for the summed totals, showing that the sales have loaded.
        waitUntil("this quarter's sales", () -> isShown(sold, "销量：10") && isShown(sold, "销售额：¥1024.00"));
        assertEquals("most bottles first", "华东陈酿 500ml", first(sold));
        click(sold.findViewById(R.id.ll_mommodity_money));
        // The money header re-sorts the list, so a different product comes first.
        waitUntil("most money first", () -> "华东老窖 52度 500ml".equals(first(sold)));
    }

    @SuppressWarnings("unchecked")
    private static String first(MommodityActivity sold) {
        // Reads the screen's list field and names its first product.
        return ((List<ZjMommodListBean>) Steps.field(sold, "mList")).get(0).getProductname();
    }

    /** The salesman signs in and opens 华东陈酿 500ml's records at 西湖银泰便利店. */
    private static InventoryDetailsActiviy productRecords() throws Exception {
        signIn("13800000001", "Sales2024");
        return Steps.open(InventoryDetailsActiviy.class, new Intent().putExtra("storeid", 1).putExtra("productid", 1)).get();
    }

    /** A finger drawn up the view, as a person scrolls a list. */
    private static void swipeUp(View view) {
        // Every event shares the down time, and the event times step forward from it.
        long t = SystemClock.uptimeMillis();
        int x = view.getWidth() / 2;
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 30 px each carry the finger 300 px up over 100 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        // Lifts at the same 300 px offset as the last move, 120 ms after the press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 300, 0));
        // Runs the main looper so that the scroll from these events is handled before the test
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Taps a product and types its cases and bottles into the count popup. */
    private static void count(Activity add, String product, String boxes, String bottles) {
        // Tapping a product opens the count popup whose fields are set below.
        tap(add, product);
        ((EditText) Steps.field(add, "edit_now_box")).setText(boxes);
        ((EditText) Steps.field(add, "edit_now_bottle")).setText(bottles);
        click((android.view.View) Steps.field(add, "popup_commit_bt"));
    }
}
