/*
 * Drives single screens under Robolectric, building each activity with the intent extras its
 * caller would send, then acting on its views and checking what they show or hand back. The device
 * position is passed through the system property "lcs.location" before a screen starts, and
 * clearLocation removes it after every test. The customer-search test logs in against a
 * StandInServer that it starts and stops itself. Two helpers read views: find walks a view tree
 * depth first to reach the pickers inside a dialog's window, and tags reads each tag's text from
 * the search screen's flow layout.
 */
package com.midanor.lcs.zjlcs.ui;

import static com.midanor.lcs.zjlcs.UserSteps.agreeToTerms;
import static com.midanor.lcs.zjlcs.UserSteps.firstLaunch;
import static com.midanor.lcs.zjlcs.UserSteps.leaveGuide;
import static com.midanor.lcs.zjlcs.UserSteps.logIn;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Screens of the app that use a stand-in (device location, date-picker dialog, tag layout), opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class StandInScreensTest {

    /**
     * The Robolectric application, used to build the intents and to grant permissions through its
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearLocation() {
        // Without this, a position set by one test would stay in the JVM's properties and reach
        // the next test.
        System.clearProperty("lcs.location");
    }

    @Test
    public void locationMapLocatesTheDeviceShowsItsAddressAndConfirmsItsPosition() {
        // The value holds latitude, longitude and address, separated by commas. The assertions
        // below expect these same three parts back from the screen.
        System.setProperty("lcs.location", "30.2741,120.1551,浙江省杭州市西湖区文三路1号");
        // The location, storage and phone-state permissions are granted before the activity is
        // built, so its permission checks already pass when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // as AddAddressctivity opens it: the address's saved point (here one in Shanghai)
        Intent intent = new Intent(app, LocationMapActivity.class).putExtra("isFixButtonName", true)
                .putExtra("isFromAddAddress", true).putExtra("longitude", 121.4737).putExtra("latitude", 31.2304)
                .putExtra("isaddnewstore", true);
        // setup() runs create, start and resume. Idling the main looper afterwards lets posted
        // work finish before any view is read.
        LocationMapActivity activity = Robolectric.buildActivity(LocationMapActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // The expected coordinates are the property's, not the saved point in the extras, so the
        // locate button must switch the screen to the device position.
        activity.findViewById(R.id.location_iv).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("当前选中位置", ((TextView) activity.findViewById(R.id.title_hint_add_tv)).getText().toString());
        assertEquals("浙江省杭州市西湖区文三路1号", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
        TextView confirm = activity.findViewById(R.id.commit_bt);
        assertEquals("确认位置", confirm.getText().toString());
        UserSteps.click(confirm);
        // The confirmed position comes back as doubles in the result intent and is compared within
        // 1e-9.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(30.2741, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(120.1551, result.getDoubleExtra("longitude", 0), 1e-9);
        // Confirming both sets the result and finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scheduleStartTimeTakesTheDateAndTimeConfirmedInTheDatePickDialog() {
        // as SelectScheduleTypeActivity opens it for a new private schedule
        CreatePersonScheduleActivity activity = Robolectric.buildActivity(CreatePersonScheduleActivity.class,
                new Intent(app, CreatePersonScheduleActivity.class)).setup().get();
        // Tapping the start-time row shows the dialog that getLatestDialog returns.
        UserSteps.click(activity.findViewById(R.id.rl_time_start));

        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The pickers are reached by their type inside the dialog's decor view, not by id.
        find(root, DatePicker.class).updateDate(2024, Calendar.MAY, 20);
        TimePicker time = find(root, TimePicker.class);
        time.setHour(9);
        time.setMinute(30);
        // The confirm button is found by its text anywhere in the dialog, and the first match is
        // clicked.
        ArrayList<View> sure = new ArrayList<>();
        root.findViewsWithText(sure, "确定", View.FIND_VIEWS_WITH_TEXT);
        sure.get(0).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        // The time part is zero-padded: hour 9 and minute 30 read "09:30".
        assertEquals("2024-05-20 09:30", ((TextView) activity.findViewById(R.id.tv_time_start)).getText().toString());
    }

    @Test
    public void promotionFormTakesTheCodeTheScannerReads() {
        // as CustomerSaleActivity's add button opens it; the scanner hands back the code typed into it
        AddOtherActivty form = Robolectric.buildActivity(AddOtherActivty.class, new Intent(app, AddOtherActivty.class)).setup().get();
        UserSteps.click(form.findViewById(R.id.saomiao));
        // The request is only peeked, so it stays queued for next, and its intent is kept to match
        // the result handed back below.
        Intent scan = shadowOf(form).peekNextStartedActivityForResult().intent;
        ScanActivity scanner = next(form, ScanActivity.class);
        UserSteps.type(scanner, R.id.et_scan_code, "6901234567892");
        UserSteps.click(scanner.findViewById(R.id.btn_scan_confirm));
        // Robolectric does not pass a result between the two activities by itself, so the
        // scanner's result code and intent are delivered to the form by hand.
        shadowOf(form).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("6901234567892", ((TextView) form.findViewById(R.id.barCode)).getText().toString());
    }

    @Test
    public void promotionFormsDatePickerComesBackAfterARotationAndFillsItsField() {
        // The controller is kept, not just the activity, so the form can be recreated as on a
        // rotation.
        ActivityController<AddOtherActivty> form = Robolectric.buildActivity(AddOtherActivty.class, new Intent(app, AddOtherActivty.class)).setup();
        UserSteps.click(form.get().findViewById(R.id.startTime));
        // The date is set before the recreate, and the test checks that it survives it.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DatePicker.class).updateDate(2024, Calendar.MAY, 20);

        // recreate destroys and rebuilds the activity. form.get() afterwards returns the new
        // instance, and the picker must be shown again for getLatestDialog to return a showing
        // dialog.
        form.recreate();
        ShadowLooper.idleMainLooper();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2024-05-20", ((TextView) form.get().findViewById(R.id.startTime)).getText().toString());
    }

    @Test
    public void customerSearchShowsTheHistoryAsTagsAndClearingRemovesIt() throws Exception {
        // The finally block stops the server even when an assertion fails.
        StandInServer server = UserSteps.startServer();
        try {
            LoginActivity login = leaveGuide(firstLaunch());
            agreeToTerms();
            logIn(login, "demo", "13800000001", "Sales2024");
            next(login, MainActivity.class);

            // as CustomerManagerActivity's search button opens it
            CustomerManagementSearchActiviy search = openCustomerSearch();
            // The history arrives asynchronously, so the test polls for three tags before
            // comparing their order.
            waitUntil("the history tags", () -> tags(search).size() == 3);
            assertEquals(Arrays.asList("银泰", "文三路", "便利店"), tags(search));

            tap(search, "清除");
            // Clearing must both empty the tags and hide the last-search header.
            waitUntil("the history cleared", () -> tags(search).isEmpty() && !search.findViewById(R.id.rl_last_search).isShown());

            // A freshly built screen loads the history again, so an empty result shows the clear
            // reached beyond the first screen's views.
            CustomerManagementSearchActiviy again = openCustomerSearch();
            waitUntil("the empty history", () -> !again.findViewById(R.id.rl_last_search).isShown());
            assertTrue(tags(again).isEmpty());
        } finally {
            UserSteps.stopServer(server);
        }
    }

    private CustomerManagementSearchActiviy openCustomerSearch() {
        return Robolectric.buildActivity(CustomerManagementSearchActiviy.class,
                new Intent(app, CustomerManagementSearchActiviy.class)).setup().get();
    }

    /** The texts of the tags the screen's TagFlowLayout shows, in order. */
    private static List<String> tags(CustomerManagementSearchActiviy activity) {
        // Each child of the flow layout is a view group whose first child is the TextView holding
        // the tag's text.
        TagFlowLayout flow = activity.findViewById(R.id.flowlayout);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            texts.add(((TextView) ((ViewGroup) flow.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return texts;
    }

    /** First view of the type in the tree under root. */
    private static <T extends View> T find(View root, Class<T> type) {
        // The root itself is checked first, so a root of the type is returned directly.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The instanceof check sits in the loop condition, so a plain view ends the search at
        // once. Children are searched in order, and the first hit wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        // Null is returned when nothing under root has the type.
        return null;
    }
}
