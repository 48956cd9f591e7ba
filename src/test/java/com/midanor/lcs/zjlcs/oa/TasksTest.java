package com.midanor.lcs.zjlcs.oa;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.tapRow;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static com.midanor.lcs.zjlcs.oa.Steps.answer;
import static com.midanor.lcs.zjlcs.oa.Steps.field;
import static com.midanor.lcs.zjlcs.oa.Steps.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.ApprovalDetailsActivity;
import com.midanor.lcs.zjlcs.ui.CreateSuccessActivity;
import com.midanor.lcs.zjlcs.ui.CreateTaskActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.MyApprovalManagementActivity;
import com.midanor.lcs.zjlcs.ui.MyScheduleActivity;
import com.midanor.lcs.zjlcs.ui.MyScheduleWeekActivity;
import com.midanor.lcs.zjlcs.ui.PerformTasksActivity;
import com.midanor.lcs.zjlcs.ui.SearchActivtiy;
import com.midanor.lcs.zjlcs.ui.SearchResultActivtiy;
import com.midanor.lcs.zjlcs.ui.MyTaskActivity;
import com.midanor.lcs.zjlcs.ui.MyTaskDetailsActivtiy;
import com.midanor.lcs.zjlcs.ui.SelectPersonsActivity;
import com.midanor.lcs.zjlcs.ui.SelectScheduleTypeActivity;
import com.midanor.lcs.zjlcs.ui.TaskExamineActivity;
import com.midanor.lcs.zjlcs.ui.TaskManagementSearchActiviy;

import java.time.LocalDate;

import lcsserver.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tasks: a manager gives a task to two of her people; each executes it and reports, and she sees their reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen: the reports show below the task without scrolling
public class TasksTest {

