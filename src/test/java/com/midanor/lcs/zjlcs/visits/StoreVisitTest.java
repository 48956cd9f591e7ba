/*
 * Runs the store-visit flow end to end under Robolectric against a StandInServer that is started
 * before each test with the salesman's position and stopped after it. Each test either reaches the
 * visit through the menus from MainActivity or builds StoreVisitStepActivity directly with the
 * extras the store page sends. It then checks both the screens and the records the server keeps,
 * through server.state(). takePhoto answers the camera request by writing a picture to the file
 * the request names and delivering RESULT_OK between pause and resume. done reads whether a step's
 * dot on the visit list is lit.
 */
package com.midanor.lcs.zjlcs.visits;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.dialogShowing;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.nextController;
import static com.midanor.lcs.zjlcs.UserSteps.passTime;
import static com.midanor.lcs.zjlcs.UserSteps.shown;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.tapRow;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.AppContext;
import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.bean.VisitResultListBean;
import com.midanor.lcs.zjlcs.bean.ZjVisitTaskMsgBean;
import com.midanor.lcs.zjlcs.ui.FindVisitPlanActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.ModifyStoreAddressErrorActivity;
import com.midanor.lcs.zjlcs.ui.OnSalesProductActivity;
import com.midanor.lcs.zjlcs.ui.ProductSearchActivity;
import com.midanor.lcs.zjlcs.ui.SignOutActivity;
import com.midanor.lcs.zjlcs.ui.SignOutDetailsActivity;
import com.midanor.lcs.zjlcs.ui.StoreProcessActivity;
import com.midanor.lcs.zjlcs.ui.StoreVisitDetailsActivtiy;
import com.midanor.lcs.zjlcs.ui.StoreVisitStepActivity;
import com.midanor.lcs.zjlcs.ui.VisitPlanDetailsActivtiy;
import com.midanor.lcs.zjlcs.ui.VisitShareActiviy;
import com.midanor.lcs.zjlcs.ui.WaitVIsitActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Locale;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** A store visit of a plan: sign in with a photo at the store, the steps, sign out with a summary. */
@RunWith(RobolectricTestRunner.class)
public class StoreVisitTest {

    /**
     * One server per test, set in startServer and stopped in stopServer.
     */
    private StandInServer server;

    /**
     * The position string holds latitude, longitude and address. Every distance the tests expect
     * is measured from it.
     */
    @Before
    public void startServer() throws Exception {
        // the salesman stands at 文三路烟酒行
        server = UserSteps.startServer("30.2779,120.1405,浙江省杭州市西湖区文三路259号");
    }

    @After
    public void stopServer() {
        // Stopping in @After means a failing test does not leave the server running for the next
        // one.
        UserSteps.stopServer(server);
    }

