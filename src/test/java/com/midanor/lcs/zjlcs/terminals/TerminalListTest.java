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
import static com.midanor.lcs.zjlcs.UserSteps.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.amap.api.maps.MapView;
import android.widget.PopupWindow;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.AddCompetitiveActivityMessageActivity;
import com.midanor.lcs.zjlcs.ui.CompetingActivitiesActiviy;
import com.midanor.lcs.zjlcs.ui.CustomerManagementSearchActiviy;
import com.midanor.lcs.zjlcs.ui.CustomerManagerActivity;
import com.midanor.lcs.zjlcs.ui.CustomerManagerMapActivity;
import com.midanor.lcs.zjlcs.ui.InventoryPinActiviy;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.MommodityActivity;
import com.midanor.lcs.zjlcs.ui.MyTerminalDetailsActivity;
import com.midanor.lcs.zjlcs.ui.NewAnalysisOrderActivity;
import com.midanor.lcs.zjlcs.ui.NoticeActivity;
import com.midanor.lcs.zjlcs.ui.OnSalesCompetingActivity;
import com.midanor.lcs.zjlcs.ui.OnSalesProductActivity;
import com.midanor.lcs.zjlcs.ui.ScanActivity;
import com.midanor.lcs.zjlcs.ui.StoreActiveDetailActivity;
import com.midanor.lcs.zjlcs.ui.StoreDetailActivity;
import com.midanor.lcs.zjlcs.ui.StoreDetailAgencyActivity;
import com.midanor.lcs.zjlcs.ui.StoreWxCodeActivity;
import com.midanor.lcs.zjlcs.ui.VisitingRecordActivity;

