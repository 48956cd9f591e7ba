/*
 * Signs in as a salesman and drives a store's promotion list, its promotion search with paging,
 * and its activity log. Each test runs against a server started before it and stopped after it.
 * Screens are built straight from intents or reached through the screen a tap starts, and the test
 * hands results between screens back itself with receiveResult. Checks read both the visible text
 * and rows in the server's state, which the paging test also seeds before signing in.
 */
package com.midanor.lcs.zjlcs.steering;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.AddActiveActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.SalesActiveActivity;
import com.midanor.lcs.zjlcs.ui.SalesActiveSearchActivity;
import com.midanor.lcs.zjlcs.ui.StoreActiveDetailActivity;

import java.time.LocalDate;

import lcsserver.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A store's sales activities: its promotions (searched by name) and its activity log with the notes a salesman adds. */
@RunWith(RobolectricTestRunner.class)
public class SalesActivitiesTest {

    /**
     * Set by startServer before every test; tests use its state() to insert rows before a screen
     * loads and to check what a screen saved.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = UserSteps.startServer();
    }

    @After
    public void stopServer() {
        // JUnit runs this even when the test throws, so a failed scenario does not leave its
        // server running into the next test.
        UserSteps.stopServer(server);
    }

    @Test
    public void aStoresPromotionsAreListedWithTheirStateAndSearchedByName() {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        // as 西湖银泰便利店's detail opens its 促销 tag
        SalesActiveActivity promotions = Robolectric.buildActivity(SalesActiveActivity.class,
                new Intent(main, SalesActiveActivity.class).putExtra("storeId", 1).putExtra("isSteering", false)).setup().get();
        // The list fills once its load returns, so the test waits for the first row before
        // asserting any state.
        waitUntil("the promotions", () -> isShown(promotions, "华东陈酿买十送一"));
        assertTrue(isShown(promotions, "进行中") && isShown(promotions, "华东老窖品鉴会") && isShown(promotions, "未开始"));
        LocalDate today = LocalDate.now();
        // The running promotion spans ten days before today to twenty days after. dotted turns
        // each ISO day into the dotted form the row prints, so the expected text moves with the
        // clock.
        assertTrue(isShown(promotions, dotted(today.minusDays(10)) + "-" + dotted(today.plusDays(20))));
        ListView list = promotions.findViewById(R.id.lv_sales_active);
        // A ListView lays out only the rows in view, so the list is scrolled to the third row
        // before its text can be found.
        list.setSelection(2);
        waitUntil("the last promotion", () -> isShown(promotions, "国庆酬宾"));
        assertTrue(isShown(promotions, "已结束"));

        click(promotions.findViewById(R.id.image_right));
        SalesActiveSearchActivity search = next(promotions, SalesActiveSearchActivity.class);
        waitUntil("the search history", () -> isShown(search, "银泰"));
        tap(search, "搜索");
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        type(search, R.id.edit_search, "华东");
        tap(search, "搜索");
        waitUntil("the results", () -> isShown(search, "华东老窖品鉴会"));
        // The keyword matches two promotion names but not the third, so the results are filtered
        // by name.
        assertTrue(isShown(search, "华东陈酿买十送一") && !isShown(search, "国庆酬宾"));

        // the search is kept in the history, which the user then clears
        click(search.findViewById(R.id.image_delete));
        // After the delete icon the history shows the keyword just searched beside an older one,
        // which shows the search was saved.
        waitUntil("the history", () -> isShown(search, "华东") && isShown(search, "文三路"));
        tap(search, "清除");
        waitUntil("the history cleared", () -> !isShown(search, "华东"));
        // Clearing must remove the member's keyword rows on the server, not only the rows on
        // screen.
        assertEquals(0, server.state().where("searchkeywords", "memberid", 1).length());
    }

    @Test
    public void aFullPageOfFoundPromotionsIsNotLoadedAgainAtTheBottom() throws Exception {
        // These ten promotions share the keyword and run from today to nine days on, with empty
        // store and product lists. Together they make exactly one full page, so any further page
        // comes back empty.
        for (int i = 1; i <= 10; i++) {
            server.state().insert("promotions", new JSONObject().put("orgid", 1).put("promotionname", "中秋礼盒 第" + i + "批")
                    .put("starttime", LocalDate.now() + " 00:00:00").put("endtime", LocalDate.now().plusDays(9) + " 23:59:59")
                    .put("storeids", new JSONArray()).put("productids", new JSONArray()));
        }
        MainActivity main = signIn("13800000001", "Sales2024").get();
        SalesActiveSearchActivity search = Robolectric.buildActivity(SalesActiveSearchActivity.class,
                new Intent(main, SalesActiveSearchActivity.class).putExtra("storeId", 1)).setup().get();
        type(search, R.id.edit_search, "中秋礼盒");
        tap(search, "搜索");
        ListView list = search.findViewById(R.id.listView);
        waitUntil("a page of ten", () -> list.getAdapter().getCount() == 10);

        // at the bottom the next page is asked for, and there is none
        list.setSelection(9);
        UserSteps.passTime(10);
        // Robolectric does not scroll by itself, so the test calls the list's scroll listener with
        // 0 (OnScrollListener.SCROLL_STATE_IDLE), as when a fling stops on the last row.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
        // The loading dialog closing marks the next-page request as answered.
        waitUntil("the next page", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The count stays at ten: the empty second page adds nothing, and the first page is not
        // appended twice.
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void aSalesmanAddsANoteToAStoresActivityLog() {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        // as 西湖银泰便利店's detail opens 全部动态
        ActivityController<StoreActiveDetailActivity> logController = Robolectric.buildActivity(StoreActiveDetailActivity.class,
                new Intent(main, StoreActiveDetailActivity.class).putExtra("storeid", 1).putExtra("storedetail", 1)
                        .putExtra("storename", "西湖银泰便利店")).setup();
        StoreActiveDetailActivity log = logController.get();
        // The log holds both notes and order entries; the third text must not appear in this
        // store's log.
        waitUntil("the log", () -> isShown(log, "店主反馈华东陈酿周末走货快，需加大备货"));
        assertTrue(isShown(log, "下单 DD2024100900001，金额1280.00元"));
        assertFalse(isShown(log, "门店装修，下周恢复营业"));

        tap(log, "添加");
        // Peeking leaves the started intent queued, so next can still open the note screen, and
        // receiveResult later needs this same intent.
        Intent add = shadowOf(log).peekNextStartedActivity();
        AddActiveActivity note = next(log, AddActiveActivity.class);
        tap(note, "完成");
        assertEquals("动态信息不能为空", ShadowToast.getTextOfLatestToast());
        type(note, R.id.et_remarks, "新到华东老窖两箱，已上架");
        tap(note, "完成");
        waitUntil("the note", note::isFinishing);
        assertEquals("动态添加成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not return results between activities, so the test hands the note
        // screen's result code and intent to the log, which then shows the new note.
        shadowOf(log).receiveResult(add, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
        waitUntil("the note in the log", () -> isShown(log, "新到华东老窖两箱，已上架"));

        // only the notes: the order drops out
        click(log.findViewById(R.id.rl_title));
        // The title opens a popup window, and its content view holds the filter choices tapped
        // next.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(menu, "自定义动态");
        waitUntil("the notes", () -> !isShown(log, "下单 DD2024100900001，金额1280.00元"));
        // With the custom filter both notes stay and the order entry goes.
        assertTrue(isShown(log, "新到华东老窖两箱，已上架") && isShown(log, "店主反馈华东陈酿周末走货快，需加大备货"));
    }

    /**
     * Turns LocalDate.toString's yyyy-MM-dd into yyyy.MM.dd, the form the promotion rows print.
     */
    private static String dotted(LocalDate day) {
        return day.toString().replace("-", ".");
    }
}
