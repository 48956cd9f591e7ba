/*
 * Four tests, each signing in and reaching a store's detail page through Steps.customers or
 * more(). They cover a close request to the approver plus removing the store's link (解除关联), and a
 * manager's 更多 popup listing nine actions, one of which starts a visit. They also record a
 * competitor's promotion through its form, product picker and camera, and open a store that was
 * deleted from the server's state after the list loaded. Results are checked on screen and, where
 * noted, through server.state() rows. The server starts at a fixed location before each test.
 */
package com.midanor.lcs.zjlcs.terminals;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.shown;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.tapRow;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.AddCompetitiveActivityMessageActivity;
import com.midanor.lcs.zjlcs.ui.ApplayCloseStoreActivity;
import com.midanor.lcs.zjlcs.ui.CompetingProductsOnSaleActivity;
import com.midanor.lcs.zjlcs.ui.CustomerManagerActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.StoreDetailActivity;
import com.midanor.lcs.zjlcs.ui.StoreVisitStepActivity;
import com.midanor.lcs.zjlcs.ui.VisitingRecordActivity;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The actions at the foot of a store's detail: a request to close it, giving it up, a competitor's promotion seen there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class StoreActionsTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = UserSteps.startServer("30.2852,120.1123,浙江省杭州市西湖区古墩路99号");
    }

    @After
    public void stopServer() {
        UserSteps.stopServer(server);
    }

    @Test
    public void aCloseRequestGoesToTheSupervisorAndAGivenUpStoreLeavesTheList() {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        CustomerManagerActivity list = Steps.customers(main, "古荡农贸超市");
        tap(list, "古荡农贸超市");
        StoreDetailActivity detail = next(list, StoreDetailActivity.class);
        // Waits for the footer actions to load before tapping one.
        waitUntil("the store's actions", () -> isShown(detail, "关店申请"));

        tap(detail, "关店申请");
        // The confirmation dialog is searched through its own window's decor view, since it is not
        // part of the activity's views.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "申请关店");
        ApplayCloseStoreActivity close = next(detail, ApplayCloseStoreActivity.class);
        // The approver is loaded asynchronously and must show before the form is filled.
        waitUntil("the fixed approver", () -> isShown(close, "李娜"));
        click(close.findViewById(R.id.layout_type));
        // The close type is picked from a dialog's row, not from a field of the form.
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂停营业");
        type(close, R.id.et_mark, "门店装修一个月");
        click(close.findViewById(R.id.txt_right));
        waitUntil("the request sent", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful submit the close screen finishes itself.
        assertTrue(close.isFinishing());

        tap(detail, "解除关联");
        // The dialog's confirm button has the same label as the action, so it is tapped inside the
        // dialog's window only.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解除关联");
        waitUntil("the store given up", () -> "解除关联成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the list without it", () -> !isShown(list, "古荡农贸超市"));
        // A remaining store proves the list reloaded rather than emptied.
        assertTrue(isShown(list, "西湖银泰便利店"));
    }

    @Test
    public void aManagersStoreShowsEveryActionAndStartsAVisitFromThem() {
        // A second account, whose store shows the full set of actions; more() leaves the 更多 popup
        // open.
        StoreDetailActivity detail = more(signIn("13800000002", "Lead2024x").get(), "武林广场便利店");
        View more = Steps.lastPopup();
        // The action name is the assertion message, so a failure names the missing entry.
        for (String action : new String[] {"新增订单", "创建计划", "开始拜访", "记录库存", "新增竞品", "竞品活动", "关店申请", "退货下单", "新增动态"}) {
            assertTrue(action, isShown(more, action));
        }
        tap(more, "开始拜访");
        StoreVisitStepActivity visit = next(detail, StoreVisitStepActivity.class);
        waitUntil("the visit's steps", () -> isShown(visit, "离店签退") && isShown(visit, "武林广场便利店"));
        // Starting the visit writes a visits row for the member, whose storeid is checked here.
        assertEquals(5, server.state().find("visits", "memberid", 2).optInt("storeid"));
    }

    @Test
    public void aPromotionRecordedFromTheFootIsKeptForTheStore() throws Exception {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        StoreDetailActivity detail = more(main, "西湖银泰便利店");
        waitUntil("the competitors' promotions there", () -> isShown(detail, "钱塘春第二瓶半价"));
        View running = shown(detail.getWindow().getDecorView(), "钱塘春第二瓶半价").get(0);
        // Climbs from the matched title to the nearest ancestor holding tv_time_end, which is the
        // promotion's row.
        while (running.findViewById(R.id.tv_time_end) == null) {
            running = (View) running.getParent();
        }
        assertTrue("one without an end runs", isShown(running, "进行中"));
        assertFalse("and shows no end", running.findViewById(R.id.tv_time_end).isShown());
        // The popup opened by more() is still the last window.
        tap(Steps.lastPopup(), "竞品活动");

        AddCompetitiveActivityMessageActivity add = next(detail, AddCompetitiveActivityMessageActivity.class);
        waitUntil("the form for the store", () -> isShown(add, "西湖银泰便利店"));
        type(add, R.id.edit_activitytname, "江南醇买一送一");
        click(add.findViewById(R.id.ll_productname));
        // The request is read before next() consumes it, so its intent can be paired with the
        // picker's result.
        Intent request = shadowOf(add).peekNextStartedActivityForResult().intent;
        CompetingProductsOnSaleActivity products = next(add, CompetingProductsOnSaleActivity.class);
        waitUntil("the competitors' products on sale", () -> isShown(products, "江南醇 42度 500ml"));
        tap(products, "江南醇 42度 500ml");
        // The button label counts the picked products: one here.
        tap(products, "完成(1)");
        // The picker's result is handed to the form by hand.
        shadowOf(add).receiveResult(request, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
        type(add, R.id.edit_content, "买一瓶送一瓶");
        click(add.findViewById(R.id.ll_time_start));
        // Accepts the date picker's preset value.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        GridView photos = add.findViewById(R.id.gridview);
        // The first grid cell opens the camera; Steps.camera then writes a picture and returns the
        // result.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        Steps.camera(add);
        tap(add, "完成");
        waitUntil("the promotion saved", add::isFinishing);
        // The server row found by the promotion's name must carry this store's id, 1.
        assertEquals(1, server.state().find("competingpromotions", "name", "江南醇买一送一").optInt("storeid"));
        // A fresh detail page loads the promotions again, so the new one can show.
        StoreDetailActivity again = more(main, "西湖银泰便利店");
        waitUntil("the newest promotion among the store page's two", () -> isShown(again, "江南醇买一送一"));
    }

    @Test
    public void aStoreRemovedMeanwhileStillOpensItsVisitRecord() {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        CustomerManagerActivity list = Steps.customers(main, "古荡农贸超市");
        // Deleted after the list has loaded, so the row is still there to tap.
        server.state().delete("stores", server.state().find("stores", "name", "古荡农贸超市"));
        tap(list, "古荡农贸超市");
        StoreDetailActivity detail = next(list, StoreDetailActivity.class);
        // The detail page reports the missing store with a toast instead of closing.
        waitUntil("the page saying so", () -> ShadowToast.showedToast("终端不存在"));
        click(detail.findViewById(R.id.tv_visit_record));
        // next() fails unless the visit record screen starts.
        next(detail, VisitingRecordActivity.class);
    }

    /** 应用 → 客户 → the store's page → 更多: the actions beyond the foot's four, in a popup. */
    private static StoreDetailActivity more(MainActivity main, String store) {
        CustomerManagerActivity list = Steps.customers(main, store);
        tap(list, store);
        StoreDetailActivity detail = next(list, StoreDetailActivity.class);
        // The 更多 button shows only after the footer loads; clicking it earlier would do nothing.
        waitUntil("the store's actions", () -> detail.findViewById(R.id.ibn_item_more).isShown());
        click(detail.findViewById(R.id.ibn_item_more));
        return detail;
    }
}
