/*
 * Calls ToolsModule's React methods directly on the instance held by the running React context,
 * after opening the attendance screen from the grid. Promise methods are given an Answer, which is
 * read at once for methods that settle before returning and polled for those that settle later.
 * Callback methods write into an array. Native screens opened by the module are checked through
 * the React Native activity's started intents, which each check consumes in order. Analytics calls
 * are checked through the MobclickAgent log tag.
 */
package com.midanor.lcs.zjlcs.platform;

import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.LoginActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.MyOrderDetailActivity2;
import com.midanor.lcs.zjlcs.ui.OnlineOrderSelectProductActivity;
import com.midanor.lcs.zjlcs.ui.PersonalInfoActivity;
import com.midanor.lcs.zjlcs.ui.ReturnGoodsOrderDetailActivity;
import com.midanor.lcs.zjlcs.ui.StoreDetailActivity;
import com.midanor.lcs.zjlcs.ui.VisitManageActivity;
import com.midanor.lcs.zjlcs.ui.VisitingRecordActivity;

import java.util.Arrays;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import reactnative.ReactNativeActivity;
import reactnative.ToolsModule;

/** ToolsModule's methods called as the React Native screen's JavaScript calls them. */
@RunWith(RobolectricTestRunner.class)
public class ToolsModuleTest {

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
    public void theScreensJavaScriptReadsTheUserThePhoneAndPushAndOpensNativeScreens() {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        tap(main, "应用");
        waitUntil("the application grid", () -> isShown(main, "考勤"));
        tap(main, "考勤");
        ReactNativeActivity screen = next(main, ReactNativeActivity.class);
        // the engine makes the app's module for the running React application
        ToolsModule tools = ReactNativeActivity.mReactInstanceManager.getCurrentReactContext().getNativeModule(ToolsModule.class);

        // getUserToken resolves before returning, so value is already set when settled returns.
        ReadableMap user = (ReadableMap) settled(tools::getUserToken).value;
        assertEquals(1, user.getInt("userid"));
        // authtoken arrives as an int, so it is turned into text before it is compared with the
        // stored token.
        assertEquals(ZjSQLUtil.getInstance().getToken(), String.valueOf(user.getInt("authtoken")));
        assertEquals("张伟", user.getString("username"));
        assertEquals("attendance", ((ReadableMap) settled(tools::getIntentExtras).value).getString("start"));

        String device = (String) settled(tools::getPushServiceDeviceId).value;
        assertTrue(device.length() > 0);
        // Push is turned off and then on again, so it is left on for the later steps.
        assertEquals("off", settled(tools::turnOffPushService).value);
        assertEquals("on", settled(tools::turnOnPushService).value);

        // The lcs.location property supplies latitude, longitude and address separated by commas.
        // Only the first two reach the answer, keyed longitude then latitude.
        System.setProperty("lcs.location", "30.2741,120.1551,杭州市西湖区文三路");
        Answer position = settled(tools::getGeolocation);
        // getGeolocation settles after returning, so the volatile field is polled.
        waitUntil("the position", () -> position.value != null);
        assertEquals("{longitude=120.1551, latitude=30.2741}", position.value.toString());
        // the position as an event the JavaScript listens to
        tools.requestGeolocation("onPosition");
        waitUntil("the event", () -> ShadowLog.getLogsForTag("ReactNativeJS").stream()
                .anyMatch(log -> log.msg.equals("RCTDeviceEventEmitter.emit[onPosition, {longitude=120.1551, latitude=30.2741}]")));
        // Without the property the call rejects, and the rejection's code carries the message
        // checked below.
        System.clearProperty("lcs.location");
        Answer nowhere = settled(tools::getGeolocation);
        waitUntil("the failure", () -> nowhere.code != null);
        assertEquals("未获取到位置", nowhere.code);

        Object[] installed = new Object[2];
        // isInstalled answers through a callback whose first argument is the boolean. The app's
        // own package counts as installed here, and the second package does not.
        tools.isInstalled("com.midanor.lcs.zjlcs", args -> installed[0] = args[0]);
        tools.isInstalled("com.tencent.mobileqq", args -> installed[1] = args[0]);
        assertEquals(Arrays.asList(true, false), Arrays.asList(installed));

        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Each scan result becomes a map of its BSSID under mac and its level under deep, in the
        // order set. SSIDs do not appear in the answer.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Store-WiFi", "a4:56:02:11:22:33", -48), scan("Guest", "a4:56:02:44:55:66", -71)));
        assertEquals("{wifi=[{mac=a4:56:02:11:22:33, deep=-48}, {mac=a4:56:02:44:55:66, deep=-71}]}",
                settled(tools::getWiFiMac).value.toString());

        tools.UMengEvent("打卡", "attendance");
        tools.UMengProfileLogin("1", "LCS");
        // Both analytics calls log synchronously: the event name with its value, and the profile
        // id with its provider.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(log -> log.msg.equals("event 打卡: attendance")));
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(log -> log.msg.equals("sign-in 1 by LCS")));

