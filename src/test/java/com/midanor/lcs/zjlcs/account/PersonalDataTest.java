/*
 * Drives the profile-editing flows through Robolectric against a local server that is started
 * before each test and stopped after it. The first test edits the profile from the Me tab. It
 * checks that a malformed landline is refused, sets contact fields, sex and a camera avatar, then
 * reads the saved user record from the server state. It also checks that the Me tab shows full
 * completion and that the avatar opens in the image pager. The second test changes sex, position
 * and avatar through the personal information screen and its child screens, checking each change
 * after the parent resumes.
 */
package com.midanor.lcs.zjlcs.account;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static com.midanor.lcs.zjlcs.account.AccountSteps.dialog;
import static com.midanor.lcs.zjlcs.account.AccountSteps.lastPopup;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.account.AccountSteps.takePhoto;
import static com.midanor.lcs.zjlcs.account.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.ChangePositionActiviy;
import com.midanor.lcs.zjlcs.ui.ChangeSexActiviy;
import com.midanor.lcs.zjlcs.ui.EditPersonalInformationActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.PersonalInformationActivity;
import com.midanor.lcs.zjlcs.ui.ZjImagePagerActivity;

import java.util.List;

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
import org.robolectric.shadows.ShadowToast;

/** Personal data: the Me tab's profile, edited (landline, QQ, WeChat, sex, avatar) and shown again. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {

    /**
     * Set in startServer before each test and passed to stopServer after it; assertions read its
     * state and URL to confirm what the app saved.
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
    public void theEditedProfileAndNewAvatarShowOnTheMeTab() throws Exception {
        // signIn returns the controller rather than the activity, so the test can pause and resume
        // MainActivity around the screens opened over it.
        ActivityController<MainActivity> controller = signIn("13800000001", "Sales2024");
        MainActivity main = controller.get();
        tap(main, "我的");
        waitUntil("the profile", () -> isShown(main, "张伟"));
        // The Me tab reads 57% before the edits; after the fields below are filled and the screen
        // resumes, it reads 100%.
        assertEquals("57%", text(main, R.id.text_progress));

        click(main.findViewById(R.id.ll_top_contains));
        EditPersonalInformationActivity edit = next(main, EditPersonalInformationActivity.class);
        // Mimics MainActivity going into the background while the edit screen is in front; the
        // refreshed profile is checked after the later resume.
        controller.pause();
        assertEquals("0571-88001234", text(edit, R.id.edit_phone));
        assertEquals("杭州销售一组", text(edit, R.id.text_department));
        assertEquals("李娜", text(edit, R.id.text_superior));
        // A landline with no area code fails the format check: tapping 完成 leaves the screen open
        // and the toast is the only outcome checked.
        type(edit, R.id.edit_phone, "88001234");
        tap(edit, "完成");
        assertEquals("请填写正确的固话（区号+号码）", ShadowToast.getTextOfLatestToast());

        type(edit, R.id.edit_phone, "0571-88009999");
        type(edit, R.id.edit_qq, "20241001");
        type(edit, R.id.edit_wechat, "zhangwei_wine");
        click(edit.findViewById(R.id.ll_sex));
        // Choosing 女 in the popup updates the label straight away, before any save.
        tap(lastPopup(), "女");
        assertEquals("女", text(edit, R.id.text_sex));
        click(edit.findViewById(R.id.ll_title));
        tap(dialog(), "拍照");
        // takePhoto hands an image of the given colour back to the edit screen, which starts the
        // avatar upload.
        takePhoto(edit, Color.rgb(200, 60, 40));
        // Waits until the latest dialog, shown during the upload, is dismissed, so the save below
        // follows the finished upload.
        waitUntil("the avatar upload", () -> !ShadowDialog.getLatestDialog().isShowing());
        tap(edit, "完成");
        // Success is seen only through its toast; the screen then finishes itself, as the next
        // line checks.
        waitUntil("the save", () -> "个人信息修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(edit.isFinishing());

        JSONObject user = server.state().find("users", "phonenumber", "13800000001");
        // Sex is stored as the code "F", while the screens show 女.
        assertEquals("F", user.optString("sex"));
        assertEquals("0571-88009999", user.optString("telephone"));
        assertEquals("20241001", user.optString("qq"));
        assertEquals("zhangwei_wine", user.optString("weixin"));
        String avatar = user.optString("avatar");
        // The avatar must be a file served by the test server, which shows it was uploaded; the
        // message argument prints the actual value on failure.
        assertTrue(avatar, avatar.startsWith(server.url() + "/files/"));

        controller.resume();
        assertEquals("100%", text(main, R.id.text_progress));
        click(main.findViewById(R.id.image_title));
        // Tapping the avatar starts the image pager for a result; its IMAGEURLS extra is a
        // serializable list whose first entry must be the saved URL.
        List<?> shown = (List<?>) shadowOf(main).getNextStartedActivityForResult().intent.getSerializableExtra(ZjImagePagerActivity.IMAGEURLS);
        assertEquals(avatar, shown.get(0));
    }

    @Test
    public void sexPositionAndAvatarChangedOnThePersonalInformationScreen() throws Exception {
        // Kept as a controller so the Me tab can be paused now and resumed at the end to check the
        // refreshed position.
        ActivityController<MainActivity> main = signIn("13800000001", "Sales2024");
        tap(main.get(), "我的");
        // The "position - department" line shows the profile has loaded; the same line is checked
        // again at the end with the new position.
        waitUntil("the profile", () -> isShown(main.get(), "业务员 - 杭州销售一组"));
        main.pause();
        // no screen of the app opens it: started as its intent would be
        ActivityController<PersonalInformationActivity> info = Robolectric.buildActivity(PersonalInformationActivity.class).setup();
        assertEquals("男", text(info.get(), R.id.text_sex));

        click(info.get().findViewById(R.id.ll_sex));
        ChangeSexActiviy sex = next(info.get(), ChangeSexActiviy.class);
        // The info screen is paused while the sex screen is in front and resumed after it
        // finishes, so its label can be checked afterwards.
        info.pause();
        // Tapping the female row saves at once, with no confirm step; the toast marks the save.
        click(sex.findViewById(R.id.rl_female));
        waitUntil("the change", () -> "性别修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sex.isFinishing());
        info.resume();
        assertEquals("女", text(info.get(), R.id.text_sex));

        click(info.get().findViewById(R.id.ll_position));
        ChangePositionActiviy position = next(info.get(), ChangePositionActiviy.class);
        info.pause();
        assertEquals("业务员", text(position, R.id.edit_position));
        // A position of a single space is refused like an empty one, with a toast asking for the
        // position.
        type(position, R.id.edit_position, " ");
        tap(position, "确定");
        assertEquals("请输入你的职位", ShadowToast.getTextOfLatestToast());
        type(position, R.id.edit_position, "销售代表");
        tap(position, "确定");
        waitUntil("the change", () -> "职位修改成功".equals(ShadowToast.getTextOfLatestToast()));
        info.resume();
        assertEquals("销售代表", text(info.get(), R.id.text_position));

        click(info.get().findViewById(R.id.ll_title));
        tap(dialog(), "拍照");
        takePhoto(info.get(), Color.rgb(40, 90, 200));
        // On this screen the upload's own success toast is the signal, unlike the edit screen
        // where the closing dialog was awaited.
        waitUntil("the avatar", () -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject user = server.state().find("users", "phonenumber", "13800000001");
        assertEquals("F", user.optString("sex"));
        assertTrue(user.optString("avatar").startsWith(server.url() + "/files/"));
        // The position is stored on member 1's membership row, not on the user record.
        assertEquals("销售代表", server.state().where("memberships", "memberid", 1).optJSONObject(0).optString("position"));
        // back on the screen later, a tap on the picture shows it large
        info.pause();
        info.resume();
        // The picture here is net_title; ll_title, tapped above, opens the photo dialog instead.
        click(info.get().findViewById(R.id.net_title));
        List<?> shown = (List<?>) shadowOf(info.get()).getNextStartedActivityForResult().intent.getSerializableExtra(ZjImagePagerActivity.IMAGEURLS);
        assertEquals(user.optString("avatar"), shown.get(0));

        main.resume();
        // The Me tab, resumed last, shows the new position next to the department.
        assertTrue(isShown(main.get(), "销售代表 - 杭州销售一组"));
    }
}
