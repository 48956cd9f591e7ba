/*
 * Walks through the settings, about and feedback screens, each reached from the Me tab through
 * me(). The first test checks the version label, then the cache size shown after a file is written
 * into the cache directory, then clearing the cache. It then logs out and checks that the server
 * forgets the token and that the local database no longer reports a login. The second test sends
 * feedback from the Me tab and from About, and checks the version check both when the app is up to
 * date and when a newer version row points at a file that is not a valid package. It also checks
 * the new-function page loaded from assets and the agreement URL, and ends by reading the feedback
 * rows from the server state.
 */
package com.midanor.lcs.zjlcs.account;

import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.nextController;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static com.midanor.lcs.zjlcs.account.AccountSteps.dialog;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.account.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.AboutActiviy;
import com.midanor.lcs.zjlcs.ui.FeedbackActivity;
import com.midanor.lcs.zjlcs.ui.LoginActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.MessageNoticeActivity;
import com.midanor.lcs.zjlcs.ui.MyWebActivity;
import com.midanor.lcs.zjlcs.ui.NewFunctionIntroduceActiviy;
import com.midanor.lcs.zjlcs.ui.SettingActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import lcsserver.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Settings: notifications, the cache, about (version, new functions, the agreement), feedback, logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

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
    public void theCacheIsClearedAndLoggingOutEndsTheSessionOnTheLoginScreen() throws Exception {
        MainActivity main = me();
        tap(main, "设置");
        ActivityController<SettingActivity> screen = nextController(main, SettingActivity.class);
        SettingActivity settings = screen.get();
        // Settings shows the version as "版本…", while About shows the same name as "V…".
        assertEquals("版本2.6.15-r229", text(settings, R.id.tv_version));
        tap(settings, "消息通知");
        // Only the started intent is checked; the notification screen is not driven.
        assertEquals(MessageNoticeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // 5 * 1024 = 5120 bytes, which the screen shows as 5.00KB; the pause and resume below make
        // it measure the cache again.
        Files.write(new File(settings.getCacheDir(), "page.html").toPath(), new byte[5 * 1024]);
        screen.pause().resume();
        assertEquals("5.00KB", text(settings, R.id.text_cachedata));
        tap(settings, "清理缓存");
        tap(dialog(), "是");
        // After clearing, the size reads "0K", in a format different from the KB value above.
        assertEquals("0K", text(settings, R.id.text_cachedata));

        // The token is read before logging out, so the server can be asked about it afterwards.
        String token = ZjSQLUtil.getInstance().getToken();
        tap(settings, "退出登录");
        tap(dialog(), "退出");
        next(settings, LoginActivity.class);
        // Logging out finishes both MainActivity and the settings screen, leaving the login
        // screen.
        assertTrue(main.isFinishing() && settings.isFinishing());
        assertNull(server.state().userOfToken(token));
        assertFalse(ZjSQLUtil.getInstance().isLogin());
    }

    @Test
    public void aboutShowsTheVersionItsNewFunctionsAndAgreementAndFeedbackReachesTheServer() throws Exception {
        MainActivity main = me();
        tap(main, "意见反馈");
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        tap(feedback, "提交");
        assertEquals("请填写反馈内容！", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.edit_feedback, "拜访签到时定位偶尔偏差较大");
        // The counter counts characters: the text has 13 characters, out of a limit of 500.
        assertEquals("13/500", text(feedback, R.id.tv_count));
        tap(feedback, "提交");
        // A successful submit finishes the feedback screen; that is all the first submit is
        // checked for.
        waitUntil("the feedback", feedback::isFinishing);

        tap(main, "设置");
        SettingActivity settings = next(main, SettingActivity.class);
        tap(settings, "关于中酒云图");
        AboutActiviy about = next(settings, AboutActiviy.class);
        assertEquals("V2.6.15-r229", text(about, R.id.version_no));
        tap(about, "检查新版本");
        // With no newer clientversions row, the check reports that the app is up to date.
        waitUntil("the answer", () -> "已经是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
        // a newer version whose package is not signed as this app is: downloaded, checked, refused
        String apk = server.fileUrl(server.state().storeFile("not an apk".getBytes("UTF-8"), ".apk"));
        // The new-version dialog appears, so versioncode 117 counts as newer than the running
        // build; the "^" in the description splits it into the two lines checked below.
        server.state().insert("clientversions", new JSONObject().put("platform", "1").put("versioncode", 117)
                .put("versionname", "2.6.16").put("description", "新增电子签名^修复已知问题").put("url", apk));
        tap(about, "检查新版本");
        waitUntil("the new version", () -> isShown(dialog(), "新增电子签名"));
        assertTrue(isShown(dialog(), "修复已知问题"));
        tap(dialog(), "立即更新");
        // The downloaded file is refused, and the failure toast is the outcome checked.
        waitUntil("the download", () -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));

        tap(about, "新功能介绍");
        NewFunctionIntroduceActiviy functions = next(about, NewFunctionIntroduceActiviy.class);
        String page = shadowOf((WebView) functions.findViewById(R.id.wv_new_function)).getLastLoadedUrl();
        try (InputStream in = functions.getAssets().open(page.substring("file:///android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<li>修复已知问题</li>"));
        }
        tap(about, "《用户协议》");
        MyWebActivity agreement = next(about, MyWebActivity.class);
        assertEquals("http://m.docs.example/docs/eula", shadowOf((WebView) agreement.findViewById(R.id.web_webView)).getLastLoadedUrl());

        tap(about, "意见反馈");
        FeedbackActivity again = next(about, FeedbackActivity.class);
        type(again, R.id.edit_feedback, "希望支持批量导出订单");
        tap(again, "提交");
        waitUntil("the feedback", () -> "产品经理已经收到你的反馈，我们会尽快解决您所遇到的问题！".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray feedbacks = server.state().where("feedbacks", "memberid", 1);
        // Member 1 has two feedback rows: the first from the Me tab, and the second carrying the
        // user's phone number as contact.
        assertEquals(2, feedbacks.length());
        assertEquals("拜访签到时定位偶尔偏差较大", feedbacks.getJSONObject(0).getString("content"));
        assertEquals("13800000001", feedbacks.getJSONObject(1).getString("contact"));
    }

    /** From the start to the Me tab. */
    private static MainActivity me() {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        tap(main, "我的");
        // Returns only after the profile has loaded, so callers can tap the Me tab's items
        // straight away.
        waitUntil("the profile", () -> isShown(main, "张伟"));
        return main;
    }
}
