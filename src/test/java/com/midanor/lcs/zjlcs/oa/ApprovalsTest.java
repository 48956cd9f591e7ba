package com.midanor.lcs.zjlcs.oa;

import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.logIn;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.ApprovalDetailsActivity;
import com.midanor.lcs.zjlcs.ui.ElectronicSignatureActivity;
import com.midanor.lcs.zjlcs.ui.LoginActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.MyApprovalManagementActivity;
import com.midanor.lcs.zjlcs.ui.MyExamineDisagreeActivity;
import com.midanor.lcs.zjlcs.ui.SettingActivity;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Approvals: a manager agrees to one request and refuses another with a reason; the applicant sees both. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen: every row shows without scrolling
public class ApprovalsTest {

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
    public void aManagerAgreesToOneRequestAndRefusesAnotherWithAReason() {
        // Signs in as the manager, to whom the seed's requests are addressed.
        MainActivity main = signIn("13800000002", "Lead2024x").get();
        MyApprovalManagementActivity approvals = myApprovals(main);
        waitUntil("the requests to her", () -> isShown(approvals, "张伟的费用报销"));
        assertTrue(isShown(approvals, "张伟的请假") && isShown(approvals, "王强的费用报销"));

        ApprovalDetailsActivity expense = open(approvals, "张伟的费用报销", "招待黄龙大酒店采购经理");
        // Agreeing to request 1 sets its auditstatus to 1 on the server by the time the success
        // toast shows.
        tap(expense, "同意");
        waitUntil("the agreement", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.state().find("approvals", "id", 1).optInt("auditstatus"));

        ApprovalDetailsActivity leave = open(approvals, "张伟的请假", "搬家");
        // The app rejects an empty reason with a toast. The second try, with a reason, goes
        // through and sets auditstatus to -1.
        refuse(leave, "");
        waitUntil("the refusal without a reason", () -> "请填写拒绝理由".equals(ShadowToast.getTextOfLatestToast()));
        refuse(leave, "旺季不批事假");
        waitUntil("the refusal", () -> isShown(leave, "旺季不批事假"));
        assertEquals(-1, server.state().find("approvals", "id", 2).optInt("auditstatus"));
    }

    @Test
    public void aSalesmansHomeListsHisRequestsStillInApprovalAndHeRevokesOne() {
        // Signs in as the salesman 张伟. His home tab 待结审批 lists only his own requests still being
        // approved: his expense claim and his leave, but not his travel claim or 王强's request.
        MainActivity main = signIn("13800000001", "Sales2024").get();
        waitUntil("the tab of requests in approval", () -> isShown(main, "待结审批"));
        tap(main, "待结审批");
        waitUntil("his requests in approval", () -> isShown(main, "张伟的费用报销") && isShown(main, "张伟的请假"));
        assertTrue(isShown(main, "李娜正在审批中") && isShown(main, "费用报销"));
        assertFalse(isShown(main, "张伟的差旅报销") || isShown(main, "王强的费用报销"));

        MyApprovalManagementActivity approvals = myApprovals(main);
        tap(approvals, "我发起的");
        waitUntil("all his requests", () -> isShown(approvals, "张伟的请假") && isShown(approvals, "张伟的差旅报销"));
        assertFalse(isShown(approvals, "王强的费用报销"));
        ApprovalDetailsActivity leave = open(approvals, "张伟的请假", "搬家");
        // The applicant sees no agree/refuse panel (ll_approval) on his own request, only 撤销.
        assertFalse(leave.findViewById(R.id.ll_approval).isShown());
        tap(leave, "撤销");
        // The revoke asks for confirmation in a dialog; 确定 sends it, and the request's auditstatus
        // becomes -2.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitUntil("the revoke", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the list again", () -> isShown(approvals, "已撤销"));
        assertEquals(-2, server.state().find("approvals", "id", 2).optInt("auditstatus"));
    }

