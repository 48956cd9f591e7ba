package com.midanor.lcs.zjlcs.notices;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.bean.MessageBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.LoginActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.MessageNoticeActivity;
import com.midanor.lcs.zjlcs.ui.SettingActivity;

import lcsserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Me → 设置 → 消息通知: which message types the user gets, kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class MessageNoticeTest {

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
    public void aMessageTypeTurnedOffStaysOffUntilTheSessionEnds() {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        tap(main, "我的");
        waitUntil("the profile", () -> isShown(main, "设置"));
        tap(main, "设置");
        SettingActivity settings = next(main, SettingActivity.class);
        tap(settings, "消息通知");
        MessageNoticeActivity switches = next(settings, MessageNoticeActivity.class);
        waitUntil("the message types", () -> isShown(switches, "订单提醒") && isShown(switches, "公司公告"));
        // Both types start switched on.
        assertTrue(open(switches, "订单提醒") && open(switches, "公司公告"));

        toggle(switches, "订单提醒");
        waitUntil("订单提醒 off", () -> !open(switches, "订单提醒"));
        assertTrue(open(switches, "公司公告"));
        // The server row for type 6 holds the switch off.
        JSONObject kept = server.state().find("notiswitches", "notitype", 6);
        assertFalse(kept.optBoolean("isopen"));

        // opened again, the screen shows what the server keeps
        tap(settings, "消息通知");
        MessageNoticeActivity again = next(settings, MessageNoticeActivity.class);
        waitUntil("the message types again", () -> isShown(again, "订单提醒"));
        assertFalse(open(again, "订单提醒"));
        toggle(again, "订单提醒");
        waitUntil("订单提醒 on", () -> open(again, "订单提醒"));

        // signed in on another phone meanwhile: the switch keeps its state and the user logs in again
        server.state().revokeToken(ZjSQLUtil.getInstance().getToken());
        toggle(again, "公司公告");
        // The refused toggle starts the login screen with a toast saying the login has expired.
        next(again, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The switch shows what it showed before the refused tap.
        assertTrue(open(again, "公司公告"));
    }

    /** The switch's state as the row shows it (its on or off picture) and as the screen keeps it. */
    private static boolean open(MessageNoticeActivity screen, String type) {
        ListView list = screen.findViewById(R.id.lv_message);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (isShown(row, type)) {
                // The resource the on/off background was made from tells which picture the row
                // shows.
                int picture = shadowOf(row.findViewById(R.id.tv_on_off).getBackground()).getCreatedFromResId();
                // The children are only the rows on screen, so child i is adapter position
                // first-visible plus i.
                boolean kept = ((MessageBean) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).isIsopen();
                assertEquals(kept ? R.drawable.img_task_on : R.drawable.img_task_off, picture);
                return kept;
            }
        }
        // Only rows on screen are searched, so a type scrolled off fails here.
        throw new AssertionError(type + " is not shown");
    }

    private static void toggle(MessageNoticeActivity screen, String type) {
        ListView list = screen.findViewById(R.id.lv_message);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (isShown(list.getChildAt(i), type)) {
                // Clicks the row's own switch, not the row.
                click(list.getChildAt(i).findViewById(R.id.tv_on_off));
                return;
            }
        }
        throw new AssertionError(type + " is not shown");
    }
}
