package com.midanor.lcs.zjlcs.account;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static com.midanor.lcs.zjlcs.account.AccountSteps.scrollToEnd;
import static com.midanor.lcs.zjlcs.account.AccountSteps.open;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.account.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.AccountAndSafeActivity;
import com.midanor.lcs.zjlcs.ui.ElectronicSignatureActivity;
import com.midanor.lcs.zjlcs.ui.MyCouponsActivity;
import com.midanor.lcs.zjlcs.ui.MyExamineDisagreeActivity;
import com.midanor.lcs.zjlcs.ui.PersonalInfoActivity;

import lcsserver.StandInServer;
import lcsserver.State;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The rules the account screens rest on: paging, colleagues who left or hide their number, one WeChat per account, signing a refusal. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Replaced by a newly started server before each test; tests read and change its data through
     * state().
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = UserSteps.startServer();
    }

    @After
    public void stopServer() {
        UserSteps.stopServer(server);
        // Only the binding test sets lcs.wechat, but it is cleared after every test so that no
        // later test receives a leftover identity.
        System.clearProperty("lcs.wechat");
    }

    @Test
    public void couponsComeTenAPageUntilAShortPageEndsTheList() throws Exception {
        // Eleven coupons are inserted for store 2. The adapter count later goes from 10 to 12, so
        // the second page brings 2 rows, fewer than ten, and that short page ends the list.
        for (int i = 1; i <= 11; i++) {
            server.state().insert("storecoupons", new JSONObject().put("storeid", 2).put("couponname", "回款奖励券" + i).put("amount", "10")
                    .put("scalename", "全场通用").put("starttime", "2024-01-01 00:00:00").put("endtime", "2099-12-31 23:59:59"));
        }
        signIn("13800000001", "Sales2024");
        // The screen is opened with storeid 2, the store the coupons were inserted for.
        MyCouponsActivity coupons = open(MyCouponsActivity.class, new Intent().putExtra("storeid", 2));
        ListView list = coupons.findViewById(R.id.lv_distribution);
        // The adapter may still be null before the first answer arrives, so it is checked before
        // counting.
        waitUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // The list's scroll listener is what asks for the next page, so the fling's end is played
        // to it.
        endScroll(list);
        waitUntil("the second page", () -> list.getAdapter().getCount() == 12);
        // The last coupon is below the screen, and isShown counts only laid-out visible views, so
        // the list is scrolled to it first.
        scrollToEnd(list);
        assertTrue(isShown(coupons, "回款奖励券11"));
        // Another fling after the short page fetches nothing more; instead the screen reports that
        // all data is loaded.
        endScroll(list);
        assertEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aColleagueWhoLeftShowsAsStoppedAndAHiddenNumberStaysHidden() throws Exception {
        // Member 3 is marked private before sign-in, so his profile must hide his phone number and
        // the call icon.
        State state = server.state();
        state.update(state.find("users", "id", 3), new JSONObject().put("isprivate", true));
        signIn("13800000001", "Sales2024");
        // 李娜, 王强's supervisor and head of his department, leaves the org
        state.delete("memberships", state.where("memberships", "memberid", 2).getJSONObject(0));

        // Member 2's membership is deleted after sign-in. Member 3's profile must still name
        // member 2 as both superior and department head, marked as stopped.
        PersonalInfoActivity wang = open(PersonalInfoActivity.class, new Intent().putExtra("memberid", 3));
        waitUntil("the profile", () -> "王强".equals(text(wang, R.id.text_name)));
        assertEquals("手机号不可见", text(wang, R.id.text_phonenumber));
        assertEquals(View.GONE, wang.findViewById(R.id.iv_callout).getVisibility());
        assertEquals("李娜(已停用)", text(wang, R.id.text_superior));
        assertEquals("李娜(已停用)", text(wang, R.id.text_chargeperson));
        // Tapping a stopped superior's row must start no activity.
        click(wang.findViewById(R.id.ll_superior));
        assertNull(shadowOf(wang).getNextStartedActivity());

        // Opening the removed member's own profile yields the server's refusal toast and leaves
        // the name field empty.
        PersonalInfoActivity gone = open(PersonalInfoActivity.class, new Intent().putExtra("memberid", 2));
        waitUntil("the refusal", () -> "该成员不在当前企业中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(gone, R.id.text_name));
    }

    @Test
    public void aWeChatBoundToAnotherAccountIsRefusedAndABoundOneShowsItsName() {
        signIn("13800000001", "Sales2024");
        AccountAndSafeActivity safety = open(AccountAndSafeActivity.class, new Intent());
        waitUntil("the binding state", () -> "未绑定".equals(text(safety, R.id.tv_weixin)));
        // lcs.wechat holds the identity the app receives on tapping the row: union id, nickname
        // and avatar, comma-separated. The server refuses this first one as bound to another
        // account.
        System.setProperty("lcs.wechat", "oWx3Lina0002,娜娜,https://thirdwx.qlogo.example/lina.png");
        click(safety.findViewById(R.id.ll_weixin));
        waitUntil("the refusal", () -> "该微信已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未绑定", text(safety, R.id.tv_weixin));
        // The refusal must leave user 1's unionid empty on the server, not only on screen.
        assertEquals("", server.state().find("users", "id", 1).optString("unionid"));

        // A second identity, one the server accepts, binds.
        System.setProperty("lcs.wechat", "oWx5Zhang0001,阿伟,https://thirdwx.qlogo.example/zhang.png");
        click(safety.findViewById(R.id.ll_weixin));
        waitUntil("the binding", () -> "绑定成功！".equals(ShadowToast.getTextOfLatestToast()));
        // opened again later: the name comes from the server
        AccountAndSafeActivity again = open(AccountAndSafeActivity.class, new Intent());
        waitUntil("the bound WeChat", () -> "阿伟".equals(text(again, R.id.tv_weixin)));
    }

    @Test
    public void signingARefusalLeadsToTheReasonAndItsAnswerGoesBack() {
        // Signs in as the user whose server record is users id 2, which is read back below to
        // check the saved signature.
        signIn("13800000002", "Lead2024x");
        // as an approval's detail opens it when the approver refuses
        ElectronicSignatureActivity pad = open(ElectronicSignatureActivity.class,
                new Intent().putExtra("isExamine", true).putExtra("isagree", false));
        // One down-and-up pair, from (30,40) to (160,90) over 80 ms, draws a stroke on the pad
        // before it is confirmed.
        View view = pad.findViewById(R.id.signview);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 160, 90, 0));
        tap(pad, "确定");
        Intent[] reason = new Intent[1];
        // Confirming starts the reason screen; by then the server holds the signature as a URL on
        // its own address.
        waitUntil("the reason", () -> (reason[0] = shadowOf(pad).getNextStartedActivity()) != null);
        assertEquals(MyExamineDisagreeActivity.class.getName(), reason[0].getComponent().getClassName());
        assertTrue(server.state().find("users", "id", 2).optString("signature").startsWith(server.url()));

        // When the reason screen answers RESULT_OK with a reason, the pad finishes and passes the
        // same reason on as its own result.
        shadowOf(pad).receiveResult(reason[0], Activity.RESULT_OK, new Intent().putExtra("reason", "价格超出预算"));
        assertTrue(pad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        assertEquals("价格超出预算", shadowOf(pad).getResultIntent().getStringExtra("reason"));
    }

    /** A user's fling ends with the list's last row on screen. */
    private static void endScroll(ListView list) {
        // The list is jumped to its last row, and then its own scroll listener, read from
        // AbsListView's private mOnScrollListener field, is told the scroll went idle. The screen
        // reacts to that event by loading the next page or by reporting that everything is loaded.
        scrollToEnd(list);
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
