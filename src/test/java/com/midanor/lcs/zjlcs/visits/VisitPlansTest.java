/*
 * Covers the visit-plan screens for a signed-in salesman and, in the last test, a second user. It
 * checks today's plan list and its filters, and creating a plan whose executor and stores come
 * back from pickers. It also covers the store picker's search, a plan's details and one store's
 * visit, finding an overdue plan by name, a store's open visits, and stopping a plan. Pickers are
 * mostly never run; picked answers the waiting screen with a prepared result instead. Effects on
 * the server are checked through server.state().find.
 */
package com.midanor.lcs.zjlcs.visits;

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
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.bean.ZjPersonSelectBean;
import com.midanor.lcs.zjlcs.bean.ZjStoreSelectBean;
import com.midanor.lcs.zjlcs.ui.CreateVisitPlanActivity;
import com.midanor.lcs.zjlcs.ui.FindVisitPlanActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.SelectPersonsActivity;
import com.midanor.lcs.zjlcs.ui.SelectStoresActivity;
import com.midanor.lcs.zjlcs.ui.StoreVisitDetailsActivtiy;
import com.midanor.lcs.zjlcs.ui.VisitPlanManagementSearchActiviy;
import com.midanor.lcs.zjlcs.ui.WaitVIsitActivity;
import com.midanor.lcs.zjlcs.ui.VisitPlanDetailsActivtiy;

import java.util.ArrayList;
import java.util.List;

import lcsserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Visit plans: today's list, a new plan (and the store it lacks), a plan's details. */
@RunWith(RobolectricTestRunner.class)
public class VisitPlansTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = UserSteps.startServer();
    }

    @After
    public void stopServer() {
        UserSteps.stopServer(server);
    }

    /** The picker that the screen started hands back what the user picked in it. */
    private static void picked(Activity screen, Class<? extends Activity> picker, String extra, ArrayList<?> items) {
        // Takes the next activity the screen started for a result and checks it is the expected
        // picker. It then delivers RESULT_OK with the items under the given extra key back to the
        // screen, as if the picker had finished.
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), started.getComponent().getClassName());
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(extra, items));
    }

    private static ZjStoreSelectBean store(int id, String name) {
        // Only the id and the name are set; every other field keeps the bean's default.
        ZjStoreSelectBean store = new ZjStoreSelectBean();
        store.setStoreid(id);
        store.setStorename(name);
        return store;
    }

    @Test
    public void aSalesmanCreatesAPlanThatShowsInTheList() throws Exception {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        tap(main, "应用");
        waitUntil("the grid", () -> isShown(main, "拜访计划"));
        tap(main, "拜访计划");

        // today's plans he carries out: one of three stores visited; last week's plan is not in today's range
        FindVisitPlanActivity plans = next(main, FindVisitPlanActivity.class);
        waitUntil("the plans", () -> isShown(plans, "西湖片区日常拜访"));
        assertTrue(isShown(plans, "33%") && isShown(plans, "未完成") && isShown(plans, "李娜"));
        assertFalse(isShown(plans, "古荡片区回访"));

        click(plans.findViewById(R.id.image_right));
        CreateVisitPlanActivity create = next(plans, CreateVisitPlanActivity.class);
        type(create, R.id.et_visit_plan_name, "文三路周边铺货");
        click(create.findViewById(R.id.rl_execute_person));
        ZjPersonSelectBean me = new ZjPersonSelectBean();
        me.setMemberid(1);
        me.setMembername("张伟");
        ArrayList<ZjPersonSelectBean> persons = new ArrayList<>();
        persons.add(me);
        // Only the executor is handed back, so the first commit below has no stores and is refused
        // with a toast.
        picked(create, SelectPersonsActivity.class, "selectPerson", persons);
        click(create.findViewById(R.id.tv_schedule_commit)); // over 完成
        assertEquals("请选择拜访终端", ShadowToast.getTextOfLatestToast());

        click(create.findViewById(R.id.rl_visit_store));
        ArrayList<ZjStoreSelectBean> stores = new ArrayList<>();
        stores.add(store(2, "文三路烟酒行"));
        stores.add(store(4, "古荡农贸超市"));
        picked(create, SelectStoresActivity.class, "selectStore", stores);
        assertTrue(isShown(create, "已选2家终端"));
        click(create.findViewById(R.id.tv_schedule_commit)); // over 完成
        // The save is confirmed on the server: the plans record matched by title holds store ids 2
        // and 4 in picking order, with creator id 1.
        waitUntil("the plan to be saved", () -> server.state().find("plans", "title", "文三路周边铺货") != null);
        JSONObject saved = server.state().find("plans", "title", "文三路周边铺货");
        assertEquals("[2,4]", saved.getJSONArray("storeids").toString());
        assertEquals(1, saved.getInt("creatorid"));

        // the list is told to reload: the new plan shows, nothing visited yet
        waitUntil("the new plan in the list", () -> isShown(plans, "文三路周边铺货"));
        // The new plan shows 0% because neither of its two stores has a visit, and its details
        // repeat this as 0 done and 2 to do.
        assertTrue(isShown(plans, "0%"));
        tap(plans, "文三路周边铺货");
        VisitPlanDetailsActivtiy details = next(plans, VisitPlanDetailsActivtiy.class);
        waitUntil("the plan's stores", () -> isShown(details, "古荡农贸超市"));
        assertTrue(isShown(details, "文三路烟酒行") && isShown(details, "0条 已完成  2条 待完成"));
    }

    @Test
    public void thePickerHandsBackAStorePickedBeforeASearch() {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        tap(main, "应用");
        waitUntil("the grid", () -> isShown(main, "拜访计划"));
        tap(main, "拜访计划");
        FindVisitPlanActivity plans = next(main, FindVisitPlanActivity.class);
        click(plans.findViewById(R.id.image_right));
        CreateVisitPlanActivity create = next(plans, CreateVisitPlanActivity.class);
        click(create.findViewById(R.id.rl_execute_person));
        ArrayList<ZjPersonSelectBean> persons = new ArrayList<>();
        persons.add(new ZjPersonSelectBean());
        persons.get(0).setMemberid(1);
        picked(create, SelectPersonsActivity.class, "selectPerson", persons);
        // Empties the record of activities the create screen has started so far, so the next one
        // recorded is the store picker.
        while (shadowOf(create).getNextStartedActivity() != null) {
            shadowOf(create).getNextStartedActivityForResult();
        }

        // his group-buy customer found by name, then a store found by another name: both picked
        click(create.findViewById(R.id.rl_visit_store));
        // peekNextStartedActivity reads the intent without removing it, which leaves it for next
        // to build the picker from; it is kept so the create screen can be answered later.
        Intent asked = shadowOf(create).peekNextStartedActivity();
        SelectStoresActivity picker = next(create, SelectStoresActivity.class);
        type(picker, R.id.edit_search, "王先生");
        waitUntil("the customer found", () -> isShown(picker, "王先生团购"));
        tap(picker, "王先生团购");
        type(picker, R.id.edit_search, "西湖");
        // The second search must find the store and also drop the first result, which shows the
        // list changed; the earlier pick has to survive the new search for two stores to be
        // counted.
        waitUntil("the store found", () -> isShown(picker, "西湖银泰便利店") && !isShown(picker, "王先生团购"));
        tap(picker, "西湖银泰便利店");
        click(picker.findViewById(R.id.txt_right));
        // The picker's own result code and intent, set when its confirm button was clicked, are
        // delivered by hand to the create screen against the request it made.
        shadowOf(create).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(isShown(create, "已选2家终端"));
    }

    @Test
    public void aPlansVisitedStoreShowsItsVisit() {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        tap(main, "应用");
        waitUntil("the grid", () -> isShown(main, "拜访计划"));
        tap(main, "拜访计划");
        FindVisitPlanActivity plans = next(main, FindVisitPlanActivity.class);
        waitUntil("the plans", () -> isShown(plans, "西湖片区日常拜访"));
        tap(plans, "西湖片区日常拜访");

        // Keeps the controller, not just the activity, so the screen can be paused and resumed
        // later to run its reload on return.
        ActivityController<VisitPlanDetailsActivtiy> detailsController = nextController(plans, VisitPlanDetailsActivtiy.class);
        VisitPlanDetailsActivtiy details = detailsController.get();
        waitUntil("the plan's stores", () -> isShown(details, "黄龙大酒店"));
        assertTrue(isShown(details, "1条 已完成  2条 待完成") && isShown(details, "由 张伟  执行") && isShown(details, "重点检查收银台陈列"));
        // 全部 picked, the list reloaded on coming back still holds every store
        click(details.findViewById(R.id.text_select));
        ((ListPopupWindow) Steps.field(details, "popWindow")).performItemClick(0);
        // Pausing and then resuming runs the lifecycle as when the user comes back; the wait below
        // reads the private loadingDailog and passes once that dialog is no longer showing.
        detailsController.pause().resume();
        waitUntil("the reload", () -> !((Dialog) Steps.field(details, "loadingDailog")).isShowing());
        assertTrue(isShown(details, "西湖银泰便利店") && isShown(details, "黄龙大酒店"));
        tapRow(details.getWindow().getDecorView(), "西湖银泰便利店");

        // visited this morning; the plan still runs, so he may visit again; the phone's place unknown, the sign-in place is named by its point
        StoreVisitDetailsActivtiy visit = next(details, StoreVisitDetailsActivtiy.class);
        waitUntil("the visit", () -> isShown(visit, "已结束") && isShown(visit, "30.2585,120.1652"));
        assertTrue(isShown(visit, "西湖片区日常拜访") && isShown(visit, "执行拜访"));
    }

    @Test
    public void aSalesmanFindsAnOverduePlanByName() {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        tap(main, "应用");
        waitUntil("the grid", () -> isShown(main, "拜访计划"));
        tap(main, "拜访计划");
        FindVisitPlanActivity plans = next(main, FindVisitPlanActivity.class);
        click(plans.findViewById(R.id.image_right_search));

        VisitPlanManagementSearchActiviy search = next(plans, VisitPlanManagementSearchActiviy.class);
        click(search.findViewById(R.id.text_search));
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        type(search, R.id.edit_search, "古荡");
        click(search.findViewById(R.id.text_search));
        waitUntil("the plan found", () -> isShown(search, "古荡片区回访"));
        assertTrue(isShown(search, "已逾期") && isShown(search, "0%"));
        assertFalse(isShown(search, "西湖片区日常拜访"));
        // The keyword is stored with group 1, while the visit-management search's keyword is found
        // under group 0.
        assertEquals("古荡", server.state().find("searchkeywords", "group", 1).optString("keyword"));

        tap(search, "古荡片区回访");
        VisitPlanDetailsActivtiy details = next(search, VisitPlanDetailsActivtiy.class);
        waitUntil("the plan's store", () -> isShown(details, "古荡农贸超市"));
        assertTrue(isShown(details, "由 李娜 协同"));
    }

    @Test
    public void aStoresPlannedVisitsStillToDoShow() {
        signIn("13800000001", "Sales2024");
        // 待拜访 on 文三路烟酒行's page (the terminals' screen)
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WaitVIsitActivity.class).putExtra("storeid", 2).putExtra("storedetail", 3);
        WaitVIsitActivity waiting = Robolectric.buildActivity(WaitVIsitActivity.class, open).setup().get();
        waitUntil("the visits to do", () -> isShown(waiting, "西湖片区日常拜访"));
        assertTrue(isShown(waiting, "未拜访") && isShown(waiting, "李娜"));
        tap(waiting, "西湖片区日常拜访");
        StoreVisitDetailsActivtiy task = next(waiting, StoreVisitDetailsActivtiy.class);
        waitUntil("the task", () -> isShown(task, "执行中"));
        assertTrue(isShown(task, "文三路烟酒行") && isShown(task, "执行拜访"));
    }

    /** The view shown last in a window of its own (a popup). */
    private static View lastPopup() {
        // Shadow.extract gives Robolectric's ShadowWindowManagerImpl, whose getViews lists the
        // root views added to the window manager, and the last one is taken as the newest popup.
        // With an empty list, size() - 1 is -1 and get throws.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }

    /** Picks an entry of one of the list's filter tabs (the popup list, tapped at that entry's row). */
    private static void filter(Activity plans, String tab, String entry) {
        // Tapping the tab's label opens its popup, and entries are compared with equals against
        // the adapter's items, so each item must equal the entry string.
        tap(plans, tab);
        ListView list = lastPopup().findViewById(R.id.item_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i))) {
                // Clicks the row with a null view and its index as the id, then idles the main
                // looper so the work queued by the click runs before returning.
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached only when no item matched; the message names both the entry and the tab.
        throw new AssertionError("no entry " + entry + " under " + tab);
    }

    @Test
    public void plansFilterByWhoMadeThemAndTheirStateAndTheirMakerStopsOne() throws Exception {
        // A second user who carries out none of today's plans, so the list starts empty under the
        // default tab.
        MainActivity main = signIn("13800000002", "Lead2024x").get();
        tap(main, "应用");
        waitUntil("the grid", () -> isShown(main, "拜访计划"));
        tap(main, "拜访计划");
        FindVisitPlanActivity plans = next(main, FindVisitPlanActivity.class);
        waitUntil("the empty list", () -> isShown(plans, "暂无数据"));

        // she carries out none of today's plans, but made one
        filter(plans, "我执行的", "我创建的");
        waitUntil("the plan she made", () -> isShown(plans, "西湖片区日常拜访"));
        filter(plans, "状态", "已完成");
        waitUntil("no completed plan", () -> !isShown(plans, "西湖片区日常拜访"));
        // After the state pick, that tab's label reads the picked state, so the next pick taps 已完成
        // instead of 状态.
        filter(plans, "已完成", "未完成");
        waitUntil("the plan under way", () -> isShown(plans, "西湖片区日常拜访"));

        tap(plans, "西湖片区日常拜访");
        VisitPlanDetailsActivtiy details = next(plans, VisitPlanDetailsActivtiy.class);
        waitUntil("the plan", () -> isShown(details, "黄龙大酒店"));
        click(details.findViewById(R.id.image_right));
        ListPopupWindow menu = (ListPopupWindow) Steps.field(details, "popWindow");
        assertTrue(menu.isShowing());
        menu.performItemClick(0); // 中止
        // The stop is confirmed by the success toast, after which the server's plan with id 1 must
        // have closed set to true.
        waitUntil("the plan to stop", () -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.state().find("plans", "id", 1).getBoolean("closed"));
    }
}
