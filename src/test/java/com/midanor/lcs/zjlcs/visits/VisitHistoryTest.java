/*
 * Drives the visit-history screens under Robolectric, with a StandInServer started before each
 * test and stopped after it. The test signs in and opens VisitHistoryActivity straight from an
 * Intent, then checks the visit count. It then follows the detail link to the table screen and
 * opens one visit's note in a dialog.
 */
package com.midanor.lcs.zjlcs.visits;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tapRow;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.VisitHistoryActivity;
import com.midanor.lcs.zjlcs.ui.VisitHistoryTableActivity;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A store's visit history: how often it was visited, then each visit in a table. */
@RunWith(RobolectricTestRunner.class)
public class VisitHistoryTest {

    /**
     * Holds the server for one test; startServer sets it and stopServer hands it back to
     * UserSteps, so each test runs against its own server state.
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
    public void aStoresVisitsShowByMonthAndOneByOne() {
        signIn("13800000001", "Sales2024");
        // 累计拜访 on 西湖银泰便利店's page (the terminals' screen) opens its history
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VisitHistoryActivity.class).putExtra("storeId", 1);
        VisitHistoryActivity history = Robolectric.buildActivity(VisitHistoryActivity.class, open).setup().get();
        waitUntil("the count", () -> isShown(history, "累计拜访：3次"));

        // The click starts the table activity, and next is then given history and the expected
        // class to obtain that table screen.
        click(history.findViewById(R.id.ll_check_detail));
        VisitHistoryTableActivity table = next(history, VisitHistoryTableActivity.class);
        waitUntil("the visits", () -> isShown(table, "王强"));
        assertTrue(isShown(table, "09:20") && isShown(table, "张伟") && isShown(table, "计划拜访"));
        // Tapping the row opens a dialog; ShadowDialog.getLatestDialog returns the dialog shown
        // most recently, and its decor view holds the visit's note.
        tapRow(table.getWindow().getDecorView(), "王强");
        assertTrue(isShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "陈列调整到收银台旁，动销明显好转。"));
    }
}
