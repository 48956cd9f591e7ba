/*
 * Robolectric tests that drive the WeChat binding, org-switch, new-device reminder and
 * weak-password screens against a StandInServer started for each test. Each test then checks what
 * the screens show, what the server's state holds and what ZjSQLUtil's stored user info holds.
 * Setup clears OtherLoginUtil's static instance and teardown clears the lcs.wechat property, so
 * neither carries into the next test. Most tests reach the login screen through loginScreen; the
 * WeChat ones use weChatUserOnTheLoginScreen, which also installs WeChat and seeds SPUtils with
 * the org code and API addresses.
 */
package com.midanor.lcs.zjlcs.ui;

import static com.midanor.lcs.zjlcs.UserSteps.agreeToTerms;
import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.firstLaunch;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.leaveGuide;
import static com.midanor.lcs.zjlcs.UserSteps.logIn;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.shown;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.db.SPUtils;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.util.OtherLoginUtil;

import java.lang.reflect.Field;

import lcsserver.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WeChat sign-in and binding, switching org, the new-device warning and the weak-password change. */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginAndAccountTest {

    /**
     * The current test's server, set in startServer; user and every state check read it, so it is
     * only usable between the Before and After methods.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = UserSteps.startServer();
        // each test is a new run of the app: its WeChat sign-in helper starts unmade
        Field instance = OtherLoginUtil.class.getDeclaredField("instance");
        // getDeclaredField finds the field whatever its access, and setAccessible lets set write
        // it even when it is not public.
        instance.setAccessible(true);
        // Passing null as the target works only because the field is static; an instance field
        // would make set throw.
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        UserSteps.stopServer(server);
        // Only the WeChat tests set this property, but clearing it in every teardown keeps one
        // test's WeChat identity out of the next.
        System.clearProperty("lcs.wechat");
    }

    @Test
    public void anUnboundWeChatIsBoundToTheAccountOnceThenSignsStraightIn() {
        LoginActivity login = weChatUserOnTheLoginScreen();
        // The property holds the WeChat identity as comma-separated values; its first value is
        // what later lands in the account's unionid. It is set after the login screen is built and
        // before the WeChat button is tapped.
        System.setProperty("lcs.wechat", "oWx5Zhang0001,张伟,https://thirdwx.qlogo.example/zhang.png");
        tap(login, "微信登录");

        OtherLoginActivity bind = next(login, OtherLoginActivity.class);
        type(bind, R.id.edit_orgcode, "demo");
        type(bind, R.id.et_phone_number, "13800000001");
        type(bind, R.id.edit_password, "Sales2024");
        // The eye icon reveals the password. assertSame works here because
        // HideReturnsTransformationMethod.getInstance returns one shared instance.
        click(bind.findViewById(R.id.iv_display));
        assertSame(HideReturnsTransformationMethod.getInstance(),
                ((EditText) bind.findViewById(R.id.edit_password)).getTransformationMethod());
        tap(bind, "绑定并登录");
        next(bind, MainActivity.class);
        // Binding writes the WeChat id onto the server's account, and the local user info takes
        // that account's real name.
        assertEquals("oWx5Zhang0001", user("13800000001").optString("unionid"));
        assertEquals("张伟", ZjSQLUtil.getInstance().getUserInfo().getRealname());

        // With the id now bound, the same tap goes straight to the main screen and no binding form
        // opens.
        tap(login, "微信登录");
        next(login, MainActivity.class);
        String token = ZjSQLUtil.getInstance().getToken();
        assertTrue(token.matches("\\d+"));
        // The token is digits only and maps back to the very object that user returns, so this
        // sign-in was for the bound account.
        assertSame(user("13800000001"), server.state().userOfToken(token));
    }

    @Test
    public void switchingOrgChangesTheOrgTheUserWorksIn() throws Exception {
        LoginActivity login = loginScreen();
        logIn(login, "demo", "13800000001", "Sales2024");
        MainActivity main = next(login, MainActivity.class);
        tap(main, "我的");
        waitUntil("the profile", () -> isShown(main, "身份切换"));
        tap(main, "身份切换");

        SwitchAccountActivity accounts = next(main, SwitchAccountActivity.class);
        // Waiting for the Shanghai entry first ensures the list has loaded before the current
        // org's company and position fields are read.
        waitUntil("the orgs", () -> isShown(accounts, "上海佳酿贸易有限公司"));
        assertEquals("华东酒业销售有限公司", ((TextView) accounts.findViewById(R.id.tv_company)).getText().toString());
        assertEquals("业务员-杭州销售一组", ((TextView) accounts.findViewById(R.id.tv_position)).getText().toString());
        assertTrue(isShown(accounts, "业务员-上海销售部"));
        // taken off the Shanghai org meanwhile: the refusal shows and the screen is not left blocked
        JSONObject shanghai = server.state().where("memberships", "memberid", 1).optJSONObject(1);
        server.state().update(shanghai, new JSONObject().put("orgid", 9));
        tap(accounts, "上海佳酿贸易有限公司");
        waitUntil("the refusal", () -> "您不在该企业中".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must close on a refusal too; otherwise it would stay over the list.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.state().update(shanghai, new JSONObject().put("orgid", 2));
        tap(accounts, "上海佳酿贸易有限公司");

        waitUntil("the switch", () -> "切换账套成功！".equals(ShadowToast.getTextOfLatestToast()));
        next(accounts, MainActivity.class);
        // A successful switch sets the server's currorgid to 2 and replaces the org and department
        // names in the local user info.
        assertEquals(2, user("13800000001").optInt("currorgid"));
        assertEquals("上海佳酿贸易有限公司", ZjSQLUtil.getInstance().getUserInfo().getOrgname());
        assertEquals("上海销售部", ZjSQLUtil.getInstance().getUserInfo().getDepname());
    }

    @Test
    public void aSignInFromANewPhoneIsListedUnderAccountRemindersWhichLeadToChangingThePassword() throws Exception {
        // the account was used on another phone before
        server.state().update(user("13800000002"), new JSONObject().put("devices", new JSONArray().put("a1b2c3d4e5f60718")));
        LoginActivity login = loginScreen();
        logIn(login, "demo", "13800000002", "Lead2024x");
        next(login, MainActivity.class);

        // as the message list opens an 账号提醒 entry
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSecurityWarningActivity.class)
                .putExtra("headerTitle", "账号提醒").putExtra("notifiType", 14).putExtra("newMessageCount", 1);
        // setup runs create, start and resume. The extras are the ones the message list passes for
        // an 账号提醒 entry of type 14.
        DeviceSecurityWarningActivity reminders = Robolectric.buildActivity(DeviceSecurityWarningActivity.class, intent).setup().get();
        waitUntil("the reminder", () -> isShown(reminders, "设备安全提醒"));
        TextView content = reminders.findViewById(R.id.device_content);
        // Only the start and end of the text are fixed; the sign-in time between them is left
        // unchecked. The end names the device model from Build.MODEL.
        assertTrue(content.getText().toString().startsWith("您的账号于"));
        assertTrue(content.getText().toString().endsWith("在新设备（" + android.os.Build.MODEL + "）上登录，如非本人操作，请及时修改密码。"));
        // Marking the type-14 message read is waited for rather than asserted at once, because it
        // may finish after setup returns.
        waitUntil("read", () -> server.state().where("messages", "notitype", 14).optJSONObject(0).optBoolean("isread"));

        ListView list = reminders.findViewById(R.id.mListView);
        // performItemClick on the first row, with its adapter id, stands for a user's tap and
        // opens the password change.
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        PasswordResetActivity change = next(reminders, PasswordResetActivity.class);
        type(change, R.id.edit_oldpassword, "Lead2024x");
        type(change, R.id.edit_password, "Cellar2025");
        tap(change, "确定");
        waitUntil("the change", () -> "密码修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(change.isFinishing());
        assertEquals("Cellar2025", user("13800000002").optString("pwd"));
    }

    @Test
    public void aWeakPasswordIsChangedBeforeTheMainScreen() {
        LoginActivity login = loginScreen();
        logIn(login, "demo", "13900000003", "123456");
        // The null check is needed because no dialog may exist until the login answer arrives.
        // shown returns the matches, which stay empty while some other dialog is latest.
        waitUntil("the warning", () -> ShadowDialog.getLatestDialog() != null
                && !shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "账号风险提示").isEmpty());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去修改");

        // The change screen is started from login, which owns the warning dialog.
        ModifyingRiskCodesActivity change = next(login, ModifyingRiskCodesActivity.class);
        assertEquals("13900000003", ((TextView) change.findViewById(R.id.text_phonename)).getText().toString());
        type(change, R.id.edit_password, "Cellar2025");
        tap(change, "确定");
        waitUntil("the change", () -> "密码修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        next(change, MainActivity.class);
        assertTrue(change.isFinishing());
        // Both the change screen and login finish, so going back from the main screen cannot
        // return to either.
        assertTrue(login.isFinishing());
        assertEquals("Cellar2025", user("13900000003").optString("pwd"));
    }

    @Test
    public void bindingNeedsTheAccountsPasswordAndAnAccountKeepsItsOneWeChat() {
        LoginActivity login = weChatUserOnTheLoginScreen();
        System.setProperty("lcs.wechat", "oWx8Guest0003,访客,https://thirdwx.qlogo.example/guest.png");
        tap(login, "微信登录");
        OtherLoginActivity bind = next(login, OtherLoginActivity.class);
        type(bind, R.id.edit_orgcode, "demo");
        // the clear buttons (bound by number) empty their fields
        type(bind, R.id.et_phone_number, "13800000009");
        // The number's clear button empties only its own field. The password's clear button is
        // checked the same way further on.
        click(bind.findViewById(R.id.iv_close_number));
        assertEquals("", ((EditText) bind.findViewById(R.id.et_phone_number)).getText().toString());
        type(bind, R.id.et_phone_number, "13800000001");
        // Sales2023 is one digit off the account's Sales2024, so the server refuses and the
        // account's unionid stays empty.
        type(bind, R.id.edit_password, "Sales2023");
        tap(bind, "绑定并登录");
        waitUntil("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", user("13800000001").optString("unionid"));
        click(bind.findViewById(R.id.iv_close_password));
        assertEquals("", ((EditText) bind.findViewById(R.id.edit_password)).getText().toString());

        // 李娜's account is bound to her own WeChat already
        type(bind, R.id.et_phone_number, "13800000002");
        type(bind, R.id.edit_password, "Lead2024x");
        tap(bind, "绑定并登录");
        waitUntil("the refusal", () -> "该账号已绑定其他微信".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the other WeChat id on the account, and no screen is started.
        assertEquals("oWx3Lina0002", user("13800000002").optString("unionid"));
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    /**
     * The guide must be left before terms are agreed to; the login screen returned is the one the
     * guide opened.
     */
    private static LoginActivity loginScreen() {
        LoginActivity login = leaveGuide(firstLaunch());
        agreeToTerms();
        return login;
    }

    /**
     * The login screen of a phone that has used the app before: an earlier sign-in's org lookup left
     * the org code and the addresses the WeChat sign-in and the account screens post to. WeChat is
     * installed.
     */
    private static LoginActivity weChatUserOnTheLoginScreen() {
        UserSteps.installApp("com.tencent.mm");
        LoginActivity login = loginScreen();
        SPUtils.getInstance().setStringSP("orgcode", "demo");
        SPUtils.getInstance().setStringSP("baseapiurl", "https://apis.main-host.example");
        SPUtils.getInstance().setStringSP("globalapiurl", "https://apis.main-host.example/api/");
        return login;
    }

    private JSONObject user(String phone) {
        // Tests read accounts from the server by phone number; the token check compares this
        // result by identity with userOfToken's.
        return server.state().find("users", "phonenumber", phone);
    }
}
