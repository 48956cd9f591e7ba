/*
 * Runs one end-to-end session on a native-graphics Robolectric screen of 360x640 dp at xhdpi.
 * UserSteps supplies the server, launch, navigation, typing and waiting steps, and this class adds
 * only their order and the screenshots. Every screenshot idles the main looper first so queued
 * work gets drawn. Files are numbered by the shared count in the order the shots are taken. The
 * server is stopped in a finally block, so a failed wait still shuts it down before the error
 * surfaces.
 */
package com.midanor.lcs.zjlcs;

import static com.midanor.lcs.zjlcs.UserSteps.agreeToTerms;
import static com.midanor.lcs.zjlcs.UserSteps.guideAfter;
import static com.midanor.lcs.zjlcs.UserSteps.launch;
import static com.midanor.lcs.zjlcs.UserSteps.leaveGuide;
import static com.midanor.lcs.zjlcs.UserSteps.logIn;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.ui.LoginActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.NavigationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import lcsserver.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command: starts the stand-in server, launches the app as Android would (AppStart
 * under Robolectric), goes through the first run's guide, logs in with a seed account as a user
 * types it, walks the main tabs and writes a PNG of each screen it reaches to target/screens
 * (the build directory's screens/, or -Dlcs.screens=DIR).
 * Run: mvn -B -ntp test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    private File screens;
    private int count;

    @Test
    public void run() throws Exception {
        // The screens folder is lcs.screens if set, otherwise screens under build.dir, which
        // itself defaults to target under the working directory.
        String build = System.getProperty("build.dir", System.getProperty("user.dir") + "/target");
        screens = new File(System.getProperty("lcs.screens", build + "/screens"));
        screens.mkdirs();
        StandInServer server = UserSteps.startServer();
        System.out.println("stand-in server at " + server.url());
        try {
            AppStart splash = launch();
            shot(splash, "splash");
            NavigationActivity guide = guideAfter(splash);
            shot(guide, "guide");
            ViewPager pages = guide.findViewById(R.id.vp_navigation);
            // Jumps straight to the last guide page (count - 1), then lets 1000 of time pass
            // through UserSteps before the shot.
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            UserSteps.passTime(1000);
            shot(guide, "guide-last-page");

            LoginActivity login = leaveGuide(guide);
            shot(login, "login-terms");
            agreeToTerms();
            logIn(login, "demo", "13800000001", "Sales2024");
            shot(login, "login-filled");

            MainActivity main = next(login, MainActivity.class);
            // Each tab is shot only once a view it fills shows content: a non-empty text, or a
            // list or grid with at least one child.
            waitUntil("the home figures", () -> !text(main, R.id.tv_today_orders).isEmpty());
            shot(main, "tab-home");
            tap(main, "消息");
            waitUntil("the messages", () -> count(main, R.id.listview) > 0);
            shot(main, "tab-messages");
            tap(main, "应用");
            waitUntil("the application grid", () -> count(main, R.id.gv_common_application) > 0);
            shot(main, "tab-applications");
            tap(main, "我的");
            waitUntil("the profile", () -> !text(main, R.id.text_username).isEmpty());
            shot(main, "tab-me");
        } finally {
            UserSteps.stopServer(server);
        }
        System.out.println(count + " screens written to " + screens.getAbsolutePath());
    }

    /** Draws the activity's window, and a dialog showing over it, into a PNG. */
    private void shot(Activity activity, String name) throws IOException {
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is painted first, so transparent parts of the window do not come out transparent
        // in the PNG.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // A showing dialog is drawn centred over a half-transparent black layer. At xhdpi the
            // 360 dp screen is 720 px wide, so a 600 px dialog is shifted right by 60 px.
            canvas.drawColor(0x80000000);
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // count goes up before it is used, so the first file is "01-splash.png".
        File file = new File(screens, String.format("%02d-%s.png", ++count, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing view reads as "", so the isEmpty checks in run keep waiting instead of
        // throwing.
        return view == null ? "" : view.getText().toString();
    }

    private static int count(Activity activity, int id) {
        ViewGroup view = activity.findViewById(id);
        // A missing view counts as 0 children.
        return view == null ? 0 : view.getChildCount();
    }
}
