package com.midanor.lcs.zjlcs.notices;

import static com.midanor.lcs.zjlcs.UserSteps.agreeToTerms;
import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.firstLaunch;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.leaveGuide;
import static com.midanor.lcs.zjlcs.UserSteps.logIn;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.LoginActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.NoticeActivity;

import lcsserver.StandInServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A store's notepad (记事本), opened as the store's detail opens it: lines added, finished and
 * deleted are kept on the server; a line emptied by mistake keeps its text.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreNotepadTest {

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
    public void theNotepadKeepsItsLinesOnTheServer() {
        LoginActivity login = leaveGuide(firstLaunch());
        agreeToTerms();
        logIn(login, "demo", "13800000001", "Sales2024");
        next(login, MainActivity.class);

        NoticeActivity notepad = openNotepad();
        waitUntil("the open line", () -> isShown(notepad, "周五前补货华东陈酿 2 箱"));
        assertFalse(isShown(notepad, "更换门头海报"));
        tap(notepad, "显示已完成的项目");
        assertTrue(isShown(notepad, "更换门头海报") && isShown(notepad, "隐藏已完成的项目"));

        // a new line on the empty last one, the first line finished, the finished one deleted
        edit(notepad, lines(notepad).getCount() - 1, "下周二回访店主");
        click(lines(notepad).getChildAt(0).findViewById(R.id.cb_notice_check));
        lines(notepad).getChildAt(1).findViewById(R.id.et_notice_content).performLongClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        done(notepad);
        waitUntil("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()) && notepad.isFinishing());
        JSONArray kept = server.state().where("storenotes", "storeid", 1);
        assertEquals(2, kept.length());
        assertEquals("周五前补货华东陈酿 2 箱", kept.optJSONObject(0).optString("notetext"));
        assertTrue(kept.optJSONObject(0).optBoolean("finished"));
        assertEquals("下周二回访店主", kept.optJSONObject(1).optString("notetext"));

        // emptied and left: the line gets its text back, and so does the server
        NoticeActivity again = openNotepad();
        waitUntil("the open line", () -> isShown(again, "下周二回访店主"));
        edit(again, 0, "");
        done(again);
        waitUntil("saved again", () -> again.isFinishing());
        assertEquals("下周二回访店主", server.state().where("storenotes", "storeid", 1).optJSONObject(1).optString("notetext"));
    }

    /** The notepad of store 1, started as the store's detail starts it. */
    private static NoticeActivity openNotepad() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class).putExtra("storeid", 1);
        return Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
    }

    private static ListView lines(NoticeActivity notepad) {
        return notepad.findViewById(R.id.lv_notice);
    }

    /** Puts the cursor on a line (the list is drawn again around it), then types its new text. */
    private static void edit(NoticeActivity notepad, int line, String text) {
        lines(notepad).getChildAt(line).findViewById(R.id.et_notice_content).requestFocus();
        ShadowLooper.idleMainLooper();
        EditText field = lines(notepad).getChildAt(line).findViewById(R.id.et_notice_content);
        field.setText(text);
        ShadowLooper.idleMainLooper();
    }

    /** Taps 完成, shown once a line has been edited. */
    private static void done(NoticeActivity notepad) {
        assertTrue(isShown(notepad, "完成"));
        click(notepad.findViewById(R.id.toptitle_rightbutton));
    }
}
