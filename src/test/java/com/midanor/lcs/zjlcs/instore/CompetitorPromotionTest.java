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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.AddCompetitiveActivityMessageActivity;
import com.midanor.lcs.zjlcs.ui.CompetingActivitiesActiviy;
import com.midanor.lcs.zjlcs.ui.CompetingProductsOnSaleActivity;
import com.midanor.lcs.zjlcs.ui.CompetitiveDetailsActiviy;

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

/** Competitors' promotions at a store: the running ones, recording one seen with its product and photo, its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen: the whole form shows without scrolling
public class CompetitorPromotionTest {

    /**
     * Replaced before each test and stopped after it; the test reads its state to check what the
     * form sent.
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
    public void aPromotionSeenAtTheStoreShowsAmongTheRunningOnesAndInItsDetail() throws Exception {
        signIn("13800000001", "Sales2024");
        // A visitresultid of 0 opens the list outside a visit, which is the case the final toast
        // assertion depends on.
        CompetingActivitiesActiviy list = Steps.open(CompetingActivitiesActiviy.class,
                new Intent().putExtra("storeid", 1).putExtra("storename", "西湖银泰便利店").putExtra("visitresultid", 0)).get();
        // The list is filled from the server's answer, so both running promotions are waited for
        // before the ended one is checked as absent.
        waitUntil("the running promotions", () -> isShown(list, "钱塘春第二瓶半价") && isShown(list, "江南醇开箱有礼"));
        assertFalse("an ended one is not running", isShown(list, "江南醇中秋礼盒"));

        // The right-hand header image opens the form for a new promotion.
        click(list.findViewById(R.id.image_right));
        AddCompetitiveActivityMessageActivity add = Steps.picker(list, AddCompetitiveActivityMessageActivity.class);
        waitUntil("the form's label fields", () -> isShown(add, "活动形式"));
        // Saving with no name must raise a dialog and not save; the dialog is dismissed before the
        // form is filled.
        tap(add, "完成");
        assertTrue(isShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请填写活动名称！"));
        ShadowDialog.getLatestDialog().dismiss();

        type(add, R.id.edit_activitytname, "江南醇买一送一");
        click(add.findViewById(R.id.ll_productname));
        CompetingProductsOnSaleActivity products = Steps.picker(add, CompetingProductsOnSaleActivity.class);
        waitUntil("the competitors' products on sale", () -> isShown(products, "江南醇 42度 500ml"));
        // This picker lists only competitors' products, so the org's own product must not appear
        // even after the list has loaded.
        assertFalse("the org's own products are not competitors'", isShown(products, "华东陈酿 500ml"));
        tap(products, "江南醇 42度 500ml");
        // The button's count reads 1 after the single product tapped above.
        tap(products, "完成(1)");
        // Done after the picker has finished, so the form receives the chosen product before the
        // remaining fields are filled.
        Steps.answer(add, products);
        type(add, R.id.edit_content, "买一瓶送一瓶，限本周");
        click(add.findViewById(R.id.ll_time_start));
        // Accepts the date dialog's preset date as the start time.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        GridView photos = add.findViewById(R.id.gridview);
        // The first grid cell adds a photo; the tall screen lays the grid out so that this child
        // exists.
        photos.performItemClick(photos.getChildAt(0), 0, 0); // the "+" cell
        // Supplies the camera's answer for the form just opened, so the grid then holds one photo.
        Steps.camera(add, Color.GREEN);
        tap(add, "完成");
        // The form finishing is the sign that the server accepted the save.
        waitUntil("the promotion to be saved", add::isFinishing);
        JSONObject saved = server.state().find("competingpromotions", "name", "江南醇买一送一");
        // One photo taken, so exactly one image is stored with the promotion.
        assertEquals(1, saved.getJSONArray("images").length());
        // Passes the finished form's result back to the list, which must then reload to show the
        // new promotion.
        Steps.answer(list, add);

        waitUntil("the new promotion among the running ones", () -> isShown(list, "江南醇买一送一"));
        tapRow(list.getWindow().getDecorView(), "江南醇买一送一");
        CompetitiveDetailsActiviy details = next(list, CompetitiveDetailsActiviy.class);
        // Two spaces separate the store name from its status in the detail's text.
        waitUntil("its store and product", () -> isShown(details, "西湖银泰便利店  参加") && isShown(details, "江南醇 42度 500ml"));
        // opened from the store's page, outside a visit: there is no visit step to mark
        assertFalse(ShadowToast.showedToast("拜访步骤不存在"));
    }
}
