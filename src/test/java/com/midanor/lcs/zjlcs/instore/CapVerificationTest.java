/*
 * Walks a sales user through a store's bottle-cap checks on the real screens, backed by the server
 * the test starts. The list screen for store 1 leads to the add screen, which opens the product
 * picker and the camera. Each result is handed back to the screen that asked for it before that
 * screen goes on. After each save the test reads the server's bottlecaps rows to confirm what was
 * stored, then waits for the list to show the new total.
 */
package com.midanor.lcs.zjlcs.instore;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Color;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.CapVerificationActivity;
import com.midanor.lcs.zjlcs.ui.CapVerificationAddActivity;
import com.midanor.lcs.zjlcs.ui.CapVerificationInfoActivity;
import com.midanor.lcs.zjlcs.ui.CompetingProductsOnSaleActivity;

import lcsserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Bottle-cap checks: a store's list of today's checks, a new check with its products and photos, its detail, changing it. */
@RunWith(RobolectricTestRunner.class)
public class CapVerificationTest {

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
    public void aNewCheckWithItsProductsAndPhotosShowsInTheStoresListAndItsDetail() throws Exception {
        signIn("13800000001", "Sales2024");
        // Store 1 is opened with visitresultid 0, outside a visit. The seeded check from today
        // shows as 12 bottles, while the one from three days ago, 36 bottles, must not.
        CapVerificationActivity list = Steps.open(CapVerificationActivity.class,
                new Intent().putExtra("storeid", 1).putExtra("visitresultid", 0)).get();
        waitUntil("today's check", () -> isShown(list, "12瓶"));
        assertFalse("a check of three days ago is not today's", isShown(list, "36瓶"));

        click(list.findViewById(R.id.right_btn_1));
        CapVerificationAddActivity add = next(list, CapVerificationAddActivity.class);
        click(add.findViewById(R.id.text_organizationname));
        // The picker offers only the org's own products. Tapping two of them turns the finish
        // button's label into 完成(2), and the add screen then reports two chosen products once the
        // picker's result is handed back.
        CompetingProductsOnSaleActivity products = Steps.picker(add, CompetingProductsOnSaleActivity.class);
        waitUntil("the org's products", () -> isShown(products, "华东老窖 52度 500ml"));
        assertFalse("competitors' products are not offered", isShown(products, "江南醇 42度 500ml"));
        tap(products, "华东陈酿 500ml");
        tap(products, "华东老窖 52度 500ml");
        tap(products, "完成(2)");
        Steps.answer(add, products);
        assertEquals("已选择2件商品", ((android.widget.TextView) add.findViewById(R.id.text_organizationname)).getText().toString());
        type(add, R.id.text_display_bottle, "48");
        type(add, R.id.et_visit_plan_mark, "开盖有奖");
        // Saving before any photo is taken is refused with a toast, so the photos step cannot be
        // skipped.
        click(add.findViewById(R.id.txt_right));
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        // One red and one blue photo are taken, which is why the saved row must hold exactly two
        // image URLs.
        Steps.takePhotos(add, add.findViewById(R.id.img_show_item_add), Color.RED, Color.BLUE);
        click(add.findViewById(R.id.txt_right));
        waitUntil("the check to be saved", add::isFinishing);
        assertEquals("瓶盖核销添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = server.state().find("bottlecaps", "remark", "开盖有奖");
        assertEquals(2, saved.getJSONArray("imgurls").length());

        waitUntil("the new check in the list", () -> isShown(list, "48瓶"));
        tap(list, "48瓶");
        CapVerificationInfoActivity info = next(list, CapVerificationInfoActivity.class);
        // The detail joins the product names with a comma, in the order they were tapped.
        waitUntil("the check's products", () -> isShown(info, "华东陈酿 500ml,华东老窖 52度 500ml"));

        // Editing keeps the saved photos: a count of 0 is refused, and 60 is stored without the
        // two image URLs being added a second time.
        tap(info, "编辑"); // the user's own check
        CapVerificationAddActivity edit = next(info, CapVerificationAddActivity.class);
        type(edit, R.id.text_display_bottle, "0");
        click(edit.findViewById(R.id.txt_right));
        waitUntil("the refusal", () -> "请填写瓶盖数量".equals(ShadowToast.getTextOfLatestToast()));
        type(edit, R.id.text_display_bottle, "60");
        click(edit.findViewById(R.id.txt_right));
        waitUntil("the check to be changed", edit::isFinishing);
        assertEquals("瓶盖核销编辑成功", ShadowToast.getTextOfLatestToast());
        assertEquals(60, server.state().find("bottlecaps", "id", saved.getInt("id")).getInt("total"));
        assertEquals("its photos once each", 2, server.state().find("bottlecaps", "id", saved.getInt("id")).getJSONArray("imgurls").length());
        waitUntil("the changed check in the list", () -> isShown(list, "60瓶"));
    }
}