    /**
     * A fresh server per test; several tests rely on its seeded task 华东老窖新品铺货 with id 1.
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
    public void aManagerGivesATaskToTwoOfHerPeople() {
        // The manager's account, the same one AudioRecordTest uses.
        CreateTaskActivity create = newTask(signIn("13800000002", "Lead2024x").get());

        click(create.findViewById(R.id.btn_header_right));
        // Validation runs in order: the name first, then the executors.
        assertEquals("请填写任务名称", ShadowToast.getTextOfLatestToast());
        type(create, R.id.et_visit_plan_name, "文三路烟酒行端架陈列");
        click(create.findViewById(R.id.btn_header_right));
        assertEquals("请选择执行人", ShadowToast.getTextOfLatestToast());
        // memberList is a static field, readable without the screen; it is waited on until it
        // holds the three people she may assign.
        waitUntil("the people she may give tasks to", () -> CreateTaskActivity.memberList.size() == 3);
        // Two people are ticked and confirmed with the title bar's right button.
        answer(create, create.findViewById(R.id.ll_select_visit_person), SelectPersonsActivity.class, people -> {
            waitUntil("the people", () -> isShown(people, "张伟"));
            tap(people, "张伟");
            tap(people, "王强");
            click(people.findViewById(R.id.title_rightv));
        });
        // The names are joined in no fixed order, so both orders pass.
        assertTrue(isShown(create, "张伟、王强") || isShown(create, "王强、张伟"));
        LocalDate today = LocalDate.now();
        pickTime(create, R.id.ll_select_time_start, today.atTime(9, 0));
        pickTime(create, R.id.ll_select_time_end, today.atTime(18, 0));
        type(create, R.id.et_visit_plan_mark, "华东老窖放第二层");
        click(create.findViewById(R.id.btn_header_right));

        CreateSuccessActivity done = next(create, CreateSuccessActivity.class);
        JSONObject task = server.state().find("tasks", "title", "文三路烟酒行端架陈列");
        // The swap makes either order pass: "[3,1]" becomes "[1,3]", and "[1,3]" stays as it is.
        assertEquals("[1,3]", task.optJSONArray("executors").toString().replace("3,1", "1,3"));
        tap(done, "查看任务");
        MyTaskDetailsActivtiy detail = next(done, MyTaskDetailsActivtiy.class);
        waitUntil("the task", () -> isShown(detail, "文三路烟酒行端架陈列"));
        // The counts text has two spaces, exactly as the screen shows it.
        assertTrue(isShown(detail, "华东老窖放第二层") && isShown(detail, "0条已完成  2条待完成"));

        // nobody has done it yet: she may still edit it, of its type, or delete it
        click(detail.findViewById(R.id.image_right));
        ((ListPopupWindow) field(detail, "popWindow")).performItemClick(0);
        // Menu item 0 is edit; the form opens with the task's type, 陈列检查, filled in.
        CreateTaskActivity edit = next(detail, CreateTaskActivity.class);
        assertEquals("陈列检查", ((TextView) edit.findViewById(R.id.tv_item_title)).getText().toString());
        // Closing the form without saving returns to the detail screen for the delete.
        edit.finish();
        click(detail.findViewById(R.id.image_right));
        ((ListPopupWindow) field(detail, "popWindow")).performItemClick(1);
        // Menu item 1 deletes, confirmed only by the toast, so the test waits for it.
        waitUntil("the task deleted", () -> "任务已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.state().find("tasks", "title", "文三路烟酒行端架陈列"));
    }

    @Test
    public void hisExaminerAgreesToOneOfHisTasksAndRefusesTheOther() {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        // Sent in this order, 黄龙大酒店堆头 is the newer of the two.
        sendForExamination(main, "文三路烟酒行堆头");
        sendForExamination(main, "黄龙大酒店堆头");
        // made of the type chosen, not in force until examined
        assertEquals(1, server.state().find("tasks", "title", "文三路烟酒行堆头").optInt("tasktypeid"));
        // Any status but 0 means the task is not in force yet; 0 means agreed, as checked below.
        assertTrue(server.state().find("tasks", "title", "文三路烟酒行堆头").optInt("status") != 0
                && server.state().find("tasks", "title", "黄龙大酒店堆头").optInt("status") != 0);

        // he logs out; she logs in and finds both in 我的审批, the newer first
        MyApprovalManagementActivity approvals = ApprovalsTest.hisManagersApprovals(main);
        // Exactly two approval rows carry the label 张伟的任务, one per task sent.
        waitUntil("his tasks", () -> UserSteps.shown(approvals.getWindow().getDecorView(), "张伟的任务").size() == 2);

        // she reads the newer task and agrees: it is in force
        ApprovalDetailsActivity newer = examine(approvals, 0, "黄龙大酒店堆头");
        // ll_click opens the task itself from the approval; the test then goes back to the
        // approval screen to agree.
        click(newer.findViewById(R.id.ll_click));
        MyTaskDetailsActivtiy task = next(newer, MyTaskDetailsActivtiy.class);
        waitUntil("the task", () -> isShown(task, "黄龙大酒店堆头"));
        tap(newer, "同意");
        waitUntil("the agreement", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.state().find("tasks", "title", "黄龙大酒店堆头").optInt("status"));

        // she refuses the older one with a reason: it stays stopped, for that reason
        ApprovalDetailsActivity older = examine(approvals, 1, "文三路烟酒行堆头");
        ApprovalsTest.refuse(older, "本月堆头已满");
        waitUntil("the refusal", () -> isShown(older, "本月堆头已满"));
        JSONObject refused = server.state().find("tasks", "title", "文三路烟酒行堆头");
        // A refused task keeps status 1, and the reason is stored in terminatereason.
        assertEquals(1, refused.optInt("status"));
        assertEquals("本月堆头已满", refused.optString("terminatereason"));
    }

    @Test
    public void aManagerEditsHerRepeatingTaskAndItKeepsItsType() {
        MyTaskActivity days = searchedTask(signIn("13800000002", "Lead2024x").get());
        tap(days, "我执行的");
        // The filter list lives in the screen's private popupWindow, whose view is read by
        // reflection to tap 我创建的.
        tapRow((View) field(field(days, "popupWindow"), "view"), "我创建的");
        waitUntil("today's", () -> isShown(days, "华东老窖新品铺货"));
        tap(days, "华东老窖新品铺货");
        MyTaskDetailsActivtiy detail = next(days, MyTaskDetailsActivtiy.class);
        // the repeat ends with the task, not with the day's own end
        waitUntil("the task", () -> isShown(detail, "于" + LocalDate.now().plusDays(10) + "结束重复"));

        // 编辑, 完成: the task stays a 新品铺货 one, with its execution options
        click(detail.findViewById(R.id.image_right));
        ((ListPopupWindow) field(detail, "popWindow")).performItemClick(0);
        CreateTaskActivity edit = next(detail, CreateTaskActivity.class);
        // Saving with nothing changed must not reset the type.
        click(edit.findViewById(R.id.btn_header_right));
        waitUntil("the task saved", edit::isFinishing);
        // Task 1 keeps tasktypeid 2 after being saved through the form.
        assertEquals(2, server.state().find("tasks", "id", 1).optInt("tasktypeid"));
    }

    @Test
    public void aSalesmansEditOfHisTaskChangesItAndMakesNoOther() throws Exception {
        CreateSuccessActivity done = sendForExamination(signIn("13800000001", "Sales2024").get(), "古荡农贸超市堆头");
        // his examiner has agreed (as in hisExaminerAgreesToOneOfHisTasksAndRefusesTheOther): it is in force
        server.state().update(server.state().find("tasks", "title", "古荡农贸超市堆头"), new JSONObject().put("status", 0));
        tap(done, "查看任务");
        MyTaskDetailsActivtiy detail = next(done, MyTaskDetailsActivtiy.class);
        waitUntil("the task", () -> isShown(detail, "古荡农贸超市堆头"));

        // 编辑: the same task, renamed, with no second one
        click(detail.findViewById(R.id.image_right));
        ((ListPopupWindow) field(detail, "popWindow")).performItemClick(0);
        CreateTaskActivity edit = next(detail, CreateTaskActivity.class);
        type(edit, R.id.et_visit_plan_name, "古荡农贸超市堆头二期");
        // isFixedApproal is read by reflection; saving waits until it is true, so the examiner
        // lookup has come back.
        waitUntil("the fixed examiner known", () -> (boolean) field(edit, "isFixedApproal"));
        click(edit.findViewById(R.id.btn_header_right));
        waitUntil("the task saved", edit::isFinishing);
        JSONArray his = server.state().where("tasks", "creatorid", 1);
        // One task by creator 1 means the edit changed the task in place.
        assertEquals(1, his.length());
        assertEquals("古荡农贸超市堆头二期", his.optJSONObject(0).optString("title"));
    }

    @Test
    public void aSalesmanExecutesTheDaysTaskFromHisScheduleAndReports() {
        // The address part of this property is what the perform screen shows as the place at the
        // next step.
        System.setProperty("lcs.location", "30.2741,120.1551,浙江省杭州市西湖区文三路120号");
        MainActivity main = signIn("13800000001", "Sales2024").get();
        tap(main, "应用");
        waitUntil("the grid", () -> isShown(main, "日程"));
        tap(main, "日程");
        MyScheduleActivity month = next(main, MyScheduleActivity.class);
        // The same cell tap ScheduleTest uses, on today.
        ScheduleTest.tapDay(month, LocalDate.now());
        MyScheduleWeekActivity week = next(month, MyScheduleWeekActivity.class);
        waitUntil("the day's task", () -> isShown(week, "华东老窖新品铺货"));
        tapRow(week.getWindow().getDecorView(), "华东老窖新品铺货");
        MyTaskDetailsActivtiy detail = next(week, MyTaskDetailsActivtiy.class);
        waitUntil("the task", () -> isShown(detail, "每家店至少铺两箱"));
        assertTrue(isShown(detail, "0条已完成  2条待完成") && isShown(detail, "由 张伟 王强  执行"));

        // The report form refuses in order: the description first, then the 铺货数量 option.
        answer(detail, detail.findViewById(R.id.text_task), PerformTasksActivity.class, perform -> {
            waitUntil("the place and the options", () -> isShown(perform, "浙江省杭州市西湖区文三路120号") && isShown(perform, "铺货数量:"));
            click(perform.findViewById(R.id.tv_save));
            assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast());
            type(perform, R.id.et_task_detail, "文三路烟酒行铺了三箱");
            click(perform.findViewById(R.id.tv_save));
            assertEquals("铺货数量不能为空", ShadowToast.getTextOfLatestToast());
            // et_value_ is the input for the 铺货数量 option.
            type(perform, R.id.et_value_, "3");
            click(perform.findViewById(R.id.tv_save));
            waitUntil("the report saved", perform::isFinishing);
        });
        // After the report is handed back, a dialog asks; 执行完了 marks his part done.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "执行完了");
        waitUntil("his report and the counts", () -> isShown(detail, "文三路烟酒行铺了三箱")
                && isShown(detail, "1条已完成  1条待完成") && ((CheckBox) detail.findViewById(R.id.task_check_cb)).isChecked());
        JSONObject report = server.state().find("taskexecutions", "description", "文三路烟酒行铺了三箱");
        // The option value is stored as the string "3", in the report's first option.
        assertEquals("3", report.optJSONArray("options").optJSONObject(0).optString("executionoptionvalue"));

        // his report may be edited afterwards, and still counts once
        assertTrue(isShown(detail, "编辑执行"));
        answer(detail, detail.findViewById(R.id.text_task), PerformTasksActivity.class, perform -> {
            // et_value_ is checked for null too, because the option field may only appear after
            // the options load, later than the description.
            waitUntil("his report", () -> "文三路烟酒行铺了三箱".equals(((EditText) perform.findViewById(R.id.et_task_detail)).getText().toString())
                    && perform.findViewById(R.id.et_value_) != null);
            assertEquals("3", ((EditText) perform.findViewById(R.id.et_value_)).getText().toString());
            type(perform, R.id.et_task_detail, "文三路烟酒行铺了四箱");
            type(perform, R.id.et_value_, "4");
            click(perform.findViewById(R.id.tv_save));
            waitUntil("the report saved", perform::isFinishing);
        });
        // The counts stay 1 and 1: an edited report is not counted again.
        waitUntil("his edited report", () -> isShown(detail, "文三路烟酒行铺了四箱") && isShown(detail, "1条已完成  1条待完成"));
        // Still one execution row on the server, so the edit replaced the report.
        assertEquals(1, server.state().table("taskexecutions").length());

        // a comment on the task: an empty one is refused, then it shows under 评论
        click(detail.findViewById(R.id.tv_comment_count));
        click(detail.findViewById(R.id.tv__comment_send));
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_message)).setText("王强那边还差两家");
        click(detail.findViewById(R.id.tv__comment_send));
        // The comment count label becomes 评论 1.
        waitUntil("his comment", () -> isShown(detail, "王强那边还差两家") && isShown(detail, "评论 1"));
    }

    @Test
    public void aSalesmanFindsHisTaskAndListsItsDaysNewestFirst() {
        // today's first; then one row a day since it began three days ago: today's still to do, the others overdue
        MyTaskActivity days = searchedTask(signIn("13800000001", "Sales2024").get());
        // The list opens on today's filter, with today's row still to do.
        waitUntil("today's", () -> isShown(days, "华东老窖新品铺货") && isShown(days, "未执行"));
        tap(days, "今天");
        // Switches the date filter to 全部 through the private popup's view.
        tapRow((View) field(field(days, "popupWindow"), "view"), "全部");
        // Four rows: today's plus one for each of the three days since the task began.
        waitUntil("its days", () -> UserSteps.shown(days.getWindow().getDecorView(), "华东老窖新品铺货").size() == 4);
        assertEquals(1, UserSteps.shown(days.getWindow().getDecorView(), "未执行").size());
        assertEquals(3, UserSteps.shown(days.getWindow().getDecorView(), "已逾期").size());
        // the list's own search by title, kept in its history
        click(days.findViewById(R.id.image_right_search));
        TaskManagementSearchActiviy byTitle = next(days, TaskManagementSearchActiviy.class);
        tap(byTitle, "搜索");
        // An empty search is refused before any request.
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        type(byTitle, R.id.edit_search, "新品");
        tap(byTitle, "搜索");
        waitUntil("the days found", () -> UserSteps.shown(byTitle.getWindow().getDecorView(), "华东老窖新品铺货").size() == 4);
        // The search is kept on the server as keyword 新品 in group 2, the group the failing-search
        // test seeds.
        assertEquals("新品", server.state().find("searchkeywords", "group", 2).optString("keyword"));

        ListView list = days.findViewById(R.id.lv_task_listView);
        // Skipping the header views gives the first real item, the newest day, which is today's.
        View newest = list.getChildAt(list.getHeaderViewsCount());
        assertTrue(isShown(newest, "未执行"));
        click(newest);
        MyTaskDetailsActivtiy detail = next(days, MyTaskDetailsActivtiy.class);
        waitUntil("the task", () -> isShown(detail, "每家店至少铺两箱") && isShown(detail, "执行"));
    }

    @Test
    public void hisTaskIsNotSentWhileHisExaminerCannotBeLoaded() {
        signIn("13800000001", "Sales2024").get();
        // The server is stopped after sign-in, so the examiner lookup of the screen built next
        // fails.
        server.stop();
        // Built directly with a tasktitle extra instead of through the form, so only its examiner
        // loading is tried.
        TaskExamineActivity examine = Robolectric.buildActivity(TaskExamineActivity.class,
                new Intent().putExtra("tasktitle", "文三路烟酒行堆头")).setup().get();
        waitUntil("the failure", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        tap(examine, "发送");
        // With no examiner loaded, 发送 is refused.
        assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchThatFailsLeavesHisHistoryToTapAgain() throws Exception {
        // Seeds a history entry for member 1 in org 1, group 2, before the search screen loads it.
        server.state().insert("searchkeywords", new JSONObject().put("memberid", 1).put("orgid", 1).put("group", 2).put("keyword", "新品"));
        MyTaskActivity days = searchedTask(signIn("13800000001", "Sales2024").get());
        click(days.findViewById(R.id.image_right_search));
        TaskManagementSearchActiviy byTitle = next(days, TaskManagementSearchActiviy.class);
        waitUntil("his history", () -> isShown(byTitle, "新品"));

        // no network: the search fails, and the history shown still answers a tap
        server.stop();
        type(byTitle, R.id.edit_search, "铺货");
        tap(byTitle, "搜索");
        waitUntil("the failure", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // Counting toasts shows a new failure even when its text is the same 网络异常.
        int toasts = ShadowToast.shownToastCount();
        tap(byTitle, "新品");
        waitUntil("the search of 新品 failing too", () -> ShadowToast.shownToastCount() > toasts);
        // Tapping the history entry put its keyword into the search box before searching.
        assertEquals("新品", ((EditText) byTitle.findViewById(R.id.edit_search)).getText().toString());
    }

    /** 应用 → 日程 → + → 陈列检查: a new task's form. */
    private static CreateTaskActivity newTask(MainActivity main) {
        // The chooser lists 陈列检查 among the schedule kinds, and choosing it opens a task form.
        SelectScheduleTypeActivity types = ScheduleTest.newSchedule(main);
        tap(types, "陈列检查");
        return next(types, CreateTaskActivity.class);
    }