import java.lang.reflect.Field;
import java.time.LocalDate;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The customer list from the application grid: the user's stores, filters, search, a store's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen: the whole list shows without scrolling
public class TerminalListTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = com.midanor.lcs.zjlcs.UserSteps.startServer("30.2585,120.1652,浙江省杭州市西湖区延安路98号");
    }

    @After
    public void stopServer() {
        com.midanor.lcs.zjlcs.UserSteps.stopServer(server);
    }

    @Test
    public void theListShowsTheUsersStoresAndOpensOne() {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        CustomerManagerActivity list = Steps.customers(main, "西湖银泰便利店");
        assertTrue(isShown(list, "文三路烟酒行"));
        assertTrue(isShown(list, "王先生团购") && isShown(list, "海曙酒水批发部"));
        assertFalse(isShown(list, "黄龙大酒店")); // another salesman's

        // the area filter: his stores in Hangzhou's Xihu district (the areas of the server's area list)
        click(list.findViewById(R.id.tv_store_area));
        tapRow(popup(list, "popupArea"), "杭州市");
        waitUntil("Hangzhou's districts", () -> isShown(popup(list, "popupArea"), "西湖区"));
        tapRow(popup(list, "popupArea"), "西湖区");
        waitUntil("Xihu's stores", () -> !isShown(list, "王先生团购"));
        assertTrue(isShown(list, "古荡农贸超市") && isShown(list, "文三路烟酒行"));
        assertFalse(isShown(list, "海曙酒水批发部"));

        // the type filter: terminal stores only, neither the group-buy customer nor the dealer
        click(list.findViewById(R.id.tv_store_type));
        tapRow(popup(list, "popupType"), "终端门店");
        waitUntil("terminals only", () -> !isShown(list, "王先生团购"));
        assertFalse(isShown(list, "海曙酒水批发部"));
        assertTrue(isShown(list, "西湖银泰便利店"));
        // the filter drawer names the org's periods of its visit and order counts
        // (it slides in over frames Robolectric does not draw: its titles are read where they are)
        click(list.findViewById(R.id.tv_store_screen));
        waitUntil("the drawer's periods", () -> "近30天拜访频次".equals(((TextView) list.findViewById(R.id.draw_visit_title)).getText().toString()));
        assertEquals("近30天购买频次", ((TextView) list.findViewById(R.id.draw_buy_title)).getText().toString());
        click(list.findViewById(R.id.text_cancel));

        // nearest first, each with its distance; then the longest unvisited first (文三路 never, 西湖银泰 at 9:20, 古荡 at 10:45 today)
        click(list.findViewById(R.id.tv_store_name));
        tapRow(popup(list, "popupName"), "距离从近到远");
        ListView rows = list.findViewById(R.id.listView);
        waitWhileTimePasses("the nearest first", () -> "西湖银泰便利店".equals(row(rows, 0)));
        assertTrue(isShown(list, "0m"));
        assertEquals("古荡农贸超市", row(rows, 2));
        click(list.findViewById(R.id.tv_store_name));
        tapRow(popup(list, "popupName"), "上次拜访由远到近");
        waitWhileTimePasses("the longest unvisited first", () -> "文三路烟酒行".equals(row(rows, 0)));
        assertTrue(isShown(list, "从未拜访"));
        assertEquals("古荡农贸超市", row(rows, 2));

        // the same stores on the map, those within its view: 西湖银泰便利店 near the phone
        click(list.findViewById(R.id.text_title));
        tapRow(popup(list, "popupTitle"), "地图");
        CustomerManagerMapActivity map = next(list, CustomerManagerMapActivity.class);
        MapView mapView = map.findViewById(R.id.map_person);
        waitUntil("the stores' markers", () -> mapView.getMap().getMapScreenMarkers().size() > 0);
        assertEquals(1, mapView.getMap().getMapScreenMarkers().size());
        assertEquals(30.2585, mapView.getMap().getMapScreenMarkers().get(0).getPosition().latitude, 1e-6);

        // search: an empty word is refused, a word finds the stores whose name holds it
        click(list.findViewById(R.id.image_right_search));
        CustomerManagementSearchActiviy search = next(list, CustomerManagementSearchActiviy.class);
        click(search.findViewById(R.id.text_search));
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        type(search, R.id.edit_search, "路");
        click(search.findViewById(R.id.text_search));
        waitUntil("the found stores", () -> isShown(search, "文三路烟酒行"));
        assertFalse(isShown(search, "西湖银泰便利店"));
        assertFalse(isShown(search, "湖滨路便利店")); // another salesman's
        // a dealer found is labelled 经销商 and opens on the dealer's page
        type(search, R.id.edit_search, "批发");
        click(search.findViewById(R.id.text_search));
        waitUntil("the found dealer", () -> isShown(search, "海曙酒水批发部"));
        assertTrue(isShown(search, "经销商"));
        tap(search, "海曙酒水批发部");
        StoreDetailAgencyActivity dealer = next(search, StoreDetailAgencyActivity.class);
        waitUntil("the dealer's name", () -> isShown(dealer, "海曙酒水批发部"));
        // searched again: the word is in the history, which he clears
        click(list.findViewById(R.id.image_right_search));
        CustomerManagementSearchActiviy again = next(list, CustomerManagementSearchActiviy.class);
        waitUntil("the history", () -> isShown(again, "路"));
        click(again.findViewById(R.id.text_clear));
        waitUntil("no history", () -> !isShown(again, "路"));
        tap(list, "西湖银泰便利店");
        StoreDetailActivity detail = next(list, StoreDetailActivity.class);
        waitUntil("the store's head", () -> isShown(detail, "杭州市西湖区延安路98号"));
        // the analysis of this quarter's order items
        waitUntil("the product analysis", () -> isShown(detail, "华东老窖 52度 500ml"));
        // 待拜访: today's task of the plan that names the store, with its day
        String today = LocalDate.now().toString();
        assertTrue(isShown(detail, "西湖片区日常拜访") && isShown(detail, today + " 00:00 开始") && isShown(detail, today + " 23:59 结束"));
        // the entries its numbered handlers answer, each opening what it names
        Object[][] entries = {
            {R.id.tv_product_analysis_title, MommodityActivity.class}, {R.id.tv_remark_title, NoticeActivity.class},
            {R.id.tv_order_analysis_title, NewAnalysisOrderActivity.class}, {R.id.tv_inventory_photo, InventoryPinActiviy.class},
            {R.id.tv_visit_record, VisitingRecordActivity.class}, {R.id.tv_product_center, MommodityActivity.class},
            {R.id.tv_onsale_product_title, OnSalesProductActivity.class}, {R.id.tv_onsale_competing_title, OnSalesCompetingActivity.class},
            {R.id.tv_scan_add_competing, ScanActivity.class}, {R.id.tv_competing_active_title, CompetingActivitiesActiviy.class},
            {R.id.tv_edit_competing_active, AddCompetitiveActivityMessageActivity.class},
            {R.id.tv_store_active_title, StoreActiveDetailActivity.class}};
        for (Object[] entry : entries) {
            click(detail.findViewById((Integer) entry[0]));
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
        click(detail.findViewById(R.id.tv_call_phone));
        assertEquals("tel:13905710001", shadowOf(detail).getNextStartedActivity().getDataString());

        // its WeChat card: the customers' WeChat users bound to it; one is unbound
        click(detail.findViewById(R.id.image_right));
        StoreWxCodeActivity card = next(detail, StoreWxCodeActivity.class);
        waitUntil("the bound users", () -> isShown(card, "银泰店小王"));
        View row = shown(card.getWindow().getDecorView(), "银泰店小王").get(0);
        click(((View) row.getParent()).findViewById(R.id.delete_iv));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitUntil("the user unbound", () -> !isShown(card, "银泰店小王"));
        assertTrue(isShown(card, "晓东"));

        click(detail.findViewById(R.id.tv_store_details));
        MyTerminalDetailsActivity record = next(detail, MyTerminalDetailsActivity.class);
        waitUntil("the person in charge", () -> isShown(record, "陈晓东"));
        // its running promotions (买十送一, 品鉴会) and points (220 + 128 earned, 100 spent)
        assertTrue(isShown(record, "活动 2") && isShown(record, "积分 248"));
    }

    /** The store name of a row of the list as shown. */
    private static String row(ListView rows, int position) {
        return ((TextView) rows.getChildAt(position).findViewById(R.id.tv_storename)).getText().toString();
    }

    /** The content of a popup the screen keeps in a field. */
    private static View popup(Object screen, String name) {
        try {
            Field field = screen.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return ((PopupWindow) field.get(screen)).getContentView();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