    /** The camera the screen opened writes a picture where it is told to and reports success. */
    static void takePhoto(ActivityController<? extends Activity> controller) throws IOException {
        // The controller is passed in, not just the activity, because the camera's return needs
        // pause and resume.
        Activity screen = controller.get();
        // The screen starts the camera only after its own work, so the test polls until a
        // start-for-result request is queued.
        waitUntil("the camera", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The same start is also recorded among the plain started activities. Taking it off there
        // keeps later checks of started activities from seeing the camera.
        shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The file is the path of the EXTRA_OUTPUT Uri. mkdirs creates its folder in case it does
        // not exist yet.
        File file = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        file.getParentFile().mkdirs();
        // A 40 by 40 bitmap filled with one colour is saved as a JPEG at quality 90, so the screen
        // has a real image to upload.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the camera covers the screen; back from it, the screen gets the result, then resumes
        controller.pause();
        // The data intent is null, because with EXTRA_OUTPUT the picture is in the file, not in
        // the result.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        controller.resume();
    }

    @Test
    public void aSalesmanSignsInAtAPlannedStoreAndSignsOut() throws Exception {
        // signIn returns a controller, and get() gives the main screen it opened.
        MainActivity main = signIn("13800000001", "Sales2024").get();
        tap(main, "应用");
        waitUntil("the grid", () -> isShown(main, "拜访计划"));
        tap(main, "拜访计划");
        FindVisitPlanActivity plans = next(main, FindVisitPlanActivity.class);
        waitUntil("the plans", () -> isShown(plans, "西湖片区日常拜访"));
        tap(plans, "西湖片区日常拜访");
        VisitPlanDetailsActivtiy details = next(plans, VisitPlanDetailsActivtiy.class);
        waitUntil("the plan's stores", () -> isShown(details, "文三路烟酒行"));
        // tapRow taps the list row whose text matches, searching from the window's decor view.
        tapRow(details.getWindow().getDecorView(), "文三路烟酒行");
        StoreVisitDetailsActivtiy task = next(details, StoreVisitDetailsActivtiy.class);
        waitUntil("the task", () -> isShown(task, "执行中"));
        tap(task, "执行拜访");

        // The controller is kept so that takePhoto and the later pause/resume can drive the
        // visit's lifecycle.
        ActivityController<StoreVisitStepActivity> visitController = nextController(task, StoreVisitStepActivity.class);
        StoreVisitStepActivity visit = visitController.get();
        waitUntil("the steps", () -> isShown(visit, "离店签退"));
        // 0.0m because the salesman stands at the store's stored position.
        waitUntil("the distance", () -> isShown(visit, "距终端：0.0m"));
        tapRow(visit.getWindow().getDecorView(), "离店签退");
        // A sign-out before the sign-in is refused with this toast.
        assertEquals("进店签到必须完成", ShadowToast.getTextOfLatestToast());

        click(visit.findViewById(R.id.view_camera_image));
        takePhoto(visitController);
        // The visit record for plan 2 is fetched once. The test then reads its fields after each
        // action without fetching it again.
        JSONObject saved = server.state().find("visits", "planid", 2);
        // signed in: the photo shows and the next photo's place opens
        waitUntil("the sign-in", () -> visit.findViewById(R.id.view_camera_add).isShown());
        assertFalse(saved.optString("visittime").isEmpty());
        assertEquals(1, saved.getInt("memberid"));
        // The sign-in image is stored under the server's /files/ path.
        assertTrue(saved.getString("signimgurl").startsWith(server.url() + "/files/"));

        tapRow(visit.getWindow().getDecorView(), "离店签退");
        SignOutActivity signOut = next(visit, SignOutActivity.class);
        // The remark typed here is later expected in the server record, on the details screen and
        // in the shared text.
        type(signOut, R.id.remark, "老板同意下周加订两箱。");
        click(signOut.findViewById(R.id.txt_right));
        next(signOut, VisitShareActiviy.class);
        assertFalse(saved.optString("signouttime").isEmpty());
        assertEquals("老板同意下周加订两箱。", saved.getString("remark"));

        // back on the visit, the sign-out step shows what was left
        visitController.pause().resume();
        waitUntil("the steps again", () -> !ShadowDialog.getLatestDialog().isShowing());
        tapRow(visit.getWindow().getDecorView(), "离店签退");
        SignOutDetailsActivity left = next(visit, SignOutDetailsActivity.class);
        waitUntil("the sign-out", () -> isShown(left, "离店签退详情"));
        assertTrue(isShown(left, "老板同意下周加订两箱。") && isShown(left, "距客户：0.0m"));
        // shared, it links the visit's page on the server
        click(left.findViewById(R.id.image_right));
        // The share dialog's option is tapped by its text.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "朋友圈");
        String page = saved.getString("shareurl");
        assertTrue(page.startsWith(server.url() + "/files/"));
        // Sharing is checked through the log lines tagged ShareAction. One of them must carry the
        // page url, a title naming the visitor and the store, and the remark.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").stream().anyMatch(log -> log.msg.contains("url=" + page + ", title=张伟拜访了文三路烟酒行")
                && log.msg.contains("老板同意下周加订两箱。")));
    }

    @Test
    public void aVisitHoldsEveryStepAndAStepIsDoneOnceItsRecordIsStored() throws Exception {
        // The login session left by signIn is what the directly built visit screen uses.
        signIn("13800000001", "Sales2024");
        // 开始拜访 on 文三路烟酒行's page, where the salesman stands
        Intent start = new Intent(RuntimeEnvironment.getApplication(), StoreVisitStepActivity.class)
                .putExtra("storeid", 2).putExtra("storeName", "文三路烟酒行").putExtra("isSingle", true);
        // The extras are those the store page sends: storeid, storeName and isSingle.
        ActivityController<StoreVisitStepActivity> visitController = Robolectric.buildActivity(StoreVisitStepActivity.class, start).setup();
        StoreVisitStepActivity visit = visitController.get();
        waitUntil("the steps", () -> isShown(visit, "离店签退"));
        ListView list = visit.findViewById(R.id.listview);
        // The sign-in step is its own view, while the other steps are list rows. Together they
        // make the 12 names compared below, in order.
        StringBuilder steps = new StringBuilder(((TextView) visit.findViewById(R.id.text_signin)).getText());
        for (int i = 0; i < list.getChildCount(); i++) {
            steps.append(' ').append(((TextView) list.getChildAt(i).findViewById(R.id.text_step)).getText());
        }
        assertEquals("进店签到 客户资料 竞品采集 销售下单 普通陈列 生动化检查 库存动销 竞品活动 在售商品 协议陈列 瓶盖核销 离店签退", steps.toString());
        waitUntil("the distance", () -> isShown(visit, "距终端：0.0m"));
        click(visit.findViewById(R.id.view_camera_image));
        takePhoto(visitController);
        waitUntil("the sign-in", () -> visit.findViewById(R.id.view_camera_add).isShown());
        // Before the step's record exists, its dot is not lit.
        assertFalse(done(visit, "在售商品"));

        // 在售商品: a product put on sale at the store in this step
        tapRow(visit.getWindow().getDecorView(), "在售商品");
        OnSalesProductActivity onSale = next(visit, OnSalesProductActivity.class);
        click(onSale.findViewById(R.id.image_right));
        ProductSearchActivity search = next(onSale, ProductSearchActivity.class);
        // it first searches for its title and finds nothing: an answer that came after his own search would hide what he found
        waitUntil("the first search", () -> isShown(search, "没有搜索到相关产品"));
        type(search, R.id.tedit_searchtext, "华东老窖");
        tap(search, "搜索");
        waitUntil("the product found", () -> isShown(search, "华东老窖 52度 500ml"));
        View row = shown(search.getWindow().getDecorView(), "华东老窖 52度 500ml").get(0);
        // The test climbs up from the product's text to the row view that holds the add button.
        while (row.findViewById(R.id.imv_addproduct) == null) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.imv_addproduct));
        // The toast confirms that the product was added.
        waitUntil("the product on sale", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

        // back on the visit, the step is done
        visitController.pause().resume();
        waitUntil("the step done", () -> done(visit, "在售商品"));
        assertFalse(done(visit, "协议陈列"));
    }

    @Test
    public void aSignOutFromADailyVisitsStepsMeasuresFromTheStore() throws Exception {
        signIn("13800000001", "Sales2024");
        // today's planned visit of 西湖银泰便利店, 3.2 km from where he stands: signed in, its sign-out to do
        server.state().insert("visitresults", new JSONObject().put("visitid", 1).put("stepid", 10).put("required", true)
                .put("dealresult", 0).put("imgurls", new JSONArray()).put("createtime", ""));
        // StoreProcessActivity is built without extras, so the task is given through the
        // application object.
        ZjVisitTaskMsgBean task = new ZjVisitTaskMsgBean();
        task.setVisittaskid(1);
        task.setStoreid("1");
        task.setStorename("西湖银泰便利店");
        // These are the store's coordinates. From the salesman's position they give the 3.2km
        // checked below.
        task.setLat(30.2585);
        task.setLng(120.1652);
        ((AppContext) RuntimeEnvironment.getApplication()).setVisitTaskMsg(task);
        StoreProcessActivity steps = Robolectric.buildActivity(StoreProcessActivity.class).setup().get();
        ListView list = steps.findViewById(R.id.my_list_view);
        // A single row is expected: the step for the inserted record.
        waitUntil("the steps", () -> list.getChildCount() == 1);
        // performItemClick with the first row and position 0 acts as a tap on it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        SignOutActivity signOut = next(steps, SignOutActivity.class);
        waitUntil("the distance", () -> isShown(signOut, "距终端：3.2km"));

        click(signOut.findViewById(R.id.txt_right));
        // Signing out away from the store first asks for confirmation, and 是 goes on with the
        // sign-out.
        tap(dialogShowing("您所在的位置未在商家范围内,是否继续签退?"), "是");
        next(signOut, VisitShareActiviy.class);
        // back on the steps, the sign-out is done
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Once signed out, a second tap on the step is refused with this toast.
        assertEquals("已签退，不可重复签退", ShadowToast.getTextOfLatestToast());
    }

    /** Whether the step's dot on the visit's list is lit. */
    private static boolean done(StoreVisitStepActivity visit, String step) {
        // The test takes the first view showing the step's text and climbs to the row that holds
        // the dot.
        View row = shown(visit.getWindow().getDecorView(), step).get(0);
        while (row.findViewById(R.id.dian_red) == null) {
            row = (View) row.getParent();
        }
        // The dot counts as lit when its background was created from the v2_dotlight resource.
        return shadowOf(row.findViewById(R.id.dian_red).getBackground()).getCreatedFromResId() == R.drawable.v2_dotlight;
    }

    @Test
    public void aTemporaryVisitAwayFromTheStoreAsksFirstAndSignsOutOnLeaving() throws Exception {
        signIn("13800000001", "Sales2024");
        // 开始拜访 on 西湖银泰便利店's page (the terminals' screen) starts a visit outside any plan (his last one there was a week ago)
        Intent start = new Intent(RuntimeEnvironment.getApplication(), StoreVisitStepActivity.class)
                .putExtra("storeid", 1).putExtra("storeName", "西湖银泰便利店").putExtra("isSingle", true);
        ActivityController<StoreVisitStepActivity> visitController = Robolectric.buildActivity(StoreVisitStepActivity.class, start).setup();
        StoreVisitStepActivity visit = visitController.get();
        waitUntil("the steps", () -> isShown(visit, "离店签退") && isShown(visit, "西湖银泰便利店"));
        waitUntil("the distance", () -> isShown(visit, "距终端：3.2km"));

        // 3.2 km away: the app asks before signing in; 否 takes no photo
        while (shadowOf(visit).getNextStartedActivity() != null) {
            shadowOf(visit).getNextStartedActivityForResult();
        }
        click(visit.findViewById(R.id.view_camera_image));
        tap(dialogShowing("您所在的位置未在商家范围内,是否继续签到?"), "否");
        // None of the activities started after 否 may be the camera.
        for (Intent started; (started = shadowOf(visit).getNextStartedActivity()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        }

        click(visit.findViewById(R.id.view_camera_image));
        tap(dialogShowing("您所在的位置未在商家范围内,是否继续签到?"), "是");
        takePhoto(visitController);
        // The newest visit for store 1 is taken as the last entry the query returns.
        JSONArray visits = server.state().where("visits", "storeid", 1);
        JSONObject saved = visits.getJSONObject(visits.length() - 1);
        waitUntil("the sign-in", () -> visit.findViewById(R.id.view_camera_add).isShown() && !saved.optString("visittime").isEmpty());
        // planid 0 marks the visit as outside any plan.
        assertEquals(0, saved.getInt("planid"));

        // the store's visits to finish show it, under way
        Intent waitingOpen = new Intent(RuntimeEnvironment.getApplication(), WaitVIsitActivity.class).putExtra("storeid", 1);
        WaitVIsitActivity waiting = Robolectric.buildActivity(WaitVIsitActivity.class, waitingOpen).setup().get();
        waitUntil("the visit under way", () -> isShown(waiting, "拜访中"));
        tap(waiting, "拜访中");
        StoreVisitDetailsActivtiy task = next(waiting, StoreVisitDetailsActivtiy.class);
        // The task screen must show the first 16 characters of the stored visit time.
        waitUntil("the visit", () -> isShown(task, "执行中") && isShown(task, saved.optString("visittime").substring(0, 16)));
        assertTrue(isShown(task, "临时拜访") && isShown(task, "执行拜访"));

        // leaving without signing out: the app offers to sign out
        visit.onBackPressed();
        tap(dialogShowing("未签退是否继续退出？"), "是");
        waitUntil("the sign-out", visit::isFinishing);
        assertFalse(saved.optString("signouttime").isEmpty());
        // 开始拜访 there again the same day: that visit, no new one
        StoreVisitStepActivity again = Robolectric.buildActivity(StoreVisitStepActivity.class, start).setup().get();
        waitUntil("the visit again", () -> isShown(again, "离店签退") && isShown(again, "西湖银泰便利店"));
        // An unchanged count of visits for the store shows that no new record was created.
        assertEquals(visits.length(), server.state().where("visits", "storeid", 1).length());
    }

    @Test
    public void aStoreWithoutAPositionIsPlacedWhereTheSalesmanStands() throws Exception {
        // 文三路烟酒行 has no position yet; the salesman stands at it
        server.state().update(server.state().find("stores", "id", 2), new JSONObject().put("lat", 0).put("lng", 0));
        signIn("13800000001", "Sales2024");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), StoreVisitStepActivity.class)
                .putExtra("storeid", 2).putExtra("storeName", "文三路烟酒行").putExtra("isSingle", true);
        StoreVisitStepActivity visit = Robolectric.buildActivity(StoreVisitStepActivity.class, start).setup().get();
        waitUntil("the steps", () -> isShown(visit, "离店签退"));
        click(visit.findViewById(R.id.view_camera_image));
        // Without a position, signing in offers 去设置, which opens the place screen.
        tap(dialogShowing("去设置"), "去设置");
        // The request is peeked so the place screen's result can be matched to it below.
        Intent asked = shadowOf(visit).peekNextStartedActivity();
        ModifyStoreAddressErrorActivity place = next(visit, ModifyStoreAddressErrorActivity.class);
        // the map moves to where he stands, and he takes that place
        waitUntil("the place's address", () -> isShown(place, "浙江省杭州市西湖区文三路259号"));
        click(place.findViewById(R.id.btn_positioning_commit));
        waitUntil("the place sent", place::isFinishing);
        // The result is handed back by hand, as in the scanner test.
        shadowOf(visit).receiveResult(asked, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        // the store is now where he stands: the next fix of his place shows him at it
        passTime(5000);
        waitUntil("the distance", () -> isShown(visit, "距终端：0.0m"));
    }

    @Test
    public void aSignOutAwayFromTheStoreShowsItsKilometresOnAPhoneWithADecimalComma() {
        signIn("13800000001", "Sales2024");
        VisitResultListBean bean = new VisitResultListBean();
        bean.setLat(30.2889); // signed out 1.2 km north of 文三路烟酒行
        bean.setLng(120.1405);
        // With an empty picture list, the details screen has only the distance to show.
        bean.setImgurls(Collections.<String>emptyList());
        Locale locale = Locale.getDefault();
        // The German default locale writes decimals with a comma, yet the text must read "1.2km"
        // with a point. The finally block restores the previous locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            SignOutDetailsActivity left = Robolectric.buildActivity(SignOutDetailsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SignOutDetailsActivity.class)
                            .putExtra("VisitResultListBean", bean).putExtra("lat", 30.2779).putExtra("lng", 120.1405)).setup().get();
            assertTrue(isShown(left, "距客户：1.2km"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
