package com.midanor.lcs.zjlcs.instore;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.shown;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.OnSalesProductActivity;
import com.midanor.lcs.zjlcs.ui.ProductSearchActivity;
import com.midanor.lcs.zjlcs.ui.SalesProductDetailActivty;

import lcsserver.StandInServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The org's products on sale at a store: adding one found by name, taking one off sale, a product's detail. */
@RunWith(RobolectricTestRunner.class)
public class ProductsOnSaleTest {

    /**
     * Replaced in each setup and stopped in each teardown; the test reads its state to check what
     * was kept.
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
    public void aProductAddedAndOneTakenOffShowInTheStoresList() throws Exception {
        signIn("13800000001", "Sales2024");
        OnSalesProductActivity list = Steps.open(OnSalesProductActivity.class,
                new Intent().putExtra("storeid", 2).putExtra("visitresultid", 0)).get();
        waitUntil("the store's products", () -> isShown(list, "华东陈酿 500ml"));
        // Absent before the add, so its showing later proves the add reached the list.
        assertFalse(isShown(list, "华东老窖 52度 500ml"));

        click(list.findViewById(R.id.image_right));
        ProductSearchActivity search = Steps.picker(list, ProductSearchActivity.class);
        // it first searches for its title and finds nothing: an answer that came after the user's own search would hide what he found
        waitUntil("the first search", () -> isShown(search, "没有搜索到相关产品"));
        tap(search, "搜索");
        // An empty search box answers with a toast, not a request.
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        type(search, R.id.tedit_searchtext, "华东");
        tap(search, "搜索");
        waitUntil("the products found", () -> isShown(search, "华东老窖 52度 500ml") && isShown(search, "华东陈酿 500ml"));
        // The product already on sale is refused with a toast rather than listed twice.
        add(search, "华东陈酿 500ml");
        waitUntil("the answer", () -> "该商品已在售".equals(ShadowToast.getTextOfLatestToast()));
        add(search, "华东老窖 52度 500ml");
        waitUntil("the answer", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // Steps.answer waits for the search screen to be finishing before handing its result to
        // the list.
        search.finish();
        Steps.answer(list, search);
        waitUntil("the added product", () -> isShown(list, "华东老窖 52度 500ml"));

        View row = shown(list.getWindow().getDecorView(), "华东陈酿 500ml").get(0);
        // The title's text view is not long-clickable itself, so the loop climbs parents to the
        // row that is; it assumes such an ancestor exists.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        // Runs the long press's queued work so the confirmation dialog exists before it is looked
        // up.
        ShadowLooper.idleMainLooper();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitUntil("the product taken off sale", () -> !isShown(list, "华东陈酿 500ml"));
        JSONArray left = server.state().where("storeproducts", "storeid", 2);
        // Every row left for store 2 must name a product other than id 1.
        for (int i = 0; i < left.length(); i++) {
            assertNotEquals("taken off sale on the server too", 1, left.getJSONObject(i).getInt("productid"));
        }

        tap(list, "华东老窖 52度 500ml");
        SalesProductDetailActivty detail = next(list, SalesProductDetailActivty.class);
        waitUntil("the product's detail", () -> isShown(detail, "华东老窖"));
    }

    /** Taps the add button of the found product's row. */
    private static void add(Activity search, String product) {
        View row = shown(search.getWindow().getDecorView(), product).get(0);
        // findViewById searches a view and its descendants, so the loop stops at the first
        // ancestor that contains the add button, which is the product's row.
        while (row.findViewById(R.id.imv_addproduct) == null) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.imv_addproduct));
    }
}
