/*
 * Adds competitors' products the org does not have yet, through the search screen, the form for a
 * new product, and the screens a scanned barcode opens. Each test fills the screens as a user
 * would, waits for photo uploads to finish, and then checks the server's rows: products,
 * competingprices and storeproducts. Dialog choices go through pick, which taps the field and then
 * the row in the latest dialog. Picker screens return their result to the form through
 * Steps.answer before the form goes on.
 */
package com.midanor.lcs.zjlcs.instore;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.tapRow;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.AddBrandSeriesActivity;
import com.midanor.lcs.zjlcs.ui.AddCompetitiveListActivity;
import com.midanor.lcs.zjlcs.ui.AddCompetitiveListInfoActivity;
import com.midanor.lcs.zjlcs.ui.AddCompetitiveListMessageActivity;
import com.midanor.lcs.zjlcs.ui.AddCompetitiveMessageActivity;
import com.midanor.lcs.zjlcs.ui.AddCompetitiveMessageInfoActivity;
import com.midanor.lcs.zjlcs.ui.CompetitiveSearchActivity;

import lcsserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Competitors' products the org does not know yet: one seen at a store with its brand, series, barcode, photo and price; one from the public library. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen: the whole form shows without scrolling
public class CompetitorProductTest {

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
    public void aNewCompetitorsProductWithANewBrandGoesOnSaleAtTheStore() throws Exception {
        signIn("13800000001", "Sales2024");
        // Store 1 is searched by the new product's name. The add row opens the blank form for a
        // product the org does not know, and the name is typed into it again.
        CompetitiveSearchActivity search = Steps.open(CompetitiveSearchActivity.class, new Intent().putExtra("storeid", 1)).get();
        type(search, R.id.tedit_searchtext, "松江老窖 500ml");
        click(search.findViewById(R.id.text_search));
        click(search.findViewById(R.id.ll_add));
        AddCompetitiveMessageActivity form = next(search, AddCompetitiveMessageActivity.class);

        type(form, R.id.edit_prodcutname, "松江老窖 500ml");
        // This 12-digit barcode is refused. The 13-digit one typed next is accepted.
        type(form, R.id.edit_barcodename, "692000030001");
        click(form.findViewById(R.id.txt_right));
        assertEquals("条形码格式不正确", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_barcodename, "6920000300017");
        pick(form, R.id.text_categoryname, "白酒");
        click(form.findViewById(R.id.image_takephoto));
        Steps.camera(form, Color.RED);
        // The form stores each uploaded photo's URL in filesurl. Waiting for one entry keeps the
        // save from running before the photo's address exists.
        waitUntil("the photo to be uploaded", () -> ((org.json.JSONArray) Steps.field(form, "filesurl")).length() == 1);
        click(form.findViewById(R.id.text_brandname));
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新建品牌");
        // The brand field's dialog offers 新建品牌, which opens the brand and series screen. Saving
        // there with only a brand is refused; with a series as well, the new pair goes back to the
        // form.
        AddBrandSeriesActivity brand = Steps.picker(form, AddBrandSeriesActivity.class);
        type(brand, R.id.edit_brandname, "松江");
        click(brand.findViewById(R.id.btn_save));
        assertEquals("品牌系列不能为空!", ShadowToast.getTextOfLatestToast());
        type(brand, R.id.edit_seriesname, "松江老窖");
        click(brand.findViewById(R.id.btn_save));
        Steps.answer(form, brand);
        type(form, R.id.edit_price, "88");
        click(form.findViewById(R.id.txt_right));

        // Saving the form opens a confirmation screen, and only its button sends the product to
        // the server.
        AddCompetitiveMessageInfoActivity confirm = next(form, AddCompetitiveMessageInfoActivity.class);
        click(confirm.findViewById(R.id.cummet_bt));
        waitUntil("the product to be added", () -> "竞品添加成功！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject product = server.state().find("products", "barcode", "6920000300017");
        assertEquals("松江", product.getString("brandname"));
        assertEquals("松江老窖", product.getString("seriesname"));
        assertTrue(product.getBoolean("iscompeting"));
        assertEquals(1, product.getJSONArray("imagelist").length());
        // The price of 88 is stored as the text 88.00, on a competingprices row tied to the new
        // product's id.
        assertEquals("88.00", server.state().find("competingprices", "productid", product.getInt("id")).getString("salePrice"));
    }

    @Test
    public void aProductOfThePublicLibraryJoinsTheOrgsCatalogue() throws Exception {
        signIn("13800000001", "Sales2024");
        // With no store id the search covers the public library. Tapping 添加 copies the library
        // product into org 1's catalogue as a competitor.
        CompetitiveSearchActivity search = Steps.open(CompetitiveSearchActivity.class, new Intent()).get();
        type(search, R.id.tedit_searchtext, "度");
        click(search.findViewById(R.id.text_search));
        waitUntil("the library's products", () -> isShown(search, "江南醇 52度 500ml") && isShown(search, "已添加"));
        tap(search, "添加");
        waitUntil("the answer", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject product = server.state().find("products", "barcode", "6920000100020");
        assertEquals(1, product.getInt("orgid"));
        assertTrue(product.getBoolean("iscompeting"));
    }

    @Test
    public void aCompetitorsProductScannedAtAStoreGoesOnSaleThere() throws Exception {
        signIn("13800000001", "Sales2024");
        // Scanning a barcode of a competitor the org already has leads straight to its info
        // screen. Confirming there only links product 4 to store 2.
        AddCompetitiveListActivity scanned = Steps.open(AddCompetitiveListActivity.class,
                new Intent().putExtra("storeid", 2).putExtra("productbarcode", "6920000200010")).get();
        waitUntil("the product with that barcode", () -> isShown(scanned, "钱塘春 45度 475ml"));
        tapRow(scanned.getWindow().getDecorView(), "钱塘春 45度 475ml");
        AddCompetitiveListInfoActivity info = next(scanned, AddCompetitiveListInfoActivity.class);
        click(info.findViewById(R.id.cummet_bt));
        waitUntil("the answer", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The check searches the JSON text of store 2's rows for productid 4 rather than reading
        // each row.
        assertTrue("on sale at the store", server.state().where("storeproducts", "storeid", 2).toString().contains("\"productid\":4"));
    }

    @Test
    public void aPublicLibraryProductScannedAtAStoreGoesOnSaleThereWithItsPrices() throws Exception {
        signIn("13800000001", "Sales2024");
        AddCompetitiveListActivity scanned = Steps.open(AddCompetitiveListActivity.class,
                new Intent().putExtra("storeid", 2).putExtra("productbarcode", "6920000100020")).get();
        waitUntil("the library's product", () -> isShown(scanned, "江南醇 52度 500ml"));
        tapRow(scanned.getWindow().getDecorView(), "江南醇 52度 500ml");
        AddCompetitiveListInfoActivity info = next(scanned, AddCompetitiveListInfoActivity.class);
        click(info.findViewById(R.id.cummet_bt));
        // A library product is not the org's yet, so confirming opens a further form for its
        // photo, series and prices.
        AddCompetitiveListMessageActivity form = next(info, AddCompetitiveListMessageActivity.class);

        click(form.findViewById(R.id.image_takephoto));
        Steps.camera(form, Color.BLUE);
        // This form keeps uploaded photo URLs in mUrlList. Waiting for one entry keeps the save
        // after the upload.
        waitUntil("the photo to be uploaded", () -> ((java.util.List<?>) Steps.field(form, "mUrlList")).size() == 1);
        pick(form, R.id.series_msg_tv, "江南醇经典");
        type(form, R.id.price_msg_et, "128");
        type(form, R.id.buy_price_msg_et, "96");
        click(form.findViewById(R.id.txt_right));
        waitUntil("the product added", form::isFinishing);
        JSONObject product = server.state().find("products", "barcode", "6920000100020");
        assertEquals(1, product.getInt("orgid"));
        assertEquals("江南醇经典", product.getString("seriesname"));
        assertEquals(1, product.getJSONArray("imagelist").length());
        assertTrue("on sale at the store", server.state().where("storeproducts", "storeid", 2).toString().contains("\"productid\":" + product.getInt("id")));
        JSONObject prices = server.state().find("competingprices", "productid", product.getInt("id"));
        // The prices typed as 128 and 96 are stored with two decimals.
        assertEquals("128.00", prices.getString("salePrice"));
        assertEquals("96.00", prices.getString("buyPrice"));
    }

    /** Taps a choice field and the row of the list it opens. */
    private static void pick(Activity screen, int field, String choice) {
        // The choice list opens as a dialog, so the row is looked for in the latest dialog's
        // window and not in the screen.
        click(screen.findViewById(field));
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
    }
}
