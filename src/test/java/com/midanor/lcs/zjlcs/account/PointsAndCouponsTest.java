/*
 * Checks two groups of account screens against the test server. The first is the monthly results
 * screen, whose sales and visit figures come from rows the test inserts into the server state
 * before signing in. The second is the store points and coupon screens, opened with a store id
 * extra. Each test signs in first so that the screens' requests have a session. Screens that are
 * not reached by navigation are opened through AccountSteps.open or built directly. The loaded
 * helper returns the last URL given to a WebActivity's web view, so rule pages are checked by
 * address only.
 */
package com.midanor.lcs.zjlcs.account;

import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static com.midanor.lcs.zjlcs.UserSteps.waitWhileTimePasses;
import static com.midanor.lcs.zjlcs.account.AccountSteps.open;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.account.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.AchievementsActivity;
import com.midanor.lcs.zjlcs.ui.IntegralActiviy;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.MyCouponsActivity;
import com.midanor.lcs.zjlcs.ui.WebActivity;

import java.time.LocalDate;

import lcsserver.StandInServer;
import lcsserver.State;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** My results (from the Me tab), and a store's points and coupons (as its detail screen opens them). */
@RunWith(RobolectricTestRunner.class)
public class PointsAndCouponsTest {

    /**
     * Set in startServer before each test and passed to stopServer after it; the first test writes
     * fixture rows into its state.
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
    public void myResultsAreTheMonthsSalesAndVisitsAgainstTheirTargets() throws Exception {
        // 李娜 this month: a target of 10000 and one order of 2500; two visits planned, one made
        State state = server.state();
        // LocalDate.toString gives yyyy-MM-dd, so substring(0, 7) is the yyyy-MM month key of the
        // target; the order and visit times reuse today's date, which keeps every row inside the
        // current month.
        String today = LocalDate.now().toString();
        state.insert("saletargets", new JSONObject().put("orgid", 1).put("memberid", 2).put("month", today.substring(0, 7)).put("amount", 10000));
        state.insert("orders", new JSONObject().put("orgid", 1).put("memberid", 2).put("storeid", 5).put("ordertype", 1)
                .put("totalamount", 2500.0).put("ordertime", today + " 09:00:00"));
        // Two plans, for stores 5 and 6, and one visit at store 5 below give the 1/2 visit figure.
        for (int store = 5; store <= 6; store++) {
            state.insert("visitplans", new JSONObject().put("orgid", 1).put("memberid", 2).put("storeid", store).put("plandate", today));
        }
        state.insert("visits", new JSONObject().put("orgid", 1).put("memberid", 2).put("storeid", 5).put("planid", 0).put("visittime", today + " 10:00:00"));

        // Member 2 signs in, matching the memberid of every inserted row, so the figures are this
        // user's.
        MainActivity main = signIn("13800000002", "Lead2024x").get();
        tap(main, "我的");
        waitUntil("the profile", () -> isShown(main, "李娜"));
        tap(main, "我的成绩");
        AchievementsActivity results = next(main, AchievementsActivity.class);
        waitUntil("the results", () -> isShown(results, "销售额（元）"));
        // 2500 of 10000 is 25.00%, and 1 of 2 visits is 50.00%, both shown with two decimals.
        assertTrue(isShown(results, "2500/10000") && isShown(results, "25.00%"));
        assertTrue(isShown(results, "拜访（家）") && isShown(results, "1/2") && isShown(results, "50.00%"));

        tap(results, "计算规则");
        WebActivity rules = next(results, WebActivity.class);
        assertEquals("绩效计算规则", text(rules, R.id.txt_title));
        // Only the prefix is checked, because the app appends query parameters after the "?".
        assertTrue(loaded(rules).startsWith("http://m.app-portal.example/Achievement/AchievementRule?"));
        // a link on the page is followed by the page itself
        WebView page = rules.findViewById(R.id.web_v);
        // shouldOverrideUrlLoading returning false means the WebView loads the link itself, and
        // the app does not take it over.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m.app-portal.example/Achievement/AchievementRule?part=2"));
    }

    @Test
    public void aStoresPointsAndItsUsableAndPastCouponsShow() {
        signIn("13800000001", "Sales2024");
        // This screen reads the extra "storeId", while the coupon screen below reads "storeid".
        IntegralActiviy points = open(IntegralActiviy.class, new Intent().putExtra("storeId", 1));
        // Store 1's total is 248, and its list holds three records, among them a redemption of
        // -100 and a credit of +220.
        waitUntil("the points", () -> "248".equals(text(points, R.id.text_integral)));
        ListView list = points.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(isShown(points, "兑换 华东陈酿 500ml") && isShown(points, "-100") && isShown(points, "+220"));
        // With records present, the no-data panel stays GONE; store 2 below shows the opposite.
        assertEquals(View.GONE, points.findViewById(R.id.linear_nodata).getVisibility());
        // a store that has no points yet
        IntegralActiviy none = open(IntegralActiviy.class, new Intent().putExtra("storeId", 2));
        waitUntil("the answer", () -> none.findViewById(R.id.linear_nodata).getVisibility() == View.VISIBLE);
        assertTrue(isShown(none, "暂无积分记录"));

        // Built from a full intent rather than through open, so that the controller can recreate
        // the screen.
        ActivityController<MyCouponsActivity> screen = Robolectric.buildActivity(MyCouponsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCouponsActivity.class).putExtra("storeid", 1)).setup();
        waitUntil("the usable coupons", () -> isShown(screen.get(), "满1000减50"));
        // the phone is turned: the screen is built again over its restored pages
        screen.recreate();
        // recreate replaces the activity instance, so the new one is fetched here and the old
        // reference is not used again.
        MyCouponsActivity coupons = screen.get();
        waitUntil("the usable coupons again", () -> isShown(coupons, "满1000减50"));
        assertTrue(isShown(coupons, "华东陈酿专享券"));
        // An expired coupon is absent from the usable list and appears only under 历史优惠券.
        assertFalse(isShown(coupons, "新店开业券"));
        tap(coupons, "历史优惠券");
        waitWhileTimePasses("the past coupons", () -> isShown(coupons, "新店开业券") && isShown(coupons, "国庆特惠券"));
        tap(coupons, "使用规则");
        WebActivity rules = next(coupons, WebActivity.class);
        assertTrue(loaded(rules).startsWith("http://m.shop.example/Coupon/CouponRule?"));
    }

    /**
     * Returns the URL last handed to the page's web_v WebView; the page itself is not fetched.
     */
    private static String loaded(WebActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.web_v)).getLastLoadedUrl();
    }
}
