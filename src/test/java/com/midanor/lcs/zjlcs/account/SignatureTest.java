package com.midanor.lcs.zjlcs.account;

import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static com.midanor.lcs.zjlcs.account.AccountSteps.open;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.bean.ImagesInfoBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.ElectronicSignatureActivity;
import com.midanor.lcs.zjlcs.ui.MyElectronicSignatureActivity;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The electronic signature: drawn, saved (its picture sent to the address the server gave it) and shown from there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest {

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
    public void aUserWithoutASignatureSignsThenChangesItAndSeesTheNewOne() {
        signIn("13800000001", "Sales2024");
        // no screen of the app opens it: started as its intent would be
        MyElectronicSignatureActivity mine = open(MyElectronicSignatureActivity.class, new Intent());
        waitUntil("the answer", () -> "您还没有点子签名，签一个吧！".equals(ShadowToast.getTextOfLatestToast()));
        byte[] first = sign(mine, 20);
        String firstUrl = signature();
        assertNotEquals("", firstUrl);
        waitUntil("the signature", () -> shows(mine, first));

        tap(mine, "修改");
        byte[] second = sign(mine, 120);
        assertNotEquals(firstUrl, signature());
        waitUntil("the new signature", () -> shows(mine, second));
    }

    /** Signs a stroke at the height given on the signing screen the activity opened, saves it and hands the result back. */
    private byte[] sign(Activity mine, float y) {
        ElectronicSignatureActivity pad = next(mine, ElectronicSignatureActivity.class);
        View view = pad.findViewById(R.id.signview);
        tap(pad, "重写");
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 120, y + 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 220, y + 10, 0));
        tap(pad, "确定");
        waitUntil("the signature saved", pad::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        // the picture kept on the phone goes to its address and leaves the phone: the screen loads it from there
        String url = signature();
        waitUntil("the signature sent", () -> ZjSQLUtil.getInstance().findByUrl(url, ImagesInfoBean.class) == null);
        byte[] served = server.state().file(url.substring(url.lastIndexOf('/') + 1));
        assertNotNull(served);
        ShadowActivity.IntentForResult request = shadowOf(mine).getNextStartedActivityForResult();
        shadowOf(mine).receiveResult(request.intent, Activity.RESULT_OK, null);
        return served;
    }

    /** Whether the screen shows the picture the server serves for the signature (drawn at its own size). */
    private static boolean shows(Activity mine, byte[] served) {
        Drawable shown = ((ImageView) mine.findViewById(R.id.image_signature)).getDrawable();
        Bitmap picture = BitmapFactory.decodeByteArray(served, 0, served.length);
        if (shown == null) {
            return false;
        }
        Bitmap drawn = picture.copy(picture.getConfig(), true);
        drawn.eraseColor(0);
        shown.setBounds(0, 0, drawn.getWidth(), drawn.getHeight());
        shown.draw(new Canvas(drawn));
        return drawn.sameAs(picture);
    }

    private String signature() {
        return server.state().find("users", "phonenumber", "13800000001").optString("signature");
    }
}
