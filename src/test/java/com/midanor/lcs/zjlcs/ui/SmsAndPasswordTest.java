package com.midanor.lcs.zjlcs.ui;

import static com.midanor.lcs.zjlcs.UserSteps.agreeToTerms;
import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.firstLaunch;
import static com.midanor.lcs.zjlcs.UserSteps.leaveGuide;
import static com.midanor.lcs.zjlcs.UserSteps.logIn;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.nextController;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.db.AreaDataBaseHelper;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.view.VerifyCodeView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

import lcsserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Signing in with a code sent by SMS, recovering a forgotten password with one, and registering. */
@RunWith(RobolectricTestRunner.class)
public class SmsAndPasswordTest {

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
    public void theCodeSentToThePhoneSignsInAndOpensTheMainScreen() {
        LoginActivity login = leaveGuide(firstLaunch());
        agreeToTerms();
        // a returning user: the phone holds the org's areas already. (On a first sign-in the area
        // download reports its progress through AsyncTask's serial executor, behind this screen's
        // 60 s resend countdown.)
        AreaDataBaseHelper.updateDataVersion("3");
        type(login, R.id.edit_phonenum, "13800000001");
        tap(login, "验证码登录");
        VerificationCodeLoginActivity codeLogin = next(login, VerificationCodeLoginActivity.class);
        assertEquals("13800000001", ((TextView) codeLogin.findViewById(R.id.edit_phonenum)).getText().toString());
        type(codeLogin, R.id.edit_orgcode, "demo");
        tap(codeLogin, "获取验证码");

        ActivityController<VerificationCodeLoginNextActivity> entry = nextController(codeLogin, VerificationCodeLoginNextActivity.class);
        assertEquals("13800000001", ((TextView) entry.get().findViewById(R.id.tv_phonenumber)).getText().toString());
        type(entry.get(), R.id.edit_text_view, server.state().smsCodeOf("13800000001"));
        next(entry.get(), MainActivity.class);
        entry.pause();

        assertTrue(entry.get().isFinishing());
        assertEquals("张伟", ZjSQLUtil.getInstance().getUserInfo().getRealname());
        assertEquals("华东酒业销售有限公司", ZjSQLUtil.getInstance().getUserInfo().getOrgname());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeAndTheNewOneSignsIn() {
        LoginActivity login = leaveGuide(firstLaunch());
        agreeToTerms();
        type(login, R.id.edit_phonenum, "13800000001");
        tap(login, "忘记密码？");
        ForgotPasswordBackActivity forgot = next(login, ForgotPasswordBackActivity.class);
        type(forgot, R.id.edit_orgcode, "demo");
        tap(forgot, "获取验证码");

        ActivityController<InputValidationCodeActivity> entry = nextController(forgot, InputValidationCodeActivity.class);
        type(entry.get(), R.id.edit_text_view, server.state().smsCodeOf("13800000001"));
        ChangePasswordActivity change = next(entry.get(), ChangePasswordActivity.class);
        entry.pause(); // as Android pauses the screen beneath: its resend countdown stops
        type(change, R.id.edit_password, "Harvest2025");
        tap(change, "完成");
        next(change, MainActivity.class);

        assertEquals("Harvest2025", server.state().find("users", "phonenumber", "13800000001").optString("pwd"));
        assertEquals("张伟", ZjSQLUtil.getInstance().getUserInfo().getRealname());
        assertEquals("3", AreaDataBaseHelper.readDataVersion());
    }

    @Test
    public void aNewNumberRegistersWithTheCodeSentToIt() {
        // RegisterActivity's 60 s countdown cannot be stopped; on its own executor it does not
        // hold AsyncTask's serial one into the next tests, which share this process
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        LoginActivity login = leaveGuide(firstLaunch());
        agreeToTerms();
        // the number has no account yet; the org code's lookup gives the app its API address
        logIn(login, "demo", "13700000009", "Vintage88");
        waitUntil("the refusal", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        tap(login, "注册");
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.edit_phonenum, "13700000009");
        tap(register, "获取验证码");
        waitUntil("the code", () -> server.state().smsCodeOf("13700000009") != null);
        type(register, R.id.edit_code, server.state().smsCodeOf("13700000009"));
        type(register, R.id.edit_password, "Vintage88");
        type(register, R.id.edit_passwordagain, "Vintage88");
        click(register.findViewById(R.id.register_btn));

        waitUntil("the welcome", () -> "用户注册成功，请登录！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(register.isFinishing());
        JSONObject user = server.state().find("users", "phonenumber", "13700000009");
        assertEquals("Vintage88", user.optString("pwd"));

        // the new account is in no org yet: its sign-in is refused and the login screen stays
        logIn(login, "demo", "13700000009", "Vintage88");
        waitUntil("the refusal", () -> "您不在当前企业中".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void beforeAnyOrgCodeIsLookedUpRegisteringHasNoServerToAsk() {
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        LoginActivity login = leaveGuide(firstLaunch());
        agreeToTerms();
        // no org code entered yet: the app has no API address, and the request fails as on a phone
        tap(login, "注册");
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.edit_phonenum, "13700000008");
        tap(register, "获取验证码");
        waitUntil("the failure", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.state().smsCodeOf("13700000008"));
    }

    @Test
    public void codesAndPasswordsOtherThanTheServersAreRefusedWithItsMessage() {
        VerificationCodeLoginActivity codeLogin = codeLogin();

        // a number no account has gets no code
        type(codeLogin, R.id.edit_phonenum, "13700000001");
        tap(codeLogin, "获取验证码");
        waitUntil("the refusal", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.state().smsCodeOf("13700000001"));

        // a code other than the one sent does not sign in; the boxes empty for another try
        type(codeLogin, R.id.edit_phonenum, "13800000002");
        tap(codeLogin, "获取验证码");
        ActivityController<VerificationCodeLoginNextActivity> entry = nextController(codeLogin, VerificationCodeLoginNextActivity.class);
        String sent = server.state().smsCodeOf("13800000002");
        type(entry.get(), R.id.edit_text_view, other(sent));
        waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) entry.get().findViewById(R.id.edit_text_view)).getText().toString());
        assertNull(shadowOf(entry.get()).getNextStartedActivity());
        type(entry.get(), R.id.edit_text_view, sent);
        next(entry.get(), MainActivity.class);
        entry.pause();

        // changing the password (as the settings open it) needs the current one
        PasswordResetActivity change = Robolectric.buildActivity(PasswordResetActivity.class).setup().get();
        assertEquals("13800000002", ((TextView) change.findViewById(R.id.text_phonename)).getText().toString());
        type(change, R.id.edit_oldpassword, "Lead2023x");
        type(change, R.id.edit_password, "Cellar2025");
        tap(change, "确定");
        waitUntil("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Lead2024x", server.state().find("users", "phonenumber", "13800000002").optString("pwd"));
        assertFalse(change.isFinishing());

        // its forgotten-password link sends a code; a wrong one keeps the user on the code screen
        tap(change, "忘记原密码？");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        ActivityController<InputValidationCodeActivity> check = nextController(change, InputValidationCodeActivity.class);
        type(check.get(), R.id.edit_text_view, other(server.state().smsCodeOf("13800000002")));
        waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())
                && ((TextView) check.get().findViewById(R.id.edit_text_view)).getText().length() == 0);
        assertNull(shadowOf(check.get()).getNextStartedActivity());
        check.pause();
    }

    @Test
    public void leavingTheCodeScreenEndsItsCursorsBlinking() {
        VerificationCodeLoginActivity codeLogin = codeLogin();
        type(codeLogin, R.id.edit_phonenum, "13800000001");
        Set<Thread> before = blinkingCursors();
        tap(codeLogin, "获取验证码");
        ActivityController<VerificationCodeLoginNextActivity> entry = nextController(codeLogin, VerificationCodeLoginNextActivity.class);
        Set<Thread> blinking = new HashSet<>();
        waitUntil("the cursor to blink", () -> {
            blinking.addAll(blinkingCursors());
            blinking.removeAll(before);
            return blinking.size() == 1;
        });

        // the user goes back without typing the code
        entry.get().onBackPressed();
        assertTrue(entry.get().isFinishing());
        entry.pause().stop().destroy();
        waitUntil("the cursor's task to end", () -> Collections.disjoint(blinkingCursors(), blinking));
    }

    /** A returning user opens the code login from the login screen and types the org. */
    private static VerificationCodeLoginActivity codeLogin() {
        LoginActivity login = leaveGuide(firstLaunch());
        agreeToTerms();
        AreaDataBaseHelper.updateDataVersion("3");
        tap(login, "验证码登录");
        VerificationCodeLoginActivity codeLogin = next(login, VerificationCodeLoginActivity.class);
        type(codeLogin, R.id.edit_orgcode, "demo");
        return codeLogin;
    }

    /** The threads running a code box's blinking cursor. */
    private static Set<Thread> blinkingCursors() {
        Set<Thread> found = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(VerifyCodeView.class.getName() + "$SendMsgAsy")) {
                    found.add(thread);
                }
            }
        });
        return found;
    }

    /** A six-digit code that is not this one. */
    private static String other(String code) {
        return code.equals("123456") ? "654321" : "123456";
    }
}
