package com.midanor.lcs.zjlcs.account;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.nextController;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static com.midanor.lcs.zjlcs.account.AccountSteps.dialog;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.account.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.AccountAndSafeActivity;
import com.midanor.lcs.zjlcs.ui.ChangePhonenumberActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.PasswordResetActivity;
import com.midanor.lcs.zjlcs.ui.SettingActivity;
import com.midanor.lcs.zjlcs.ui.VerificationChangePhonenumberActivity;
import com.midanor.lcs.zjlcs.ui.VerificationNextChangePhonenumberActivity;

import lcsserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Settings → account and safety: the password, the phone number (with the new number's SMS code), WeChat. */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndPhoneTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = UserSteps.startServer();
    }

    @After
    public void stopServer() {
        UserSteps.stopServer(server);
        System.clearProperty("lcs.wechat");
    }

    @Test
    public void thePasswordIsChangedWithTheOldOne() {
        // The new password has letters only, so the screen's own rule refuses it before any
        // request is sent, and the toast is read at once without waiting.
        SettingActivity settings = settings();
        tap(settings, "修改密码");
        PasswordResetActivity change = next(settings, PasswordResetActivity.class);
        type(change, R.id.edit_oldpassword, "Sales2023");
        type(change, R.id.edit_password, "harvest");
        tap(change, "确定");
        assertEquals("密码必须是6位以上的英文字母、数字组合!", ShadowToast.getTextOfLatestToast());
        // A valid new password with the wrong old one reaches the server, so its refusal is waited
        // for.
        type(change, R.id.edit_password, "Harvest2025");
        tap(change, "确定");
        waitUntil("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.edit_oldpassword, "Sales2024");
        tap(change, "确定");
        waitUntil("the change", () -> "密码修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The server's pwd field holds the new password exactly as typed.
        assertEquals("Harvest2025", user(1).optString("pwd"));
    }

    @Test
    public void thePhoneNumberMovesToANewNumberWithItsCodeAndWeChatIsBoundAndUnbound() {
        SettingActivity settings = settings();
        // The settings row and the safety screen both show the signed-in phone number.
        assertEquals("13800000001", text(settings, R.id.text_myaccount));
        tap(settings, "账号与安全");
        AccountAndSafeActivity safety = next(settings, AccountAndSafeActivity.class);
        assertEquals("13800000001", text(safety, R.id.tv_phone_num));

        // WeChat: bound to the WeChat signed in to, then unbound
        System.setProperty("lcs.wechat", "oWx5Zhang0001,阿伟,https://thirdwx.qlogo.example/zhang.png");
        // The screen first shows the unbound state fetched from the server; the tap then uses the
        // identity set just above.
        waitUntil("the binding state", () -> "未绑定".equals(text(safety, R.id.tv_weixin)));
        click(safety.findViewById(R.id.ll_weixin));
        waitUntil("the binding", () -> "绑定成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("阿伟", text(safety, R.id.tv_weixin));
        assertEquals("oWx5Zhang0001", user(1).optString("unionid"));
        // Tapping the bound row again asks for confirmation in a dialog before unbinding.
        click(safety.findViewById(R.id.ll_weixin));
        tap(dialog(), "确认");
        waitUntil("the unbinding", () -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未绑定", text(safety, R.id.tv_weixin));
        assertEquals("", user(1).optString("unionid"));

        // Changing the number first asks for the current password, which the server checks.
        click(safety.findViewById(R.id.ll_bound_phone));
        ChangePhonenumberActivity check = next(safety, ChangePhonenumberActivity.class);
        type(check, R.id.edit_password, "Sales2023");
        tap(check, "更换手机号");
        waitUntil("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(check, R.id.edit_password, "Sales2024");
        tap(check, "更换手机号");
        VerificationChangePhonenumberActivity number = next(check, VerificationChangePhonenumberActivity.class);
        // The currently bound number is refused on the screen itself, so the toast is read without
        // waiting.
        type(number, R.id.et_phonenumber, "13800000001");
        tap(number, "下一步");
        assertEquals("该手机号与当前绑定手机号相同!", ShadowToast.getTextOfLatestToast());
        // A number already registered to another user is refused by the server.
        type(number, R.id.et_phonenumber, "13800000002");
        tap(number, "下一步");
        waitUntil("the refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        type(number, R.id.et_phonenumber, "13700001111");
        tap(number, "下一步");

        // The controller is kept so the code entry screen can be paused later.
        ActivityController<VerificationNextChangePhonenumberActivity> entry = nextController(number, VerificationNextChangePhonenumberActivity.class);
        // The wrong code is whichever of 000000 or 111111 differs from the server's code, so the
        // first entry fails whatever the code is. Typing alone submits it; nothing is tapped.
        String code = server.state().smsCodeOf("13700001111");
        type(entry.get(), R.id.edit_text_view, code.equals("000000") ? "111111" : "000000");
        waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(entry.get(), R.id.edit_text_view, code);
        waitUntil("the change", () -> "手机号码更换成功！".equals(ShadowToast.getTextOfLatestToast()));
        entry.pause(); // as Android pauses the screen when it closes: its resend countdown stops
        // A successful change finishes the code entry screen and the three screens that led to it.
        assertTrue(entry.get().isFinishing() && number.isFinishing() && check.isFinishing() && safety.isFinishing());
        // The new number is stored both on the server and in the app's local user record.
        assertEquals("13700001111", user(1).optString("phonenumber"));
        assertEquals("13700001111", ZjSQLUtil.getInstance().getUserInfo().getPhonenumber());
    }

    /** From the start to the settings (Me tab → 设置). */
    private static SettingActivity settings() {
        // Signs in as user 1, then waits for the Me tab to show the profile before tapping 设置.
        MainActivity main = signIn("13800000001", "Sales2024").get();
        tap(main, "我的");
        waitUntil("the profile", () -> isShown(main, "张伟"));
        tap(main, "设置");
        return next(main, SettingActivity.class);
    }

    /**
     * Reads a user's current record from the server; called after each change to check what was
     * stored.
     */
    private JSONObject user(int id) {
        return server.state().find("users", "id", id);
    }
}
