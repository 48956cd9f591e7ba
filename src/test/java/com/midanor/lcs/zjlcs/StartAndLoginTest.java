package com.midanor.lcs.zjlcs;

import static com.midanor.lcs.zjlcs.UserSteps.agreeToTerms;
import static com.midanor.lcs.zjlcs.UserSteps.firstLaunch;
import static com.midanor.lcs.zjlcs.UserSteps.leaveGuide;
import static com.midanor.lcs.zjlcs.UserSteps.logIn;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.bean.AdPictureBean;
import com.midanor.lcs.zjlcs.db.AreaDataBaseHelper;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.LoginActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.NavigationActivity;

import java.io.File;
import java.lang.reflect.Field;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The first launch (splash, guide, login screen) and logging in with org code, phone number and password. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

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
    public void firstLaunchShowsTheGuideOnceThenTheLoginScreen() {
        NavigationActivity guide = firstLaunch();
        assertTrue(UserSteps.isShown(guide, "拜访管理"));

        LoginActivity login = leaveGuide(guide);

        assertTrue(UserSteps.isShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "使用协议"));
        agreeToTerms();
        Button loginButton = login.findViewById(R.id.loginout_btn);
        assertEquals(false, loginButton.isEnabled());
        assertEquals(false, SPUtils.getInstance().getBooleanSP("is_first"));
    }

    @Test
    public void loggingInKeepsTheTokenAndProfileLoadsTheAreasAndOpensTheMainScreen() throws Exception {
        // a new install: its database is made at this launch
        Field database = ZjSQLUtil.class.getDeclaredField("INSTANCE");
        database.setAccessible(true);
        database.set(null, null);
        LoginActivity login = leaveGuide(firstLaunch());
        agreeToTerms();

        logIn(login, "demo", "13800000001", "Sales2024");
        MainActivity main = next(login, MainActivity.class);

        assertEquals("https://apis.main-host.example/api/", SPUtils.getInstance().getStringSP("globalapiurl"));
        assertEquals("https://apis.main-host.example", SPUtils.getInstance().getStringSP("baseapiurl"));
        assertTrue(ZjSQLUtil.getInstance().isLogin());
        assertEquals("张伟", ZjSQLUtil.getInstance().getUserInfo().getRealname());
        assertEquals("杭州销售一组", ZjSQLUtil.getInstance().getUserInfo().getDepname());
        // kept where only the app can read it, not on shared storage
        assertTrue(main.getDatabasePath("lcs_db_mysql.db").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "zhongjiuwang/lcs/db/lcs_db_mysql.db").exists());
        assertEquals("3", AreaDataBaseHelper.readDataVersion());
        assertEquals(3, AreaDataBaseHelper.findAreas(main, 330100).size());
    }

    @Test
    public void theFirstLaunchOfANewDayReloadsTheAreasWhenTheServersVersionChanged() throws Exception {
        LoginActivity login = leaveGuide(firstLaunch());
        agreeToTerms();
        logIn(login, "demo", "13800000001", "Sales2024");
        next(login, MainActivity.class);
        // meanwhile the org's area data gets a new district
        server.state().update(server.state().find("org", "orgcode", "demo"), new JSONObject().put("areaversion", 4));
        server.state().insert("areas", new JSONObject().put("name", "滨江区").put("parentid", 330100).put("code", "bj"));

        // the next morning the app starts in a new process
        AppStart splash = UserSteps.launch();
        next(splash, MainActivity.class);

        waitUntil("the new areas", () -> AreaDataBaseHelper.findAreas(splash, 330100).size() == 4);
        assertEquals("4", AreaDataBaseHelper.readDataVersion());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the ad's picture is read from its file as the host draws it
    public void aLaterLaunchShowsTheStartAdCountingDownAndSkippingItOpensTheMainScreen() {
        LoginActivity login = leaveGuide(firstLaunch());
        agreeToTerms();
        logIn(login, "demo", "13800000001", "Sales2024");
        next(login, MainActivity.class);
        // the next launch (a new process each time) fetches the start ad's picture and keeps it
        next(UserSteps.launch(), MainActivity.class);
        waitUntil("the ad's picture", () -> SPUtils.getInstance().getCache(SPUtils.AD_PICTURE) != null
                && ((AdPictureBean) SPUtils.getInstance().getCache(SPUtils.AD_PICTURE)).getImgUrl() != null);

        AppStart splash = UserSteps.launch();
        TextView skip = splash.findViewById(R.id.text_ad);
        UserSteps.waitWhileTimePasses("the countdown", () -> skip.isShown() && skip.getText().toString().equals("3S 跳过"));
        assertNotNull(((ImageView) splash.findViewById(R.id.imv_ad)).getDrawable());
        UserSteps.waitUntil("the next second", () -> skip.getText().toString().equals("2S 跳过"));

        UserSteps.tap(splash, "2S 跳过");
        next(splash, MainActivity.class);
        countdownOver(splash);
        // the countdown's end opens nothing more: the main screen was opened once
        UserSteps.passTime(100);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAnEmptyPasswordTheScreensOwn() {
        LoginActivity login = leaveGuide(firstLaunch());
        agreeToTerms();

        logIn(login, "demo", "13800000001", "Sales2023");
        waitUntil("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        // spaces only: the button is enabled, but the password is empty once trimmed
        logIn(login, "demo", "13800000001", "   ");
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anUnknownOrgCodeIsRefusedByEveryServerAndADisabledOrgReturnsToLogin() {
        LoginActivity login = leaveGuide(firstLaunch());
        agreeToTerms();

        logIn(login, "nosuchorg", "13800000001", "Sales2024");
        // each of Constant.baseUrls is asked in turn and refuses
        waitUntil("four refusals", () -> ShadowToast.shownToastCount() == Constant.baseUrls.length);
        assertEquals("企业代码不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        logIn(login, "demo-old", "13800000001", "Sales2024");
        LoginActivity again = next(login, LoginActivity.class);
        assertEquals("", SPUtils.getInstance().getStringSP("orgcode"));
        assertEquals("", ((EditText) again.findViewById(R.id.edit_orgcode)).getText().toString());
    }

    /**
     * The start ad's countdown runs on after 跳过, a second a tick on its own thread, and its end reaches
     * the splash's handler: waited for, so that it doesn't end in the next test and open the guide there.
     */
    private static void countdownOver(AppStart splash) {
        waitUntil("the countdown over", () -> {
            try {
                Field countdown = AppStart.class.getDeclaredField("sendMsgAsy");
                countdown.setAccessible(true);
                return countdown.get(splash) == null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }
}
