/*
 * Opens the visit-share, order-success and sign-out-details screens directly with the share extras
 * a server answer would carry. It taps each share target and checks the toast that target ends
 * with. Only one messaging package is installed, so its targets report success and the other
 * target shows its not-installed message. The work-circle and view-order buttons are checked by
 * the intent they start, and the share content through the ShareAction log tag.
 */
package com.midanor.lcs.zjlcs.platform;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.bean.VisitResultListBean;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.MyOrderDetailActivity2;
import com.midanor.lcs.zjlcs.ui.OnlineOrderCommitSuccessActivity;
import com.midanor.lcs.zjlcs.ui.PublishActiviy;
import com.midanor.lcs.zjlcs.ui.SignOutDetailsActivity;
import com.midanor.lcs.zjlcs.ui.VisitShareActiviy;
import com.midanor.lcs.zjlcs.ui.view.ShareDialog;

import java.util.Collections;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing a visit, a submitted order and a sign-out through Umeng to WeChat, Moments and QQ (the
 * phone has WeChat but no QQ), or to the work circle. The screens are opened with the share link
 * the server answered, as the sign-out, order and visit screens open them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Started before and stopped after each test.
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
    public void aVisitAnOrderAndASignOutAreSharedToWhatThePhoneHasAndQqIsMissing() {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        // Only this package is installed before the screens open, so the app behind the third
        // share target is absent.
        UserSteps.installApp("com.tencent.mm");

        // after signing out of a store
        VisitShareActiviy visit = open(main, VisitShareActiviy.class, new Intent().putExtra("title", "离店签退")
                .putExtra("shareurl", "https://apis.main-host.example/share/visit/12")
                .putExtra("sharetitle", "张伟完成了西湖银泰便利店的拜访").putExtra("sharedesc", "拜访用时 25 分钟"));
        assertEquals("离店签退", ((TextView) visit.findViewById(R.id.txt_title)).getText().toString());
        // shared waits for the exact toast. The log check that follows shows that the share
        // carried the title and link from the extras.
        shared(visit, "微信", "微信 分享成功啦");
        assertTrue(ShadowLog.getLogsForTag("ShareAction").stream().anyMatch(log -> log.msg.contains("张伟完成了西湖银泰便利店的拜访")
                && log.msg.contains("https://apis.main-host.example/share/visit/12")));
        shared(visit, "朋友圈", "朋友圈 分享成功啦");
        shared(visit, "QQ", "您未安装QQ，请安装！");
        // The work-circle target opens the publish screen instead of sharing out, and forwards the
        // same share link.
        tap(visit, "工作圈");
        Intent circle = shadowOf(visit).getNextStartedActivity();
        assertEquals(PublishActiviy.class.getName(), circle.getComponent().getClassName());
        assertEquals("https://apis.main-host.example/share/visit/12", circle.getStringExtra("shareurl"));
        tap(visit, "完成");
        assertTrue(visit.isFinishing());

        // after submitting an order
        OnlineOrderCommitSuccessActivity order = open(main, OnlineOrderCommitSuccessActivity.class,
                new Intent().putExtra("totalmoney", "1280.00").putExtra("paymenttype", 1).putExtra("orderid", 1)
                        .putExtra("shareurl", "https://apis.main-host.example/share/order/1").putExtra("sharetitle", "西湖银泰便利店的订单")
                        .putExtra("sharedesc", "订单金额 1280.00 元").putExtra("sharelogo", ""));
        // paymenttype 1 is displayed as 货到付款.
        assertEquals("货到付款", ((TextView) order.findViewById(R.id.tv_pay_method)).getText().toString());
        shared(order, "微信好友", "微信 分享成功啦");
        shared(order, "QQ", "您未安装QQ，请安装！");
        tap(order, "查看订单");
        // The view-order button forwards the orderid extra it was given to the order detail
        // intent.
        Intent detail = shadowOf(order).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("orderid", 0));

        // a finished visit's sign-out details share through the bottom share dialog
        VisitResultListBean signOut = new VisitResultListBean();
        // The bean's coordinates and the intent's lat and lng differ slightly; the image list is
        // set to an empty list.
        signOut.setLat(30.2741);
        signOut.setLng(120.1551);
        signOut.setImgurls(Collections.<String>emptyList());
        SignOutDetailsActivity details = open(main, SignOutDetailsActivity.class, new Intent()
                .putExtra("VisitResultListBean", signOut).putExtra("lat", 30.2742).putExtra("lng", 120.1552)
                .putExtra("shareurl", "https://apis.main-host.example/share/visit/12")
                .putExtra("sharetitle", "张伟完成了西湖银泰便利店的拜访").putExtra("sharedesc", "拜访用时 25 分钟"));
        // The right title-bar image opens the ShareDialog. Tapping a target closes the dialog at
        // once, but the toast comes later, hence the wait.
        click(details.findViewById(R.id.image_right));
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        tap(dialog.getWindow().getDecorView(), "朋友圈");
        assertTrue(!dialog.isShowing());
        waitUntil("the share", () -> "朋友圈 分享成功啦".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static <T extends Activity> T open(Activity from, Class<T> type, Intent extras) {
        // Copies the given extras into an explicit intent for type and runs setup, so the screen
        // is created, started and resumed before it is returned.
        return Robolectric.buildActivity(type, new Intent(from, type).putExtras(extras)).setup().get();
    }

    /** Taps a share target and waits for the screen's message about it. */
    private static void shared(Activity screen, String target, String message) {
        // Toasts replace one another, so only the latest is compared. The expected message also
        // labels the wait.
        tap(screen, target);
        waitUntil(message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
    }
}
