package com.midanor.lcs.zjlcs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.brisarex.http.RequestQueue;

import com.midanor.lcs.zjlcs.ui.LoginActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.NavigationActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import lcsserver.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests and the launcher do as the host and as a user: start the stand-in server, launch
 * the app, tap what is shown, type, and wait for the server's answers to reach the screen.
 */
public final class UserSteps {

    private UserSteps() {
    }

    /** Starts the stand-in server and points the app at it. */
    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start();
        System.setProperty("lcs.server", server.url());
        return server;
    }

    /** The same, with the phone standing at this place ("latitude,longitude,address": the lcs.location setting). */
    public static StandInServer startServer(String location) throws Exception {
        System.setProperty("lcs.location", location);
        return startServer();
    }

    /** Stops the server; the app's calls still under way are dropped and the phone's place is forgotten. */
    public static void stopServer(StandInServer server) {
        // answers still on their way would reach the next test, which runs on the same main looper
        try {
            Field field = AppContext.class.getDeclaredField("mRequestQueue");
            field.setAccessible(true);
            RequestQueue queue = (RequestQueue) field.get(AppContext.getAppContext());
            if (queue != null) {
                queue.cancelAll(request -> true);
                queue.stop();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        server.stop();
        System.clearProperty("lcs.server");
        System.clearProperty("lcs.location");
    }

    /** Runs the main looper until the condition holds (answers come on Volley's threads), up to 10 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Like waitUntil, but the app's clock runs along (its delayed messages and animations come due). */
    public static void waitWhileTimePasses(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            passTime(20);
            return condition.getAsBoolean();
        });
    }

    /** Lets the app's timers run for the given time. */
    public static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity the given one started, waited for and brought up as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    /** The same, with its controller: for a screen the test later leaves (pause) as Android would when another comes up. */
    public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent[] intent = new Intent[1];
        waitUntil(type.getSimpleName() + " to start", () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!intent[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + " but " + intent[0].getComponent().getClassName() + " started");
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent[0]).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The visible views showing exactly this text under root. */
    public static ArrayList<View> shown(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.removeIf(view -> !view.isShown() || !text.equals(String.valueOf(((android.widget.TextView) view).getText())));
        return views;
    }

    public static boolean isShown(Activity activity, String text) {
        return isShown(activity.getWindow().getDecorView(), text);
    }

    public static boolean isShown(View root, String text) {
        return !shown(root, text).isEmpty();
    }

    /** Taps the view showing this text (or its nearest clickable parent). */
    public static void tap(View root, String text) {
        ArrayList<View> views = shown(root, text);
        if (views.isEmpty()) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        View view = views.get(0);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** Clicks a view. xutils' @Event drops a click within 300 ms of the one before (a double tap); a person's taps are further apart. */
    public static void click(View view) {
        long wait = lastTap + 350 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        view.performClick();
        lastTap = System.currentTimeMillis();
        ShadowLooper.idleMainLooper();
    }

    private static long lastTap;

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Types into a field as the keyboard would: the field takes focus, then the text. */
    public static void type(Activity activity, int fieldId, String text) {
        EditText field = activity.findViewById(fieldId);
        field.requestFocus();
        field.setText(text);
        ShadowLooper.idleMainLooper();
    }

    /** First launch: the app asks for its permissions (granted), shows the splash, then the guide. */
    public static NavigationActivity firstLaunch() {
        return guideAfter(launch());
    }

    /** The user taps the app's icon: its permissions are granted and the splash (AppStart) shows. */
    public static AppStart launch() {
        newProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(AppStart.class).setup().get();
    }

    /**
     * A launch is a new process: AppStart's static queue starts empty. A new one, not a cleared one, so that
     * a splash of an earlier test still waiting on the old queue takes nothing of this launch's.
     */
    public static void newProcess() {
        AppStart.queue = new LinkedBlockingQueue<>();
    }

    /** On the first run the splash gives way to the guide after half a second. */
    public static NavigationActivity guideAfter(AppStart splash) {
        passTime(600);
        return next(splash, NavigationActivity.class);
    }

    /** Swipes the guide to its last page and taps its button: the login screen opens. */
    public static LoginActivity leaveGuide(NavigationActivity guide) {
        ViewPager pager = guide.findViewById(R.id.vp_navigation);
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
            ShadowLooper.idleMainLooper();
        }
        tap(guide, "立即体验");
        return next(guide, LoginActivity.class);
    }

    /** The dialog on screen that shows this text (the main screen's 签到成功 popup may open after it, and then be the latest). */
    public static View dialogShowing(String text) {
        View[] found = new View[1];
        waitUntil("a dialog showing " + text, () -> (found[0] = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .map(dialog -> dialog.getWindow().getDecorView()).filter(view -> isShown(view, text)).findFirst().orElse(null)) != null);
        return found[0];
    }

    /** The usage agreement the login screen shows on first use: the user agrees. */
    public static void agreeToTerms() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.getWindow().getDecorView(), "同意");
    }

    /** The phone has this app installed (WeChat: com.tencent.mm). */
    public static void installApp(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /** From the app's first launch, through the guide and the login screen (org demo), to the main screen. */
    public static ActivityController<MainActivity> signIn(String phone, String password) {
        LoginActivity login = leaveGuide(firstLaunch());
        agreeToTerms();
        logIn(login, "demo", phone, password);
        return nextController(login, MainActivity.class);
    }

    /** Taps the list row that shows this text (as the list's item click). */
    public static void tapRow(View root, String text) {
        View row = shown(root, text).get(0);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** Fills in the org code, phone number and password and taps 登录. */
    public static void logIn(LoginActivity login, String org, String phone, String password) {
        type(login, R.id.edit_orgcode, org);
        type(login, R.id.edit_phonenum, phone);
        type(login, R.id.edit_password, password);
        // filling in a form takes a person longer than the 300 ms in which xutils drops a second tap
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        click(login.findViewById(R.id.loginout_btn));
    }
}