        // approvals open the order or the return they are about; other types open nothing
        tools.pushOrderDetailView(map("orderid", "3", "approvaltype", 2));
        Intent order = started(screen, MyOrderDetailActivity2.class);
        assertEquals(3, order.getIntExtra("orderid", 0));
        assertEquals(9, order.getIntExtra("status", 0));
        assertTrue(order.getBooleanExtra("isApproval", false));
        tools.pushOrderDetailView(map("orderid", "5", "approvaltype", 23));
        assertEquals(5, started(screen, ReturnGoodsOrderDetailActivity.class).getIntExtra("orderid", 0));
        tools.pushOrderDetailView(map("orderid", "5", "approvaltype", 7));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // stepid 4 opens product selection for an online order. storeid and visitresultid are
        // copied to the intent's camel-case keys.
        tools.pushSaleVisitResultView(map("stepid", 4, "storeid", 2, "visitresultid", 41));
        Intent online = started(screen, OnlineOrderSelectProductActivity.class);
        assertEquals(2, online.getIntExtra("storeId", 0));
        assertEquals(41, online.getIntExtra("visitResultId", 0));
        tools.pushSaleVisitDetailView(map("type", "order", "orderid", 2));
        assertEquals(2, started(screen, MyOrderDetailActivity2.class).getIntExtra("orderid", 0));
        tools.goToPersonalDetails(map("id", 2));
        assertEquals(2, started(screen, PersonalInfoActivity.class).getIntExtra("memberid", 0));
        tools.pushCustomDetail(map("storeid", 1));
        assertEquals(1, started(screen, StoreDetailActivity.class).getIntExtra("storeid", 0));
        tools.pushSaleVisitList(map("storeid", 1, "storename", "西湖银泰便利店"));
        assertEquals("西湖银泰便利店", started(screen, VisitingRecordActivity.class).getStringExtra("storename"));
        // The schedule screen receives both dates and is flagged with isFromRN.
        tools.pushScheduleView(map("startdate", "2024-10-01", "enddate", "2024-10-31"));
        Intent schedule = started(screen, VisitManageActivity.class);
        assertEquals("2024-10-31", schedule.getStringExtra("enddate"));
        assertTrue(schedule.getBooleanExtra("isFromRN", false));

        // backToLogin finishes the screen, starts the login screen and clears the stored login.
        tools.backToLogin();
        assertTrue(screen.isFinishing());
        started(screen, LoginActivity.class);
        assertFalse(ZjSQLUtil.getInstance().isLogin());
    }

    /** A promise as JavaScript awaits it: what it was resolved with, or the code it was rejected with. */
    private static final class Answer implements Promise {
        /**
         * Volatile so that a resolve or reject made on another thread is seen by the polling test
         * thread.
         */
        volatile Object value;
        volatile String code;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            // Only the code is kept; the message is dropped.
            this.code = code;
        }

        @Override
        public void reject(String message) {
            // The one-argument reject stores its message as the code.
            this.code = message;
        }
    }

    /**
     * Runs the module method with a fresh Answer and returns at once. Whether it has already
     * settled depends on the method.
     */
    private static Answer settled(java.util.function.Consumer<Promise> method) {
        Answer answer = new Answer();
        method.accept(answer);
        return answer;
    }

    /** A JavaScript object of the given key/value pairs. */
    private static ReadableMap map(Object... pairs) {
        WritableMap map = Arguments.createMap();
        // Pairs alternate key then value. Integer values become ints and every other value is cast
        // to String, so an odd count or another value type throws. For example, map("storeid", 1,
        // "storename", "x") yields one int entry and one string entry.
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Integer) {
                map.putInt((String) pairs[i], (Integer) pairs[i + 1]);
            } else {
                map.putString((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        return map;
    }

    private static Intent started(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check
        // consecutive starts. A missing start yields null and fails on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ScanResult scan(String ssid, String bssid, int level) {
        // Fields are set directly on a no-argument ScanResult. Of them, only BSSID and level reach
        // the module's answer.
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.level = level;
        return result;
    }
}
