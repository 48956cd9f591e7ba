/*
 * Drives supervision from the app grid as a manager: one test scores a store's item with picks
 * from each section, the other scores a person on site and filters the records. Both tests check
 * the screens and the inspects rows the server keeps. Robolectric leaves earlier activities alive
 * and delivers no results, so the tests pause, stop, restart or resume controllers by hand to make
 * a screen reload as it would on return, and pass each result back with receiveResult. pick and
 * pickCompetitors walk from the mark screen through its sections and back, while giveAuditor and
 * choose fill in the auditor and the person that submitting demands. The server starts with the
 * phone's place before each test, so nearness is measured from that point.
 */
package com.midanor.lcs.zjlcs.steering;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.nextController;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.tapRow;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.bean.ZjBaseSelectBean;
import com.midanor.lcs.zjlcs.ui.MailListActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.SalesActiveActivity;
import com.midanor.lcs.zjlcs.ui.SteeingRecordFillterActivity;
import com.midanor.lcs.zjlcs.ui.SteeringActivity;
import com.midanor.lcs.zjlcs.ui.SteeringCompetitiveActivity;
import com.midanor.lcs.zjlcs.ui.SteeringDetailActivity;
import com.midanor.lcs.zjlcs.ui.SteeringMarkActivity;
import com.midanor.lcs.zjlcs.ui.SteeringMarkTwoLevelActiviy;
import com.midanor.lcs.zjlcs.ui.SteeringMarkVividDisplayActivity;
import com.midanor.lcs.zjlcs.ui.SteeringRecordActivity;
import com.midanor.lcs.zjlcs.ui.SteeringRecordDetailActivity;
import com.midanor.lcs.zjlcs.ui.SteerringOrderActivity;
import com.midanor.lcs.zjlcs.ui.UncorrelatedSteeringActivity;

import java.util.HashMap;
import java.util.List;

import lcsserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Supervision: a manager scores a store's items (with the displays, competitors, promotions and orders seen) and reads the records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen: every nearby store shows without scrolling
public class SupervisionTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // the manager stands in 西湖银泰便利店
        server = UserSteps.startServer("30.2585,120.1652,浙江省杭州市西湖区延安路98号");
    }

    @After
    public void stopServer() {
        // Runs after failing tests too, so no server outlives its test.
        UserSteps.stopServer(server);
    }

    @Test
    public void aManagerScoresAStoreItemWithWhatSheSawThere() throws Exception {
        MainActivity main = signIn("13800000002", "Lead2024x").get();
        tap(main, "应用");
        // The grid fills after the tab's load, so the test waits for the supervision tile before
        // tapping it.
        waitUntil("the grid", () -> isShown(main, "督导"));
        tap(main, "督导");

        // the stores near her, nearest first: 古荡农贸超市 (6 km away) is not among them
        SteeringActivity stores = next(main, SteeringActivity.class);
        waitUntil("the nearby stores", () -> isShown(stores, "文三路烟酒行"));
        assertTrue(isShown(stores, "西湖银泰便利店") && isShown(stores, "黄龙大酒店"));
        assertFalse(isShown(stores, "古荡农贸超市"));
        // Each row shows the name and phone of the salesman in charge of the store.
        assertTrue(isShown(stores, "张伟") && isShown(stores, "13800000001"));
        tapRow(stores.getWindow().getDecorView(), "西湖银泰便利店");

        // today's items: 价格执行 is scored already
        ActivityController<SteeringDetailActivity> detailController = nextController(stores, SteeringDetailActivity.class);
        // The controller is kept so the detail can be stopped while scoring and restarted
        // afterwards to reload.
        SteeringDetailActivity detail = detailController.get();
        waitUntil("the items", () -> isShown(detail, "门店卫生"));
        assertTrue(isShown(detail, "生动化陈列") && isShown(detail, "4星"));
        tapRow(detail.getWindow().getDecorView(), "门店卫生");

        ActivityController<SteeringMarkActivity> markController = nextController(detail, SteeringMarkActivity.class);
        SteeringMarkActivity mark = markController.get();
        // Pausing and stopping the detail now lets restart().resume() below take it through its
        // return path, which reloads the grades.
        detailController.pause().stop();
        // Displays and promotions are picked by tapping their row, and orders by their box.
        // Competitors need two tabs and a recreate, so they have their own helper.
        pick(markController, "生动化陈列", SteeringMarkVividDisplayActivity.class, "端架陈列", false);
        pickCompetitors(markController);
        pick(markController, "促销信息", SalesActiveActivity.class, "华东陈酿买十送一", false);
        pick(markController, "订单信息", SteerringOrderActivity.class, "DD2024100900001", true);
        // The summary counts each section picked. The single competitors step adds two entries,
        // one product and one promotion.
        assertEquals("已选   生动化陈列1项；竞品信息1项；竞品活动1项；促销信息1项；订单信息1项；",
                ((TextView) mark.findViewById(R.id.text_lookhistory)).getText().toString());

        ((RatingBar) mark.findViewById(R.id.rb_score)).setRating(4);
        type(mark, R.id.edit_comment, "地面有积灰，货架整洁。");
        tap(mark, "提交");
        // Score, comment and picks are all given, but submitting still fails until an auditor is
        // chosen.
        assertEquals("请选择审核人！", ShadowToast.getTextOfLatestToast());

        giveAuditor(mark);
        tap(mark, "提交");
        // The mark screen finishes once the score is saved.
        waitUntil("the score to be saved", mark::isFinishing);
        JSONObject saved = server.state().find("inspects", "desc", "地面有积灰，货架整洁。");
        assertEquals(4, saved.getInt("score"));
        // The saved row is found by its comment; vividids holds only the one display picked.
        assertEquals("[1]", saved.getJSONArray("vividids").toString());

        detailController.restart().resume();
        // Two rows now show four stars, the item scored earlier and this one, which proves the
        // detail reloaded on return.
        waitUntil("the new grade", () -> isShown(detail, "门店卫生") && UserSteps.shown(detail.getWindow().getDecorView(), "4星").size() == 2);
        tapRow(detail.getWindow().getDecorView(), "门店卫生");
        // A scored item opens its record instead of the mark screen.
        SteeringRecordDetailActivity record = next(detail, SteeringRecordDetailActivity.class);
        waitUntil("the record", () -> isShown(record, "地面有积灰，货架整洁。"));
        assertTrue(isShown(record, "门店卫生") && isShown(record, "西湖银泰便利店") && isShown(record, "李娜"));
        assertTrue(isShown(record, "已选  生动化成列-端架陈列") && isShown(record, "已选  竞品信息-钱塘春 45度 475ml"));
        assertTrue(isShown(record, "已选  竞品活动-江南醇开箱有礼"));
        assertTrue(isShown(record, "已选  促销信息-华东陈酿买十送一") && isShown(record, "已选  订单信息-DD2024100900001"));
        // A new record waits for the auditor's review.
        assertTrue(isShown(record, "待审核"));

        // the record's orders: only the one picked, without boxes to tick
        tap(record, "已选  订单信息-DD2024100900001");
        SteeringMarkTwoLevelActiviy sections = next(record, SteeringMarkTwoLevelActiviy.class);
        tap(sections, "订单信息");
        SteerringOrderActivity orders = next(sections, SteerringOrderActivity.class);
        waitUntil("the order", () -> isShown(orders, "DD2024100900001"));
        // The record's order list holds only the picked order, and txt_right stays hidden.
        assertFalse(isShown(orders, "DD2024100800012") || orders.findViewById(R.id.txt_right).isShown());
    }

    @Test
    public void onSiteSupervisionNeedsAPersonAndItsRecordsAreFilteredByState() throws Exception {
        MainActivity main = signIn("13800000002", "Lead2024x").get();
        tap(main, "应用");
        waitUntil("the grid", () -> isShown(main, "督导"));
        tap(main, "督导");
        SteeringActivity stores = next(main, SteeringActivity.class);
        // This button leads to supervision that is not tied to a store.
        tap(stores, "现场督导");

        // supervision away from a store: today's items of her department, none scored yet
        ActivityController<UncorrelatedSteeringActivity> onSiteController = nextController(stores, UncorrelatedSteeringActivity.class);
        // The controller is kept so the on-site list can be paused while the records are open.
        UncorrelatedSteeringActivity onSite = onSiteController.get();
        waitUntil("the items", () -> isShown(onSite, "价格执行"));
        // No item shows stars, because nothing is scored yet.
        assertTrue(isShown(onSite, "生动化陈列") && isShown(onSite, "门店卫生") && !isShown(onSite, "4星"));
        tapRow(onSite.getWindow().getDecorView(), "价格执行");
        // Peeked, not taken, so next still opens the mark screen and the same intent can carry the
        // result back.
        Intent markIntent = shadowOf(onSite).peekNextStartedActivity();
        SteeringMarkActivity mark = next(onSite, SteeringMarkActivity.class);
        ((RatingBar) mark.findViewById(R.id.rb_score)).setRating(5);
        type(mark, R.id.edit_comment, "新人带教到位。");
        giveAuditor(mark);
        tap(mark, "提交");
        // Off site, a person to supervise is required; an auditor alone does not pass the check.
        assertEquals("请选择督导对象！", ShadowToast.getTextOfLatestToast());

        // whom: 张伟 of 华东销售部, then another department shows 全部 and is refused again; 杭州销售一组, 张伟
        waitUntil("the departments", () -> ((List<?>) Steps.field(mark, "companyList")).size() == 3);
        choose(mark, R.id.text_department, "华东销售部");
        // Choosing a department loads its members; four entries in the list means they have
        // arrived.
        waitUntil("the members", () -> ((List<?>) Steps.field(mark, "personnelList")).size() == 4);
        choose(mark, R.id.text_person, "张伟");
        choose(mark, R.id.text_department, "杭州销售一组");
        // The earlier refusal left the same toast text, so the toast record is cleared; otherwise
        // the next assertion could pass on the old toast.
        ShadowToast.reset();
        tap(mark, "提交");
        assertEquals("请选择督导对象！", ShadowToast.getTextOfLatestToast());
        // The person is chosen again from the new department's list.
        choose(mark, R.id.text_person, "张伟");
        tap(mark, "提交");
        waitUntil("the score to be saved", mark::isFinishing);
        // The result is handed back by hand; the on-site list then shows the new grade.
        shadowOf(onSite).receiveResult(markIntent, shadowOf(mark).getResultCode(), shadowOf(mark).getResultIntent());
        waitUntil("the new grade", () -> isShown(onSite, "5星"));
        JSONObject saved = server.state().find("inspects", "desc", "新人带教到位。");
        assertEquals(1, saved.getInt("memberid"));
        // The on-site record carries the person and a store id of 0, since no store is tied to it.
        assertEquals(0, saved.getInt("storeid"));

        // 张伟's records: this one and the one at 西湖银泰便利店 this morning (已通过)
        onSiteController.pause();
        tap(onSite, "督导记录");
        ActivityController<SteeringRecordActivity> recordsController = nextController(onSite, SteeringRecordActivity.class);
        SteeringRecordActivity records = recordsController.get();
        waitUntil("the records", () -> isShown(records, "新人带教到位。"));
        assertTrue(isShown(records, "价签齐全，华东陈酿促销价执行到位。") && isShown(records, "西湖银泰便利店"));
        // Another record's comment must not be listed among this person's records.
        assertFalse(isShown(records, "堆头陈列偏少，需尽快补货。"));

        // Paused so that the resume after filtering runs its reload with the chosen state.
        recordsController.pause();
        click(records.findViewById(R.id.image_right));
        SteeingRecordFillterActivity filter = next(records, SteeingRecordFillterActivity.class);
        click(filter.findViewById(R.id.tv_status));
        // The state picker is a dialog, so its row is tapped inside the dialog's own window.
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已通过");
        tap(filter, "确定");
        assertTrue(filter.isFinishing());
        // Resuming lets the records list pick up the state chosen on the filter screen.
        recordsController.resume();
        // Only passed records remain, so the pending on-site record drops out.
        waitUntil("the filtered records", () -> !isShown(records, "新人带教到位。"));
        assertTrue(isShown(records, "价签齐全，华东陈酿促销价执行到位。"));

        // the filters cleared: opened again, the filter screen shows no state
        recordsController.pause();
        click(records.findViewById(R.id.image_right));
        SteeingRecordFillterActivity clearing = next(records, SteeingRecordFillterActivity.class);
        // Clearing and then confirming closes this filter screen.
        tap(clearing, "清空");
        tap(clearing, "确定");
        click(records.findViewById(R.id.image_right));
        // A filter screen opened after clearing shows no state, so the clear was kept.
        assertEquals("", ((TextView) next(records, SteeingRecordFillterActivity.class).findViewById(R.id.tv_status)).getText().toString());
        recordsController.resume();

        tapRow(records.getWindow().getDecorView(), "价签齐全，华东陈酿促销价执行到位。");
        SteeringRecordDetailActivity record = next(records, SteeringRecordDetailActivity.class);
        waitUntil("the record", () -> isShown(record, "价格执行"));
        // The record shows the person, its passed state and the order picked with it.
        assertTrue(isShown(record, "张伟") && isShown(record, "已通过") && isShown(record, "已选  订单信息-DD2024100900001"));
        records.onBackPressed();
    }

    /** The address book hands back the auditor picked (李娜). */
    private static void giveAuditor(SteeringMarkActivity mark) {
        tap(mark, "添加审核人");
        // Taken off the queue, unlike a peek, so a later next finds the screen started after it.
        Intent pickPerson = shadowOf(mark).getNextStartedActivity();
        assertEquals(MailListActivity.class.getName(), pickPerson.getComponent().getClassName());
        // The map mirrors the extra the address book returns under personmap: an id, a name and an
        // image.
        HashMap<String, Object> person = new HashMap<>();
        person.put("personId", "2");
        person.put("personName", "李娜");
        person.put("personImage", "");
        // RESULT_OK with that extra makes the mark screen take the person as its auditor.
        shadowOf(mark).receiveResult(pickPerson, Activity.RESULT_OK, new Intent().putExtra("personmap", person));
    }

    /** Opens the picker under a field and taps the choice showing this text. */
    private static void choose(Activity screen, int field, String choice) throws Exception {
        click(screen.findViewById(field));
        // The field opens a ListPopupWindow, and the latest one is the picker just opened.
        ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        ListAdapter choices = popup.getListView().getAdapter();
        for (int i = 0; i < choices.getCount(); i++) {
            // Items are ZjBaseSelectBean; a row matches when getName equals the choice, and the
            // first match wins.
            if (choice.equals(((ZjBaseSelectBean) choices.getItem(i)).getName())) {
                popup.performItemClick(i);
                // Idling the main looper runs the work the click posted, so the field shows the
                // choice before the method returns.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // If no name matches, the test fails and names the missing choice.
        throw new AssertionError("no choice " + choice);
    }

    /** The competitors seen: a product on sale and a running promotion (the ended ones are listed apart). */
    private static void pickCompetitors(ActivityController<SteeringMarkActivity> mark) {
        // The summary text is also the link into the sections, so it is tapped by its current
        // text.
        tap(mark.get(), ((TextView) mark.get().findViewById(R.id.text_lookhistory)).getText().toString());
        SteeringMarkTwoLevelActiviy sections = next(mark.get(), SteeringMarkTwoLevelActiviy.class);
        // The mark screen is paused while the sections are in front, and resumed at the end once
        // the picks are made.
        mark.pause();
        tap(sections, "竞品信息");
        ActivityController<SteeringCompetitiveActivity> competitorsController = nextController(sections, SteeringCompetitiveActivity.class);
        // This is the instance before the turn; recreate below gives a new one.
        SteeringCompetitiveActivity turning = competitorsController.get();
        waitUntil("the products", () -> isShown(turning, "钱塘春 45度 475ml") && isShown(turning, "江南醇 42度 500ml"));
        Steps.tick(turning.getWindow().getDecorView(), "钱塘春 45度 475ml");
        // The radio switches to the competitors' promotions tab before the turn.
        click(turning.findViewById(R.id.activity_radio));
        // the phone turned: the promotions' tab alone shows again, and the product ticked stays ticked
        SteeringCompetitiveActivity competitors = competitorsController.recreate().get();
        waitUntil("the promotions", () -> isShown(competitors, "江南醇开箱有礼") && isShown(competitors, "钱塘春第二瓶半价"));
        assertFalse(isShown(competitors, "钱塘春 45度 475ml"));
        assertFalse(isShown(competitors, "江南醇中秋礼盒"));
        Steps.tick(competitors.getWindow().getDecorView(), "江南醇开箱有礼");
        // Ended promotions sit on their own tab, shown only when it is tapped.
        tap(competitors, "已过期");
        waitUntil("the ended promotions", () -> isShown(competitors, "江南醇中秋礼盒"));
        tap(competitors, "确定");
        // Resuming the mark screen brings it back with the picks made.
        mark.resume();
    }

    /** From the mark screen: 查看历史详情 → a section → tick the row showing text → 确定, back to the mark screen. */
    private static <T extends Activity> void pick(ActivityController<SteeringMarkActivity> mark, String section, Class<T> screen,
                                                  String text, boolean byBox) {
        // Same entry as pickCompetitors: the summary is tapped by its text.
        tap(mark.get(), ((TextView) mark.get().findViewById(R.id.text_lookhistory)).getText().toString());
        SteeringMarkTwoLevelActiviy sections = next(mark.get(), SteeringMarkTwoLevelActiviy.class);
        mark.pause();
        tap(sections, section);
        T list = next(sections, screen);
        waitUntil(text, () -> isShown(list, text));
        // With byBox, Steps.tick climbs from the text to the row holding a checkbox and taps the
        // box; otherwise the row itself is tapped.
        if (byBox) {
            Steps.tick(list.getWindow().getDecorView(), text);
        } else {
            tap(list, text);
        }
        tap(list, "确定");
        // Confirming must finish the list screen, returning to the sections.
        assertTrue(list.isFinishing());
        mark.resume();
    }
}