    @Test
    public void aManagerSignsOnceAndHerNextSignedAgreementNeedsNoPad() {
        MainActivity main = signIn("13800000002", "Lead2024x").get();
        MyApprovalManagementActivity approvals = myApprovals(main);
        waitUntil("the requests to her", () -> isShown(approvals, "张伟的费用报销"));

        ApprovalDetailsActivity expense = open(approvals, "张伟的费用报销", "招待黄龙大酒店采购经理");
        // With the signature box ticked, agreeing first opens the signing pad.
        tap(expense, "使用电子签名");
        tap(expense, "同意");
        // The intent is peeked, not taken, so next can still follow it; it is kept to hand the
        // pad's result back later.
        Intent asked = shadowOf(expense).peekNextStartedActivity();
        ElectronicSignatureActivity pad = next(expense, ElectronicSignatureActivity.class);
        long now = SystemClock.uptimeMillis();
        // A press at (20, 20) and a release at (120, 50) 50 ms later draw a stroke, so the pad has
        // a signature to save.
        pad.findViewById(R.id.signview).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.findViewById(R.id.signview).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 120, 50, 0));
        tap(pad, "确定");
        waitUntil("the signature saved", pad::isFinishing);
        // receiveResult hands the pad's result code to the detail screen's onActivityResult, and
        // the detail screen then sends the agreement.
        shadowOf(expense).receiveResult(asked, shadowOf(pad).getResultCode(), null);
        waitUntil("the agreement", () -> server.state().find("approvals", "id", 1).optInt("auditstatus") == 1);

        // her signature is stored now: the next signed agreement goes at once
        ApprovalDetailsActivity leave = open(approvals, "张伟的请假", "搬家");
        tap(leave, "使用电子签名");
        tap(leave, "同意");
        waitUntil("the agreement", () -> server.state().find("approvals", "id", 2).optInt("auditstatus") == 1);
        // Null means the second agreement launched nothing from this detail screen, so no pad was
        // needed.
        assertNull(shadowOf(leave).getNextStartedActivity());
    }

    @Test
    public void aSignedRefusalWhoseReasonIsLeftUnsentSendsNothing() {
        MainActivity main = signIn("13800000002", "Lead2024x").get();
        MyApprovalManagementActivity approvals = myApprovals(main);
        waitUntil("the requests to her", () -> isShown(approvals, "张伟的请假"));

        ApprovalDetailsActivity leave = open(approvals, "张伟的请假", "搬家");
        tap(leave, "使用电子签名");
        // With the box ticked, refusing also goes through the pad first, and after signing the pad
        // asks for the reason.
        tap(leave, "拒绝");
        Intent asked = shadowOf(leave).peekNextStartedActivity();
        ElectronicSignatureActivity pad = next(leave, ElectronicSignatureActivity.class);
        long now = SystemClock.uptimeMillis();
        pad.findViewById(R.id.signview).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.findViewById(R.id.signview).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 120, 50, 0));
        tap(pad, "确定");
        // signed, the pad asks for the reason; she goes back without giving one
        waitUntil("the reason asked", () -> shadowOf(pad).peekNextStartedActivity() != null);
        Intent reason = shadowOf(pad).peekNextStartedActivity();
        assertEquals(MyExamineDisagreeActivity.class.getName(), reason.getComponent().getClassName());
        // Cancelling the reason screen makes the pad finish with RESULT_CANCELED. That result and
        // the pad's result intent are then handed to the detail screen.
        shadowOf(pad).receiveResult(reason, Activity.RESULT_CANCELED, null);
        assertTrue(pad.isFinishing());
        shadowOf(leave).receiveResult(asked, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pad).getResultCode());
        // Nothing was sent: request 2 keeps auditstatus 0.
        assertEquals(0, server.state().find("approvals", "id", 2).optInt("auditstatus"));
    }

    /** 应用 → 我的审批. */
    public static MyApprovalManagementActivity myApprovals(MainActivity main) {
        // The grid fills after the tab opens, so the wait guards the tap on 我的审批.
        tap(main, "应用");
        waitUntil("the grid", () -> isShown(main, "我的审批"));
        tap(main, "我的审批");
        return next(main, MyApprovalManagementActivity.class);
    }

    /** He logs out; his manager 李娜 logs in and opens 我的审批. */
    public static MyApprovalManagementActivity hisManagersApprovals(MainActivity his) {
        // Logs out through 我的 → 设置 → 退出登录 and confirms with 退出 in the dialog, then logs in with
        // 李娜's phone number and password.
        tap(his, "我的");
        waitUntil("his profile", () -> isShown(his, "设置"));
        tap(his, "设置");
        SettingActivity settings = next(his, SettingActivity.class);
        tap(settings, "退出登录");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
        LoginActivity login = next(settings, LoginActivity.class);
        logIn(login, "demo", "13800000002", "Lead2024x");
        return myApprovals(next(login, MainActivity.class));
    }

    /** Taps 拒绝, gives the reason and submits it. */
    public static void refuse(ApprovalDetailsActivity detail, String why) {
        tap(detail, "拒绝");
        // The intent is peeked before next takes it, so receiveResult can answer this request with
        // the reason screen's result code and intent.
        Intent asked = shadowOf(detail).peekNextStartedActivity();
        MyExamineDisagreeActivity reason = next(detail, MyExamineDisagreeActivity.class);
        type(reason, R.id.et_remark, why);
        tap(reason, "提交");
        shadowOf(detail).receiveResult(asked, shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());
    }

    /** Opens a request from the list, shown with its content; the signature box unticked. */
    public static ApprovalDetailsActivity open(MyApprovalManagementActivity approvals, String title, String content) {
        tap(approvals, title);
        ApprovalDetailsActivity detail = next(approvals, ApprovalDetailsActivity.class);
        waitUntil("the request", () -> isShown(detail, content));
        ((CheckBox) detail.findViewById(R.id.checkbox)).setChecked(false);
        return detail;
    }
}
