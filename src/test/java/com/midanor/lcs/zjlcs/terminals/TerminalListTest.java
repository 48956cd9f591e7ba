package com.midanor.lcs.zjlcs.terminals;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.CustomerManagerActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.MyTerminalDetailsActivity;
import com.midanor.lcs.zjlcs.ui.StoreDetailActivity;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The customer list from the application grid: the user's stores, filters, search, a store's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen: the whole list shows without scrolling
public class TerminalListTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = com.midanor.lcs.zjlcs.UserSteps.startServer();
        System.setProperty("lcs.location", "30.2585,120.1652,浙江省杭州市西湖区延安路98号");
    }

    @After
    public void stopServer() {
        com.midanor.lcs.zjlcs.UserSteps.stopServer(server);
        System.clearProperty("lcs.location");
    }

    @Test
    public void theListShowsTheUsersStoresAndOpensOne() {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        tap(main, "应用");
        waitUntil("the application grid", () -> isShown(main, "客户"));
        tap(main, "客户");
        CustomerManagerActivity list = next(main, CustomerManagerActivity.class);
        waitUntil("the stores", () -> isShown(list, "西湖银泰便利店"));
        assertTrue(isShown(list, "文三路烟酒行"));
        assertFalse(isShown(list, "黄龙大酒店"));
        tap(list, "西湖银泰便利店");
        StoreDetailActivity detail = next(list, StoreDetailActivity.class);
        waitUntil("the store's head", () -> isShown(detail, "杭州市西湖区延安路98号"));
        // the figures of its head: one unfinished order of two, notes, points; the analysis of this quarter's items
        waitUntil("the product analysis", () -> isShown(detail, "华东老窖 52度 500ml"));
        click(detail.findViewById(R.id.tv_store_details));
        next(detail, MyTerminalDetailsActivity.class);
    }
}
