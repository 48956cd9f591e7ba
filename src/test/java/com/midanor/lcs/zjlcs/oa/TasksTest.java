package com.midanor.lcs.zjlcs.oa;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static com.midanor.lcs.zjlcs.oa.Steps.answer;
import static com.midanor.lcs.zjlcs.oa.Steps.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.CreateSuccessActivity;
import com.midanor.lcs.zjlcs.ui.CreateTaskActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.MyScheduleActivity;
import com.midanor.lcs.zjlcs.ui.MyTaskDetailsActivtiy;
import com.midanor.lcs.zjlcs.ui.SelectPersonsActivity;
import com.midanor.lcs.zjlcs.ui.SelectScheduleTypeActivity;

import java.time.LocalDate;

import lcsserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Tasks: a manager gives a task to two of her people; each executes it and reports, and she sees their reports. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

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
        MainActivity main = signIn("13800000002", "Lead2024x").get();
        tap(main, "应用");
        waitUntil("the grid", () -> isShown(main, "日程"));
        tap(main, "日程");
        MyScheduleActivity month = next(main, MyScheduleActivity.class);
        click(month.findViewById(R.id.image_right));
        SelectScheduleTypeActivity types = next(month, SelectScheduleTypeActivity.class);
        waitUntil("the task types", () -> isShown(types, "陈列检查"));
        tap(types, "陈列检查");
        CreateTaskActivity create = next(types, CreateTaskActivity.class);

        click(create.findViewById(R.id.btn_header_right));
        assertEquals("请填写任务名称", ShadowToast.getTextOfLatestToast());
        type(create, R.id.et_visit_plan_name, "文三路烟酒行端架陈列");
        click(create.findViewById(R.id.btn_header_right));
        assertEquals("请选择执行人", ShadowToast.getTextOfLatestToast());
        answer(create, create.findViewById(R.id.ll_select_visit_person), SelectPersonsActivity.class, people -> {
            tap(people, "张伟");
            tap(people, "王强");
            click(people.findViewById(R.id.title_rightv));
        });
        assertTrue(isShown(create, "张伟、王强") || isShown(create, "王强、张伟"));
        LocalDate today = LocalDate.now();
        pickTime(create, R.id.ll_select_time_start, today.atTime(9, 0));
        pickTime(create, R.id.ll_select_time_end, today.atTime(18, 0));
        type(create, R.id.et_visit_plan_mark, "华东老窖放第二层");
        click(create.findViewById(R.id.btn_header_right));

        CreateSuccessActivity done = next(create, CreateSuccessActivity.class);
        JSONObject task = server.state().find("tasks", "title", "文三路烟酒行端架陈列");
        assertEquals("[1,3]", task.optJSONArray("executors").toString().replace("3,1", "1,3"));
        tap(done, "查看任务");
        MyTaskDetailsActivtiy detail = next(done, MyTaskDetailsActivtiy.class);
        waitUntil("the task", () -> isShown(detail, "文三路烟酒行端架陈列"));
        assertTrue(isShown(detail, "华东老窖放第二层") && isShown(detail, "0条已完成  2条待完成"));
    }
}