    /** 张伟's new task for himself today, sent to the org's fixed examiner (李娜): not made before 发送. */
    private CreateSuccessActivity sendForExamination(MainActivity main, String title) {
        CreateTaskActivity create = newTask(main);
        type(create, R.id.et_visit_plan_name, title);
        // For the salesman the list of people he may assign holds only himself.
        waitUntil("himself", () -> CreateTaskActivity.memberList.size() == 1);
        answer(create, create.findViewById(R.id.ll_select_visit_person), SelectPersonsActivity.class, people -> {
            waitUntil("himself", () -> isShown(people, "我"));
            tap(people, "我");
            click(people.findViewById(R.id.title_rightv));
        });
        pickTime(create, R.id.ll_select_time_start, LocalDate.now().atTime(9, 0));
        pickTime(create, R.id.ll_select_time_end, LocalDate.now().atTime(18, 0));
        // The same wait as in the edit test; once it holds, saving leads to the examine screen.
        waitUntil("the fixed examiner known", () -> (boolean) field(create, "isFixedApproal"));
        click(create.findViewById(R.id.btn_header_right));
        TaskExamineActivity examine = next(create, TaskExamineActivity.class);
        waitUntil("the examiner", () -> isShown(examine, "李娜"));
        // No task exists on the server until 发送 is tapped.
        assertNull(server.state().find("tasks", "title", title));
        tap(examine, "发送");
        return next(examine, CreateSuccessActivity.class);
    }

