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
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.brisarex.common.Base64Util;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.bean.ImagesInfoBean;
import com.midanor.lcs.zjlcs.db.ZjSQLUtil;
import com.midanor.lcs.zjlcs.ui.ElectronicSignatureActivity;
import com.midanor.lcs.zjlcs.ui.MyElectronicSignatureActivity;

import java.io.UnsupportedEncodingException;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The electronic signature: drawn, saved (its picture kept on the phone, its address on the server) and shown. */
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
        // no screen of the first commit opens it: started as its intent would be
        MyElectronicSignatureActivity mine = open(MyElectronicSignatureActivity.class, new Intent());
        waitUntil("the answer", () -> "您还没有点子签名，签一个吧！".equals(ShadowToast.getTextOfLatestToast()));
        String first = sign(mine, 20);
        String firstUrl = signature();
        assertNotEquals("", firstUrl);
        waitUntil("the signature", () -> shows(mine, first));

        tap(mine, "修改");
        String second = sign(mine, 120);
        assertNotEquals(firstUrl, signature());
        waitUntil("the new signature", () -> shows(mine, second));
    }

    /** Signs a stroke at the height given on the signing screen the activity opened, saves it and hands the result back. */
    private String sign(Activity mine, float y) {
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
        ShadowActivity.IntentForResult request = shadowOf(mine).getNextStartedActivityForResult();
        shadowOf(mine).receiveResult(request.intent, Activity.RESULT_OK, null);
        ImagesInfoBean kept = ZjSQLUtil.getInstance().findByUrl(signature(), ImagesInfoBean.class);
        assertNotNull(kept);
        return kept.getBytes();
    }

    /** Whether the screen shows the picture kept on the phone for the signature. */
    private static boolean shows(Activity mine, String kept) {
        ImageView image = mine.findViewById(R.id.image_signature);
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        byte[] bytes;
        try {
            bytes = Base64Util.decode(kept);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return ((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    private String signature() {
        return server.state().find("users", "phonenumber", "13800000001").optString("signature");
    }
}
