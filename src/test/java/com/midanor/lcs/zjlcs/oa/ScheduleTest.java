/*
 * A salesman creates a daily private schedule. The test checks each refusal toast on the way, then
 * the record saved on the server, the days the month calendar marks, and the week screen's list,
 * where he stars a task and completes the schedule for one day. After that he opens the schedule
 * and deletes it. rowOf climbs from a shown text to its list row. newSchedule leads from the home
 * to the schedule-type chooser and is reused by TasksTest. tapDay finds a day in the calendar's
 * private date grid and touches the centre of its cell.
 */
package com.midanor.lcs.zjlcs.oa;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.nextController;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tapRow;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static com.midanor.lcs.zjlcs.oa.Steps.answer;
import static com.midanor.lcs.zjlcs.oa.Steps.field;
import static com.midanor.lcs.zjlcs.oa.Steps.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.CreatePersonScheduleActivity;
import com.midanor.lcs.zjlcs.ui.CreateSuccessActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.MyScheduleActivity;
import com.midanor.lcs.zjlcs.ui.MyScheduleWeekActivity;
import com.midanor.lcs.zjlcs.ui.PrivateAgendaDetailsActivtiy;
import com.midanor.lcs.zjlcs.ui.SelectRepeatActivity;
import com.midanor.lcs.zjlcs.ui.SelectScheduleTypeActivity;
import com.midanor.lcs.zjlcs.ui.SelectWarmActivity;
import com.midanor.lcs.zjlcs.ui.view.CalendarView;

import java.time.LocalDate;
import java.util.Set;

import lcsserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Schedules: a salesman adds a daily private schedule; it is marked on its days and listed on the day he opens. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * A fresh server per test, so the schedule made here is never there at the start.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // No location is given here, unlike AudioRecordTest.
        server = UserSteps.startServer();
    }

    @After
    public void stopServer() {
        UserSteps.stopServer(server);
    }

    @Test
    public void aDailyPrivateScheduleIsMarkedOnItsDaysAndListedOnTheDayOpened() {
        // The salesman's account; newSchedule leaves him on the chooser of schedule kinds.
        SelectScheduleTypeActivity types = newSchedule(signIn("13800000001", "Sales2024").get());
        tap(types, "私人日程");
        CreatePersonScheduleActivity create = next(types, CreatePersonScheduleActivity.class);

        click(create.findViewById(R.id.title_button_right));
        // An empty form is refused first for the missing name, before any other field is checked.
        assertEquals("请填写私人日程名称", ShadowToast.getTextOfLatestToast());
        // Taken from the device clock, so the schedule falls on the real today and the two days
        // after.
        LocalDate today = LocalDate.now();
        type(create, R.id.et_visit_plan_name, "陪李总看新品陈列");
        pickTime(create, R.id.rl_time_start, today.atTime(18, 0));
        pickTime(create, R.id.rl_time_end, today.atTime(19, 30));
        // The reminder chosen here is stored as aheadminutes 60, checked below.
        answer(create, create.findViewById(R.id.rl_visit_warm), SelectWarmActivity.class, warm -> tap(warm, "开始前1小时"));
        // first every two weeks, then he changes his mind: it repeats every day, not every second one
        answer(create, create.findViewById(R.id.rl_visit_repeat), SelectRepeatActivity.class, repeat -> {
            tap(repeat, "每双周");
            click(repeat.findViewById(R.id.ll_header_right));
        });
        // Saving is refused because a repeating schedule has no end of repeat yet.
        click(create.findViewById(R.id.title_button_right));
        assertEquals("请选择结束重复时间", ShadowToast.getTextOfLatestToast());
        answer(create, create.findViewById(R.id.rl_visit_repeat), SelectRepeatActivity.class, repeat -> {
            tap(repeat, "每天");
            click(repeat.findViewById(R.id.ll_header_right));
        });
        click(create.findViewById(R.id.title_button_right));
        // Switching to 每天 still needs an end of repeat, so the same toast comes again.
        assertEquals("请选择结束重复时间", ShadowToast.getTextOfLatestToast());
        // The repeat ends at the start of the day two days on, so today and the next two days are
        // its days.
        pickTime(create, R.id.rl_visit_finish_repeat_time, today.plusDays(2).atStartOfDay());
        click(create.findViewById(R.id.title_button_right));

        // The success screen opening is the sign that the save went through.
        CreateSuccessActivity done = next(create, CreateSuccessActivity.class);
        JSONObject saved = server.state().find("schedules", "title", "陪李总看新品陈列");
        // The repeat is stored as loopmode 2 with interval 1; the earlier 每双周 choice left no
        // trace.
        assertEquals(2, saved.optInt("loopmode"));
        assertEquals(1, saved.optInt("interval"));
        assertEquals(60, saved.optInt("aheadminutes"));
        tap(done, "查看日程");
        MyScheduleActivity again = next(done, MyScheduleActivity.class);
        // marksMap is a private Set on the calendar view, holding days as LocalDate.toString
        // writes them (year-month-day).
        Set<?> marks = (Set<?>) field(field(again, "calendar"), "marksMap");
        // Only today is waited on; once it is marked, the later days are checked without waiting.
        waitUntil("today marked", () -> marks.contains(today.toString()));
        // Only days in today's month are checked: on the last day of a month the loop checks none,
        // on the day before it only one.
        for (int day = 1; day <= 2 && today.plusDays(day).getMonth() == today.getMonth(); day++) {
            assertTrue(marks.contains(today.plusDays(day).toString()));
        }
        tapDay(again, today);
        // The controller is kept, not just the screen, so the week screen can be paused and
        // resumed around the deletion below.
        ActivityController<MyScheduleWeekActivity> weekScreen = nextController(again, MyScheduleWeekActivity.class);
        MyScheduleWeekActivity week = weekScreen.get();
        waitUntil("the day's schedules", () -> isShown(week, "陪李总看新品陈列"));
        // 18:00 is the start time picked above, and 私人 labels its kind.
        assertTrue(isShown(week, "18:00") && isShown(week, "私人"));

        // the day's task of his shows too; he stars it and marks his own schedule done, for this day only
        assertTrue(isShown(week, "华东老窖新品铺货") && isShown(week, "任务"));
        // rowOf finds the task's own list row, so the star pressed is the one beside this task and
        // not another row's.
        click(rowOf(week, "华东老窖新品铺货").findViewById(R.id.image_collection));
        click(rowOf(week, "陪李总看新品陈列").findViewById(R.id.image_complete));
        waitUntil("the schedule done", () -> "已标记完成".equals(ShadowToast.getTextOfLatestToast()));
        // The date without dashes as an integer: year-month-day becomes one eight-digit number,
        // the form the server stores for a day.
        int timing = Integer.parseInt(today.toString().replace("-", ""));
        // Exactly one day is recorded as completed, so the mark is for this day only.
        assertEquals("[" + timing + "]", saved.optJSONArray("completed").toString());
        // The star is stored on task id 1 for the same single day.
        assertEquals("[" + timing + "]", server.state().find("tasks", "id", 1).optJSONArray("starred").toString());

        // he opens it: that day's times and marks; he deletes it and it leaves the day's list
        tapRow(week.getWindow().getDecorView(), "陪李总看新品陈列");
        PrivateAgendaDetailsActivtiy details = next(week, PrivateAgendaDetailsActivtiy.class);
        waitUntil("the details", () -> isShown(details, "每天重复"));
        // The start is shown as today's date followed by 开始.
        assertTrue(isShown(details, "开始前1小时提醒") && isShown(details, today + "开始"));
        // The select icon built from isselected_icon shows that this day was marked complete.
        assertEquals(R.drawable.isselected_icon, shadowOf(((ImageView) details.findViewById(R.id.image_select)).getDrawable()).getCreatedFromResId());
        // Paused while the details screen is in front and resumed once it closes, as the platform
        // would do, so the week screen's resume handling runs.
        weekScreen.pause();
        // Opens the menu whose item 1 is 删除.
        click(details.findViewById(R.id.image_right));
        ((ListPopupWindow) field(details, "popWindow")).performItemClick(1); // 删除
        // Deletion finishes the details screen, so the test waits for that before checking the
        // toast.
        waitUntil("the schedule deleted", details::isFinishing);
        assertEquals("日程已删除！", ShadowToast.getTextOfLatestToast());
        // find gives null once the record is removed from the server.
        assertEquals(null, server.state().find("schedules", "title", "陪李总看新品陈列"));
        weekScreen.resume();
        // The task still showing proves the list was reloaded, not just cleared.
        waitUntil("the day's list without it", () -> !isShown(week, "陪李总看新品陈列") && isShown(week, "华东老窖新品铺货"));
    }

    /** The list row that shows this text. */
    private static View rowOf(MyScheduleWeekActivity week, String text) {
        // The first view showing the text; the call fails when nothing shows it.
        View row = UserSteps.shown(week.getWindow().getDecorView(), text).get(0);
        // Climbs parents until the next one is the ListView, so row is the list item itself and
        // its buttons can be found in it.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** 应用 → 日程 → +: the kinds of schedule, the org's task types among them. */
    static SelectScheduleTypeActivity newSchedule(MainActivity main) {
        // The grid entry is waited on because it may not be drawn yet right after sign-in.
        tap(main, "应用");
        waitUntil("the grid", () -> isShown(main, "日程"));
        tap(main, "日程");
        MyScheduleActivity month = next(main, MyScheduleActivity.class);
        // image_right is the + button on the month screen.
        click(month.findViewById(R.id.image_right));
        SelectScheduleTypeActivity types = next(month, SelectScheduleTypeActivity.class);
        // 陈列检查 is one of the org's task types, which the chooser lists alongside the schedule
        // kinds; TasksTest.newTask taps it.
        waitUntil("the task types", () -> isShown(types, "陈列检查"));
        return types;
    }

    /** Taps the calendar's cell of the day. */
    static void tapDay(MyScheduleActivity month, LocalDate day) {
        CalendarView calendar = month.findViewById(R.id.calendar);
        // dates is the calendar's private grid of day strings, indexed by row and then column.
        String[][] dates = (String[][]) field(calendar, "dates");
        for (int row = 0; row < dates.length; row++) {
            for (int col = 0; col < dates[row].length; col++) {
                if (dates[row][col].equals(day.toString())) {
                    // The height is split into 13 equal bands, and row r is hit at the band
                    // boundary 2r+2: with a height of 1300, row 0 gives y=200 and row 2 gives
                    // y=600.
                    float cell = calendar.getHeight() / 13f;
                    // The centre of the column: with a width of 700, column 3 gives x = 100 × 3.5
                    // = 350.
                    float x = calendar.getWidth() / 7f * (col + 0.5f);
                    float y = cell * (2 * row + 2);
                    long now = SystemClock.uptimeMillis();
                    // A down and an up at the same point 50 ms apart make one tap.
                    calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                    return;
                }
            }
        }
        // Reached only when no cell of the shown grid holds the day.
        throw new AssertionError(day + " is not on the calendar");
    }
}
