/*
 * Drives the app's React Native entry points end to end under Robolectric. Each test starts a
 * fresh server, signs in through UserSteps and follows taps from the application grid into
 * ReactNativeActivity, the news screen or the bundle updater. Grid entries are checked by the
 * extras of the intent they start. The running screen is checked by its root view and by the lines
 * the React instance manager and the JavaScript side write to ShadowLog. Rows inserted through
 * server.state() drive the bundle check, and accelerometer events sent through the shadow
 * SensorManager drive the orientation events.
 */
package com.midanor.lcs.zjlcs.platform;

import static com.midanor.lcs.zjlcs.UserSteps.agreeToTerms;
import static com.midanor.lcs.zjlcs.UserSteps.firstLaunch;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.leaveGuide;
import static com.midanor.lcs.zjlcs.UserSteps.logIn;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import cn.midanor.toutiao.ToutiaoMainActivity;

import com.facebook.react.ReactRootView;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.ui.LoginActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lcsserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import reactnative.ReactNativeActivity;

/** The application grid's React Native screens and news entry, and the React Native bundle update. */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeScreensTest {

    /**
     * Replaced before every test and handed to UserSteps.stopServer after it, so rows inserted by
     * one test never reach the next.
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
    public void gridEntriesOpenTheirReactNativeScreensAndWithoutLocationAttendanceAsksForIt() {
        // applicationGrid returns only once the grid shows its entries, so the taps below find
        // them.
        MainActivity main = applicationGrid().get();

        // opened consumes the next started intent, so each entry is tapped and read before the
        // next one. A tap that starts nothing fails on the null intent.
        Bundle attendance = opened(main, "考勤");
        assertEquals("attendance", attendance.getString("start"));
        Bundle log = opened(main, "简报");
        assertEquals("work-report", log.getString("start"));
        // The work-log entry carries the signed-in member and department, with today's date as
        // both ends of its range, so these values follow the seeded account and the day the test
        // runs.
        assertEquals(1, log.getInt("memberid"));
        assertEquals("张伟", log.getString("membername"));
        assertEquals(2, log.getInt("deptid"));
        assertEquals("杭州销售一组", log.getString("depname"));
        assertEquals(LocalDate.now().toString(), log.getString("startDate"));
        assertEquals(LocalDate.now().toString(), log.getString("endDate"));
        assertEquals("daily", log.getString("type"));
        assertEquals("custom-task-list", opened(main, "任务").getString("start"));
        assertEquals("approval", opened(main, "审批").getString("start"));
        assertEquals("sale-visit", opened(main, "拜访管理").getString("start"));
        assertEquals("report-index", opened(main, "报表").getString("start"));
        assertEquals("training", opened(main, "培训").getString("start"));
        // Grid taps are recorded on the server as memberactions rows that are not yet written when
        // the tap returns, so the test polls until exactly one row exists for the last entry.
        waitUntil("the taps recorded", () -> server.state().where("memberactions", "actionid", "培训").length() == 1);

        // the screen runs the app's React application with the entry's extras as its start properties
        Intent intent = new Intent(main, ReactNativeActivity.class).putExtras(attendance);
        // setup runs create, start and resume, so the React root view is attached before the
        // content view is inspected.
        ActivityController<ReactNativeActivity> screen = Robolectric.buildActivity(ReactNativeActivity.class, intent).setup();
        assertTrue(screen.get().findViewById(android.R.id.content) != null);
        assertTrue(((android.view.ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0) instanceof ReactRootView);
        // No bundle has been downloaded yet, so the instance manager starts from the bundle in
        // assets, and its log line names that source.
        assertTrue(logged("start MidanorLCS from assets://lcs.android.bundle"));
        // Back must finish the screen; isFinishing is the result that can be observed under
        // Robolectric.
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());

        // location turned off in the phone's settings: attendance and the work log ask for it
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(main, "考勤");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing() && isShown(ask.getWindow().getDecorView(), "您还没有打开定位权限，无法获取当前位置，请前往开启"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theNewsEntryOpensTheNewsApp() {
        MainActivity main = applicationGrid().get();
        tap(main, "中酒头条");
        ToutiaoMainActivity news = next(main, ToutiaoMainActivity.class);
        assertTrue(isShown(news, "此页代替独立的头条新闻应用（该应用不在本构建中）"));
    }

    @Test
    public void aNewerBundleIsDownloadedCheckedAndUsedByTheNextScreen() throws Exception {
        ActivityController<MainActivity> main = applicationGrid();
        // The seeded preference starts at version 229, so a published row with bundleversion 230
        // counts as newer.
        File bundle = new File(ReactNativeActivity.getFilePath());
        assertEquals(229, SPUtils.getInstance().getIntSP("bundle_version"));
        // the server publishes bundle 230; the main screen checks whenever it comes back
        String source = "AppRegistry.registerComponent('MidanorLCS', () => App); // 230";
        server.state().insert("rnbundles", new JSONObject().put("bundleversion", 230).put("source", source));
        // Pausing and resuming makes the main screen check again. The download does not finish
        // inside the tap, so the stored version is polled.
        main.pause().resume();
        waitUntil("the bundle", () -> SPUtils.getInstance().getIntSP("bundle_version") == 230);
        assertEquals(source, new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8));
        // A screen built after the update logs the downloaded file's path as its source, so the
        // new bundle is used in place of the one in assets.
        Robolectric.buildActivity(ReactNativeActivity.class).setup();
        assertTrue(logged("start MidanorLCS from " + bundle.getPath()));

        // bundle 231 arrives damaged (its MD5 is not the published one): the one in use stays
        JSONObject damaged = server.state().insert("rnbundles", new JSONObject().put("bundleversion", 231).put("source", "broken"));
        // The stored file holds the 4 bytes of "brok", which differ from the row's "broken"
        // source, so the download completes but the comparison with the published checksum fails.
        server.state().update(damaged, new JSONObject().put("file", server.state().storeFile("brok".getBytes(StandardCharsets.UTF_8), ".bundle")));
        main.pause().resume();
        File temp = new File(bundle.getParent(), "temp");
        // The temp file reaching 4 bytes marks the end of the download. The check that follows
        // leaves nothing to poll for, so the test then waits 300 ms of wall-clock time before
        // asserting.
        waitUntil("the download", () -> temp.length() == 4);
        long checked = System.currentTimeMillis() + 300;
        waitUntil("the check", () -> System.currentTimeMillis() > checked);
        // Both the version and the file content still hold bundle 230, so a failed check leaves
        // the bundle in use in place.
        assertEquals(230, SPUtils.getInstance().getIntSP("bundle_version"));
        assertEquals(source, new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void turningThePhoneTellsTheScreenEachNewOrientationOnce() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Robolectric provides no sensors by default. Adding an accelerometer before the screen is
        // built lets the screen register its listener during setup.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<ReactNativeActivity> screen = Robolectric.buildActivity(ReactNativeActivity.class).setup();
        // gravity along the phone's axes: left side down, right side down, upright
        tilt(sensors, -9.8f, 0);
        tilt(sensors, 9.8f, 0);
        tilt(sensors, 0, 9.8f);
        tilt(sensors, 9.8f, 0);
        tilt(sensors, 9.8f, 0);
        assertEquals(Arrays.asList("landscape-left", "portrait", "landscape-right"), orientations());
        // After pause and destroy, a further tilt leaves the count at 3, so the listener no longer
        // emits.
        screen.pause().destroy();
        tilt(sensors, 0, 9.8f);
        assertEquals(3, orientations().size());
    }

    /**
     * Builds one accelerometer reading with z fixed at 0 and delivers it synchronously to each
     * registered listener.
     */
    private static void tilt(SensorManager sensors, float x, float y) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, 0}).build());
    }

    /** The orientations sent to the JavaScript's onOrientation listeners. */
    private static List<String> orientations() {
        // Keeps only onOrientation emits and cuts each message after the 12 characters of
        // "orientation=" and before its last two characters. For example,
        // "RCTDeviceEventEmitter.emit[onOrientation, {orientation=portrait}]" yields "portrait".
        return ShadowLog.getLogsForTag("ReactNativeJS").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("RCTDeviceEventEmitter.emit[onOrientation, {orientation="))
                .map(msg -> msg.substring(msg.indexOf("orientation=") + 12, msg.length() - 2)).collect(Collectors.toList());
    }

    /** Logs in as 张伟 and opens the application grid. */
    private static ActivityController<MainActivity> applicationGrid() {
        // Starts from a first launch, passes the guide and the terms, then logs in. nextController
        // returns the controller, not the activity, so callers can pause and resume the main
        // screen.
        LoginActivity login = leaveGuide(firstLaunch());
        agreeToTerms();
        logIn(login, "demo", "13800000001", "Sales2024");
        ActivityController<MainActivity> main = UserSteps.nextController(login, MainActivity.class);
        tap(main.get(), "应用");
        // The grid is filled after the tap, so the test waits for one of its entries before any
        // caller taps.
        waitUntil("the application grid", () -> isShown(main.get(), "培训"));
        return main;
    }

    /** Taps a grid entry and answers the extras of the React Native screen it starts. */
    private static Bundle opened(MainActivity main, String entry) {
        tap(main, entry);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Compares the class name of the intent's component, so an entry that starts any other
        // screen fails here before its extras are read.
        assertEquals(ReactNativeActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getExtras();
    }

    private static boolean logged(String message) {
        // Matches by prefix, so a log line with more text after the expected message still counts.
        return ShadowLog.getLogsForTag("ReactInstanceManager").stream().anyMatch(log -> log.msg.startsWith(message));
    }
}