    /** Opens the row-th of his tasks' approvals, shown with the task's name; the signature box unticked. */
    private static ApprovalDetailsActivity examine(MyApprovalManagementActivity approvals, int row, String name) {
        // Picks the row-th view labelled 张伟的任务 and taps that text inside it.
        tap(UserSteps.shown(approvals.getWindow().getDecorView(), "张伟的任务").get(row), "张伟的任务");
        ApprovalDetailsActivity detail = next(approvals, ApprovalDetailsActivity.class);
        waitUntil("the task's name", () -> isShown(detail, name));
        ((CheckBox) detail.findViewById(R.id.checkbox)).setChecked(false);
        return detail;
    }

    /** From the home's search for 铺货: the task 华东老窖新品铺货, opened on its days. */
    private static MyTaskActivity searchedTask(MainActivity main) {
        // The search box is null until the home screen is built, so the test waits before
        // clicking.
        waitUntil("the home", () -> main.findViewById(R.id.text_search) != null);
        click(main.findViewById(R.id.text_search));
        SearchActivtiy search = next(main, SearchActivtiy.class);
        type(search, R.id.edit_search, "铺货");
        tap(search, "搜索");
        SearchResultActivtiy found = next(search, SearchResultActivtiy.class);
        waitUntil("the task", () -> isShown(found, "华东老窖新品铺货"));
        // The tap is limited to the list_ex list, so a match elsewhere on the screen is not hit.
        tap(found.findViewById(R.id.list_ex), "华东老窖新品铺货");
        return next(found, MyTaskActivity.class);
    }
}
