/*
 * Robolectric test of the main screen's update check against a local server. It inserts a
 * clientversions row and signs in, then waits for the MainActivity.SelectDailog offer and checks
 * that both notes are shown. Choosing to update opens a download dialog whose progress reaches
 * 100. The downloaded archive is then rejected with a toast and deleted from the download folder.
 * A second row marked forceupgrade is found by a new main activity, and its offer has no cancel
 * button and ignores the back key.
 */
package com.midanor.lcs.zjlcs.platform;

import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.MainActivity;

import java.io.File;

import lcsserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's update check: a newer version on the server offers its notes and downloads
 * its installer, which is opened only when it is this app signed like the installed one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * Assigned in startServer; the test inserts version rows into its state.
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
    public void aNewerVersionIsOfferedDownloadedAndRefusedWhenNotSignedLikeThisApp() throws Exception {
        // The description holds two notes joined by ^, and both must appear in the offer.
        server.state().insert("clientversions", new JSONObject().put("platform", "1").put("versioncode", 117)
                .put("versionname", "2.6.16").put("forceupgrade", false).put("description", "新增订单分享^修复考勤定位"));
        MainActivity main = signIn("13800000001", "Sales2024").get();

        Dialog offer = update();
        assertTrue(isShown(offer.getWindow().getDecorView(), "新增订单分享"));
        assertTrue(isShown(offer.getWindow().getDecorView(), "修复考勤定位"));
        tap(offer.getWindow().getDecorView(), "立即更新");
        // Tapping update closes the offer, so the latest dialog is now the download dialog.
        assertFalse(offer.isShowing());
        Dialog download = ShadowDialog.getLatestDialog();
        ProgressBar progress = download.findViewById(R.id.progress);
        // the installer comes from the server; an archive that is not this app is deleted, not opened
        waitUntil("the download's end", () -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
        // Progress of 100 shows the whole archive arrived before the failure toast.
        assertEquals(100, progress.getProgress());
        assertFalse(download.isShowing());
        File folder = new File(Environment.getExternalStorageDirectory(), "zhongjiulcs");
        // folder.list() returns null when the folder does not exist, so this also requires the
        // download to have created it; a length of 0 means the archive was removed.
        assertEquals(0, folder.list().length);

        // a forced upgrade cannot be put off
        server.state().insert("clientversions", new JSONObject().put("platform", "1").put("versioncode", 118)
                .put("versionname", "2.7.0").put("forceupgrade", true).put("description", "必须更新"));
        // A new main activity runs the update check again and finds the newer, forced row.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog forced = update();
        assertTrue(isShown(forced.getWindow().getDecorView(), "必须更新"));
        // The cancel button is hidden, and a back press still leaves the dialog showing.
        assertEquals(View.GONE, forced.findViewById(R.id.cancel).getVisibility());
        forced.onBackPressed();
        assertTrue(forced.isShowing());
    }

    /** The update offer the main screen shows once the server answered. */
    private static Dialog update() {
        // A one-element array lets the lambda store the dialog it finds, since a lambda may
        // capture only effectively final locals.
        Dialog[] offer = new Dialog[1];
        // Only a SelectDailog that is still showing matches, so an offer dismissed earlier is not
        // returned.
        waitUntil("the update offer", () -> (offer[0] = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof MainActivity.SelectDailog && dialog.isShowing()).findFirst().orElse(null)) != null);
        return offer[0];
    }
}
