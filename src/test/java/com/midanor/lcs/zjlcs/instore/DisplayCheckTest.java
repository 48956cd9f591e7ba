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
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.CompetingProductsOnSaleActivity;
import com.midanor.lcs.zjlcs.ui.DisplayCheckActivity;
import com.midanor.lcs.zjlcs.ui.DisplayCheckAddActivity;
import com.midanor.lcs.zjlcs.ui.DisplayCheckInfoActivity;
import com.midanor.lcs.zjlcs.ui.VisitShareActiviy;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Display checks of a store: the checks made, a new one with its products, rows, bottles and photo, its detail; the list left. */
@RunWith(RobolectricTestRunner.class)
public class DisplayCheckTest {

    /**
     * Replaced before each test and stopped after it.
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
    public void aNewDisplayCheckShowsInTheStoresChecksAndItsDetail() throws Exception {
        signIn("13800000001", "Sales2024");
        // Unlike the other store screens, this one takes its store id under the key storeId.
        ActivityController<DisplayCheckActivity> screen = Steps.open(DisplayCheckActivity.class,
                new Intent().putExtra("storeId", 1).putExtra("visitresultid", 0));
        DisplayCheckActivity list = screen.get();
        waitUntil("the store's checks", () -> isShown(list, "堆头") && isShown(list, "60瓶"));

        click(list.findViewById(R.id.bottom_bt_fabu));
        DisplayCheckAddActivity add = next(list, DisplayCheckAddActivity.class);
        click(add.findViewById(R.id.text_display_way));
        // The display type is picked from a dialog's rows.
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "柜台陈列");
        click(add.findViewById(R.id.text_organizationname));
        // The same picker class used for competitors' products; here it lists the org's own
        // products.
        CompetingProductsOnSaleActivity products = Steps.picker(add, CompetingProductsOnSaleActivity.class);
        waitUntil("the org's products", () -> isShown(products, "华东陈酿 500ml"));
        tap(products, "华东陈酿 500ml");
        tap(products, "完成(1)");
        Steps.answer(add, products);
        type(add, R.id.text_display_row, "2");
        type(add, R.id.text_display_bottle, "24");
        click(add.findViewById(R.id.txt_right));
        // Every other field is filled, so the only refusal left is the missing photo.
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        // Here the form's add-image view is passed as the place to take the photo from.
        Steps.takePhotos(add, add.findViewById(R.id.img_show_item_add), Color.MAGENTA);
        click(add.findViewById(R.id.txt_right));
        waitUntil("the check to be saved", add::isFinishing);
        // A saved check opens a share screen titled with the store name.
        Intent share = shadowOf(add).getNextStartedActivity();
        assertEquals(VisitShareActiviy.class.getName(), share.getComponent().getClassName());
        assertEquals("西湖银泰便利店的陈列", share.getStringExtra("sharetitle"));

        // The list reloads, with no answer passed back, so new rows appear only through its own
        // update.
        waitUntil("the new check", () -> isShown(list, "24瓶") && isShown(list, "柜台陈列"));
        tap(list, "24瓶");
        DisplayCheckInfoActivity info = next(list, DisplayCheckInfoActivity.class);
        waitUntil("the check's detail", () -> isShown(info, "华东陈酿 500ml") && isShown(info, "24"));

        // the list left, later checks no longer reload it
        screen.pause().stop().destroy();
        // An empty receiver list for the update action means the destroyed list unregistered its
        // receiver, so a later save cannot reach a dead screen.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(DisplayCheckActivity.updateKey)).isEmpty());
    }
}
