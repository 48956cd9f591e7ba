/*
 * Walks a salesman through three cases: adding a terminal from the nearby-stores map, editing one
 * of his stores, and taking over an org store found by search. Each case checks the screens and
 * the stores rows on the server. The photo, picks and contacts are filled by the package's Steps
 * helpers. The server starts with the phone's place before each test, and the second test writes
 * picture and cooperation fields into a store before opening it. Results between screens are
 * passed back with receiveResult, and the panel's slide is driven by drawing the window frame by
 * frame.
 */
package com.midanor.lcs.zjlcs.terminals;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.tapRow;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static com.midanor.lcs.zjlcs.UserSteps.waitWhileTimePasses;
import static com.midanor.lcs.zjlcs.terminals.Steps.addContact;
import static com.midanor.lcs.zjlcs.terminals.Steps.choosePicks;
import static com.midanor.lcs.zjlcs.terminals.Steps.takeShopFrontPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.AddNewTerminalActivity;
import com.midanor.lcs.zjlcs.ui.AddTerminalDetailActivity;
import com.midanor.lcs.zjlcs.ui.CurrencyAddOrdinaryLableActiviy;
import com.midanor.lcs.zjlcs.ui.CustomerManagerActivity;
import com.midanor.lcs.zjlcs.ui.CustomerManagerAddActivity;
import com.midanor.lcs.zjlcs.ui.EditMyTerminalDetailActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.MapSearchPositionActivity;
import com.midanor.lcs.zjlcs.ui.MapSearchTabActivity;
import com.midanor.lcs.zjlcs.ui.MyTerminalDetailsActivity;
import com.midanor.lcs.zjlcs.ui.NewTerminalMapActivity;
import com.midanor.lcs.zjlcs.ui.view.termmapview.ScrollLayout;
import com.midanor.lcs.zjlcs.ui.StoreDetailActivity;

import lcsserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A salesman adds a terminal: the map of nearby stores, the photo and name, the store's record; it then shows in his list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AddTerminalTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // The phone's latitude, longitude and address at the start; the map lists stores around
        // this point.
        server = UserSteps.startServer("30.2702,120.1469,浙江省杭州市西湖区曙光路118号");
    }

    @After
    public void stopServer() {
        UserSteps.stopServer(server);
    }

    @Test
    public void aNewTerminalShowsInTheList() throws Exception {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        // Opens his customer list; after saving, the list is checked for the added store.
        CustomerManagerActivity list = Steps.customers(main, "西湖银泰便利店");
        click(list.findViewById(R.id.image_right));
        CustomerManagerAddActivity kind = next(list, CustomerManagerAddActivity.class);
        click(kind.findViewById(R.id.tv_custom1));
        // The first kind of customer leads to the nearby-stores map.
        NewTerminalMapActivity map = next(kind, NewTerminalMapActivity.class);
        // the org's stores within 200 m of the phone that are not his: 黄龙大酒店 (王强's)
        waitUntil("the stores he may add", () -> isShown(map, "黄龙大酒店"));
        // he walks on and taps 定位: the stores around where he is now
        System.setProperty("lcs.location", "30.2737,120.1626,浙江省杭州市拱墅区武林广场2号");
        // The property uses the same lat,lng,address form as startServer's argument, and the tap
        // locates the phone again at the new place.
        click(map.findViewById(R.id.tv_my_location));
        // the list and the new place's name come back in either order; the name, if last, lowers the panel
        waitUntil("the stores near the new place", () -> isShown(map, "武林广场便利店")
                && "浙江省杭州市拱墅区武林广场2号".equals(((TextView) map.findViewById(R.id.title_address_tv)).getText().toString()));
        // he drags the list of stores up over the whole map, then taps 展开列表: it is back where it opens
        ScrollLayout panel = map.findViewById(R.id.scroll_down_layout);
        // setToOpen puts the panel where it opens, and that scroll offset is kept as the target.
        panel.setToOpen();
        int open = panel.getScrollY();
        panel.scrollTo(0, 0);
        // Scrolling to zero must move the panel; otherwise the later wait would pass without any
        // slide.
        assertNotEquals(open, panel.getScrollY());
        click(map.findViewById(R.id.tv_show_list));
        // the panel slides as the screen is drawn frame by frame
        View screen = map.getWindow().getDecorView();
        // The canvas is a bitmap the size of the window. Drawing runs each view's computeScroll,
        // so every draw advances the panel's scroller.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        waitWhileTimePasses("the list open again", () -> {
            screen.draw(frame);
            // The wait ends once the panel has slid back to its open offset.
            return panel.getScrollY() == open;
        });
        click(map.findViewById(R.id.add_iv));
        AddNewTerminalActivity add = next(map, AddNewTerminalActivity.class);
        // The add screen carries the address of the place just located.
        assertTrue(isShown(add, "浙江省杭州市拱墅区武林广场2号"));
        takeShopFrontPhoto(add);
        type(add, R.id.name_newTerminal_et, "武林名酒汇");
        click(add.findViewById(R.id.txt_right));
        EditMyTerminalDetailActivity record = next(add, EditMyTerminalDetailActivity.class);
        // The record loads behind a dialog, and the dialog closing means the form is filled.
        waitUntil("the record form", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The name typed on the add screen is carried into the record.
        assertEquals("武林名酒汇", ((TextView) record.findViewById(R.id.edit_shopname)).getText().toString());
        choosePicks(record);
        // a label of the org's field 经营特色
        tapRow(record.findViewById(R.id.lablelistview), "经营特色");
        // Peeked so next still opens the label screen, while the intent is kept for receiveResult.
        Intent chooseLabel = shadowOf(record).peekNextStartedActivityForResult().intent;
        CurrencyAddOrdinaryLableActiviy labels = next(record, CurrencyAddOrdinaryLableActiviy.class);
        waitUntil("the field's labels", () -> isShown(labels, "宴席用酒"));
        tap(labels, "名酒专营");
        tap(labels, "宴席用酒");
        click(labels.findViewById(R.id.txt_right));
        shadowOf(record).receiveResult(chooseLabel, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        // The labels are joined with commas in the order they were tapped.
        waitWhileTimePasses("the labels in the form", () -> isShown(record, "名酒专营,宴席用酒"));
        // he opens the field again: both stay chosen, and a third one joins them
        tapRow(record.findViewById(R.id.lablelistview), "经营特色");
        // Reopening the field must keep the earlier labels chosen, and the third is added after
        // them.
        Intent chooseMore = shadowOf(record).peekNextStartedActivityForResult().intent;
        CurrencyAddOrdinaryLableActiviy more = next(record, CurrencyAddOrdinaryLableActiviy.class);
        waitUntil("the field's labels", () -> isShown(more, "社区团购"));
        tap(more, "社区团购");
        click(more.findViewById(R.id.txt_right));
        shadowOf(record).receiveResult(chooseMore, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        waitWhileTimePasses("the three labels in the form", () -> isShown(record, "名酒专营,宴席用酒,社区团购"));

        // without a contact the form is refused with the code's own message
        click(record.findViewById(R.id.txt_right));
        // The missing-contact message shows in a dialog. The dialog is dismissed so that later
        // dialog checks see new dialogs.
        assertTrue(isShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请添加至少一个联系人!"));
        ShadowDialog.getLatestDialog().dismiss();

        addContact(record, "孙晓明", "13905710010");

        click(record.findViewById(R.id.txt_right));
        waitUntil("the store saved", () -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Saving closes the record, add and map screens together, back to the list.
        assertTrue(record.isFinishing() && add.isFinishing() && map.isFinishing());
        // the store keeps the ids of its place's areas: 浙江省, 杭州市, 拱墅区
        JSONObject store = server.state().find("stores", "name", "武林名酒汇");
        // These are the ids of the province, city and district of the new place, in that order.
        assertEquals(330000, store.optInt("provinceid"));
        assertEquals(330100, store.optInt("cityid"));
        assertEquals(330105, store.optInt("districtid"));

        // the list reloads: the new store, and its record
        waitUntil("the new store in the list", () -> isShown(list, "武林名酒汇"));
        tap(list, "武林名酒汇");
        StoreDetailActivity detail = next(list, StoreDetailActivity.class);
        // The new store's header shows class A.
        waitUntil("its head", () -> isShown(detail, "A类"));
        assertTrue(isShown(detail, "武林名酒汇"));
        click(detail.findViewById(R.id.tv_store_details));
        MyTerminalDetailsActivity saved = next(detail, MyTerminalDetailsActivity.class);
        waitUntil("its record", () -> isShown(saved, "孙晓明"));
        // The saved record keeps the contact and all three labels.
        assertTrue(isShown(saved, "名酒专营,宴席用酒,社区团购"));
    }

    @Test
    public void hisStoreOpenedForEditingShowsItsRecordAndKeepsIt() throws Exception {
        JSONObject store = server.state().find("stores", "name", "文三路烟酒行");
        // The row is found before signing in and given a picture on this server and cooperation
        // type 1, which the form then shows as cooperated.
        server.state().update(store, new JSONObject().put("storepic", server.url() + "/files/wensan.jpg").put("cooperationtype", 1));
        signIn("13800000001", "Sales2024").get();
        // as a row of AddTerminalListActivity opens it
        AddTerminalDetailActivity form = Robolectric.buildActivity(AddTerminalDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddTerminalDetailActivity.class)
                        .putExtra("storeid", store.optInt("id") + "").putExtra("audit", 0)).setup().get();
        // Waits for the shop name to be filled from the loaded record.
        waitUntil("its record", () -> "文三路烟酒行".equals(((TextView) form.findViewById(R.id.edit_shopname)).getText().toString()));
        assertTrue(isShown(form, "刘建国") && isShown(form, "烟酒店") && isShown(form, "已合作"));
        // he gives it what it lacks and saves: the rest stays as it was
        Steps.chooseDisplay(form, "独立门店");
        click(form.findViewById(R.id.txt_right));
        waitUntil("the store saved", () -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The checks read the row object found above: the person, type, contact and latitude stay
        // as loaded, and the latitude is compared with no tolerance.
        assertEquals("刘建国", store.optString("chargeperson"));
        assertEquals(4, store.optInt("typeid"));
        assertEquals("13905710002", store.optString("chargepersoncontact"));
        assertEquals(30.2779, store.optDouble("lat"), 0);
    }

    @Test
    public void anOrgStoreNearbyBecomesHis() throws Exception {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        CustomerManagerActivity list = Steps.customers(main, "西湖银泰便利店");
        // Before the takeover, the org store is not in his list.
        assertFalse(isShown(list, "黄龙大酒店"));
        click(list.findViewById(R.id.image_right));
        CustomerManagerAddActivity kind = next(list, CustomerManagerAddActivity.class);
        click(kind.findViewById(R.id.tv_custom1));
        NewTerminalMapActivity map = next(kind, NewTerminalMapActivity.class);
        waitUntil("the stores he may add", () -> isShown(map, "黄龙大酒店"));
        // the map's search: an empty word is refused; a word finds the org's stores that hold it
        click(map.findViewById(R.id.text_search));
        MapSearchTabActivity search = next(map, MapSearchTabActivity.class);
        click(search.findViewById(R.id.text_search));
        // An empty keyword is refused with this toast.
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        type(search, R.id.edit_search, "酒店");
        click(search.findViewById(R.id.text_search));
        MapSearchPositionActivity found = next(search, MapSearchPositionActivity.class);
        waitUntil("the stores found", () -> isShown(found, "黄龙大酒店"));

        // The row is tapped on the map behind the search screens, and the store's card opens
        // there.
        tapRow(map.getWindow().getDecorView(), "黄龙大酒店");
        waitUntil("its card", () -> isShown(map, "添加为我的终端"));
        tap(map, "添加为我的终端");
        // Taking the store over opens the same record form used for a new store.
        EditMyTerminalDetailActivity record = next(map, EditMyTerminalDetailActivity.class);
        waitUntil("the record form", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("黄龙大酒店", ((TextView) record.findViewById(R.id.edit_shopname)).getText().toString());
        // the store's whole record came from the server (getorgstoreinfo): no message since the search's
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        // A photo, picks and a contact are still required before the form saves.
        takeShopFrontPhoto(record);
        choosePicks(record);
        addContact(record, "周敏", "13905710003");
        click(record.findViewById(R.id.txt_right));
        waitUntil("the store saved", () -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After saving, the list reloads with the store now his.
        waitUntil("the store in his list", () -> isShown(list, "黄龙大酒店"));
    }
}
