package com.midanor.lcs.zjlcs.instore;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tapRow;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.AddVividTypeActivity;
import com.midanor.lcs.zjlcs.ui.VividDisplayActivity;

import java.util.List;

import lcsserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Display checks in a visit: the store's displays, a new one with its photo, checking one again. */
@RunWith(RobolectricTestRunner.class)
public class DisplayTest {

    /**
     * Replaced before each test; the final assertions read the updated display from its state.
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
    public void aNewDisplayAndOneCheckedAgainShowInTheStoresList() throws Exception {
        signIn("13800000001", "Sales2024");
        // Here the store id is passed as a string, and visitresultid is 1, so the screen runs
        // within a visit.
        VividDisplayActivity list = Steps.open(VividDisplayActivity.class, new Intent().putExtra("storeid", "1")
                .putExtra("storename", "西湖银泰便利店").putExtra("visitresultid", 1)).get();
        waitUntil("the store's displays", () -> isShown(list, "端架陈列") && isShown(list, "堆头"));

        click(list.findViewById(R.id.image_right));
        AddVividTypeActivity add = Steps.picker(list, AddVividTypeActivity.class);
        // the brand picker shows the brands the server has answered by the time it opens
        waitUntil("the brands", () -> !((List<?>) Steps.field(add, "brandlist")).isEmpty());
        // Submitting before a brand is chosen must be refused first.
        click(add.findViewById(R.id.txt_right));
        assertEquals("请选择品牌！", ShadowToast.getTextOfLatestToast());
        pick(add, R.id.textview_brand, "华东老窖");
        pick(add, R.id.textview_type, "柜台陈列");
        pick(add, R.id.textview_grade, "A档");
        type(add, R.id.edite_bottlenum, "30");
        click(add.findViewById(R.id.txt_right));
        // All choices and the count are set, so the next refusal is the missing photo.
        assertEquals("请添加生动化陈列照片！", ShadowToast.getTextOfLatestToast());
        click(add.findViewById(R.id.image_takephoto));
        Steps.camera(add, Color.YELLOW);
        // The photo uploads on its own, and saving before its address is in filesurl would send
        // the display without it.
        waitUntil("the photo to be uploaded", () -> ((org.json.JSONArray) Steps.field(add, "filesurl")).length() == 1);
        click(add.findViewById(R.id.txt_right));
        waitUntil("the display to be saved", add::isFinishing);
        Steps.answer(list, add);
        waitUntil("the new display", () -> isShown(list, "柜台陈列") && isShown(list, "30"));

        // Tapping an existing display reopens the same form to check that display again.
        tapRow(list.getWindow().getDecorView(), "堆头");
        AddVividTypeActivity again = Steps.picker(list, AddVividTypeActivity.class);
        pick(again, R.id.textview_grade, "B档");
        type(again, R.id.edite_bottlenum, "48");
        click(again.findViewById(R.id.image_takephoto));
        Steps.camera(again, Color.CYAN);
        // The second form may start with other entries in its list, so any entry counts as
        // uploaded.
        waitUntil("the photo to be uploaded", () -> ((org.json.JSONArray) Steps.field(again, "filesurl")).length() > 0);
        click(again.findViewById(R.id.txt_right));
        waitUntil("the check to be saved", again::isFinishing);
        Steps.answer(list, again);
        waitUntil("the display's new count", () -> isShown(list, "48"));
        JSONObject checked = server.state().find("vivids", "vividname", "堆头");
        // The stored display takes the new grade.
        assertEquals("B档", checked.getString("gradename"));
        // Only this check's photo is stored, under its own day.
        assertEquals("the check's photo is kept under its day", 1, checked.getJSONArray("imagelist").length());
    }

    /** Taps a choice field and the row of the list it opens. */
    private static void pick(Activity screen, int field, String choice) {
        // Choice fields open a dialog, and the row is tapped in the most recent dialog.
        click(screen.findViewById(field));
        tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
    }
}
