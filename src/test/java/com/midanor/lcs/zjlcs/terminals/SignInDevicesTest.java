/*
 * Signs in, walks 我的 → 设置 → 账号与安全 → 登录设备管理 and checks the devices list on EquipmentManageActivity.
 * The list must hold two entries, with this phone's row first. The server is started without a
 * location and stopped after each test.
 */
package com.midanor.lcs.zjlcs.terminals;

import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.AccountAndSafeActivity;
import com.midanor.lcs.zjlcs.ui.EquipmentManageActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.SettingActivity;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The devices the account has signed in on, this phone first. */
@RunWith(RobolectricTestRunner.class)
public class SignInDevicesTest {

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
    public void theDevicesSignedInOnShowTheLatestFirst() {
        MainActivity main = signIn("13800000001", "Sales2024").get();
        tap(main, "我的");
        // The profile must load before 设置 can be tapped on it.
        waitUntil("the profile", () -> isShown(main, "张伟"));
        tap(main, "设置");
        SettingActivity settings = next(main, SettingActivity.class);
        tap(settings, "账号与安全");
        AccountAndSafeActivity safety = next(settings, AccountAndSafeActivity.class);
        tap(safety, "登录设备管理");
        EquipmentManageActivity devices = next(safety, EquipmentManageActivity.class);
        ListView list = devices.findViewById(R.id.lv_message);
        // The adapter count can be ready before any row is laid out.
        waitUntil("the devices", () -> list.getAdapter().getCount() == 2);
        // Row views exist only once drawn, and getChildAt(0) would be null before then.
        waitUntil("their rows", () -> isShown(devices, "HUAWEI P30"));
        // "robolectric" is Robolectric's default device model, so the first row is the phone
        // running the test.
        assertEquals("robolectric", ((TextView) list.getChildAt(0).findViewById(R.id.text_phonename)).getText().toString());
    }
}
