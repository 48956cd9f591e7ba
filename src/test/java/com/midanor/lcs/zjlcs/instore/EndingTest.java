package com.midanor.lcs.zjlcs.instore;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.CompetingActivitiesActiviy;
import com.midanor.lcs.zjlcs.ui.CompetitiveDetailsActiviy;
import com.midanor.lcs.zjlcs.ui.VividnessDetailsActivity;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Ending what runs at a store: a competitor's promotion moves to the ended ones, a display agreement takes no more checks. */
@RunWith(RobolectricTestRunner.class)
public class EndingTest {

    /**
     * Replaced before each test and stopped after it.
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
    public void anEndedCompetitorsPromotionShowsAmongTheEndedOnes() throws Exception {
        signIn("13800000001", "Sales2024");
        CompetitiveDetailsActiviy details = Steps.open(CompetitiveDetailsActiviy.class,
                new Intent().putExtra("storeid", 1).putExtra("promotiongid", 1)).get();
        waitUntil("the promotion", () -> isShown(details, "江南醇开箱有礼"));
        click(details.findViewById(R.id.image_right));
        // Stopping is confirmed in a dialog, and the detail finishes once the server has accepted
        // it.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "中止");
        waitUntil("the promotion to end", details::isFinishing);

        // The list is opened fresh, so what it shows comes only from the server's updated state.
        CompetingActivitiesActiviy list = Steps.open(CompetingActivitiesActiviy.class,
                new Intent().putExtra("storeid", 1).putExtra("storename", "西湖银泰便利店")).get();
        waitUntil("the running promotions", () -> isShown(list, "钱塘春第二瓶半价"));
        assertFalse(isShown(list, "江南醇开箱有礼"));
        // Switches the list to the ended promotions, which must now hold both the stopped one and
        // the one that had already ended.
        click(list.findViewById(R.id.tv_finished));
        waitUntil("the ended promotions", () -> isShown(list, "江南醇开箱有礼") && isShown(list, "江南醇中秋礼盒"));
    }

    @Test
    public void anEndedAgreementTakesNoMoreChecks() throws Exception {
        signIn("13800000001", "Sales2024");
        VividnessDetailsActivity details = Steps.open(VividnessDetailsActivity.class,
                new Intent().putExtra("vividstoreid", 1).putExtra("visitresultid", 0)).get();
        waitUntil("the agreement's checks", () -> isShown(details, "陈列饱满"));
        click(details.findViewById(R.id.image_right));
        // The header menu opens a dialog whose end option leads to a second dialog, and the end is
        // confirmed there.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_over));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定结束");
        waitUntil("the agreement to end", details::isFinishing);
        // The server records the signed-in user's name as the one who closed the agreement.
        assertEquals("张伟", server.state().find("vividstores", "id", 1).getString("closebyname"));

        VividnessDetailsActivity ended = Steps.open(VividnessDetailsActivity.class,
                new Intent().putExtra("vividstoreid", 1).putExtra("visitresultid", 0)).get();
        // The hidden menu is waited on as the sign that the reopened screen has loaded the ended
        // state.
        waitUntil("the ended agreement", () -> ended.findViewById(R.id.image_right).getVisibility() == View.GONE);
        assertEquals("no new check", View.GONE, ended.findViewById(R.id.toNew_cicidenss_rl).getVisibility());
    }
}
