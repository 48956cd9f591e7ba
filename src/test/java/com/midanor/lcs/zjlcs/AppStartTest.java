/*
 * Builds the launcher activity through Robolectric's whole start-up lifecycle with phone, storage
 * and location permissions already granted. It then checks that the Application object is
 * AppContext, that the skip label shows its starting 4-second countdown text, and that the logo is
 * visible.
 */
package com.midanor.lcs.zjlcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts as Android starts it: AppContext as the Application, AppStart as the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheSplashWithItsSkipCountdown() {
        // The permissions are granted on the application before the activity is built, so it
        // starts with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        AppStart activity = Robolectric.buildActivity(AppStart.class).setup().get();

        assertTrue(activity.getApplication() instanceof AppContext);
        TextView skip = activity.findViewById(R.id.text_ad);
        assertEquals("4S 跳过", skip.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_logo).getVisibility());
    }
}
