/*
 * Checks visit management for one signed-in salesman, with each test getting its own StandInServer
 * through UserSteps. It checks today's list of four stores, two of them still marked not visited.
 * The search screen refuses an empty word, then filters by store name while the server records the
 * keyword. Last comes the task screen, whose menu leads to the plan editor.
 */
package com.midanor.lcs.zjlcs.visits;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListPopupWindow;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.CreateVisitPlanActivity;
import com.midanor.lcs.zjlcs.ui.StoreVisitDetailsActivtiy;
import com.midanor.lcs.zjlcs.ui.VisitManageActivity;
import com.midanor.lcs.zjlcs.ui.VisitManagementSearchActiviy;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Visit management: the salesman's visits of the day, planned and temporary, each with its state; the search by store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen: every visit of the day shows without scrolling
public class VisitManageTest {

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
    public void todaysVisitsShowPlannedAndTemporaryWithTheirState() {
        signIn("13800000001", "Sales2024");
        // 拜访管理 (a React Native screen in the app) opens it
        VisitManageActivity visits = Robolectric.buildActivity(VisitManageActivity.class).setup().get();
        waitUntil("today's visits", () -> isShown(visits, "黄龙大酒店"));
        assertTrue(isShown(visits, "文三路烟酒行") && isShown(visits, "古荡农贸超市") && isShown(visits, "西湖银泰便利店"));
        // Counts every view that shows the not-visited label instead of checking for just one, so
        // exactly two visits must carry that state; the tall-screen qualifier keeps all rows laid
        // out for this count.
        assertEquals(2, UserSteps.shown(visits.getWindow().getDecorView(), "未拜访").size());

        // the search by store name: an empty word is refused
        click(visits.findViewById(R.id.image_right));
        VisitManagementSearchActiviy search = next(visits, VisitManagementSearchActiviy.class);
        click(search.findViewById(R.id.text_search));
        // With the search field empty, the click raises only a toast, and ShadowToast reads the
        // text of the most recent one.
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        type(search, R.id.edit_search, "文三");
        click(search.findViewById(R.id.text_search));
        waitUntil("the store's visit", () -> isShown(search, "文三路烟酒行"));
        assertFalse(isShown(search, "黄龙大酒店"));
        // Queries the server's searchkeywords records for the one with group 0, which proves the
        // keyword reached the server and not only the screen.
        assertEquals("文三", server.state().find("searchkeywords", "group", 0).optString("keyword"));

        // The tap goes to the original visits screen, not the search screen, so the task is looked
        // up as an activity that visits started.
        tap(visits, "黄龙大酒店");
        StoreVisitDetailsActivtiy task = next(visits, StoreVisitDetailsActivtiy.class);
        waitUntil("the task", () -> isShown(task, "执行中"));
        assertTrue(isShown(task, "西湖片区日常拜访"));
        // its menu offers the task's edit
        click(task.findViewById(R.id.image_right));
        ((ListPopupWindow) Steps.field(task, "popWindow")).performItemClick(0);
        assertEquals(CreateVisitPlanActivity.class.getName(), shadowOf(task).getNextStartedActivity().getComponent().getClassName());
    }
}
