package com.midanor.lcs.zjlcs.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The steps the account tests share: the camera and crop screens, popups, lists. */
final class AccountSteps {

    private AccountSteps() {
    }

    static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /** The view shown last in a window of its own (a popup). */
    static View lastPopup() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }

    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /**
     * The camera, then the crop screen that the activity opens next, each write a picture of the
     * colour where they are told to and report success.
     */
    static void takePhoto(Activity activity, int color) throws IOException {
        for (int step = 0; step < 2; step++) {
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            File file = new File(output.getPath());
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        }
    }

    /** Scrolls a list to its last row (rows below the screen are laid out only then). */
    static void scrollToEnd(AbsListView list) {
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
    }

    /** A screen started as the screen that leads to it (a screen elsewhere in the app, or none) starts it. */
    static <T extends Activity> T open(Class<T> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
