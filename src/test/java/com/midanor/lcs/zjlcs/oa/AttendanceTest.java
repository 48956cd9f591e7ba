/*
 * Signs in as the manager and reaches attendance through 应用 → 日常报表 → 考勤管理, where today shows 0 of
 * 3 people signed in. Picking yesterday in the date dialog loads the seed's sign-ins for all three
 * members. Choosing one member from the person popup then narrows the table to that member's
 * times. The member list and the popup are read from the activity's fields through Steps.field.
 */
package com.midanor.lcs.zjlcs.oa;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static com.midanor.lcs.zjlcs.oa.Steps.field;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListPopupWindow;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.AttendanceManagementActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.ReportFormActivity;

import java.time.LocalDate;
import java.util.List;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Attendance: a manager reads a day's sign-ins of her group, then one member's. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen: the whole table shows without scrolling
public class AttendanceTest {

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
    public void aManagerReadsHerGroupsSignInsOfADayThenOneMembers() {
        MainActivity main = signIn("13800000002", "Lead2024x").get();
        tap(main, "应用");
        waitUntil("the grid", () -> isShown(main, "日常报表"));
        tap(main, "日常报表");
        ReportFormActivity reports = next(main, ReportFormActivity.class);
        waitUntil("the reports", () -> isShown(reports, "考勤管理"));
        tap(reports, "考勤管理");
        AttendanceManagementActivity attendance = next(reports, AttendanceManagementActivity.class);
        waitUntil("today's sign-ins", () -> isShown(attendance, "0人/3人"));

        LocalDate yesterday = LocalDate.now().minusDays(1);
        click(attendance.findViewById(R.id.text_time));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so the LocalDate month is lowered by one; April, month
        // 4, is passed as 3.
        dialog.getDatePicker().updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        // The positive button applies the date, and the screen then loads that day's records.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("yesterday's sign-ins", () -> isShown(attendance, "3人/3人"));
        // 张伟 on time; 王强 late and out of range; 李娜 left early
        assertTrue(isShown(attendance, "张伟") && isShown(attendance, "08:52") && isShown(attendance, "18:05"));
        assertTrue(isShown(attendance, "09:20") && isShown(attendance, "17:30"));
        // shown returns the matching views, and exactly four of them must read 1人 in yesterday's
        // table.
        assertTrue(UserSteps.shown(attendance.getWindow().getDecorView(), "1人").size() == 4);

        // Waits until the member list holds 4 entries before the popup is opened.
        waitUntil("the group's members", () -> ((List<?>) field(attendance, "personnelList")).size() == 4);
        click(attendance.findViewById(R.id.text_person));
        ListPopupWindow people = (ListPopupWindow) field(attendance, "popWindow");
        // Position 3 is the fourth entry, which the checks below show to be 王强.
        people.performItemClick(3);
        // 张伟's 08:52 disappearing shows the table was reloaded for one member. 王强's 09:20 then
        // stays, while 李娜's 17:30 is gone.
        waitUntil("王强's sign-ins", () -> !isShown(attendance, "08:52"));
        assertTrue(isShown(attendance, "王强") && isShown(attendance, "09:20"));
        assertFalse(isShown(attendance, "17:30"));
    }
}
