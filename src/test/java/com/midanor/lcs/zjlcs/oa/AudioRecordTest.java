package com.midanor.lcs.zjlcs.oa;

import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.passTime;
import static com.midanor.lcs.zjlcs.UserSteps.signIn;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.tapRow;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static com.midanor.lcs.zjlcs.oa.Steps.answer;
import static com.midanor.lcs.zjlcs.oa.Steps.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.AudioRecordActiviy;
import com.midanor.lcs.zjlcs.ui.MainActivity;
import com.midanor.lcs.zjlcs.ui.SteeringActivity;
import com.midanor.lcs.zjlcs.ui.SteeringDetailActivity;
import com.midanor.lcs.zjlcs.ui.SteeringMarkActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lcsserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Audio record: a manager scoring a store records a voice note; a press too short records nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen: every nearby store shows without scrolling
public class AudioRecordTest {

    /**
     * One server per test, made in startServer, so no data carries from one test to the next.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // The argument is a comma-separated latitude, longitude and address, the same shape
        // TasksTest writes to the lcs.location property; the store 西湖银泰便利店 has to appear among the
        // nearby ones for it.
        server = UserSteps.startServer("30.2585,120.1652,浙江省杭州市西湖区延安路98号");
    }

    @After
    public void stopServer() {
        // Runs after the test even when an assertion fails, so the server is always stopped.
        UserSteps.stopServer(server);
    }

    @Test
    public void aVoiceNoteIsRecordedUploadedAndHandedToTheScore() {
        MainActivity main = signIn("13800000002", "Lead2024x").get();
        tap(main, "应用");
        // The grid entry may not be there yet right after sign-in, so the test waits for it before
        // tapping.
        waitUntil("the grid", () -> isShown(main, "督导"));
        tap(main, "督导");
        SteeringActivity stores = next(main, SteeringActivity.class);
        waitUntil("the nearby stores", () -> isShown(stores, "西湖银泰便利店"));
        // tapRow is given the whole window, so the row holding the store name is tapped anywhere
        // on screen.
        tapRow(stores.getWindow().getDecorView(), "西湖银泰便利店");
        SteeringDetailActivity detail = next(stores, SteeringDetailActivity.class);
        waitUntil("the items", () -> isShown(detail, "门店卫生"));
        tapRow(detail.getWindow().getDecorView(), "门店卫生");
        SteeringMarkActivity mark = next(detail, SteeringMarkActivity.class);

        // answer clicks the audio area, runs the block on the recording screen, then feeds that
        // screen's result code and intent back to mark, so mark updates as though the screen had
        // returned.
        answer(mark, mark.findViewById(R.id.ll_audio_to_recording), AudioRecordActiviy.class, record -> {
            View button = record.findViewById(R.id.recordButton);
            // With no sound, no file is written; 300 ms is too short, and the screen stays open
            // for the second try.
            press(button, 300, null);
            assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast());
            // The upload finishes the recording screen, so the test waits for isFinishing before
            // answer reads its result.
            press(button, 3000, "#!AMR voice");
            waitUntil("the upload", record::isFinishing);
        });
        // 3000 ms of holding shows as whole seconds followed by two apostrophes: 3000 → "3''".
        assertEquals("3''", ((android.widget.TextView) mark.findViewById(R.id.tv_audio_time)).getText().toString());
        String url = (String) field(mark, "audioUrl");
        // Only the last path segment names the stored file, e.g. ".../v1.amr" → "v1.amr"; its
        // bytes must match the ones press wrote.
        assertArrayEquals("#!AMR voice".getBytes(StandardCharsets.UTF_8), server.state().file(url.substring(url.lastIndexOf('/') + 1)));
    }

    /** Holds the record button for a while, the microphone recording the sound (nothing when null), and lets go. */
    private static void press(View button, long millis, String sound) {
        // Both events share this down time, as one gesture needs; the up event is stamped now +
        // millis, e.g. 3000 ms later.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        try {
            if (sound != null) {
                // The file is the one held in the button's audioFile field, read by reflection,
                // and it is written only after the down event.
                Files.write(((File) field(button, "audioFile")).toPath(), sound.getBytes(StandardCharsets.UTF_8));
            }
        } catch (java.io.IOException e) {
            // Turns the checked IOException into a test failure that keeps the cause, so the
            // helper needs no throws clause.
            throw new AssertionError(e);
        }
        // Moves the clock on by millis between down and up, so the button sees a hold of that
        // length.
        passTime(millis);
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + millis, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
